/*
 * Binds Mineorderchannel records to list rows, inflating one item_minechannel row per record.
 * setData replaces or extends the held list and then signals the change. getCount, getItem and
 * getView read that same list by position. Each row shows the record's status, time, channel and
 * order number, and passes taps on play_video to the overridable click hook along with the row's
 * record.
 */
package com.velnotia.xpai.adapters.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.models.newapp.Mineorderchannel;

import java.util.ArrayList;
import java.util.List;

public class MinechannelAdapter extends BaseAdapter {
    List<Mineorderchannel> mDatas = new ArrayList<>();

    public void setData(List<Mineorderchannel> datas, boolean isClear) {
        if (isClear) {
            if (mDatas != datas) {
                mDatas.clear();
            }
            // The old list is emptied before being replaced, unless it is the same list, so a
            // list handed in by an earlier call is emptied for its caller too.
            mDatas = datas;
        } else {
            // Appends to whichever list is held now, so after a clearing call this adds to the
            // list that caller passed in.
            mDatas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    public List getListData() {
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
        // The position doubles as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available: one is inflated, and its
        // TextViews are cached in a ViewHolder tag so reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_minechannel, null);
            holder = new ViewHolder();
            holder.channel_status = (TextView) convertView.findViewById(R.id.channel_status);
            holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            holder.text_channel = (TextView) convertView.findViewById(R.id.text_channel);
            holder.channel_time = (TextView) convertView.findViewById(R.id.channel_time);
            holder.play_video = (TextView) convertView.findViewById(R.id.play_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Mineorderchannel orderchannel = mDatas.get(position);
        // Status 1 gets blue text and every other value gray; both branches set a colour because a
        // recycled row keeps its previous one.
        if (orderchannel.ditributestatus == 1) {
            holder.channel_status.setTextColor(parent.getResources().getColor(R.color.color_text_bule));
        } else {
            holder.channel_status.setTextColor(parent.getResources().getColor(R.color.color_gray));
        }

        holder.channel_status.setText(orderchannel.statusname);
        holder.channel_time.setText("分发时间：" + orderchannel.ditributetime);
        holder.text_channel.setText("分发渠道：" + orderchannel.channelname);
        holder.order_num.setText("订单号：" + orderchannel.order_number);
        // The listener is replaced on every bind so a recycled row reports the record it shows
        // now.
        holder.play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, orderchannel);
            }
        });

        return convertView;
    }

    /**
     * Empty here; a subclass overrides it to act on the tapped view and that row's record.
     */
    public void click(View view, Mineorderchannel orderchannel) {

    }

    class ViewHolder {
        TextView channel_status;
        TextView order_num;
        TextView text_channel;
        TextView channel_time;
        TextView play_video;
    }
}
