/*
 * Adapter over a channel list shared with its caller, drawing each channel as a rounded, bordered
 * TextView cell built in code. Two flags change how cells are drawn while a column moves between
 * grids. isVisible blanks the text of the last cell, and remove_position hides one cell while
 * keeping its space. The expected order is addItem on the target grid, then setVisible(true) once
 * the animation lands, and setRemove(position) followed by remove() on the source grid.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.models.MChanel;

import java.util.List;

/**
 * Column grid of the column manager: one cell (TextView text_item) per column name. While a
 * column flies over from the other grid, the last cell stays blank (setVisible(false)) until
 * it lands; the flown-away column is marked by setRemove and taken out by remove().
 */
public class OtherAdapter extends BaseAdapter {

    private Context context;
    /**
     * This list is not copied, so addItem and remove change the caller's list directly.
     */
    private List<MChanel> channelList;
    private boolean isVisible = true;
    /**
     * -1 means no cell is hidden.
     */
    private int remove_position = -1;

    public OtherAdapter(Context context, List<MChanel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public MChanel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell is always a TextView built by this method, so the cast of convertView
        // holds.
        TextView item_text = (TextView) convertView;
        if (item_text == null) {
            float dp = context.getResources().getDisplayMetrics().density;
            item_text = new TextView(context);
            item_text.setId(R.id.text_item);
            item_text.setGravity(Gravity.CENTER);
            item_text.setTextSize(14);
            item_text.setTextColor(0xff333333);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xffffffff);
            bg.setStroke(1, 0xffdddddd);
            bg.setCornerRadius(3 * dp);
            item_text.setBackground(bg);
            // Each cell is the full column width and 36 dp high, which is 108 px at density 3.
            item_text.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (36 * dp)));
        }
        item_text.setText(getItem(position).getName());
        // Only the text is hidden. The cell's background still shows and reserves the slot where
        // the flying column lands.
        if (!isVisible && position == getCount() - 1) {
            item_text.setText("");
        }
        // INVISIBLE rather than GONE keeps the cell in the grid, so the other cells don't shift
        // before remove() runs. Every other cell is set back to VISIBLE because views are
        // recycled.
        item_text.setVisibility(remove_position == position ? View.INVISIBLE : View.VISIBLE);
        return item_text;
    }

    public void addItem(MChanel channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * With five channels, setRemove(2) hides the third cell and remove() deletes it, leaving four.
     * An out-of-range index deletes nothing, and the mark is cleared in both cases.
     */
    public void remove() {
        if (remove_position >= 0 && remove_position < channelList.size()) {
            channelList.remove(remove_position);
        }
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * No redraw is requested here; the new value takes effect on the next notifyDataSetChanged or
     * layout.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
