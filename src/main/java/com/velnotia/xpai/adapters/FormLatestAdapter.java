/*
 * Binds a fixed list of latest uploads to rows that show the uploader's nickname, the original
 * video name, the dz count, a cover thumbnail and a round avatar, reusing inflated rows through a
 * ViewHolder tag. Images load through Picasso when a path is non-empty. Otherwise the cover is
 * cleared, and the avatar keeps a default icon.
 */
package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.models.MLatestUpload;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FormLatestAdapter extends BaseAdapter {
	private List<MLatestUpload> mDatas;

	/**
	 * The list is kept by reference, not copied, so changes made to it by the caller appear after
	 * notifyDataSetChanged.
	 */
	public FormLatestAdapter(List<MLatestUpload> mDatas) {
		super();
		this.mDatas = mDatas;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_latest, null);
			holder = new ViewHolder();
			holder.latest_header_img = (NXImageWHPercent) convertView.findViewById(R.id.latest_header_img);
			holder.latest_person_name = (TextView) convertView.findViewById(R.id.latest_person_name);
			holder.latest_person_img = (ImageView) convertView.findViewById(R.id.latest_person_img);
			holder.latest_person_pinglun = (TextView) convertView.findViewById(R.id.latest_person_pinglun);
			holder.latest_text_dz = (TextView) convertView.findViewById(R.id.text_dz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		if (mDatas != null) {
			holder.latest_person_name.setText(mDatas.get(position).getUsernickname());
			holder.latest_person_pinglun.setText(mDatas.get(position).getVideonameoriginal());
			// Concatenating an empty string turns the count into a String for setText.
			holder.latest_text_dz.setText(mDatas.get(position).getDzcount() + "");
			//视频封面
			if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getThumbnaildownloadpath())) {
				Picasso.with(holder.latest_header_img.getContext()).load(mDatas.get(position).getThumbnaildownloadpath()).into(holder.latest_header_img);
			} else {
				// Cancelling first stops an earlier Picasso load for this recycled view from
				// landing on the row after it has been cleared.
				Picasso.with(holder.latest_header_img.getContext()).cancelRequest(holder.latest_header_img);
				holder.latest_header_img.setImageDrawable(null);
			}
			//用户头像
			holder.latest_person_img.setImageResource(R.mipmap.icon_header_small);
			// Only a non-empty path starts a load; otherwise the default icon set on the line
			// above stays, so a recycled row never keeps the previous user's avatar.
			if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getUserportraitdownloadpath())) {
				// CircleTransform crops the loaded avatar; the placeholder and the error image
				// both fall back to the same default icon.
				Picasso.with(holder.latest_person_img.getContext()).load(mDatas.get(position).getUserportraitdownloadpath()).placeholder(R.mipmap.icon_header_small).error(R.mipmap.icon_header_small).transform(new CircleTransform()).into(holder.latest_person_img);
			}
			// The typeface is applied on every bind here, not only at inflation.
			RP.Font.setTypeface(convertView);
		}
		return convertView;
	}

	class ViewHolder {
		NXImageWHPercent latest_header_img;
		TextView latest_person_name;
		ImageView latest_person_img;
		TextView latest_person_pinglun;
		TextView latest_text_dz;
	}
}
