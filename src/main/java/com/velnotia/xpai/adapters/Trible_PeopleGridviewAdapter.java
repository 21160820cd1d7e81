/*
 * Shows the user's tribes in a grid. Each cell has the tribe picture, a badge for tribes the user
 * created, the tribe name, the creator's name, and formatted video and member counts. setData
 * replaces the whole list and redraws, and getView reuses cells through the ViewHolder stored in
 * each cell's tag.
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
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的部落的适配器
 */
public class Trible_PeopleGridviewAdapter extends BaseAdapter{
    /**
     * Public list backing the grid; this class fills it in setData, and getCount, getItem and
     * getView read it directly.
     */
    public List<MTribe> Datas = new ArrayList<MTribe>();
    /**
     * Clears before adding, so each call replaces the previous tribes instead of appending to
     * them.
     */
    public void setData(List d)
    {
        Datas.clear();
        Datas.addAll(d);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.layout_buluo_gridview, null);
            holder.tribeimageView_left =  (NXImageWHPercent) convertView.findViewById(R.id.tribeimageView_left);
            holder.my_buluo_left = (ImageView)convertView.findViewById(R.id.my_buluo_left);
            holder.text_name_left = (TextView)convertView.findViewById(R.id.text_name_left);
            holder.people_name_left = (TextView)convertView.findViewById(R.id.people_name_left);
            holder.video_num_left = (TextView)convertView.findViewById(R.id.video_num_left);
            holder.people_num_left = (TextView)convertView.findViewById(R.id.people_num_left);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        MTribe mTribe = Datas.get(position);
        if (RP.Utils.stringIsNotEmpty(mTribe.getPic_path()))
            Picasso.with(holder.tribeimageView_left.getContext()).load(mTribe.getPic_path()).into(holder.tribeimageView_left);
        // The badge is also hidden explicitly for tribes the user did not create, so recycled
        // cells do not keep it.
        if (mTribe.ischief()){
            holder.my_buluo_left.setVisibility(View.VISIBLE);
        }else {
            holder.my_buluo_left.setVisibility(View.GONE);
        }

        holder.text_name_left.setText(mTribe.getTribe_name());
        holder.people_name_left.setText(mTribe.creator_name);
        // Counts pass through getFormatNumberCN rather than being shown as raw numbers.
        holder.video_num_left.setText(RP.Utils.getFormatNumberCN(mTribe.getVideo_count()));
        holder.people_num_left.setText(RP.Utils.getFormatNumberCN(mTribe.getPeople_count()));

        return convertView;
    }
    class ViewHolder{
        NXImageWHPercent tribeimageView_left;
        ImageView my_buluo_left;
        TextView text_name_left,people_name_left,video_num_left,people_num_left;
    }
}
