/*
 * Lists channels as tappable text items, each drawn with a selected or unselected background
 * chosen from its isSecelect flag. The flags live on the channelMondel objects themselves. Since
 * setData stores the caller's list and getData returns it, callers see every toggle the user made.
 * A tap flips one item's flag and repaints only that view, while checkAll sets every flag and
 * rebinds the whole list.
 */
package com.velnotia.xpai.adapters.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.services.channelMondel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Public and replaced by reference in setData, so the adapter shares the caller's list rather
     * than copying it.
     */
    public List<channelMondel> mondelList = new ArrayList<>();
    Context mContext;

    public ChannelAdapter(Context context) {
        mContext = context;
    }

    /**
     * Accepts a raw List. An element of another type is only caught by the cast when
     * onBindViewHolder reads it.
     */
    public void setData(List list) {
        mondelList = list;
        notifyDataSetChanged();
    }

    public List<channelMondel> getData() {
        return mondelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, parent, false);
        return new VerticalHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The background is chosen from the flag on every bind, so a recycled view shows its new
        // item's state. The model is final so the listener toggles this row's channel.
        final channelMondel channel=mondelList.get(position);
        if (channel.isSecelect)
            ((VerticalHolder) holder).text_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.radio_button_noradius_selected));
        else
            ((VerticalHolder) holder).text_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.radio_button_noradius_unselected));
        ((VerticalHolder) holder).text_name.setText(channel.channelname);
        ((VerticalHolder) holder).text_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model first and then repaints from the new value, so the stored flag
                // and the drawn background stay in step without a full rebind.
                channel.isSecelect=!channel.isSecelect;
                if(channel.isSecelect)
                    ((VerticalHolder) holder).text_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.radio_button_noradius_selected));
                else
                    ((VerticalHolder) holder).text_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.radio_button_noradius_unselected));
            }
        });

    }

    /**
     * Only sets flags to true, so it cannot clear a selection. notifyDataSetChanged then redraws
     * every row with the selected background.
     */
    public void checkAll(){
        for (int i=0;i<mondelList.size();i++){
            mondelList.get(i).isSecelect=true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mondelList.size();
    }

    private class VerticalHolder extends RecyclerView.ViewHolder {
        TextView text_name;
        public VerticalHolder(View itemView) {
            super(itemView);
            text_name=(TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
