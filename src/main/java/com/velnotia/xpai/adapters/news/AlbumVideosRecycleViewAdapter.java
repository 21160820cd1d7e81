/*
 * Shows album videos in a RecyclerView, with each row displaying a video's name, a cover image
 * loaded by Picasso and a formatted play count. Rows live in the BaseRecyclerAdapter parent. The
 * constructor or setVideoSquares fills them and passes on the refresh flag, and getVideoSquares
 * reads them back through the parent's getDataList. Tapping a cover stamps the bound bean with
 * source type 2 and posts it to MessageCenter under Event.REQ_FORM_VIDEO_PLAYER, so whatever
 * listens for that event receives the chosen video.
 */
package com.velnotia.xpai.adapters.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器
 */
public class AlbumVideosRecycleViewAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, MClassfiyVideos.ResultBean> {
    /**
     * Set to the constructor's list; the setter and getter below read and write the parent's data
     * list rather than this field.
     */
    private List<MClassfiyVideos.ResultBean> mVideoSquares = new ArrayList<>();

    public AlbumVideosRecycleViewAdapter(List<MClassfiyVideos.ResultBean> dataList) {
        super(dataList);
        this.mVideoSquares = dataList;
    }

    /**
     * The list is logged before it reaches the parent, so a null list throws at toString here
     * instead of being forwarded.
     */
    public void setVideoSquares(List<MClassfiyVideos.ResultBean> videoSquares, boolean refresh) {
        NLog.e("ww", videoSquares.toString());
        super.setDataList(videoSquares, refresh);//刷新或加载更多
    }

    public List<MClassfiyVideos.ResultBean> getVideoSquares() {
        return super.getDataList();
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.album_videos_items_recycle_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseHolder, int position, final MClassfiyVideos.ResultBean data) {
        final ViewHolder holder = (ViewHolder) baseHolder;
        holder.mTvNameAlbumVideos.setText(data.getDataname());
        // Picasso takes the image view's own context, so this adapter needs no stored Context.
        Picasso.with(holder.mImageCoverAlbumVideos.getContext()).load(data.getUrl()).into(holder.mImageCoverAlbumVideos);
        holder.mTvNumbersPlay.setText(RP.Utils.getFormatNumberCN(data.getPlay_count()));
        holder.mImageCoverAlbumVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumVideosRecycleViewAdapter.this.click(v, data);
            }
        });
    }

    /**
     * The bean is changed in place before sending, so source type 2 stays on it afterwards; the
     * classified adapter sets 1 for the same event.
     */
    public void click(View view, MClassfiyVideos.ResultBean data) {
        data.setSource_type(2);
        MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, data);
    }

    /**
     * Looks up the row's child views once per inflated row so that rebinding needs no further
     * findViewById calls.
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
