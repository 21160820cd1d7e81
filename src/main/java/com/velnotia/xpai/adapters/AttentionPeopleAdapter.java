/*
 * ListView adapter for the videos of followed users that uses two row layouts. getItemViewType
 * picks the layout from each item's proportion, and getViewTypeCount tells the ListView there are
 * two. getView inflates or reuses the matching holder, then fills in the cover, the bold title,
 * the upload time with play length, and the formatted like and play counts. setData appends or
 * replaces items and refreshes the list.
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

public class AttentionPeopleAdapter extends BaseAdapter {
    /**
     * Holds AttentionVideo items; getData returns this same list under a typed signature.
     */
    private List list = new ArrayList();
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    public List<AttentionVideo> getData() {
        return this.list;
    }

    public void setData(List data, boolean isClear) {
        if (isClear) {
            this.list.clear();
        }
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        AttentionVideo t = (AttentionVideo) this.list.get(position);
        // Example: proportion 1 gives type 0 and the view_video_big layout; any other value, such
        // as 2, gives type 1 and view_video_big_more.
        return t.proportion == 1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, because the
        // ListView keeps a separate recycling pool per type and the tag cast in getView relies on
        // that.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _ViewHolder = null;
        ViewBigHolder _ViewBigHolder = null;
        // Only one of the two holders is set for a given row and the other stays null; both later
        // switches use the same viewtype, so each touches only the holder that was set.
        int viewtype = getItemViewType(position);
        if (convertView == null) {
            switch (viewtype) {
                case 0:
                    // Both layouts use the same view ids, so the two holders differ only in which
                    // layout they were built from.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_big, (ViewGroup) null);
                    _ViewHolder = new ViewHolder();
                    _ViewHolder.imageView = (NXImageWHPercent) convertView.findViewById(R.id.imageView);
                    _ViewHolder.video_name = (TextView) convertView.findViewById(R.id.video_name);
                    _ViewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    _ViewHolder.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
                    _ViewHolder.text_read = (TextView) convertView.findViewById(R.id.text_read1);
                    convertView.setTag(_ViewHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_big_more, (ViewGroup) null);
                    _ViewBigHolder = new ViewBigHolder();
                    _ViewBigHolder.imageView_big = (NXImageWHPercent) convertView.findViewById(R.id.imageView);
                    _ViewBigHolder.video_name_big = (TextView) convertView.findViewById(R.id.video_name);
                    _ViewBigHolder.text_time_big = (TextView) convertView.findViewById(R.id.text_time);
                    _ViewBigHolder.text_dz = (TextView) convertView.findViewById(R.id.text_dz1);
                    _ViewBigHolder.text_read = (TextView) convertView.findViewById(R.id.text_read1);
                    convertView.setTag(_ViewBigHolder);
                    break;
            }
        } else {
            // A recycled view is cast back to the holder type of its layout; this holds because
            // the ListView only passes in a view inflated for the same type.
            switch (viewtype) {
                case 0:
                    _ViewHolder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    _ViewBigHolder = (ViewBigHolder) convertView.getTag();
                    break;
            }
        }
        switch (viewtype) {
            case 0:
                AttentionVideo t = (AttentionVideo) this.list.get(position);
                // The cover loads only when stringIsNotEmpty is true; otherwise a recycled row keeps
                // the old cover.
                if (RP.Utils.stringIsNotEmpty(t.video_pic)) {
                    Picasso.with(_ViewHolder.imageView.getContext()).load(t.video_pic).into(_ViewHolder.imageView);
                }
                // Bold is applied through the paint on every bind, whether the row is new or
                // recycled.
                _ViewHolder.video_name.getPaint().setFakeBoldText(true);
                _ViewHolder.text_time.getPaint().setFakeBoldText(true);
                _ViewHolder.video_name.setText(t.videoname);
                // Upload time and play length are joined by three spaces on one line, each
                // formatted by RP.Utils.
                _ViewHolder.text_time.setText(RP.Utils.getFormatTimeCN(t.uploadtime) + "   " + RP.Utils.getPlayTime(t.video_playtime));
                // Like and play counts go through getFormatNumberCN before they are shown.
                _ViewHolder.text_dz.setText(RP.Utils.getFormatNumberCN(t.dzcount));
                _ViewHolder.text_read.setText(RP.Utils.getFormatNumberCN(t.play_count));
                break;
            case 1:
                AttentionVideo t2 = (AttentionVideo) this.list.get(position);
                if (RP.Utils.stringIsNotEmpty(t2.video_pic)) {
                    Picasso.with(_ViewBigHolder.imageView_big.getContext()).load(t2.video_pic).into(_ViewBigHolder.imageView_big);
                }
                _ViewBigHolder.video_name_big.getPaint().setFakeBoldText(true);
                _ViewBigHolder.text_time_big.getPaint().setFakeBoldText(true);
                _ViewBigHolder.video_name_big.setText(t2.videoname);
                // Uses the same text rules as the first layout, written to the second holder's
                // views.
                _ViewBigHolder.text_time_big.setText(RP.Utils.getFormatTimeCN(t2.uploadtime) + "   " + RP.Utils.getPlayTime(t2.video_playtime));
                _ViewBigHolder.text_dz.setText(RP.Utils.getFormatNumberCN(t2.dzcount));
                _ViewBigHolder.text_read.setText(RP.Utils.getFormatNumberCN(t2.play_count));
                break;
        }
        return convertView;
    }

    public static class ViewHolder {
        public NXImageWHPercent imageView;
        TextView text_dz;
        TextView text_read;
        public TextView text_time;
        public TextView video_name;

        public ViewHolder() {
        }
    }

    public static class ViewBigHolder {
        public NXImageWHPercent imageView_big;
        TextView text_dz;
        TextView text_read;
        public TextView text_time_big;
        public TextView video_name_big;

        public ViewBigHolder() {
        }
    }
}
