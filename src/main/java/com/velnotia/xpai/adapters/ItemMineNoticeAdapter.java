/*
 * Shows notices in a list whose rows are built in code instead of inflated: each row is a vertical
 * LinearLayout with three TextViews for name, contents and release time. setObjects swaps in the
 * caller's list and requests a redraw. getView builds a row once, keeps its views in a ViewHolder
 * tag and rebinds them on reuse. The context given to the constructor creates every view and
 * supplies the screen density.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.models.MNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice rows of FormMineNotice: name, text and release time of each notice.
 */
public class ItemMineNoticeAdapter extends BaseAdapter {

    private List<MNotice> objects = new ArrayList<MNotice>();
    private Context context;

    public ItemMineNoticeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it appear at
     * the next redraw.
     */
    public void setObjects(List<MNotice> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public MNotice getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Converts 12 dp to pixels. At density 2 the padding is 24 px on each side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.name = text(row, 16, 0xff333333);
            holder.contents = text(row, 14, 0xff666666);
            // Long contents stop at two lines ending in an ellipsis, which keeps every row
            // compact.
            holder.contents.setMaxLines(2);
            holder.contents.setEllipsize(TextUtils.TruncateAt.END);
            holder.time = text(row, 12, 0xff999999);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MNotice notice = getItem(position);
        holder.name.setText(notice.getData_name());
        holder.contents.setText(notice.getContents());
        holder.time.setText(notice.getRelease_time());
        return convertView;
    }

    /**
     * Adds a TextView that spans the row's width (-1 is MATCH_PARENT) and wraps its text in height
     * (-2 is WRAP_CONTENT); the size is in sp. Views are added in call order, which stacks name,
     * contents and time from top to bottom.
     */
    private TextView text(LinearLayout row, int size, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(size);
        tv.setTextColor(color);
        row.addView(tv, new LinearLayout.LayoutParams(-1, -2));
        return tv;
    }

    class ViewHolder {
        TextView name;
        TextView contents;
        TextView time;
    }
}
