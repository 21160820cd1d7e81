/*
 * Shows tribe members in a list whose rows slide left to reveal a delete button, reusing the
 * ViewHolder kept in each row's tag. getView binds one MTribeUser per row. The creator gets a
 * badge and a "created" time, and other members get a "joined" time. The delete area is hidden for
 * the creator, or for everyone when sliding is switched off. The touch listener snaps each row
 * open or closed and remembers the last touched row in the view field, so the next touch or tap
 * first scrolls that row shut. Both the row tap and the delete button call click with the bound
 * position.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MTribeUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TribePeopleAdapter extends BaseAdapter {
   //判断是否可以侧滑
    private Boolean allowableSliding = true;
    /**
     * Backing list of MTribeUser items. It is a raw type, so each read casts to MTribeUser, and
     * getListData hands out this same list.
     */
    List datas ;
    public TribePeopleAdapter(Context context, int screentWidth) {
        mContext = context;
        mScreentWidth = screentWidth;
        datas = new ArrayList<>();
    }

    public Boolean getAllowableSliding() {
        return allowableSliding;
    }

    public void setAllowableSliding(Boolean allowableSliding) {
        this.allowableSliding = allowableSliding;
    }

    /**
     * Row most recently reached by a touch-down or touch-up. Its tag holds the ViewHolder whose
     * scroll view is closed before another row acts. It stays null until the first touch.
     */
    private View view;
    private Context mContext;
    /**
     * Screen width in pixels from the constructor. Each row's main area is set to this width, so
     * the delete area starts beyond the right edge.
     */
    private int mScreentWidth;

    /**
     * Tap hook shared by the row area and the delete button. The body is empty, so taps do nothing
     * unless a subclass overrides it.
     */
    public void click(View v, int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.buluo_people_item, null);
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
            // Widening the main area to the screen width pushes the delete area off-screen, and
            // the horizontal scroll view reveals it by scrolling. The layout params are changed in
            // place before the row is attached, so they apply at its first layout.
            ViewGroup.LayoutParams lp = holder.action.getLayoutParams();
            lp.width = mScreentWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The delete button's tag carries the current position. It is set again on every bind
        // because recycled rows move between positions.
        holder.btn_delete.setTag(position);
        final MTribeUser user = (MTribeUser) datas.get(position);
        holder.chief_image.setVisibility(View.VISIBLE);
        //做到区分创建者和加入者
        if (user.getIschief().equals("false")) {
            holder.chief_image.setVisibility(View.GONE);
            holder.time_text.setText(RP.Utils.getFormatTimeCN(user.getJoin_time())+"  加入");
        }else {
            holder.chief_image.setVisibility(View.VISIBLE);
            holder.time_text.setText(RP.Utils.getFormatTimeCN(user.getJoin_time())+"  创建");
        }
        //显示头像
        if (RP.Utils.stringIsNotEmpty(user.getUser_pic())){
            Picasso.with(holder.head_portrait.getContext()).load(user.getUser_pic())
                    .resize(UIUtil.dip2px(holder.head_portrait.getContext(), 50),
                            UIUtil.dip2px(holder.head_portrait.getContext(), 50))
                    .placeholder(R.mipmap.icon_header_small)
                    .error(R.mipmap.icon_header_small)
                    .transform(new CircleTransform()).into(holder.head_portrait);
        }
        //其他信息
        holder.people_name.setText(user.getUser_name());
        holder.describe_name.setText(user.getIntroduction());
        holder.video_text.setText(user.getVideo_count()+"");

        //删除按钮是否隐藏
        if (((MTribeUser) datas.get(position)).getIschief().equals("true")|| !allowableSliding){
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
        }


        // Tapping the row first closes the row touched last, then reports the tap.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    viewHolder.hSView.smoothScrollTo(0, 0);
                }
                click(v, position);
            }
        });
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                // ACTION_DOWN has no break, so a touch-down closes the previous row and then runs
                // the same snap logic as a touch-up on this row. Other actions, such as MOVE,
                // return false and leave scrolling to the scroll view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (view != null) {
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            viewHolder.hSView.smoothScrollTo(0, 0);
                        }

                    case MotionEvent.ACTION_UP:

                        ViewHolder viewHolder = (ViewHolder) v.getTag();
                        view = v;
                        int scrollX = viewHolder.hSView.getScrollX();
                        int actionW = viewHolder.content.getWidth();
                        // Snaps to the nearer end using half the delete width. With a 160 px
                        // delete area, scrollX 70 closes to 0 and scrollX 90 opens fully to 160.
                        if (scrollX < actionW / 2) {
                            viewHolder.hSView.smoothScrollTo(0, 0);
                        } else {
                            viewHolder.hSView.smoothScrollTo(actionW, 0);
                        }
                        flag = true;
                        break;
                }
                return flag;
            }

        });


        /**
         * 初始状态
         */
        if (holder.hSView.getScrollX() != 0) {
            // A recycled row may still be slid open from its previous item, so resetting it to 0
            // makes each bound row start closed.
            holder.hSView.scrollTo(0, 0);
        }





        holder.btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click(v, position);
            }

        });
        return convertView;
    }

    public List getListData()
    {
        return datas;
    }
    /**
     * Replaces the contents when flag is true, otherwise appends d to the current items; either
     * way the list is redrawn.
     */
    public void setData(List d,boolean flag)
    {
        if (flag){
            datas.clear();
        }
        datas.addAll(d);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes when items before it are removed.
        return position;
    }

    class ViewHolder {
        public HorizontalScrollView hSView;
        ImageView chief_image, head_portrait;
        TextView people_name, describe_name, video_text, time_text;
        TextView btn_delete;
        public View content;
        public View action;

    }

    /**
     * Later items shift down one place and their rows rebind with the new positions. An index
     * outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removedata(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }
}
