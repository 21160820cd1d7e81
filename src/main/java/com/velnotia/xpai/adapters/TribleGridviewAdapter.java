/*
 * Backs a grid for picking tribes quickly, where several entries can be ticked. A boolean array
 * parallel to Datas records which positions are ticked, and setData resets it. chiceState toggles
 * one entry and returns the names and ids of every ticked entry, while getIsChice returns the
 * ticked ids by position. Position 7 is drawn as a "more" tile with no name, and it never shows a
 * tick or adds an id.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.MTribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子快捷选择的适配器
 */
public class TribleGridviewAdapter extends BaseAdapter {
    public List<MTribe> Datas = new ArrayList<MTribe>();
    /**
     * Tick state per position, the same length as the list given to setData. It is created only in
     * setData, so setData must run before chiceState, getIsChice or getView.
     */
    private boolean[] isChice;

    public void setData(List d) {
        isChice = new boolean[d.size()];
        for (int i = 0; i < d.size(); i++) {
            isChice[i] = false;
        }
        Datas.clear();
        Datas.addAll(d);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Datas.size();
    }

    /**
     * Marks one position with a check in getView, in addition to the ticked ones. The initial
     * value -1 marks none.
     */
    public void setSeclection(int position) {
        lastPosition = position;
    }

    @Override
    public Object getItem(int position) {
        return Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 选择加入分组
     */
    public String chiceState(int post) {
        String Name = "";
        String tribeId = "";
        // Example: with ticks at 0 and 2 for tribes A (id 5) and C (id 9), the result is "A C
        // #5,9,", with a space before the # and a trailing comma.
        isChice[post] = !isChice[post];
        this.notifyDataSetChanged();
        for (int i = 0; i < Datas.size(); i++) {
            if (isChice[i]) {
                Name += Datas.get(i).getTribe_name() + " ";
                tribeId += Datas.get(i).getTribe_id() + ",";
            }
        }
        return Name + "#" + tribeId;
    }

    public String[] getIsChice() {
        // The result has one slot per position; unticked slots and slot 7 stay null, so callers
        // must skip nulls.
        String[] TribleId = new String[isChice.length];
        for (int i = 0; i < isChice.length; i++) {
            if (isChice[i] && i != 7) {
                TribleId[i] = String.valueOf(Datas.get(i).getTribe_id());
            }
        }
        return TribleId;
    }

    private int[] backGround = new int[]{R.drawable.item_round_bg_no_radius, R.drawable.item_round_bg_no_radius1,
            R.drawable.item_round_bg_no_radius2, R.drawable.item_round_bg_no_radius3, R.drawable.item_round_bg_no_radius4};
    private int lastPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_gridview, null);
            holder.img_dagou = (ImageView) convertView.findViewById(R.id.img_dagou);
            holder.img_header = (ImageView) convertView.findViewById(R.id.img_header);
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first seven cells can show a check, coming either from setSeclection or from a
        // tick.
        if (position<7) {
            if (lastPosition == position) {
                holder.img_dagou.setVisibility(View.VISIBLE);
                holder.img_dagou.setBackgroundResource(R.mipmap.dagou);
            } else {
                holder.img_dagou.setVisibility(View.GONE);
            }

            if (isChice[position]) {
                holder.img_dagou.setVisibility(View.VISIBLE);
                holder.img_dagou.setBackgroundResource(R.mipmap.dagou);
            }

        } else {
            holder.img_dagou.setVisibility(View.GONE);
        }
        if (position == 7){
            holder.img_dagou.setVisibility(View.GONE);
            holder.img_header.setImageResource(R.mipmap.more_trible);
            holder.text_name.setText("");

        }else {
            //头像显示问题
            if (RP.Utils.stringIsNotEmpty(Datas.get(position).getPic_path()))
                Picasso.with(holder.img_header.getContext()).load(Datas.get(position).getPic_path()).into(holder.img_header);
            else {
                // Cancelling first keeps a load started for the cell's previous item from landing
                // after the image is cleared.
                Picasso.with(holder.img_header.getContext()).cancelRequest(holder.img_header);
                holder.img_header.setImageDrawable(null);
            }
            holder.text_name.setText(Datas.get(position).getTribe_name());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img_dagou, img_header;
        TextView text_name;
    }
}
