/*
 * Displays comments as RecyclerView rows, each with an avatar, nickname, text and creation time.
 * setBeanList copies comments into the adapter's own list, clearing it first when refresh is true
 * and otherwise appending, as for paging. clearBeanList empties the list. Each bind reads the bean
 * at its position from that list and loads a round avatar through Picasso with CircleTransform.
 */
package com.velnotia.xpai.adapters.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.newapp.MComment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentShowRecycleViewAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Owned by the adapter. setBeanList copies items in with addAll, so later additions or
     * removals in the caller's list do not show here until setBeanList runs again.
     */
    private List<MComment.ResultBean.DiscusspagelistBean> mBeanList = new ArrayList<>();

    public CommentShowRecycleViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * With refresh true the rows become exactly beanList. With false, beanList goes after the
     * current rows, for example 20 rows plus a page of 20 gives 40. A full notifyDataSetChanged
     * follows either way.
     */
    public void setBeanList(List<MComment.ResultBean.DiscusspagelistBean> beanList, boolean refresh) {
        if (refresh) {
            mBeanList.clear();
            mBeanList.addAll(beanList);
        } else {
            mBeanList.addAll(beanList);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows and redraws, after which getItemCount returns 0.
     */
    public void clearBeanList() {
        mBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.comment_video_player_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Delegates to the holder's bind, which reads its row data from mBeanList by position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(position);

    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Caches the child views of one comment row and fills them in bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mCoverComment;
        private TextView mNameComment;
        private TextView mContentComment;
        private TextView mTimeComment;
        private TextView mLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mCoverComment = (ImageView) itemView.findViewById(R.id.cover_comment);
            mNameComment = (TextView) itemView.findViewById(R.id.name_comment);
            mContentComment = (TextView) itemView.findViewById(R.id.content_comment);
            mTimeComment = (TextView) itemView.findViewById(R.id.time_comment);
            mLine = (TextView) itemView.findViewById(R.id.line);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * The avatar is requested only when RP.Utils.stringIsNotEmpty accepts the portrait path.
         * The name, content and time are set for every row.
         */
        public void bind(int position) {
            if (RP.Utils.stringIsNotEmpty(mBeanList.get(position).getUserportraitpath())) {
                // The avatar is resized to UIUtil.dip2px of 50 dp for both width and height, then
                // cropped round by CircleTransform.
                Picasso.with(mContext)
                        .load(mBeanList.get(position).getUserportraitpath() + "  ")
                        .transform(new CircleTransform())
                        .resize(UIUtil.dip2px(mCoverComment.getContext(), 50.0F), UIUtil.dip2px(mCoverComment.getContext(), 50.0F))
                        .into(mCoverComment);
            }
            mNameComment.setText(mBeanList.get(position).getUsernickname());
            mContentComment.setText(mBeanList.get(position).getDiscusscontent());
            // The creation time is turned into display text by RP.Utils.getData before it is
            // shown.
            mTimeComment.setText(RP.Utils.getData(mBeanList.get(position).getCreattime()));
        }
    }
}
