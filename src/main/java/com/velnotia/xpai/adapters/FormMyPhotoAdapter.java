/*
 * Feeds a list view with AttentionVideo rows, each drawn in one of two layouts chosen by the
 * item's proportion. setData appends to the backing list, or replaces it on refresh, and then
 * notifies the view. getItemViewType picks the layout for a position. getView inflates that layout
 * only when no recycled row is passed in, keeps the looked-up child views in the row's tag, and
 * then binds the cover image, title, play time, like count and play count on every call.
 */
package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * “我”-“我的图片”界面
 */
public class FormMyPhotoAdapter extends BaseAdapter {


    /**
     * Raw list of rows, created empty in the constructor and changed only through setData; every
     * element is cast to AttentionVideo when read, so an element of another type fails with
     * ClassCastException when its row is bound.
     */
    private List list;// 数据


    /**
     * Returned by getViewTypeCount; it has to cover both TYPE_1 and TYPE_2, because the list view
     * requires every value from getItemViewType to lie between 0 and this count minus one.
     */
    final int VIEW_TYPE = 2;// 数据展示形式

    /**
     * Used for items whose proportion is exactly 1, drawn with view_video_big; any other
     * proportion, such as 0 or 2, gives TYPE_2 and view_video_big_more.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    /**
     * Returns the backing list field itself, not a copy, so edits made through it reach the screen
     * only after notifyDataSetChanged.
     */
    public List<AttentionVideo> getData() {
        return list;
    }

    public FormMyPhotoAdapter() {
        list = new ArrayList();
    }

    /**
     * 设置数据，isRefresh 为 true 时先清空原有数据
     */
    public void setData(List data, boolean isRefresh) {
        // 如果刷新的话，清除list
        if (isRefresh) {
            // Clearing before the append makes a refresh replace every row; with isRefresh true
            // and an empty batch, the list ends up empty.
            list.clear();
        }
        // New items go after the existing ones, so with isRefresh false a batch of 10 on top of 20
        // rows gives 30 rows; a null batch makes addAll throw.
        list.addAll(data);
        // Makes the attached list view re-query the count and rebind visible rows; without it the
        // screen keeps showing the old data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        AttentionVideo attentionVideo = (AttentionVideo) list.get(position);
        return attentionVideo.proportion == 1 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewBigHolder holder3 = null;
        // The type is computed once and then drives inflation, the holder cast and binding, so all
        // three agree for this row.
        int type = getItemViewType(position);

        // The list view only hands back a convertView that came from a row of the same type, which
        // is why the holder casts in the else branch match the layout.
        if (convertView == null) {
            switch (type) {
                case TYPE_1: {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_video_big, null);
                    holder = new ViewHolder();
                    holder.imageView = (NXImageWHPercent) convertView.findViewById(R.id.imageView);
                    holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
                    holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    holder.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
                    holder.text_read = (TextView) convertView.findViewById(R.id.text_read1);

                    convertView.setTag(holder);

                }
                break;
                case TYPE_2: {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_video_big_more, null);
                    holder3 = new ViewBigHolder();
                    holder3.imageView_big = (NXImageWHPercent) convertView.findViewById(R.id.imageView);
                    holder3.video_name_big = (TextView) convertView.findViewById(R.id.video_name);
                    holder3.text_time_big = (TextView) convertView.findViewById(R.id.text_time);
                    holder3.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
                    holder3.text_read = (TextView) convertView.findViewById(R.id.text_read1);

                    convertView.setTag(holder3);
                }
                break;

            }
        } else {
            switch (type) {

                case TYPE_1:
                    holder = (ViewHolder) convertView.getTag();

                    break;
                case TYPE_2:
                    holder3 = (ViewBigHolder) convertView.getTag();

                    break;
            }
        }


        switch (type) {
            case TYPE_1:
                AttentionVideo attention1 = (AttentionVideo) list.get(position);
                // For an empty cover URL no load starts and the image view is left as it is;
                // otherwise Picasso shows zanwei while loading and on error.
                if (RP.Utils.stringIsNotEmpty(attention1.video_pic)) {
                    Picasso.with(holder.imageView.getContext()).load(attention1.video_pic)
                            .placeholder(R.drawable.zanwei)
                            .error(R.drawable.zanwei)
                            .into(holder.imageView);
                }
                // Fake bold is set on the paint at every bind, so it applies to new and recycled
                // rows alike.
                holder.video_name.getPaint().setFakeBoldText(true);
                holder.text_time.getPaint().setFakeBoldText(true);
                holder.video_name.setText(attention1.videoname);
                holder.text_time.setText(RP.Utils.getPlayTime(attention1.video_playtime));
                holder.text_dz.setText(RP.Utils.getFormatNumberCN(attention1.dzcount));
                holder.text_read.setText(RP.Utils.getFormatNumberCN(attention1.play_count));
                break;
            case TYPE_2:
                AttentionVideo attention2 = (AttentionVideo) list.get(position);
                if (RP.Utils.stringIsNotEmpty(attention2.video_pic)) {
                    Picasso.with(holder3.imageView_big.getContext()).load(attention2.video_pic)
                            .placeholder(R.drawable.zanwei)
                            .error(R.drawable.zanwei)
                            .into(holder3.imageView_big);
                }
                holder3.video_name_big.getPaint().setFakeBoldText(true);
                holder3.text_time_big.getPaint().setFakeBoldText(true);
                holder3.video_name_big.setText(attention2.videoname);
                holder3.text_time_big.setText(RP.Utils.getPlayTime(attention2.video_playtime));
                holder3.text_dz.setText(RP.Utils.getFormatNumberCN(attention2.dzcount));
                holder3.text_read.setText(RP.Utils.getFormatNumberCN(attention2.play_count));

                break;
        }

        return convertView;
    }


    /**
     * Child views of a view_video_big row, stored in the row's tag so that a reused row skips the
     * findViewById calls.
     */
    public static class ViewHolder {
        public NXImageWHPercent imageView;
        public TextView video_name;
        public TextView text_time;
        TextView text_dz;
        TextView text_read;

    }

    /**
     * Same role for view_video_big_more rows; both layouts are read with the same view ids, and
     * only the layout file differs.
     */
    public static class ViewBigHolder {
        public NXImageWHPercent imageView_big;
        public TextView video_name_big;
        public TextView text_time_big;
        TextView text_dz;
        TextView text_read;

    }


}
