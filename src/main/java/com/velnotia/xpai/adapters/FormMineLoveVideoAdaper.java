/*
 * Lists MLike items as rows that slide sideways inside a HorizontalScrollView to reveal a delete
 * button. Each row's content area is set to the screen width passed to the constructor, so the
 * delete area stays off-screen until the row is scrolled. A touch listener snaps a released row
 * open or shut by how far it was dragged and records it in the shared view field. A tap on any
 * row's content first closes that remembered row. Content taps and delete taps both reach click
 * with the row position, and removedata drops an item and refreshes.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.MLike;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FormMineLoveVideoAdaper extends BaseAdapter {
		private List<MLike> mDatas=new ArrayList<>();
		private Context mContext;
    /**
     * Width given to each row's action area at inflation.
     */
    private int mScreentWidth;
    /**
     * The row touched most recently; the touch and click handlers use it to close that row's swipe
     * before acting.
     */
    private View view;
    public FormMineLoveVideoAdaper(Context mContext,int screentWidth){
        this.mContext=mContext;
        this.mScreentWidth=screentWidth;
    }
    public void setData(List d, boolean isClear) {
        if (isClear) {
            mDatas.clear();
        }
        mDatas.addAll(d);
        this.notifyDataSetChanged();
    }

    public List getListData() {
        return mDatas;
    }
		@Override
			public int getCount() {
			return mDatas.size();
			}

		@Override
			public Object getItem(int position) {
			return mDatas.get(position);
			}

		@Override
			public long getItemId(int position) {
			return position;
			}

		@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	        if (convertView == null) {
	            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_mine_received_praise, null);
	            holder = new ViewHolder();
	            holder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
	            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
							holder.time = (TextView) convertView.findViewById(R.id.time);
							holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
							holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.sv);
							holder.action=(RelativeLayout)convertView.findViewById(R.id.action);
							holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
							holder.btn_people_delete = (TextView) convertView.findViewById(R.id.btn_people_delete);
							RP.Font.setTypeface(convertView);
							ViewGroup.LayoutParams lp;
							lp = holder.action.getLayoutParams();
							// The content area takes the full screen width, which pushes ll_delete
							// past the visible edge until the row is scrolled.
							lp.width = mScreentWidth;
							lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			// The tag carries the current position for reused rows; the listeners below capture
			// position directly.
			holder.btn_people_delete.setTag(position);
			holder.userName.setText(mDatas.get(position).getPoname());
			holder.time.setText(RP.Utils.getNowData(mDatas.get(position).getCreattime()));
			// The default icon is set first so a row whose item has no thumbnail path keeps it
			// instead of a recycled image; with a path, Picasso replaces it.
			holder.userImg.setImageResource(R.mipmap.icon_header_small);
			holder.video_name.setText(mDatas.get(position).getPoname());
			if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getThumbnaildownloadpath())) {
				Picasso.with(holder.userImg.getContext()).load(mDatas.get(position).getThumbnaildownloadpath()).error(R.mipmap.video_placeholder).into(holder.userImg);
			}
			holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the row touched most recently; when that row is this one, it closes
                    // before click runs.
                    if (view != null) {
                        ViewHolder holder2 = (ViewHolder) view.getTag();
                        holder2.hSView.smoothScrollTo(0, 0);
                    }
                    click(v,position);
                }
            });
			convertView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // There is no break here, so ACTION_DOWN also runs the ACTION_UP
                                // code below and returns true.
                                case MotionEvent.ACTION_DOWN:
                                    if (view != null) {
                                        ViewHolder holder = (ViewHolder) view.getTag();
                                        holder.hSView.smoothScrollTo(0, 0);
                                    }
                                case MotionEvent.ACTION_UP:
                                    ViewHolder holder = (ViewHolder) v.getTag();
                                    // Remembers this row so the next touch or content tap can
                                    // close it.
                                    view =v;
                                    //根据滑动距离 判断应该打开还是关闭
																			int scrollX = holder.hSView.getScrollX();
																			int actionW = holder.ll_delete.getWidth();
																			// Snaps to whichever end is nearer: with a delete
																			// area 200 px wide, scrollX 80 is below 100 and
																			// closes the row, while 120 opens it to 200.
																			if (scrollX < actionW / 2) {
																					holder.hSView.smoothScrollTo(0, 0);
																			} else {
																					holder.hSView.smoothScrollTo(actionW, 0);
																			}
																		return true;
                            }
							// This listener does not consume any other action.
							return false;
                        }
                    }
            );
			//复用的条目恢复到关闭状态
            if (holder.hSView.getScrollX() != 0) {
                // A recycled row may still be scrolled open from its previous item; scrollTo jumps
                // back without animation.
                holder.hSView.scrollTo(0, 0);
            }
			holder.btn_people_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                click(v,position);
                            }
                        }
            );
			return convertView;
			}
			class ViewHolder{
				ImageView userImg;
				TextView userName;
				TextView time;
				TextView video_name;
				TextView btn_people_delete;
				HorizontalScrollView hSView;
				public View ll_delete;
				public View action;
			}
			public void click(View v,int position){
			}
		public void removedata(int position){
			// Positions at or past the end are ignored.
			if(mDatas.size()>position){
				mDatas.remove(position);
				this.notifyDataSetChanged();
			}
		}
}
