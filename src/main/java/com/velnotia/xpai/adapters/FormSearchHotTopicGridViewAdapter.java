/*
 * Fills a hot-topic grid with at most four MTopString names, each wrapped in # marks and set on
 * one of five rounded backgrounds picked by position. Cells are inflated once, and their children
 * are kept in a ViewHolder tag for reuse.
 */
package com.velnotia.xpai.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.MTopString;

import java.util.List;

/**
 * 搜索热门主题
 */
public class FormSearchHotTopicGridViewAdapter extends BaseAdapter {
    List<MTopString> list;
    /**
     * Backgrounds are indexed by position modulo 5, so position 3 uses item_round_bg3.
     */
    private int[] backGround = {R.drawable.item_round_bg,
            R.drawable.item_round_bg1, R.drawable.item_round_bg2,
            R.drawable.item_round_bg3, R.drawable.item_round_bg4};
    private int count;

    public FormSearchHotTopicGridViewAdapter(List<MTopString> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        // Caps the grid at four cells: 2 topics give 2 cells and 7 topics give 4.
        return list.size() <= 4 ? list.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_form_search_hottopic, null);

            viewHolder = new ViewHolder();
            viewHolder.hottopic_text = (TextView) convertView
                    .findViewById(R.id.hottopic_text);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.background_rl);
            convertView.setTag(viewHolder);
            // The typeface is applied only when the cell is inflated; reused cells keep it.
            RP.Font.setTypeface(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Resources res = parent.getContext().getResources();
        // The background is set on every bind because a recycled cell may have shown a different
        // position.
        Drawable shape = res.getDrawable(backGround[position % 5]);
        viewHolder.rl.setBackground(shape);
        // A topic named X is shown as #X#.
        viewHolder.hottopic_text.setText("#" + list.get(position).getTopicname() + "#");

        return convertView;
    }

    public static class ViewHolder {
        public TextView hottopic_text;
        public RelativeLayout rl;
    }


}
