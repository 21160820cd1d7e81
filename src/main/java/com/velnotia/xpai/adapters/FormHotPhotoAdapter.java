/*
 * Lays out tribes two to a row: setData splits the accumulated list by index parity into a left
 * column (even indices) and a right column (odd indices), and getCount follows the left column.
 * getView binds row n to listLeft[n] and, when there is one, listRight[n]. Cover images load with
 * Picasso, or a placeholder is shown. The right half is hidden when the right column runs short.
 * Taps on either cover go to click with the row position, and getLeftData and getRightData expose
 * both columns, whose row-n entries are the two items behind that position.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormHotPhotoAdapter extends BaseAdapter {
    /**
     * Holds every item added since the last clearing call; both columns are rebuilt from it on
     * each setData.
     */
    List<MTribe> datas = new ArrayList<MTribe>();
    List<MTribe> listLeft = new ArrayList<MTribe>();
    List<MTribe> listRight = new ArrayList<MTribe>();

    /**
     * With isClear false the new items are appended, and because the columns are recomputed from
     * all of datas, earlier items keep their column. Five items give left indices 0, 2, 4 and
     * right indices 1, 3.
     */
    public void setData(List d, boolean isClear) {
        if (isClear) {
            datas.clear();
        }

        // The columns are emptied first so the rebuild from datas does not add items twice.
        listLeft.clear();
        listRight.clear();
        datas.addAll(d);
        for (int i = 0; i < datas.size(); i++) {
            if (i % 2 == 0) {
                listLeft.add(datas.get(i));
            } else {
                listRight.add(datas.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // The row count is the left column's size, ceil(n/2) for n items, so an odd last item
        // fills a row alone.
        return listLeft.size();
    }

    @Override
    public Object getItem(int position) {
        return listLeft.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.fieladangle_moive_child, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MTribe mTribeLeft = listLeft.get(position);
        if (mTribeLeft != null) {
            //左边数据
            if (RP.Utils.stringIsNotEmpty(mTribeLeft.getPic_path())) {
                Picasso.with(holder.imageView_left.getContext())
                        .load(mTribeLeft.getPic_path())
                        .placeholder(R.drawable.buluozanwei)
                        .resize(UIUtil.dip2px(holder.imageView_left.getContext(), 100), UIUtil.dip2px(holder.imageView_left.getContext(), 100))
                        .error(R.drawable.buluozanwei).into(holder.imageView_left);
            } else {
                Picasso.with(holder.imageView_left.getContext()).cancelRequest(holder.imageView_left);
                holder.imageView_left.setImageResource(R.drawable.buluozanwei);
            }
            holder.text_name_left.setText(mTribeLeft.getTribe_name());
            holder.video_num_left.setText(RP.Utils.getFormatNumberCN(mTribeLeft.getVideo_count()));
            holder.people_num_left.setText(RP.Utils.getFormatNumberCN(mTribeLeft.getPeople_count()));
            holder.imageView_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row position, not the item's index in datas.
                    click(v, position);
                }

            });
        }
        // Reset to visible first, because a reused row may have been hidden while it showed an odd
        // last item.
        holder.view_right.setVisibility(View.VISIBLE);
        // True when this row has a right-hand item; with five items, rows 0 and 1 pass, and row 2
        // takes the else branch.
        if (listRight.size() >= position + 1) {
            MTribe mTribeRight = listRight.get(position);
            if (mTribeRight != null) {
                //右边数据
                if (RP.Utils.stringIsNotEmpty(mTribeRight.getPic_path())) {
                    Picasso.with(holder.imageView_right.getContext())
                            .load(mTribeRight.getPic_path())
                            .placeholder(R.drawable.buluozanwei)
                            .error(R.drawable.buluozanwei).into(holder.imageView_right);
                } else {
                    Picasso.with(holder.imageView_right.getContext()).cancelRequest(holder.imageView_right);
                    holder.imageView_right.setImageResource(R.drawable.buluozanwei);
                }
                holder.text_name_right.setText(mTribeRight.getTribe_name());
                holder.video_num_right.setText(RP.Utils.getFormatNumberCN(mTribeRight.getVideo_count()));
                holder.people_num_right.setText(RP.Utils.getFormatNumberCN(mTribeRight.getPeople_count()));
                holder.imageView_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same position as the left image's listener, so only v tells which column
                        // was tapped.
                        click(v, position);
                    }
                });
            }


        } else {
            holder.view_right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Empty here; overriding it is how to react to taps on either cover image.
     */
    public void click(View v, int position) {
    }

    public List getLeftData() {
        return listLeft;
    }

    public List getRightData() {
        return listRight;
    }

    public class ViewHolder {
        @ViewInject(R.id.imageView_left)
        ImageView imageView_left;
        @ViewInject(R.id.imageView_right)
        ImageView imageView_right;
        @ViewInject(R.id.text_name_left)
        TextView text_name_left;
        @ViewInject(R.id.text_name_right)
        TextView text_name_right;
        @ViewInject(R.id.video_num_left)
        TextView video_num_left;
        @ViewInject(R.id.video_num_right)
        TextView video_num_right;
        @ViewInject(R.id.people_num_left)
        TextView people_num_left;
        @ViewInject(R.id.people_num_right)
        TextView people_num_right;
        @ViewInject(R.id.view_right)
        NXSmallVideoLayout view_right;

        public ViewHolder(View view) {
            // xUtils fills each @ViewInject field by looking up its id in the view.
            x.view().inject(this, view);
        }
    }
}
