/*
 * Feeds a ListView with MCommentToSb records: setData replaces or extends the held list and
 * refreshes, and getView inflates item_mine_received_praise once per recycled row, keeping its
 * child views in a ViewHolder stored as the row's tag. Each bind fills the message, video name and
 * time texts, hides the praise icon and loads the video picture into the user image slot through
 * Picasso.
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
import com.velnotia.xpai.models.MCommentToSb;
import com.velnotia.xpai.views.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class CommentListViewAdapter extends BaseAdapter {
    ImageOptions imageOptions = RP.Utils.getImageOption(true, R.mipmap.icon_header_small);
    private int[] backGround = {
            R.drawable.item_round_bg, R.drawable.item_round_bg1,
            R.drawable.item_round_bg2, R.drawable.item_round_bg3,
            R.drawable.item_round_bg4
    };

    List<MCommentToSb> datas = new ArrayList<>();
    /**
     * With isClear true the current rows are dropped first, so true replaces the list and false
     * appends. The raw List is added unchecked, so its elements must be MCommentToSb or getView
     * fails when it reads them.
     */
    public void setData(List datas,boolean isClear){
        if (isClear){
            this.datas.clear();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, not a copy, so edits made through it change what
     * getCount and getView see.
     */
    public List getListData() {
        return datas;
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
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The holder is built once here and
        // fetched back from the tag on later binds.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mine_received_praise,null);
            holder = new ViewHolder();
            holder.video_name= (TextView) convertView.findViewById(R.id.video_name);
            holder.user_pinlun= (TextView) convertView.findViewById(R.id.content_comment);
            holder.user_img= (ImageView) convertView.findViewById(R.id.user_img);
            holder.user_praise= (ImageView) convertView.findViewById(R.id.user_praise);
            holder.time= (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The picture is loaded only when stringIsNotEmpty returns true for the path, so the result
        // of that check decides whether a load happens.
        if(RP.Utils.stringIsNotEmpty(datas.get(position).getVideo_pic())){
            Picasso.with(holder.user_img.getContext()).load(datas.get(position).getVideo_pic()).into(holder.user_img);
        }
        // Hidden on every bind, so the praise icon never shows in this list.
        holder.user_praise.setVisibility(View.GONE);

        holder.user_pinlun.setText(datas.get(position).getDis_message());
        holder.video_name.setText(datas.get(position).getVideo_name());
        holder.time.setText(datas.get(position).getDis_time());

        return convertView;
    }

    class ViewHolder{
        RoundAngleImageView video_img;
        ImageView user_img;//用户头像
        ImageView user_praise;//点赞笑脸
        TextView user_pinlun;//用户评论
        TextView video_name;
        TextView time;

    }

}
