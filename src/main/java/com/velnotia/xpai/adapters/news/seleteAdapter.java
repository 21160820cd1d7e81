/*
 * Shows one row per parameter group: the group's title followed by a full-width colon, then the
 * options chosen in that group joined with "、". Rows are LinearLayouts built in code and reused
 * through a ViewHolder tag. setData swaps in the caller's list without requesting a redraw.
 */
package com.velnotia.xpai.adapters.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.models.newapp.subSeleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract summary rows: a parameter group's title, then the options chosen in it, joined by
 * "、" (nothing when none was chosen).
 */
public class seleteAdapter extends BaseAdapter {
    List<subSeleModel> mDatas = new ArrayList<>();

    /**
     * Only replaces the list. Rows change when the caller or the ListView triggers the next
     * redraw.
     */
    public void setData(List<subSeleModel> datas) {
        mDatas = datas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Converts 10 dp to pixels, which is 20 px at density 2.
            int pad = (int) (10 * parent.getContext().getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.title = new TextView(parent.getContext());
            holder.title.setTextSize(14);
            holder.title.setTextColor(0xff999999);
            // The title keeps only the width its text needs.
            row.addView(holder.title, new LinearLayout.LayoutParams(-2, -2));
            holder.selected = new TextView(parent.getContext());
            holder.selected.setTextSize(14);
            holder.selected.setTextColor(0xff333333);
            // Zero width with weight 1 gives the options all the width the title leaves, so long
            // text wraps there instead of pushing the title aside.
            row.addView(holder.selected, new LinearLayout.LayoutParams(0, -2, 1));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        subSeleModel model = mDatas.get(position);
        holder.title.setText(model.tiele + "：");
        StringBuilder sb = new StringBuilder();
        // A null option list is treated like an empty one and leaves the text blank.
        if (model.mList != null) {
            for (Object o : model.mList) {
                // The separator goes only between options: A, B, C gives "A、B、C", and a single
                // option has no separator.
                if (sb.length() > 0) {
                    sb.append("、");
                }
                // Each option is shown as its toString() text.
                sb.append(o);
            }
        }
        holder.selected.setText(sb.toString());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView selected;
    }
}
