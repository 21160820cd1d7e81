/*
 * Shows a growing list of MLike items as large cards with nickname, like and play counts,
 * description, video name, upload time, avatar and cover. setData replaces or extends the backing
 * list and refreshes. getData returns that same live list. getView fills a recycled card from the
 * item at its position. Avatar and cover load through Picasso when their path is non-empty.
 * Otherwise any pending load is cancelled and a default icon or an empty image is shown.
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
import com.velnotia.xpai.models.MLike;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FormMineForwardAdapter extends BaseAdapter {

    /**
     * The adapter owns this list and never replaces it, so a reference obtained from getData stays
     * valid across setData calls.
     */
    private List<MLike> mDatas=new ArrayList<>();

    /**
     * isClear true replaces the contents; false appends d after the current items. d is a raw
     * List, so its elements must be MLike, or getView's casts will throw a ClassCastException.
     */
    public void setData(List d,boolean isClear) {
        if (isClear) {
            mDatas.clear();
        }
        mDatas.addAll(d);
        notifyDataSetChanged();
    }
    public List<MLike> getData(){
        // Returns the live list, not a copy.
        return this.mDatas;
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
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_big,null);
            holder.imageview= (NXImageWHPercent) convertView.findViewById(R.id.imageView);
            holder.image_head= (ImageView) convertView.findViewById(R.id.image_headicon);
            holder.text_nickname= (TextView) convertView.findViewById(R.id.text_nickname);
            holder.text_descript= (TextView) convertView.findViewById(R.id.text_descript);
            holder.text_read= (TextView) convertView.findViewById(R.id.text_read);
            holder.text_dz= (TextView) convertView.findViewById(R.id.text_dz);
            holder.video_name= (TextView) convertView.findViewById(R.id.video_name);
            holder.text_time= (TextView) convertView.findViewById(R.id.text_time);
            // The typeface is set once, on inflation; reused cards keep it.
            RP.Font.setTypeface(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        //用户昵称
        holder.text_nickname.setText(mDatas.get(position).getUsernickname());
        //点赞
        holder.text_dz.setText(RP.Utils.getFormatNumberCN(mDatas.get(position).getDzcount()));
        //播放
        holder.text_read.setText(RP.Utils.getFormatNumberCN(mDatas.get(position).getPlaycount()));
        //文本描述
        holder.text_descript.setText(mDatas.get(position).getIntroduction());
        //视频原名
        holder.video_name.setText(mDatas.get(position).getPoname());
        //时间
        holder.text_time.setText(RP.Utils.getFormatTimeCN(mDatas.get(position).getUploadtime()));

        //用户头像
        if(RP.Utils.stringIsNotEmpty(mDatas.get(position).getUserportraitdownloadpath())){
            Picasso.with(holder.image_head.getContext()).load(mDatas.get(position).getUserportraitdownloadpath()).placeholder(R.mipmap.icon_header_big).error(R.mipmap.icon_header_big).transform(new CircleTransform()).into(holder.image_head);
        }else{
            // Cancelling matters on recycled cards: without it, a load started for an earlier item
            // could finish into this view after the default icon is set.
            Picasso.with(holder.image_head.getContext()).cancelRequest(holder.image_head);
            holder.image_head.setImageResource(R.mipmap.icon_header_big);
        }
        //视频封面
        if(RP.Utils.stringIsNotEmpty(mDatas.get(position).getThumbnaildownloadpath())){
            Picasso.with(holder.imageview.getContext()).load(mDatas.get(position).getThumbnaildownloadpath()).into(holder.imageview);
        }else{
            Picasso.with(holder.imageview.getContext()).cancelRequest(holder.imageview);
            // Clears the cover so a reused card does not show the previous item's thumbnail.
            holder.imageview.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder{
        NXImageWHPercent imageview;
        ImageView image_head;
        TextView text_nickname;
        TextView text_descript;
        TextView text_read;
        TextView text_dz;
        TextView video_name;
        TextView text_time;
    }
}
