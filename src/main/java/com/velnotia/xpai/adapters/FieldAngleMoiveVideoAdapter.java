/*
 * Lists videos in one of two layouts, chosen by a server setting read at each setData. Mode 0
 * shows one image per row straight from datas. Mode 1 pairs videos by index parity into listLeft
 * and listRight and shows two per row. getCount, getItem and getView all switch on the mode cached
 * by the last setData, so a changed setting takes effect only at the next call. Image taps go to
 * click with the row position, an empty hook here.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.FieldMoiveVideo;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FieldAngleMoiveVideoAdapter extends BaseAdapter {
	List<FieldMoiveVideo> datas = new ArrayList<FieldMoiveVideo>();
	List<FieldMoiveVideo> listLeft = new ArrayList<FieldMoiveVideo>();
	List<FieldMoiveVideo> listRight = new ArrayList<FieldMoiveVideo>();

	/**
	 * 0 for one video per row, 1 for two; cached from RP.ServerInfo so every method matches the
	 * lists built by the same setData.
	 */
	int shiChangeFenLeiLayout;

	public void setData(List data, boolean flag) {
		shiChangeFenLeiLayout=RP.ServerInfo.parametersetting.shiChangeFenLeiLayout;
		if (flag) {
			datas.clear();
		}
		listLeft.clear();
		listRight.clear();
		datas.addAll(data);
		// Columns are built only in mode 1; in mode 0 listLeft and listRight stay empty and only
		// datas is used.
		if (shiChangeFenLeiLayout == 1) {
			for (int i = 0; i < datas.size(); i++) {
				if (i % 2 == 0)
					listLeft.add(datas.get(i));
				else
					listRight.add(datas.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Mode 0 gives one row per video and mode 1 one per pair, e.g. 7 videos give 7 or 4 rows.
		if (shiChangeFenLeiLayout == 0)
			return datas.size();
		else
			return listLeft.size();
	}

	@Override
	public Object getItem(int position) {
		if (shiChangeFenLeiLayout == 0)
			return datas.get(position);
		else
			return listLeft.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class OneViewHolder {
		@ViewInject(R.id.linearLayout)
		LinearLayout linearLayout;
		@ViewInject(R.id.img)
		NXImageWHPercent img;
		@ViewInject(R.id.relative_trash)
		RelativeLayout relative_trash;

		public OneViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

	public class ViewHolder {
		@ViewInject(R.id.imageView_left)
		ImageView imageView_left;
		@ViewInject(R.id.text_name_left)
		TextView text_name_left;
		@ViewInject(R.id.people_num_left)
		TextView people_num_left;
		@ViewInject(R.id.video_num_left)
		TextView video_num_left;

		@ViewInject(R.id.view_right)
		NXSmallVideoLayout view_right;
		@ViewInject(R.id.imageView_right)
		ImageView imageView_right;
		@ViewInject(R.id.text_name_right)
		TextView text_name_right;
		@ViewInject(R.id.people_num_right)
		TextView people_num_right;
		@ViewInject(R.id.video_num_right)
		TextView video_num_right;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}
	}

	public void click(View view, int position) {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OneViewHolder oneHolder = null;
		// A recycled view is reused only when its tag matches the current mode; otherwise a new row
		// is inflated.
		switch (shiChangeFenLeiLayout) {
		case 0:
			// The tag's type shows which layout a recycled row holds; a row of the other layout is
			// not reused but replaced by a fresh inflate.
			if (convertView == null || !(convertView.getTag() instanceof OneViewHolder)) {
				convertView = View.inflate(parent.getContext(),
						R.layout.item_ownrideo_listview, null);
				oneHolder = new OneViewHolder(convertView);
				convertView.setTag(oneHolder);
			} else {
				oneHolder = (OneViewHolder) convertView.getTag();
			}
			break;
		case 1:
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = View.inflate(parent.getContext(),
						R.layout.fieladangle_team_child, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		}

		switch (shiChangeFenLeiLayout) {
		case 0:// 一行一
			// The own-video layout's extra sections are hidden, leaving only the image.
			oneHolder.linearLayout.setVisibility(View.GONE);
			oneHolder.relative_trash.setVisibility(View.GONE);
			FieldMoiveVideo field0 = datas.get(position);
			// Loads pic_path as given; the placeholder shows while loading and on failure.
			Picasso.with(oneHolder.img.getContext())
		    .load(field0.pic_path)
		    .placeholder(R.drawable.zanwei)
		    .error(R.drawable.zanwei)
		    .into(oneHolder.img);
			oneHolder.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					click(v, position);
				}
			});
			break;
		case 1:// 一行二
			// Two-per-row cells show only image and name; both counts are hidden.
			holder.people_num_left.setVisibility(View.GONE);
			holder.people_num_right.setVisibility(View.GONE);
			holder.video_num_left.setVisibility(View.GONE);
			holder.video_num_right.setVisibility(View.GONE);

			FieldMoiveVideo fieldMoiveLeft = listLeft.get(position);
			if (fieldMoiveLeft != null) {
				if (RP.Utils.stringIsNotEmpty(fieldMoiveLeft.pic_path)) {
					Picasso.with(holder.imageView_left.getContext())
							.load(fieldMoiveLeft.pic_path)
							.placeholder(R.drawable.buluozanwei)
							.error(R.drawable.buluozanwei).into(holder.imageView_left);
				}
				holder.text_name_left.setText(fieldMoiveLeft.videoname);
				holder.imageView_left.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						click(v, position);
					}
				});
			}

			FieldMoiveVideo fieldMoiveRight = null;
			// Same existence check as the left-right split: an odd count leaves the last row's
			// right cell empty and INVISIBLE, keeping its space.
			if (listRight.size() >= position + 1) {
				fieldMoiveRight = listRight.get(position);
			}
			holder.view_right.setVisibility(View.VISIBLE);
			if (fieldMoiveRight != null) {
				if (RP.Utils.stringIsNotEmpty(fieldMoiveRight.pic_path)) {
					Picasso.with(holder.imageView_right.getContext())
							.load(fieldMoiveRight.pic_path)
							.placeholder(R.drawable.buluozanwei)
							.error(R.drawable.buluozanwei).into(holder.imageView_right);
				}
				holder.text_name_right.setText(fieldMoiveRight.videoname);
				holder.imageView_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Both cells report the row position; callers tell them apart by the
						// clicked view and getLeftData or getRightData.
						click(v, position);
					}
				});
			} else {
				holder.view_right.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return convertView;
	}

	public List getData() {
		return datas;
	}

	public List getLeftData() {
		return listLeft;
	}

	public List getRightData() {
		return listRight;
	}

}
