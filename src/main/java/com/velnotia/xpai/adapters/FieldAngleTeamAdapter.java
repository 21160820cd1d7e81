/*
 * Lays out teams two per row. setData splits the accumulated teams by index parity into a left
 * column (even indexes) and a right column (odd indexes), and row n shows left team n beside right
 * team n. The row count follows the left column, so an odd total leaves the last row without a
 * right team; that half is hidden but keeps its space. Image taps in either half go to click with
 * the row position. getLeftData and getRightData expose the two column lists so a row position can
 * be mapped back to a team.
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
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FieldAngleTeamAdapter extends BaseAdapter {
	List<FieldTeam> datas = new ArrayList<>();
	List<FieldTeam> listLeft = new ArrayList<>();
	List<FieldTeam> listRight = new ArrayList<>();

	/**
	 * With freshens false the new items are appended to the old ones, and both columns are rebuilt
	 * from the whole list each time. For example, 5 teams give left = indexes 0, 2, 4 and right =
	 * 1, 3, so 3 rows.
	 */
	public void setData(List data, boolean freshens) {
		if (freshens) {
			datas.clear();
		}
		listLeft.clear();
		listRight.clear();
		datas.addAll(data);
		for (int i = 0; i < datas.size(); i++) {
			if (i % 2 == 0) {
				listLeft.add(datas.get(i));
			} else {
				listRight.add(datas.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equals ceil(total / 2), because the left column takes the extra item when the total is
		// odd.
		return listLeft.size();
	}

	@Override
	public Object getItem(int position) {
		return listLeft.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does nothing here. Both image listeners call it with the row position rather than the team's
	 * index, so an override needs getLeftData or getRightData to find the tapped team.
	 */
	public void click(View view, int position) {
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.fieladangle_team_child, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because a recycled row may carry state from another
		// position; the follower-count fields always stay hidden.
		holder.lout_team_movice_left.setVisibility(View.VISIBLE);
		holder.lout_team_movice_right.setVisibility(View.VISIBLE);
		holder.people_num_left.setVisibility(View.GONE);
		holder.people_num_right.setVisibility(View.GONE);
		FieldTeam fieldTeamLeft = listLeft.get(position);
		if (fieldTeamLeft != null) {
			if (RP.Utils.stringIsNotEmpty(fieldTeamLeft.pic_path)) {
				Picasso.with(holder.imageView_left.getContext()).load(fieldTeamLeft.pic_path).placeholder(R.drawable.buluozanwei).error(R.drawable.buluozanwei)
						.into(holder.imageView_left);
			}
			holder.text_name_left.setText(fieldTeamLeft.team_name);
			holder.video_num_left.setText(RP.Utils.getFormatNumberCN(fieldTeamLeft.video_count));
			holder.imageView_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(v, position);
				}
			});
		}
		FieldTeam fieldTeamRight = null;
		// The right column is one shorter on odd totals, so the last row finds no right team and
		// reaches the INVISIBLE branch, which unlike GONE keeps the half's space in the layout.
		if (listRight.size() >= position + 1) {
			fieldTeamRight = listRight.get(position);
		}
		holder.view_right.setVisibility(View.VISIBLE);
		if (fieldTeamRight != null) {
			if (RP.Utils.stringIsNotEmpty(fieldTeamRight.pic_path)) {
				Picasso.with(holder.imageView_right.getContext()).load(fieldTeamRight.pic_path).placeholder(R.drawable.buluozanwei).error(R.drawable.buluozanwei)
						.into(holder.imageView_right);
			}
			holder.text_name_right.setText(fieldTeamRight.team_name);
			holder.video_num_right.setText(RP.Utils.getFormatNumberCN(fieldTeamRight.video_count));
			holder.imageView_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(v, position);
				}
			});
		} else {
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

	public class ViewHolder {
		@ViewInject(R.id.lout_team_movice_left)
		LinearLayout lout_team_movice_left;// 主体layout
		@ViewInject(R.id.lout_team_movice_right)
		LinearLayout lout_team_movice_right;// 主体layout

		@ViewInject(R.id.imageView_left)
		ImageView imageView_left;// 图片
		@ViewInject(R.id.imageView_right)
		ImageView imageView_right;// 图片

		@ViewInject(R.id.text_name_left)
		TextView text_name_left;// 团队名称
		@ViewInject(R.id.text_name_right)
		TextView text_name_right;// 团队名称

		@ViewInject(R.id.video_num_left)
		TextView video_num_left;// 视频个数
		@ViewInject(R.id.video_num_right)
		TextView video_num_right;// 视频个数

		@ViewInject(R.id.people_num_left)
		TextView people_num_left;// 关注人数
		@ViewInject(R.id.people_num_right)
		TextView people_num_right;// 关注人数

		@ViewInject(R.id.view_right)
		NXSmallVideoLayout view_right;// 右侧

		public ViewHolder(View convertView) {
			x.view().inject(this, convertView);
		}

	}

}
