/*
 * ListView adapter that shows comments, filling each row with the name, time, text and avatar.
 * addData appends items and refreshes the list, and no method here removes any.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MComment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    List<MComment> datas = new ArrayList();

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MComment at that index.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up by id on every bind because no holder is kept.
        View view = convertView;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.view_comment_item, null);
        }
        MComment comment = this.datas.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.image_head);
        UIUtil.setText(view, R.id.text_name, comment.getUsernickname());
        UIUtil.setText(view, R.id.text_time, comment.getCreattime());
        UIUtil.setText(view, R.id.text_content, comment.getDiscusscontent());
        // The avatar loads only when stringIsNotEmpty is true for the path.
        if (RP.Utils.stringIsNotEmpty(comment.getUserportraitdownloadpath())) {
            Picasso.with(image.getContext()).load(comment.getUserportraitdownloadpath()).into(image);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; they are set on every bind so
        // each row fills the list's width.
        view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        return view;
    }

    /**
     * Appends only: new items go after any that are already shown.
     */
    public void addData(List<MComment> d) {
        this.datas.addAll(d);
        notifyDataSetChanged();
    }
}
