/*
 * Backs a list of MMessage rows where each row is a HorizontalScrollView that can be swiped left
 * to expose a delete area. getView binds the time, title, text and an unread dot to each row. It
 * also attaches touch handling that snaps the touched row fully open or closed and scrolls the row
 * touched before it back to the start. The view field is shared by every row's listeners and holds
 * the last touched row, so touching one row closes the previous one. Taps on the row area and on
 * the delete button both go to the empty click hook with the row position, and getCount caps the
 * list at three rows unless moreMessage is set.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.models.MMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private int MOREDETAILE = 0;
    private int DETAILE = 1;
    private Context mContext;
    /**
     * Screen width passed by the caller, used as the width of each row's main area.
     */
    private int mScreentWidth;
    List datas;
    /**
     * Last row view that received a touch, shared by every row's listeners; null until the first
     * touch.
     */
    private View view;
    /**
     * When false, getCount shows at most three messages.
     */
    private boolean moreMessage;
    public MessageAdapter(Context context, int screentWidth, boolean moreMessage) {
        mContext = context;
        mScreentWidth = screentWidth;
        datas = new ArrayList();
        this.moreMessage = moreMessage;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it only appear after
     * notifyDataSetChanged.
     */
    public List getListData() {
        return datas;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only new rows are inflated and wired to their child views; recycled rows get the
        // ViewHolder back from their tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.form_message_item, null);
            holder = new ViewHolder();
            holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.sv);
            holder.chief_image = (ImageView) convertView.findViewById(R.id.chief_image);
            holder.head_portrait = (ImageView) convertView.findViewById(R.id.head_portrait);
            holder.people_name = (TextView) convertView.findViewById(R.id.people_name);
            holder.video_text = (TextView) convertView.findViewById(R.id.video_count_text);
            holder.describe_name = (TextView) convertView.findViewById(R.id.describe_name);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.btn_delete = (TextView) convertView.findViewById(R.id.btn_people_delete);
            holder.action = convertView.findViewById(R.id.action);
            holder.content = convertView.findViewById(R.id.ll_delete);
            holder.head_red = convertView.findViewById(R.id.head_red);

             /*
            * 將被觸發的layout設置為螢幕的寬度 設置viewholder的HorizontalScrollView滑動效果
             */
            ViewGroup.LayoutParams lp = holder.action.getLayoutParams();
            // Making the main area as wide as the screen pushes the delete layout past the right
            // edge, so it only shows after scrolling by its width.
            lp.width = mScreentWidth;
            lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.btn_delete.setTag(position);//Tag可以將指定數據儲存在tag中
        final MMessage user = (MMessage) datas.get(position);
        // Drops the first five and last three characters of the creation time; a 19-character
        // value keeps indices 5 to 15, eleven characters, and the value needs at least eight
        // characters for substring to succeed.
        holder.time_text.setText(user.getCreate_time().substring(5, user.getCreate_time().length() - 3));
        holder.chief_image.setVisibility(View.GONE);
        // For type 9 messages, web addresses in the title become tappable links.
        if(user.getMessage_type()==9)
            holder.describe_name.setAutoLinkMask(Linkify.WEB_URLS);
        holder.describe_name.setText(user.message_title);
        // An is_read value of "0" shows the red unread dot; any other value hides it, which also
        // clears a dot left over on a recycled row.
        if(user.getIs_read().equals("0")){
            holder.head_red.setVisibility(View.VISIBLE);
        }else{
            holder.head_red.setVisibility(View.GONE);
        }
        holder.people_name.setText(user.getMessage_text());
        //这里我们除了可以直接点击删除按钮 还可以点击item滚动条。
       holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果上一个被触摸的条目不为空
              if (view != null) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    // 恢复为初始位置
                    viewHolder.hSView.smoothScrollTo(0, 0);
                }
              // After the previous row is closed, the tap is handed to click with this row's
              // position.
              click(v,position);
            }
        });
        // 跟ListView的Item绑定
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 如果上一个被触摸的条目不为空
                        if (view != null) {
                            ViewHolder mSviewHolder = ((ViewHolder) view.getTag());
                            // 恢复到原来的位置
                            mSviewHolder.hSView.smoothScrollTo(0, 0);
                        }
                    case MotionEvent.ACTION_UP:
                        // 获取当前条目的ViewHolder
                        ViewHolder holder = (ViewHolder) v.getTag();
                        // Remembers this row so the next touch on another row can scroll it
                        // closed.
                        view = v;
                        // 获取HorizontalScrollView的滚动位置
                        int scrollX = holder.hSView.getScrollX();
                        // 获取删除按钮的宽度 getScrollX返回的是左边菜单滑出的有效距离
                        int actionW = holder.content.getWidth();
                        // Snap rule: with a 200-wide delete area, a release at scrollX 90 (below
                        // 100) closes the row, and one at 120 opens it fully to 200.
                        if (scrollX < (actionW/ 2)) {

                            // 恢复到原来的位置(0,0)就是相对条目左上角的偏移量
                            holder.hSView.smoothScrollTo(0, 0);
                        } else {
                            holder.hSView.smoothScrollTo(actionW, 0);
                        }
                        // Returning true marks the event as consumed.
                        return true;
                }
                return false;
            }
        });

        // 因为ListView是复用的，而滚动条的位置，是保存起来的
        if (holder.hSView.getScrollX() != 0) {
            // scrollTo jumps without animation, so a recycled row is already closed when it is
            // shown.
            holder.hSView.scrollTo(0, 0);
        }
        //删除这个条目
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               click(v,position);
            }
        });
        return convertView;
    }
    /**
     * dataRefresh true replaces the contents, false appends; either way the list is redrawn.
     */
    public void setData(List data, boolean dataRefresh) {
        if (dataRefresh) {
            datas.clear();
        }
        datas.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Default cap of three: with moreMessage false, five messages give 3 and two messages give
        // 2; with it true every message is counted.
        int i=3;
        if(moreMessage){
            i=datas.size();
        }else{
            if (datas.size()<=3)
                i=datas.size();
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Empty hook called with the tapped view and row position from both the row area and the
     * delete button; a subclass overrides it to act on the tap.
     */
    public void click(View v,int position) {

    }
    /**
     * Removes the message at position and refreshes the list.
     */
    public void removedata(int position){
        if(datas.size()>=position) {
            datas.remove(position);
            this.notifyDataSetChanged();
        }
    }


    //ViewHolde内部类
    class ViewHolder {
        /**
         * hSView is the row's swipeable container, and content is the delete area whose width sets
         * the snap distance in the touch handler.
         */
        public HorizontalScrollView hSView;
        TextView btn_delete;
        ImageView head_portrait,chief_image;
        TextView people_name;
        TextView join_text;
        TextView video_text;
        TextView time_text;
        TextView describe_name;
        public View action,head_red;
        public View content;//删除部分的布局
    }
}
