/*
 * Backs a popup list of tribes where the user picks one entry with a radio button. Each row shows
 * the tribe name. Tapping a visible radio stores its row in okPosition and calls
 * notifyDataSetChanged, so the redraw checks only that row and unchecks the rest. getokPosition
 * then hands the chosen MAdminTribe to the caller.
 */
package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.models.MAdminTribe;

import java.util.HashMap;
import java.util.List;

public class PopwindowAdapter extends BaseAdapter {
	private List<MAdminTribe> mDatas;

	public PopwindowAdapter(List<MAdminTribe> drafts) {
		mDatas = drafts;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_pop_admin, null);
			holder.search_user_name = (TextView) convertView
					.findViewById(R.id.search_user_name);
			radio= (RadioButton) convertView.findViewById(R.id.radio_btn);
			holder.radio_btn = radio;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MAdminTribe md = mDatas.get(position);
		holder.search_user_name.setText(md.getTribe_name());
		holder.radio_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position is captured as final at bind time. The full redraw that follows is what
				// clears the previously checked radio.
				okPosition = position;
				notifyDataSetChanged();
			}
		});
		// 判断用户是否加入部落
		if (md.isjoin == 0) {
			holder.radio_btn.setVisibility(View.VISIBLE);
			if (position == okPosition) {
				holder.radio_btn.setChecked(true);

			} else {
				holder.radio_btn.setChecked(false);
			}
		} else {
			holder.radio_btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Starts at 0, so getokPosition returns the first tribe until a radio is tapped.
	 */
	public int okPosition = 0;
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	RadioButton radio;

	class ViewHolder {
		TextView search_user_name;
		RadioButton radio_btn;
	}

	public MAdminTribe getokPosition() {
		// Throws IndexOutOfBoundsException when the list is empty.
		return mDatas.get(okPosition);
	}

}
