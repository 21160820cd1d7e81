/*
 * Shows at most the first two latest videos. Each row holds the uploader's portrait, a thumbnail,
 * the uploader's nickname, the video's original name and its upload time. The list is kept by
 * reference from the constructor, and rows are recycled through a ViewHolder stored as the row's
 * tag, which caches the looked-up child views.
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
import com.velnotia.xpai.models.MNewvideo;
import com.velnotia.xpai.views.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.x;

public class FindBottomAdapter extends BaseAdapter
{
    List<MNewvideo> mDatas;

    public FindBottomAdapter(List<MNewvideo> newvideo)
    {
        this.mDatas = newvideo;
    }

    @Override
    public int getCount()
    {
        // Caps the rows at two: a list of 5 shows 2 rows, and a list of 1 shows 1.
        return mDatas.size() <= 2 ? mDatas.size() : 2;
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
        ViewHolder holder ;
        if(convertView==null){
            holder =new ViewHolder();
            // Inflated without a parent, so layout attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_bottom,null);
            holder.userImg= (ImageView) convertView.findViewById(R.id.find_latest_userImg);
            holder.mvImg= (RoundAngleImageView) convertView.findViewById(R.id.find_latest_mvImg);
            holder.userName= (TextView) convertView.findViewById(R.id.find_latest_userName);
            holder.des= (TextView) convertView.findViewById(R.id.find_latest_des);
            holder.time= (TextView) convertView.findViewById(R.id.find_latest_time);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(mDatas!=null){
            // Reset first so a recycled row does not keep the previous uploader's portrait when
            // the load below is skipped.
            holder.userImg.setImageResource(R.mipmap.icon_header_small);
            if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getUserportraitdownloadpath())) {
                Picasso.with(holder.userImg.getContext()).load(mDatas.get(position).getUserportraitdownloadpath()).placeholder(R.mipmap.icon_header_small).error(R.mipmap.icon_header_small).into(holder.userImg);
            }
            String imgUrl = mDatas.get(position).getThumbnaildownloadpath();
            // A null or empty thumbnail URL gets the default video image, and the bind call below
            // still runs with that URL.
            if (imgUrl == null || imgUrl.equals("")) {
                holder.mvImg.setImageResource(R.mipmap.video_def);
            }
            x.image().bind(holder.mvImg,imgUrl);
            holder.userName.setText(mDatas.get(position).getUsernickname());
            holder.des.setText(mDatas.get(position).getVideonameoriginal());
            holder.time.setText(RP.Utils.getFormatTimeCN(mDatas.get(position).getUploadtime()));
            RP.Font.setTypeface(convertView);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView userImg;
        RoundAngleImageView mvImg;
        TextView userName;
        TextView des;
        TextView time;
    }
}
