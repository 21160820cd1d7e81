package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnotia.xpai.R;

import java.util.List;

/**
 * List of texts, one row (simple_text_view's tv) per string: the search history of FormSearch.
 */
public class FormSearchGridViewAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so rows follow the caller's list after notifyDataSetChanged.
     * It must not be null.
     */
    private List<String> list;

    /**
     * The rows are inflated with the list's own context; context is not kept.
     */
    public FormSearchGridViewAdapter(Context context, List<String> list) {
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attach false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position));
        return convertView;
    }
}
