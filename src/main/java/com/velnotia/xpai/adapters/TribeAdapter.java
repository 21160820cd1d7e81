/*
 * Drives a tribe-picking grid. In upload mode, cell 0 is a fixed square entry, tribes follow
 * offset by one, and cell 7 is a "more tribes" entry. Other modes show one tribe per cell.
 * Selection is tracked both in each MTribe's selected flag and in allTribeSelected, and the square
 * is counted through firstNum. changeStateView and changeFirstPhotoArea toggle these while
 * enforcing the server's allowUpTribeCount. getData moves selected tribes to the front.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MTribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TribeAdapter extends BaseAdapter {

	/**
	 * setData replaces this by reference, so the adapter shares the caller's list, and getData
	 * reorders it in place.
	 */
	public List<MTribe> allTribeList = new ArrayList<MTribe>();
	/**
	 * Survives setData calls. For tribes present in the new list, it is kept in step with each
	 * tribe's selected flag.
	 */
	public List<MTribe> allTribeSelected = new ArrayList<MTribe>();
	int type;
	int UP_LOAD = 1;
	private int lastPosition = -1;

	private int firstNum = 1;// 1代表选中 0代表未选中
	private boolean isDagou = true;

	/**
	 * Stays true until cell 0 is first bound in upload mode. That bind sets the square's initial
	 * tick once: unticked when tribes exist, ticked when the list is empty.
	 */
	private boolean flag = true;

	public int getFirstNum() {
		return firstNum;
	}

	public void setFirstNum(int firstNum) {
		this.firstNum = firstNum;
	}

	/**
	 * Raw list whose elements must be MTribe. contains and remove match tribes through MTribe's
	 * equals.
	 */
	public void setData(List datas, int type) {
		this.type = type;
		this.allTribeList = datas;
		for (MTribe tribe : this.allTribeList) {
			if (tribe.isSelected() && !this.allTribeSelected.contains(tribe)) {
				this.allTribeSelected.add(tribe);
			}
			if (!tribe.isSelected() && this.allTribeSelected.contains(tribe)) {
				this.allTribeSelected.remove(tribe);
			}
		}
		notifyDataSetChanged();
	}

	public List<MTribe> getData() {
		// Each selected tribe is removed and reinserted at index 0, so the last one in
		// allTribeSelected ends up first. For example, selecting A then B gives [B, A, rest].
		for (MTribe tribe : this.allTribeSelected) {
			if (tribe.isSelected()) {
				allTribeList.remove(tribe);
				allTribeList.add(0, tribe);
			}
		}
		return allTribeList;
	}

	public int getSelectSize() {
		// The square adds one while firstNum is 1. For example, two tribes plus the square gives
		// 3.
		return this.getIsSelected().size() + firstNum;
	}

	/**
	 * 
	* 方法名：  getFirstPhotoAreaId
	* 功能描述：获取广场区域选中时的id，未选中时返回空串
	* 参	数： @return
	* 返	回：String
	 */
	public String getFirstPhotoAreaId() {
		// The id string carries a trailing tab. It is returned only while isDagou is true.
		return isDagou ? "-10000\t" : "";
	}

	@Override
	public int getCount() {
		int count;
		// In upload mode, 0 tribes give 1 cell (the square), 5 give 6, and 7 or more give 8. Cell
		// 7 is then the "more" entry, so only the first six tribes appear.
		if (type != UP_LOAD) {
			count = allTribeList.size();
		} else {
			if (allTribeList.size() == 0) {
				count = 1;
			} else if (allTribeList.size() < 8) {
				count = allTribeList.size() + 1;
			} else {
				count = 8;
			}
		}
		return count;
	}

	public void setSeclection(int position) {
		lastPosition = position;
	}

	@Override
	public Object getItem(int position) {
		// Uses the raw position, without upload mode's offset of one.
		return allTribeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeStateView(View view, final int pos) {
		// Flips the flag first, then checks the new state. The check adds 1 because
		// allTribeSelected doesn't hold this tribe yet. For example, with a limit of 3, one tribe
		// plus the square gives 2 + 1 = 3, which is allowed. The next pick gives 4 and is
		// reverted.
		allTribeList.get(pos).setIsSelected(!allTribeList.get(pos).isSelected());
		// view must be a cell from getView, whose tag is the ViewHolder. pos indexes allTribeList
		// directly.
		ViewHolder vh = (ViewHolder) view.getTag();
		if (allTribeList.get(pos).isSelected()) {
			if (getSelectSize() + 1 > RP.ServerInfo.parametersetting.allowUpTribeCount) {
				MessageCenter.sendMessage(Event.SYS_TOAST,
						"最多选择" + RP.ServerInfo.parametersetting.allowUpTribeCount + "个部落");
				// Reverts the flag to false and leaves the tick and allTribeSelected unchanged.
				allTribeList.get(pos).setIsSelected(allTribeList.get(pos).isSelected() ? false : true);
			} else {
				vh.imgDagou.setVisibility(View.VISIBLE);
				allTribeSelected.add(allTribeList.get(pos));
			}
		} else {
			vh.imgDagou.setVisibility(View.INVISIBLE);
			allTribeSelected.remove(allTribeList.get(pos));
		}
	}

	/**
	 * 
	 * 方法名： changeFirstPhotoArea
	 * 功能描述：对广场区域点击后处理
	 * 参	数： @param view
	 * 返	回：void
	 */
	public void changeFirstPhotoArea(View view) {
		ViewHolder vh = (ViewHolder) view.getTag();
		// Same toggle-then-check pattern as changeStateView. While isDagou is newly true, firstNum
		// is still 0, so the +1 counts the square.
		isDagou = !isDagou;
		if (isDagou) {
			if (getSelectSize() + 1 > RP.ServerInfo.parametersetting.allowUpTribeCount) {
				MessageCenter.sendMessage(Event.SYS_TOAST,
						"最多选择" + RP.ServerInfo.parametersetting.allowUpTribeCount + "个部落");
				// Reverts isDagou to false. firstNum stays 0.
				isDagou = isDagou ? false : true;
			} else {
				vh.imgDagou.setVisibility(View.VISIBLE);
				firstNum = 1;
			}
		} else {
			vh.imgDagou.setVisibility(View.INVISIBLE);
			firstNum = 0;
		}
	}

	public List<MTribe> getIsSelected() {
		return allTribeSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int pos = -1;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_gridview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == UP_LOAD) {
			if (position == 0) {
				// The square maps to pos -1, so the shared tick logic below skips it. Its tick is
				// driven only by the flag block and changeFirstPhotoArea.
				pos = position - 1;
				if (flag) {
					if (allTribeList.size() > 0) {
						holder.imgDagou.setVisibility(View.INVISIBLE);
						firstNum = 0;
						isDagou = false;
					} else {
						holder.imgDagou.setVisibility(View.VISIBLE);
						firstNum = 1;
						isDagou = true;
					}
					flag = false;
				}
				holder.textName.setText("广场");
				holder.imgHeader.setImageResource(R.mipmap.guangchang);
			} else if (position == 7) {
				pos = position - 1;
				holder.imgDagou.setVisibility(View.GONE);
				holder.imgHeader.setImageResource(R.mipmap.more_trible);
				holder.textName.setText("更多部落");
			} else {
				pos = position - 1;
				if (RP.Utils.stringIsNotEmpty(allTribeList.get(pos).getPic_path())) {
					if (allTribeList.get(pos).getPic_path().startsWith("http"))
						Picasso.with(holder.imgHeader.getContext()).load(allTribeList.get(pos).getPic_path())
								.resize(UIUtil.dip2px(holder.imgHeader.getContext(), 75),
										UIUtil.dip2px(holder.imgHeader.getContext(), 75))
								.into(holder.imgHeader);
					else
						Picasso.with(holder.imgHeader.getContext()).load("file://" + allTribeList.get(pos).getPic_path())
								.resize(UIUtil.dip2px(holder.imgHeader.getContext(), 75),
										UIUtil.dip2px(holder.imgHeader.getContext(), 75))
								.into(holder.imgHeader);
				} else {
					// Cancels any pending load so an earlier request can't fill this recycled cell
					// after it is cleared.
					Picasso.with(holder.imgHeader.getContext()).cancelRequest(holder.imgHeader);
					holder.imgHeader.setImageDrawable(null);
				}
				holder.textName.setText(allTribeList.get(pos).getTribe_name());
			}
			// pos 0..5 are tribe cells 1..6. Each bind resets the tick, because a recycled view
			// may have shown another tribe's state.
			if (pos < 6 && pos >= 0) {
				if (allTribeList.get(pos).isSelected()) {
					holder.imgDagou.setVisibility(View.VISIBLE);
				} else {
					holder.imgDagou.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Non-upload modes index the list directly and load images without resizing.
			if (allTribeList.get(position).isSelected()) {
				holder.imgDagou.setVisibility(View.VISIBLE);
			} else {
				holder.imgDagou.setVisibility(View.INVISIBLE);
			}
			if (RP.Utils.stringIsNotEmpty(allTribeList.get(position).getPic_path())) {
				if (allTribeList.get(position).getPic_path().startsWith("http"))
					Picasso.with(holder.imgHeader.getContext()).load(allTribeList.get(position).getPic_path())
							.into(holder.imgHeader);
				else
					Picasso.with(holder.imgHeader.getContext())
							.load("file://" + allTribeList.get(position).getPic_path()).into(holder.imgHeader);
			} else {
				Picasso.with(holder.imgHeader.getContext()).cancelRequest(holder.imgHeader);
				holder.imgHeader.setImageDrawable(null);
			}
			holder.textName.setText(allTribeList.get(position).getTribe_name());

		}
		return convertView;
	}

	public class ViewHolder {

		ImageView imgHeader;
		ImageView imgDagou;
		TextView textName;
		int position;

		public ViewHolder(View view) {
			imgDagou = (ImageView) view.findViewById(R.id.img_dagou);
			imgHeader = (ImageView) view.findViewById(R.id.img_header);
			textName = (TextView) view.findViewById(R.id.text_name);
		}

	}

}
