/*
 * Shows a ranking of at most three users. Each row holds a like count, nickname, description, a
 * 1-based rank and a portrait loaded through Picasso with CircleTransform. Rows reuse child views
 * cached in a ViewHolder stored as the row's tag.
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
import com.velnotia.xpai.models.MClientuser;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FindCenterAdapter extends BaseAdapter
{
    List<MClientuser> mDatas;
    public FindCenterAdapter(List<MClientuser> clientuser)
    {
        mDatas = clientuser;
    }

    @Override
    public int getCount()
    {
        // Caps the ranking at three rows; with 2 users it shows 2, and with 7 it shows the first
        // 3.
        return mDatas.size()<=3?mDatas.size():3;
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_center, null);
            holder.count = (TextView) convertView.findViewById(R.id.find_item_count);
            holder.name = (TextView) convertView.findViewById(R.id.find_item_name);
            holder.img = (ImageView) convertView.findViewById(R.id.find_item_img);
            holder.love = (ImageView) convertView.findViewById(R.id.find_item_love);
            holder.rank = (TextView) convertView.findViewById(R.id.find_item_rank);
            holder.des = (TextView) convertView.findViewById(R.id.rank_item_des);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas != null)
        {
            holder.count.setText(""+mDatas.get(position).getDzcount());
            holder.name.setText(mDatas.get(position).getNickname());
            // Rank is position + 1, so the first row reads 1. The string concatenation keeps the
            // int from reaching the setText overload that takes a resource id.
            holder.rank.setText(""+(position + 1));
            holder.des.setText(mDatas.get(position).getDescriptions());
            // When this check returns false, the default image is shown instead of a portrait.
            if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getUserportraitpath())) {
                Picasso.with(holder.img.getContext()).load(mDatas.get(position).getUserportraitpath()).placeholder(R.mipmap.icon_header_small).error(R.mipmap.icon_header_small).transform(new CircleTransform()).into(holder.img);
            } else {
                // Cancels any portrait still loading into this recycled view, so an earlier user's
                // image cannot arrive later and replace the default.
                Picasso.with(holder.img.getContext()).cancelRequest(holder.img);
                holder.img.setImageResource(R.mipmap.icon_header_small);
            }
            RP.Font.setTypeface(convertView);
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView name;  //名字
        TextView count;//赞数量
        ImageView img;//左侧图片
        ImageView love;//红心
        TextView rank;//排名
        TextView des;//描述
    }
}
