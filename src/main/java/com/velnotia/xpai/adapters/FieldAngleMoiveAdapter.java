/*
 * Lays out categories two per row. setData splits the full list by index parity into listLeft and
 * listRight, and each row shows listLeft[position] beside listRight[position]. getCount is the
 * left list size, so 5 items give 3 rows, the last with only a left cell. getView binds the image,
 * name and video count of each cell and hides the people count. Image taps call click with the row
 * position, an empty hook here.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FieldAngleMoiveAdapter extends BaseAdapter {
	List<FieldMoive> datas = new ArrayList<FieldMoive>();
	List<FieldMoive> listLeft = new ArrayList<FieldMoive>();
	List<FieldMoive> listRight = new ArrayList<FieldMoive>();

	/**
	 * flag true starts over and false appends to datas; either way both columns are rebuilt from
	 * the whole of datas, so no item is split in twice.
	 */
	public void setData(List data, boolean flag) {
		if (flag) {
			datas.clear();
		}
		listLeft.clear();
		listRight.clear();
		datas.addAll(data);
		for (int i = 0; i < datas.size(); i++) {
			if (i % 2 == 0)
				listLeft.add(datas.get(i));
			else
				listRight.add(datas.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listLeft.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left item of a row.
		return listLeft.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public class ViewHolder {
		@ViewInject(R.id.lout_team_movice_left)
		LinearLayout lout_team_movice_left;
		@ViewInject(R.id.lout_team_movice_right)
		LinearLayout lout_team_movice_right;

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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.fieladangle_team_child, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lout_team_movice_left.setVisibility(View.VISIBLE);
		holder.lout_team_movice_right.setVisibility(View.VISIBLE);
		// People counts stay hidden; the text set below is always 0.
		holder.people_num_left.setVisibility(View.GONE);
		holder.people_num_right.setVisibility(View.GONE);
		FieldMoive fieldMoiveLeft = listLeft.get(position);
		if (fieldMoiveLeft != null) {
			if (RP.Utils.stringIsNotEmpty(fieldMoiveLeft.pic_path)) {
				Picasso.with(holder.imageView_left.getContext())
						.load(fieldMoiveLeft.pic_path)
						.placeholder(R.drawable.buluozanwei)
						.error(R.drawable.buluozanwei).into(holder.imageView_left);
			}
			holder.text_name_left.setText(fieldMoiveLeft.category_name);
			holder.video_num_left.setText(RP.Utils
					.getFormatNumberCN(fieldMoiveLeft.video_count));
			holder.people_num_left.setText(RP.Utils.getFormatNumberCN(0));
			holder.imageView_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					click(v, position);
				}
			});
		}
		FieldMoive fieldMoiveRight = null;
		// A right item exists only when listRight holds position + 1 entries; with 5 items, row 2
		// has none.
		if (listRight.size() >= position + 1) {
			fieldMoiveRight = listRight.get(position);
			holder.view_right.setVisibility(View.VISIBLE);
		}
		holder.view_right.setVisibility(View.VISIBLE);
		if (fieldMoiveRight != null) {
			if (RP.Utils.stringIsNotEmpty(fieldMoiveRight.pic_path)) {
				Picasso.with(holder.imageView_right.getContext())
						.load(fieldMoiveRight.pic_path)
						.placeholder(R.drawable.buluozanwei)
						.error(R.drawable.buluozanwei).into(holder.imageView_right);
			}
			holder.text_name_right.setText(fieldMoiveRight.category_name);
			holder.video_num_right.setText(RP.Utils
					.getFormatNumberCN(fieldMoiveRight.video_count));
			holder.people_num_right.setText(RP.Utils.getFormatNumberCN(0));
			holder.imageView_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both cells report the same row position; a caller tells them apart by the
					// clicked view and looks the item up in getLeftData or getRightData.
					click(v, position);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty right cell's space, so the left cell
			// keeps its width.
			holder.view_right.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public List getLeftData() {
		return listLeft;
	}

	public List getRightData() {
		return listRight;
	}

}
