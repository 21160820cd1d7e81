/*
 * Shows a list of tribe videos with cover, title, like count, play count and play length,
 * optionally with a trash icon on every row. setData either replaces or appends items and, through
 * the cleard flag, decides whether the trash icons appear. getView reads that flag on each bind.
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
import com.velnotia.xpai.models.MTribeVideo;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子边资源界面的适配器
 */
public class TribleVideoAdapter extends BaseAdapter {
    private List<MTribeVideo> datas = new ArrayList<MTribeVideo>();
    /**
     * When true, every row shows its trash icon; each setData call sets it.
     */
    public boolean cleard = false;
    public Context mContext;

    public TribleVideoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the adapter's own list, so changes made through it show after the next
     * notifyDataSetChanged.
     */
    public List<MTribeVideo> getData() {
        return datas;
    }

    /**
     * flag true replaces the items and false appends them. clear sets the trash flag for all rows,
     * old and new.
     */
    public void setData(List d, boolean flag, boolean clear) {
        cleard = clear;
        if (flag)
            datas.clear();
        datas.addAll(d);
        notifyDataSetChanged();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ownrideo_listview, null);
            holder.user_img = (NXImageWHPercent) convertView.findViewById(R.id.img);
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
            holder.text_read = (TextView) convertView.findViewById(R.id.text_read1);
            holder.trash = (ImageView) convertView.findViewById(R.id.trash);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //是否显示垃圾箱
        if (cleard) {
            holder.trash.setVisibility(View.VISIBLE);
        } else {
            holder.trash.setVisibility(View.GONE);
        }
        // Every bind rewrites the title, counts and play length, so a recycled row shows only the
        // current item's text.
        holder.video_name.setText(datas.get(position).getVideo_name());
        holder.text_dz.setText(RP.Utils.getFormatNumberCN(datas.get(position).getDz_count()));
        holder.text_read.setText(RP.Utils.getFormatNumberCN(datas.get(position).play_count));
        holder.text_time.setText(RP.Utils.getPlayTime(datas.get(position).video_playtime));
        // When a cover URL exists, the placeholder shows while it loads and also stays if loading
        // fails.
        if (RP.Utils.stringIsNotEmpty(datas.get(position).getVideo_pic()))
            Picasso.with(holder.user_img.getContext()).load(datas.get(position).getVideo_pic())
                    .placeholder(R.drawable.zanwei).error(R.drawable.zanwei)
                    .into(holder.user_img);
        return convertView;
    }

    static class ViewHolder {
        NXImageWHPercent user_img;
        TextView video_name, text_time, text_dz, text_read;
        ImageView trash;
    }

}
