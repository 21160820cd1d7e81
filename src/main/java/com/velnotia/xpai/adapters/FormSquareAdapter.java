/*
 * Feeds a list view whose rows each hold two video squares, a left one and a right one. setData
 * appends each batch to a flat list and splits it by index parity into a left column and a right
 * column. getCount uses the left column, so every row has a left item and may have a right item.
 * Because SQUARE_TWO is fixed at true, getItemViewType returns TYPE_3 for every row, so getView
 * uses the two-square layout, reuses its holder through the tag, fills both halves, and passes
 * taps to click with the row index.
 */
package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.AttentionVideoSquare;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * “发现”
 */
public class FormSquareAdapter extends BaseAdapter {


    /**
     * Flat list of every item in arrival order; getData returns it, while rows are drawn from
     * listLeft and listRight.
     */
    private List list;// 数据
    /**
     * Items at even indexes within each batch passed to setData; its size is the row count.
     */
    List<AttentionVideoSquare> listLeft;// 左边的数据集合
    /**
     * Items at odd indexes within each batch, so it always has as many entries as listLeft or
     * fewer.
     */
    List<AttentionVideoSquare> listRight;// 右边的数据集合


    /**
     * Must cover the type values 0 to 2, because the list view requires every getItemViewType
     * result to be below this count.
     */
    final int VIEW_TYPE = 3;// 数据展示形式

    final int TYPE_1 = 0;// 超级正方,方图占100%
    final int TYPE_2 = 1;// 长图，不裁剪
    /**
     * Fixed at true, so getItemViewType returns TYPE_3 for every position.
     */
    final boolean SQUARE_TWO = true;// 两列正方
    final int TYPE_3 = 2;// 两列正方

    public List<AttentionVideo> getData() {
        return list;
    }

    /**
     * All three lists start empty, so getCount returns 0 until setData runs.
     */
    public FormSquareAdapter() {
        list = new ArrayList();
        listLeft = new ArrayList();
        listRight = new ArrayList();
    }

    /**
     * 设置数据，isRefresh 为 true 时先清空原有数据
     */
    public void setData(List data, boolean isRefresh) {
        // 如果刷新的话，清除list
        if (isRefresh) {
            // All three lists are cleared together so that the flat list and the two columns stay
            // in step after a refresh.
            list.clear();
            listLeft.clear();
            listRight.clear();
        }
        // Without a refresh earlier rows stay: a batch of 3 followed by a batch of 2 gives 3 left
        // and 2 right items, and row 1 pairs the first batch's third item with the second batch's
        // second item.
        list.addAll(data);
        // 正方形，双列形式
        for (int i = 0; i < data.size(); i++) {
            // Parity counts from the start of this batch: a batch of 5 sends items 0, 2 and 4 to
            // the left and 1 and 3 to the right. Every element must be an AttentionVideoSquare or
            // the cast throws.
            if (i % 2 == 0) {// 左边
                listLeft.add((AttentionVideoSquare) data.get(i));
            } else {
                listRight.add((AttentionVideoSquare) data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live column list, not a copy.
     */
    public List<AttentionVideoSquare> getListLeft() {
        return listLeft;
    }

    public List<AttentionVideoSquare> getListRight() {
        return listRight;
    }

    @Override
    public int getCount() {
        // One row per left item: with 5 items the left column holds 3 entries, so there are 3
        // rows.
        return listLeft.size();
    }

    @Override
    public Object getItem(int position) {
        return position % 2 == 0 ? list.get(position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return SQUARE_TWO ? TYPE_3 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewBigHolder holder3 = null;
        ViewSquareHolder holder4 = null;

        int type = getItemViewType(position);

        // A holder is created only when no reusable row is passed in; otherwise the tag already
        // holds the holder made for a row of this same type.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_video_big, null);
                    holder = new ViewHolder();
                    holder.imageView = (NXImageWHPercent) convertView.findViewById(R.id.imageView);
                    holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
                    holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    holder.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
                    holder.text_read = (TextView) convertView.findViewById(R.id.text_read1);

                    convertView.setTag(holder);

                    break;
                case TYPE_2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_video_big_more, null);
                    holder3 = new ViewBigHolder();
                    holder3.imageView_big = (NXImageWHPercent) convertView.findViewById(R.id.imageView);
                    holder3.video_name_big = (TextView) convertView.findViewById(R.id.video_name);
                    holder3.text_time_big = (TextView) convertView.findViewById(R.id.text_time);
                    holder3.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
                    holder3.text_read = (TextView) convertView.findViewById(R.id.text_read1);

                    convertView.setTag(holder3);

                    break;
                case TYPE_3:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.view_square_two_new, null);
                    // ViewSquareHolder does the findViewById lookups for both halves in its
                    // constructor.
                    holder4 = new ViewSquareHolder(convertView);
                    convertView.setTag(holder4);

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
                case TYPE_3:
                    holder4 = (ViewSquareHolder) convertView.getTag();
                    break;

            }
        }


        switch (type) {
            case TYPE_1:
                // The single-item layouts read the flat list at the row index and cast the entry
                // to AttentionVideo.
                AttentionVideo attention1 = (AttentionVideo) list.get(position);
                if (RP.Utils.stringIsNotEmpty(attention1.video_pic)) {
                    Picasso.with(holder.imageView.getContext()).load(attention1.video_pic)
                            .placeholder(R.drawable.zanwei)
                            .error(R.drawable.zanwei)
                            .into(holder.imageView);
                }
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
            case TYPE_3:
                // Row n shows entry n of listLeft; in a single batch, row 1 therefore shows
                // overall item 2.
                AttentionVideoSquare leftData = listLeft.get(position);
                holder4.squareLeft.setVisibility(View.VISIBLE);
                // For an empty cover URL no load starts; otherwise zanwei is shown while loading
                // and on error.
                if (RP.Utils.stringIsNotEmpty(leftData.video_pic)) {
                    Picasso.with(holder4.imageViewCoverLeft.getContext()).load(leftData.video_pic)
                            .placeholder(R.drawable.zanwei)
                            .error(R.drawable.zanwei)
                            .into(holder4.imageViewCoverLeft);
                }
                holder4.tvTitleSquareLeft.setText(leftData.videoname);
                // The uploader avatar is cropped into a circle, with the default header icon shown
                // while loading or on error.
                if (RP.Utils.stringIsNotEmpty(leftData.uploaduserpic)) {
                    Picasso.with(holder4.imageIconSquareLeft.getContext()).load(leftData.uploaduserpic)
                            .placeholder(R.mipmap.icon_header_small)
                            .error(R.mipmap.icon_header_small)
                            .transform(new CircleTransform())
                            .into(holder4.imageIconSquareLeft);
                }

                holder4.tvNameSquareLeft.setText(leftData.uploadusername);
                // The count text starts with a space, followed by the formatted play count.
                holder4.tvNumSquareLeft.setText(" " + RP.Utils.getFormatNumberCN(leftData.play_count));

                // A new listener is attached at every bind so that it captures this row's
                // position, and a recycled row does not keep the old index.
                holder4.squareLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        click(view, position);

                    }
                });


                // The right half is filled only when listRight has an entry for this row: with 3
                // right items, rows 0 to 2 fill it and row 3 hides it.
                if (listRight.size() >= position + 1) {// 右边，先判断是否有数据
                    AttentionVideoSquare rightData = listRight.get(position);
                    // Made visible again because a recycled row may have been hidden by the else
                    // branch.
                    holder4.squareRight.setVisibility(View.VISIBLE);
                    if (RP.Utils.stringIsNotEmpty(rightData.video_pic)) {
                        Picasso.with(holder4.imageViewCoverRight.getContext()).load(rightData.video_pic)
                                .placeholder(R.drawable.zanwei)
                                .error(R.drawable.zanwei)
                                .into(holder4.imageViewCoverRight);
                    }
                    holder4.tvTitleSquareRight.setText(rightData.videoname);
                    if (RP.Utils.stringIsNotEmpty(rightData.uploaduserpic)) {
                        Picasso.with(holder4.imageIconSquareRight.getContext()).load(rightData.uploaduserpic)
                                .placeholder(R.mipmap.icon_header_small)
                                .error(R.mipmap.icon_header_small)
                                .transform(new CircleTransform())
                                .into(holder4.imageIconSquareRight);
                    }

                    holder4.tvNameSquareRight.setText(rightData.uploadusername);
                    holder4.tvNumSquareRight.setText(" " + RP.Utils.getFormatNumberCN(rightData.play_count));

                    holder4.squareRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the same row index as the left square, so only the view
                            // argument differs between the two halves.
                            click(view, position);

                        }
                    });
                } else {
                    // INVISIBLE keeps the right half's space in the layout, whereas GONE would
                    // remove it.
                    holder4.squareRight.setVisibility(View.INVISIBLE);
                }


                break;

        }

        return convertView;
    }

    /**
     * Empty tap hook, called with the tapped square and the row index; a subclass overrides it to
     * handle taps.
     */
    public void click(View view, int position) {
    }

    /**
     * Looks up the twelve child views of a view_square_two_new row once, six for each half, and is
     * kept in the row's tag.
     */
    protected class ViewSquareHolder {
        private LinearLayout squareLeft;
        private NXImageWHPercent imageViewCoverLeft;
        private TextView tvTitleSquareLeft;
        private ImageView imageIconSquareLeft;
        private TextView tvNameSquareLeft;
        private TextView tvNumSquareLeft;

        private LinearLayout squareRight;
        private NXImageWHPercent imageViewCoverRight;
        private TextView tvTitleSquareRight;
        private ImageView imageIconSquareRight;
        private TextView tvNameSquareRight;
        private TextView tvNumSquareRight;

        public ViewSquareHolder(View convertView) {
            squareLeft = (LinearLayout) convertView.findViewById(R.id.square_left);
            imageViewCoverLeft = (NXImageWHPercent) convertView.findViewById(R.id.imageView_cover_left);
            tvTitleSquareLeft = (TextView) convertView.findViewById(R.id.tv_title_square_left);
            imageIconSquareLeft = (ImageView) convertView.findViewById(R.id.image_icon_square_left);
            tvNameSquareLeft = (TextView) convertView.findViewById(R.id.tv_name_square_left);
            tvNumSquareLeft = (TextView) convertView.findViewById(R.id.tv_num_square_left);

            squareRight = (LinearLayout) convertView.findViewById(R.id.square_right);
            imageViewCoverRight = (NXImageWHPercent) convertView.findViewById(R.id.imageView_cover_right);
            tvTitleSquareRight = (TextView) convertView.findViewById(R.id.tv_title_square_right);
            imageIconSquareRight = (ImageView) convertView.findViewById(R.id.image_icon_square_right);
            tvNameSquareRight = (TextView) convertView.findViewById(R.id.tv_name_square_right);
            tvNumSquareRight = (TextView) convertView.findViewById(R.id.tv_num_square_right);

        }
    }

    /**
     * Child views of a view_video_big row, used by the TYPE_1 branch.
     */
    public static class ViewHolder {
        public NXImageWHPercent imageView;
        public TextView video_name;
        public TextView text_time;
        TextView text_dz;
        TextView text_read;

    }

    /**
     * Child views of a view_video_big_more row, used by TYPE_2, read with the same ids as
     * ViewHolder.
     */
    public static class ViewBigHolder {
        public NXImageWHPercent imageView_big;
        public TextView video_name_big;
        public TextView text_time_big;
        TextView text_dz;
        TextView text_read;

    }


}
