/*
 * Fills a ListView with praise records held in one list the adapter owns. setData appends to or
 * replaces that list and asks for a redraw, and getView binds each row through a ViewHolder stored
 * as the row's tag. Each row shows the video name and picture, the names of the users who praised
 * it, and the praise count.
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
import com.velnotia.xpai.models.MReceiveLove;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Praise received on the user's videos (item_form_mine_received_praise): video picture and
 * name, who praised it and how many.
 */
public class FormReceivedPraiseAdapter extends BaseAdapter {
    /**
     * The adapter owns this list: setData adds the caller's records into it and never keeps the
     * caller's list.
     */
    private List<MReceiveLove> mDatas = new ArrayList<>();

    /**
     * With isClear false the records go after the current ones, as for a next page. With true the
     * list is emptied first, so a refresh with two records leaves exactly two rows.
     */
    public void setData(List<MReceiveLove> d, boolean isClear) {
        if (isClear) {
            mDatas.clear();
        }
        mDatas.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own live list, so changes made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<MReceiveLove> getListData() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_mine_received_praise, null);
            holder = new ViewHolder();
            holder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MReceiveLove love = mDatas.get(position);
        holder.userName.setText(love.getDz_user_names());
        // The view held as time gets the praise count.
        holder.time.setText(love.getDz_count());
        holder.video_name.setText(love.getVideo_name());
        // The image is reset to the placeholder first so a recycled row never keeps the previous
        // video's picture while the new one loads, or when the record has no picture.
        holder.userImg.setImageResource(R.mipmap.video_placeholder);
        if (RP.Utils.stringIsNotEmpty(love.getVideo_pic())) {
            Picasso.with(holder.userImg.getContext()).load(love.getVideo_pic()).error(R.mipmap.video_placeholder).into(holder.userImg);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView userImg;
        TextView userName;
        TextView time;
        TextView video_name;
    }
}
