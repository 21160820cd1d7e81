/*
 * Shows classified videos in a RecyclerView, with each row holding a name, a Picasso-loaded cover
 * and a formatted play count. It uses the same row layout and child ids as the album list. Rows
 * are held by the BaseRecyclerAdapter parent, filled by the constructor or setVideoSquares and
 * read back through getVideoSquares. A tap on a cover marks the bean with source type 1 and posts
 * it to MessageCenter as Event.REQ_FORM_VIDEO_PLAYER. The Context passed to the constructor is
 * kept for Picasso loads.
 */
package com.velnotia.xpai.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器
 */
public class ClassfiyVideosRecycleViewAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, MClassfiyVideos.ResultBean> {
    /**
     * Set to the constructor's list; setVideoSquares and getVideoSquares work on the parent's data
     * list instead.
     */
    private List<MClassfiyVideos.ResultBean> mVideoSquares = new ArrayList<>();
    /**
     * Used only as Picasso's context in onBindViewHolder, and held for the adapter's lifetime.
     */
    private Context mContext;

    public ClassfiyVideosRecycleViewAdapter(List<MClassfiyVideos.ResultBean> dataList, Context context) {
        super(dataList);
        this.mVideoSquares = dataList;
        mContext = context;
    }

    /**
     * Forwards the list and the refresh flag straight to the parent, with no logging or filtering
     * here.
     */
    public void setVideoSquares(List<MClassfiyVideos.ResultBean> videoSquares, boolean refresh) {
        super.setDataList(videoSquares, refresh);//刷新或加载更多
    }

    public List<MClassfiyVideos.ResultBean> getVideoSquares() {
        return super.getDataList();
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflates album_videos_items_recycle_view, the same layout the album adapter uses, so
        // ViewHolder finds the same child ids. Attach is false because RecyclerView adds the row
        // itself.
        View view = inflater.inflate(R.layout.album_videos_items_recycle_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every holder comes from createViewHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseHolder, int position, final MClassfiyVideos.ResultBean data) {
        ViewHolder viewHolder = (ViewHolder) baseHolder;
        viewHolder.mTvNameAlbumVideos.setText(data.getDataname());
        Picasso.with(mContext).load(data.getUrl()).into(((ViewHolder) baseHolder).mImageCoverAlbumVideos);
        viewHolder.mTvNumbersPlay.setText(RP.Utils.getFormatNumberCN(data.getPlay_count()));
        viewHolder.mImageCoverAlbumVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassfiyVideosRecycleViewAdapter.this.click(v, data);
            }
        });
    }

    public void click(View view, MClassfiyVideos.ResultBean data) {
        // Tags the bean in place with source type 1 before the event is sent; the album adapter
        // sets 2 for the same event.
        data.setSource_type(1);
        MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, data);
    }

    /**
     * Caches the child views of one inflated row so that binds avoid repeated lookups.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        private NXImageWHPercent mImageCoverAlbumVideos;
        private LinearLayout mContainer;
        private TextView mTvNumbersPlay;
        private TextView mTvNameAlbumVideos;

        public ViewHolder(View view) {
            super(view);
            mImageCoverAlbumVideos = (NXImageWHPercent) view.findViewById(R.id.image_cover_album_videos);
            mContainer = (LinearLayout) view.findViewById(R.id.container);
            mTvNumbersPlay = (TextView) view.findViewById(R.id.tv_numbers_play);
            mTvNameAlbumVideos = (TextView) view.findViewById(R.id.tv_name_album_videos);


        }
    }
}
