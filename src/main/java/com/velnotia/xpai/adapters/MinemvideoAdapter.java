/*
 * Shows the user's uploaded videos, one row each with title, like and play counts, upload time
 * with play length, and a thumbnail loaded by Picasso. setData either replaces or appends the
 * list, and it also sets the cleard flag. That flag shows or hides the trash icon on every row at
 * the next redraw, so trash visibility changes only through setData.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.MmyVideos;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品
 */
public class MinemvideoAdapter extends BaseAdapter {


    /**
     * Backing list; getData returns it directly, so outside changes need notifyDataSetChanged to
     * appear.
     */
    private List<MmyVideos> datas = new ArrayList<>();
    public Context mContext;
    /**
     * True shows the trash icon on all rows; read in getView on every bind.
     */
    public boolean cleard=false;
    public MinemvideoAdapter(Context context){
        mContext = context;
    }

    public List<MmyVideos> getData() {
        return datas;
    }

    /**
     * clear is stored before the list changes, so the refresh triggered at the end already uses
     * it; dataRefresh true replaces the list and false appends to it.
     */
    public void setData(List data, boolean dataRefresh,boolean clear) {
        cleard=clear;
        if (dataRefresh) {
            datas.clear();
        }
        datas.addAll(data);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views cached in a ViewHolder kept as the tag; recycled
        // rows reuse it.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ownrideo_listview, null);
            holder.user_img = (NXImageWHPercent) convertView.findViewById(R.id.img);
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
            holder.text_read = (TextView) convertView.findViewById(R.id.text_read1);
            holder.trash = (ImageView) convertView.findViewById(R.id.trash);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row never keeps the trash visibility of its previous
        // item.
        if(cleard) {
            holder.trash.setVisibility(View.VISIBLE);
        }else {
            holder.trash.setVisibility(View.GONE);
        }

            holder.video_name.setText(datas.get(position).getVideonameoriginal());
            holder.text_dz.setText(RP.Utils.getFormatNumberCN(datas.get(position).getDzcount()));
            holder.text_read.setText(RP.Utils.getFormatNumberCN(datas.get(position).play_count));
            // Formatted upload time, three spaces, then formatted play length, all on one line.
            holder.text_time.setText(RP.Utils.getFormatTimeCN(datas.get(position).getUploadtime())+"   "+RP.Utils.getPlayTime(datas.get(position).video_playtime));

            // Picasso loads only when stringIsNotEmpty returns true; otherwise the row keeps whatever
            // image it had before.
            if (RP.Utils.stringIsNotEmpty(datas.get(position).getThumbnaildownloadURL()))
                Picasso.with(holder.user_img.getContext()).load(datas.get(position).getThumbnaildownloadURL()).placeholder(R.drawable.zanwei).error(R.drawable.zanwei).into(holder.user_img);



        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        TextView video_name;
        TextView text_time;
        TextView text_dz;
        TextView text_read;
        NXImageWHPercent user_img;
        ImageView trash;

    }
}
