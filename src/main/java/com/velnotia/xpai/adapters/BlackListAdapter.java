/*
 * ListView adapter for a block list of users, holding BlackList items in an internal list. getView
 * fills each reused row with a name, an introduction and an avatar, and sends taps on the cancel
 * text and the avatar to click with the row's index. click has an empty body in this class, so a
 * tap has an effect only where a subclass overrides it. setData and removedata change the list and
 * refresh it.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.models.BlackList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {
    private Context mContext;
    private int mScreentWidth;
    private View view;
    List datas = null;

    public BlackListAdapter(Context context, int screenWidth) {
        this.mContext = context;
        this.mScreentWidth = screenWidth;
        this.datas = new ArrayList();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show on the next refresh.
     */
    public List getListData() {
        return this.datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_blacklist, null);
            holder = new ViewHolder();
            holder.head_portrait = (ImageView) convertView.findViewById(R.id.head_portrait);
            holder.people_name = (TextView) convertView.findViewById(R.id.people_name);
            holder.describe_name = (TextView) convertView.findViewById(R.id.describe_name);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.cancle_black = (TextView) convertView.findViewById(R.id.cancle_black);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BlackList blackList = (BlackList) this.datas.get(position);
        holder.describe_name.setText(blackList.user_name);
        holder.people_name.setText(blackList.introduction);
        if (RP.Utils.stringIsNotEmpty(blackList.user_pic)) {
            Picasso.with(holder.head_portrait.getContext()).load(blackList.user_pic).placeholder(R.mipmap.icon_header_small).transform(new CircleTransform()).into(holder.head_portrait);
        }
        // New listeners are attached on every bind, so each one captures the current final
        // position; a reused row would otherwise report the index it was first built for.
        holder.cancle_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListAdapter.this.click(v, position);
            }
        });
        holder.head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListAdapter.this.click(v, position);
            }
        });
        return convertView;
    }

    /**
     * Hook for both row taps, receiving the tapped view and the row index; empty in this class.
     */
    public void click(View v, int position) {
    }

    /**
     * With isClear true the list is emptied before the new items are added; otherwise they are
     * appended.
     */
    public void setData(List data, boolean isClear) {
        if (isClear) {
            this.datas.clear();
        }
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by index and refreshes; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public void removedata(int position) {
        this.datas.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public View action;
        TextView btn_delete;
        TextView cancle_black;
        public View content;
        TextView describe_name;
        public HorizontalScrollView hSView;
        ImageView head_portrait;
        TextView people_name;
        TextView time_text;

        ViewHolder() {
        }
    }
}
