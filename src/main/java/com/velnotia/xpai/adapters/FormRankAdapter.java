/*
 * Fills a ranking list in which each row shows an MRank entry's place, avatar, count, nickname and
 * description. getView inflates item_form_rank only when no recycled row is passed in and keeps
 * the looked-up children in a ViewHolder tag. On each bind it shows a picture badge for the first
 * three places and a number for the rest, then loads a circular avatar.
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
import com.velnotia.xpai.models.MRank;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FormRankAdapter extends BaseAdapter {
    private List<MRank> mDatas;

    /**
     * Keeps the caller's list by reference instead of copying it, so later edits to that list show
     * through this adapter.
     */
    public FormRankAdapter(List<MRank> mlist) {
        mDatas = mlist;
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

    /**
     * Badges for the first three rows, indexed by position 0..2; the badge for the second row is
     * no2 and for the third is no3, as listed here.
     */
    int[] imgs = new int[]{R.mipmap.no1, R.mipmap.no2, R.mipmap.no3};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_form_rank, null);
            viewHolder.imgRank = (ImageView) convertView
                    .findViewById(R.id.rank_img_rank);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.rank_item_count);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.rank_item_name);

            viewHolder.img = (ImageView) convertView
                    .findViewById(R.id.rank_item_img);

            viewHolder.love = (ImageView) convertView
                    .findViewById(R.id.rank_item_love);

            viewHolder.rank = (TextView) convertView
                    .findViewById(R.id.rank_item_rank);

            viewHolder.des = (TextView) convertView
                    .findViewById(R.id.rank_item_des);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if (mDatas != null) {

            // Only positions 0, 1 and 2 have an entry in imgs; both branches set the visibility of
            // both views because a recycled row may come from the other branch.
            if (position < 3) {

                viewHolder.imgRank.setImageResource(imgs[position]);
                viewHolder.rank.setVisibility(View.GONE);
                viewHolder.imgRank.setVisibility(View.VISIBLE);

            } else {
                viewHolder.imgRank.setVisibility(View.GONE);
                viewHolder.rank.setVisibility(View.VISIBLE);
                // Places are one-based, so position 3 shows 4; joining with an empty string passes
                // a String, since setText with an int would look the number up as a resource id.
                viewHolder.rank.setText("" + (position + 1));
            }
            // The default avatar is set first, so a recycled row drops the previous user's picture
            // even when the URL is empty and no load starts.
            viewHolder.img.setImageResource(R.mipmap.icon_header_small);
            if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getUserportraitpath())) {
                // Picasso crops the avatar into a circle through CircleTransform and shows the
                // default icon while loading or on error.
                Picasso.with(viewHolder.img.getContext())
                        .load(mDatas.get(position).getUserportraitpath())
                        .placeholder(R.mipmap.icon_header_small)
                        .error(R.mipmap.icon_header_small)
                        .transform(new CircleTransform())
                        .into(viewHolder.img);
            }
            viewHolder.count.setText("" + mDatas.get(position).getDzcount());
            viewHolder.name.setText(mDatas
                    .get(position).getNickname());
            viewHolder.des.setText(mDatas.get(position).getDescriptions());

            RP.Font.setTypeface(convertView);
        }
        return convertView;
    }

    /**
     * Holds one row's child views, found once at inflation and reused through the tag.
     */
    class ViewHolder {
        ImageView imgRank;
        TextView count;
        TextView name;
        TextView des;
        TextView rank;

        ImageView img;
        ImageView love;

    }
}
