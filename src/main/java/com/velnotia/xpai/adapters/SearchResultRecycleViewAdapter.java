/*
 * Shows search results in a RecyclerView as video cards, each with a cover image, a count and a
 * name. The data is held by BaseRecyclerAdapter. The constructor and setVideoSquares pass lists to
 * it, getVideoSquares reads them back, and onBindViewHolder receives each row's SearchBean.
 * Tapping a cover goes through click, which posts REQ_FORM_VIDEO_PLAYER with the tapped bean to
 * MessageCenter.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.newapp.MHomeSearchResult;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRecycleViewAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder,MHomeSearchResult.ResultBean.SearchBean> {
    private List<MHomeSearchResult.ResultBean.SearchBean> mVideoSquares = new ArrayList<>();
    private Context mContext;

    public SearchResultRecycleViewAdapter(List<MHomeSearchResult.ResultBean.SearchBean> mDataList, Context context) {
        super(mDataList);
        this.mVideoSquares=mDataList;
        this.mContext=context;
    }

    /**
     * Logs the incoming list, which throws NullPointerException if it is null, then hands it to
     * the base class with isClear passed through.
     */
    public void setVideoSquares(List<MHomeSearchResult.ResultBean.SearchBean> videoSquares, boolean isClear) {
        NLog.e("ww", videoSquares.toString());
        super.setDataList(videoSquares,isClear);
    }

    public   List<MHomeSearchResult.ResultBean.SearchBean> getVideoSquares(){
        return super.getDataList();
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, since RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.album_videos_items_recycle_view, parent, false);
        BaseRecyclerViewHolder baseRecyclerViewHolder = new SearchResultRecycleViewAdapter.ViewHolder(view);
        return baseRecyclerViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one card layout, so createViewHolder can ignore viewType.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, final MHomeSearchResult.ResultBean.SearchBean data) {
        // The cast holds because createViewHolder only ever builds this ViewHolder.
        final ViewHolder holder3=(ViewHolder)holder;
        holder3.mTvNameAlbumVideos.setText(data.getDate_name());
        // Picasso is skipped when the cover path is empty or null.
        if (!"".equals(data.getPic_path())&&null!=data.getPic_path()) {
            Picasso.with(mContext).load("" + data.getPic_path()).into(((ViewHolder) holder).mImageCoverAlbumVideos);
        }
        // Concatenating with an empty string makes the count a String, so setText never treats it
        // as a resource id.
        holder3.mTvNumbersPlay.setText(""+data.getCount());
        holder3.mImageCoverAlbumVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v,data);
            }
        });


    }
    /**
     * A subclass can override this to handle cover taps differently.
     */
    public void click(View view,MHomeSearchResult.ResultBean.SearchBean data)
    {
        MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER,data);
    }
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder{
        private NXImageWHPercent mImageCoverAlbumVideos;
        private TextView mTvNumbersPlay;
        private TextView mTvNameAlbumVideos;
        private LinearLayout mContainer;

        /**
         * Finds the card's child views once per created holder.
         */
        public ViewHolder(View view) {
            super(view);
            mImageCoverAlbumVideos = (NXImageWHPercent) view.findViewById(R.id.image_cover_album_videos);
            mContainer = (LinearLayout) view.findViewById(R.id.container);
            mTvNumbersPlay = (TextView) view.findViewById(R.id.tv_numbers_play);
            mTvNameAlbumVideos = (TextView) view.findViewById(R.id.tv_name_album_videos);
        }
    }
}
