/*
 * Feeds a RecyclerView waterfall grid of video squares. The data list is handed to
 * BaseRecyclerAdapter, and setVideoSquares and getVideoSquares go through its setDataList and
 * getDataList. Binding loads the cover and a circular uploader avatar with Picasso, falling back
 * to placeholder images. It then sets the title, uploader name and a formatted play count. Tapping
 * a card calls click with its position, which does nothing in this class.
 */
package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.AttentionVideoSquare;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SquareWaterFallAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, AttentionVideoSquare> {
    /**
     * Set only by the constructor. The setter and getter below work on the superclass's list
     * instead of this field.
     */
    private List<AttentionVideoSquare> mVideoSquares = new ArrayList<AttentionVideoSquare>();

    public SquareWaterFallAdapter(List<AttentionVideoSquare> dataList) {
        super(dataList);
        mVideoSquares = dataList;
    }

    public void setVideoSquares(List<AttentionVideoSquare> videoSquares, boolean isClear) {
        // Logs the whole list through toString before handing it on, so a null list throws here.
        NLog.e("ww", videoSquares.toString());
        super.setDataList(videoSquares, isClear);
    }

    public List<AttentionVideoSquare> getVideoSquares() {
        return super.getDataList();
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_square_waterfall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every item uses the view_square_waterfall layout from
        // createViewHolder.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position, AttentionVideoSquare data) {
        // The cast holds because createViewHolder only ever returns this class's ViewHolder.
        ViewHolder holder1 = (ViewHolder) holder;
        if (RP.Utils.stringIsNotEmpty(data.video_pic)) {
            Picasso.with(holder1.mImageViewCover.getContext())
                    .load(data.video_pic)
                    .placeholder(R.drawable.zanwei)
                    .error(R.drawable.zanwei).into(holder1.mImageViewCover);
        } else {
            // Cancelling matters on recycled holders. Otherwise an earlier load for another item
            // could finish later and replace the placeholder.
            Picasso.with(holder1.mImageViewCover.getContext()).cancelRequest(holder1.mImageViewCover);
            holder1.mImageViewCover.setImageResource(R.drawable.zanwei);
        }
        //内容
        holder1.mTvTitleSquare.setText(data.videoname);
        if (RP.Utils.stringIsNotEmpty(data.uploaduserpic)) {
            Picasso.with(holder1.mImageIconSquare.getContext()).
                    load(data.uploaduserpic)
                    .placeholder(R.mipmap.icon_header_small)
                    .error(R.mipmap.icon_header_small)
                    .transform(new CircleTransform())
                    .into(holder1.mImageIconSquare);

        } else {
            // Same cancel-then-placeholder step for the avatar, for the same recycling reason.
            Picasso.with(holder1.mImageIconSquare.getContext()).cancelRequest(holder1.mImageIconSquare);
            holder1.mImageIconSquare.setImageResource(R.mipmap.icon_header_small);
        }
        //作者
        holder1.mTvNameSquare.setText(data.uploadusername);
        //播放量
        holder1.mTvNumSquare.setText(" " + RP.Utils.getFormatNumberCN(data.play_count));
        // Rebuilt on each bind so the captured position belongs to the item bound now.
        holder1.mSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });

    }

    /**
     * Tap hook for the whole card. It is empty here, so taps have an effect only through a
     * subclass that overrides it.
     */
    public void click(View view, int position) {

    }

    class ViewHolder extends BaseRecyclerViewHolder {
        private LinearLayout mSquare;
        private NXImageWHPercent mImageViewCover;
        private TextView mTvTitleSquare;
        private ImageView mImageIconSquare;
        private TextView mTvNameSquare;
        private TextView mTvNumSquare;

        /**
         * Looks up each child once per created holder. The casts require the layout's ids to hold
         * these view types.
         */
        public ViewHolder(View view) {
            super(view);
            mSquare = (LinearLayout) view.findViewById(R.id.square);
            mImageViewCover = (NXImageWHPercent) view.findViewById(R.id.imageView_cover);
            mTvTitleSquare = (TextView) view.findViewById(R.id.tv_title_square);
            mImageIconSquare = (ImageView) view.findViewById(R.id.image_icon_square);
            mTvNameSquare = (TextView) view.findViewById(R.id.tv_name_square);
            mTvNumSquare = (TextView) view.findViewById(R.id.tv_num_square);
        }

    }

}
