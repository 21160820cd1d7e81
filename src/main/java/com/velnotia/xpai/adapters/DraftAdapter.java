/*
 * Lists saved drafts in a ListView, each row a horizontal scroll view that the user swipes left to
 * reveal a delete area. setData replaces the rows, removedata drops one by index, and getView
 * binds each row's description, save time and local thumbnail. The field view remembers the row
 * last touched, so a new touch or a tap on the row body first scrolls that row closed. Taps on the
 * row body, the delete button and the play area all call click with the row position; click has an
 * empty body here, so these taps do nothing unless a subclass overrides it.
 */
package com.velnotia.xpai.adapters;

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
import com.velnotia.xpai.models.MDraft;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends BaseAdapter {
	private int mScreentWidth;
	private List<MDraft> mDatas;
	/**
	 * Row last touched, shared by all rows' listeners; its ViewHolder is read back from its tag to
	 * scroll it closed.
	 */
	private View view;
	public DraftAdapter(int ScreenWidth) {
		mScreentWidth=ScreenWidth;
		mDatas = new ArrayList<MDraft>();
	}
	public void setData(List data) {
		mDatas.clear();
		mDatas.addAll(data);
		notifyDataSetChanged();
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

	public List getListData() {
		return mDatas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_draft_item, null);
			holder.count = (TextView) convertView
					.findViewById(R.id.draft_item_count);
			holder.category = (TextView) convertView
					.findViewById(R.id.draft_item_category);
			holder.btn_people_delete=(TextView)convertView.findViewById(R.id.btn_people_delete);
			holder.img = (ImageView) convertView.findViewById(R.id.draft_item_img);
			holder.draft_tag = (TextView)convertView.findViewById(R.id.draft_tag);
			holder.draft_item_play=(RelativeLayout)convertView.findViewById(R.id.draft_item_play);
			holder.action=(RelativeLayout)convertView.findViewById(R.id.action);
			holder.ll_delete=(LinearLayout)convertView.findViewById(R.id.ll_delete);
			holder.hSView=(HorizontalScrollView)convertView.findViewById(R.id.sv);
			// The content area is widened to the full screen width, so the delete area inside the
			// horizontal scroll view starts off-screen and appears only when scrolled.
			ViewGroup.LayoutParams lp = holder.action.getLayoutParams();
	        lp.width =mScreentWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.btn_people_delete.setTag(position);
		final MDraft md = mDatas.get(position);
		holder.draft_tag.setText(md.descript);
		holder.count.setText("保存时间  " + RP.Utils.getFormatTimeCN(md.time));
		if (RP.Utils.stringIsNotEmpty(md.getThumbnils()[md.thumbnil_index])) {
			Picasso.with(holder.img.getContext())
					.load("file:///" + md.getThumbnils()[md.thumbnil_index])
					.placeholder(R.mipmap.video_placeholder)
					.error(R.mipmap.video_placeholder)
					.into(holder.img);
		}
		holder.img.setTag(md);
		holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (view != null) {
					//打开了就关闭
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.hSView.smoothScrollTo(0, 0);
				}

				click(v,position);
            }
        });
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isScrolled = false;
				switch (event.getAction()) {
					//按下时先把上一次打开的条目复位，然后继续执行 ACTION_UP 的处理
					case MotionEvent.ACTION_DOWN:
						if (view!=null){
							ViewHolder holder = (ViewHolder) view.getTag();
							holder.hSView.smoothScrollTo(0, 0);
						}
					case MotionEvent.ACTION_UP: {
						// Both DOWN and UP reach this block, so a press alone records this row as
						// view and snaps it. Example: with ll_delete 200 px wide, a release at
						// scrollX 90 (below 100) closes the row, while at 120 it scrolls to 200
						// and shows the whole delete area.
						ViewHolder holder = (ViewHolder) v.getTag();
						view = v;
						int scrollX = holder.hSView.getScrollX();
						int actionW = holder.ll_delete.getWidth();
						//如果拉动的距离超过删除区域宽度的一半则显示全部
						if (scrollX < actionW/2) {
							holder.hSView.smoothScrollTo(0, 0);
						} else {
							holder.hSView.smoothScrollTo(actionW, 0);
						}
						isScrolled = true;
					}
					break;
				}
				// True only for DOWN and UP, which this listener consumes; other actions fall to
				// the default handling.
				return isScrolled;
			}
		});
		//复位
		if(holder.hSView.getScrollX()!=0){
			// A recycled row may still be scrolled open from the item it showed before; scrollTo
			// resets it instantly, without animation.
			holder.hSView.scrollTo(0, 0);
		}
		holder.btn_people_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(v,position);
			}
		});
		holder.draft_item_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(v,position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		HorizontalScrollView hSView;
		RelativeLayout action;
		LinearLayout  ll_delete;
		ImageView btn,img;
		TextView category,count,draft_tag,btn_people_delete;
		RelativeLayout draft_item_play;

		
	}
	
	/**
	 * Empty hook that receives every row tap with its position.
	 */
	public void click(View v,int position){
		
	}
	/**
	 * Removes by list index and refreshes; an out-of-range position makes List.remove throw.
	 */
	public void removedata(int position){
		mDatas.remove(position);
		notifyDataSetChanged();
	}
}
