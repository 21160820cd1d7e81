/*
 * ListView adapter for followed people that reuses rows through a tagged ViewHolder. setData
 * either appends items or, with isClear, replaces them, and then refreshes the list. getView fills
 * each row with the name, avatar and introduction.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MConcernPeople;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttentionListViewAdapter extends BaseAdapter {
    OnItemClick listener;
    private Context mContext;
    private List<MConcernPeople> mDatas = new ArrayList();

    /**
     * Callbacks that take an index and a view; the adapter stores the listener passed to its
     * constructor.
     */
    public interface OnItemClick {
        void onADDATTClick(int i, View view);

        void onATTClick(int i, View view);
    }

    public AttentionListViewAdapter(Context mContext, OnItemClick listener) {
        this.listener = listener;
        this.mContext = mContext;
    }

    /**
     * With isClear false the items are appended, so 10 rows plus 5 new items makes 15 rows; with
     * isClear true the list is emptied first.
     */
    public void setData(List data, boolean isClear) {
        if (isClear) {
            this.mDatas.clear();
        }
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes a caller makes to it show after the next refresh.
     */
    public List<MConcernPeople> getData() {
        return this.mDatas;
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, and fonts are applied through RP.Font only when a row is
            // first built, since recycled rows keep them.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_listview, (ViewGroup) null);
            holder = new ViewHolder();
            holder.attention_img = (ImageView) convertView.findViewById(R.id.attention_img);
            holder.attention_username = (TextView) convertView.findViewById(R.id.attention_username);
            holder.attention_introduce = (TextView) convertView.findViewById(R.id.attention_introduce);
            holder.attention_btn = (Button) convertView.findViewById(R.id.attention_btn);
            holder.attention_add_btn = (Button) convertView.findViewById(R.id.attention_add_btn);
            holder.attention_introduce = (TextView) convertView.findViewById(R.id.attention_introduce);
            RP.Font.setTypeface(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.mDatas == null) {
            return convertView;
        }
        // An empty user name is replaced by the placeholder label, so the row does not show a
        // blank name.
        if (this.mDatas.get(position).getUser_name().isEmpty()) {
            holder.attention_username.setText("昵称");
        } else {
            holder.attention_username.setText(this.mDatas.get(position).getUser_name());
        }
        Context mContext = holder.attention_img.getContext();
        // The same stringIsNotEmpty condition as in the other adapters gates the load; a skipped load
        // leaves the recycled image.
        if (RP.Utils.stringIsNotEmpty(this.mDatas.get(position).getUser_pic())) {
            // The avatar is resized to a 50 dp square, converted to pixels by UIUtil.dip2px, and
            // then passed through CircleTransform.
            Picasso.with(mContext).load(this.mDatas.get(position).getUser_pic()).placeholder(R.mipmap.icon_header_small).resize(UIUtil.dip2px(mContext, 50.0f), UIUtil.dip2px(mContext, 50.0f)).transform(new CircleTransform()).into(holder.attention_img);
        }
        holder.attention_introduce.setText(this.mDatas.get(position).getIntroduction());
        return convertView;
    }

    class ViewHolder {
        public Button attention_add_btn;
        public Button attention_btn;
        public ImageView attention_img;
        public TextView attention_introduce;
        public TextView attention_username;

        ViewHolder() {
        }
    }
}
