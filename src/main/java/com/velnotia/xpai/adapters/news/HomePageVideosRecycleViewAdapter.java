/*
 * Lists one album's videos for a home page row, with the data list kept by BaseRecyclerAdapter and
 * each item handed to onBindViewHolder. A flag passed in at construction selects one of two item
 * layouts, used for horizontal and grid rows. Binding fills the name, the Picasso-loaded cover and
 * the formatted play count. A cover click calls click, which does nothing here and is overridden
 * by callers to react.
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
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePageVideosRecycleViewAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, MHomePage.NewResultBean> {

    /**
     * Holds the list given to the constructor; later data changes go through the base class
     * instead.
     */
    private List<MHomePage.NewResultBean> mVideoSquares = new ArrayList<MHomePage.NewResultBean>();
    private Context mContext;
    /**
     * true selects the horizontal item layout, false the vertical one; it is read each time a
     * holder is created.
     */
    private Boolean mFlag;

    public HomePageVideosRecycleViewAdapter(List<MHomePage.NewResultBean> mDataList, Context context, Boolean flag) {
        super(mDataList);
        this.mVideoSquares = mDataList;
        this.mContext = context;
        this.mFlag = flag;
    }

    public void setVideoSquares(List<MHomePage.NewResultBean> videoSquares, boolean isClear) {
        NLog.e("ww",videoSquares.toString());
        // The base class decides from isClear whether the new list replaces the old one or is
        // added to it.
        super.setDataList(videoSquares, isClear);
    }

    public List<MHomePage.NewResultBean> getVideoSquares() {
        return super.getDataList();
    }



    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder baseRecyclerViewHolder;
        View view ;
        if(mFlag){
            view= inflater.inflate(R.layout.album_videos_items_recycle_view, parent, false);
        }else{
            view=inflater.inflate(R.layout.album_videos_items_veritical_recycle_view, parent, false);
        }

        baseRecyclerViewHolder = new ViewHolder(view);
        return baseRecyclerViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses the same view type, so all holders share the layout chosen by mFlag.
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position, MHomePage.NewResultBean data) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTvNameAlbumVideos.setText(data.getDataname());
        Picasso.with(mContext).load(data.getUrl()).into(((ViewHolder) holder).mImageCoverAlbumVideos);
        // The play count is shown through RP.Utils.getFormatNumberCN rather than as a raw number.
        viewHolder.mTvNumbersPlay.setText(RP.Utils.getFormatNumberCN(data.getPlay_count()));
        viewHolder.mImageCoverAlbumVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time.
                click(v, position);
            }
        });
    }

    /**
     * Empty hook called on a cover click with the clicked view and position; subclasses override
     * it to act on the video.
     */
    public void click(View view,int position) {
    }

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
