/*
 * Feeds a list view with order material entries, drawing each one either as a video row (a GSY
 * video player with a cover image) or as a picture row with up to three thumbnails. Entries live
 * in mDatas, which setData fills or replaces and removedata shrinks; both call
 * notifyDataSetChanged so the list redraws. getItemViewType picks the row kind from the entry's
 * type field. getView uses that same choice twice: once to inflate a layout and fill a ViewHolder
 * when a row is first created, and again to bind the entry's data on every call. A video row's
 * fullscreen button goes to resolveFullBtn.
 */
package com.velnotia.xpai.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.newapp.orderVideo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材列表adaper，分视频和图片两种条目
 */

public class FormupOrderFodderAdaper extends BaseAdapter{

    /**
     * Returned by getViewTypeCount, so it must stay equal to the number of type constants below,
     * because the base adapter expects each view type to lie between zero and this count minus
     * one.
     */
    private int VIEWTYPE = 2;
    private final int VIDEOVIEWTYPE = 0;
    private final int PICTUREVIEWTYPE = 1;
    private Context mContext;
    private List<orderVideo> mDatas = new ArrayList<>();
    private boolean isFullVideo;

    public FormupOrderFodderAdaper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is raw, but getView reads its elements as orderVideo. With isclear false the
     * entries are appended, so passing the same list twice shows every row twice. A null list
     * throws at addAll.
     */
    public void setData(List data, boolean isclear){
        if (isclear){
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it are not redrawn until
     * the adapter is told.
     */
    public List<orderVideo> getListData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an entry's id shifts after a removal.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type of exactly "1" gives a video row; any other value, null included, gives a
        // picture row.
        return "1".equals(mDatas.get(position).type)? VIDEOVIEWTYPE:PICTUREVIEWTYPE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view comes from a row of the same view type, so the holder in its tag matches
        // this layout.
        if (contentView == null){
            vh = new ViewHolder();
            //条目类型
            int type = getItemViewType(position);
            switch (type){
                case VIDEOVIEWTYPE://视频
                    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videofodder,null);
                    vh.text_time = (TextView) contentView.findViewById(R.id.text_time);
                    // The cover is built in code, not found in the layout, and is later handed to
                    // the player as its thumbnail.
                    vh.imageView = new ImageView(mContext);
                    vh.text_describe = (TextView) contentView.findViewById(R.id.text_describe);
                    vh.gsyVideoPlayer = (StandardGSYVideoPlayer) contentView.findViewById(R.id.video_item_player);

                    break;
                case PICTUREVIEWTYPE://图片
                    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_fodder,null);
                    vh.text_time = (TextView) contentView.findViewById(R.id.text_time);
                    vh.text_describe = (TextView) contentView.findViewById(R.id.text_describe);
                    vh.img_first = (ImageView) contentView.findViewById(R.id.img_first);
                    vh.img_second = (ImageView) contentView.findViewById(R.id.img_second);
                    vh.img_three = (ImageView) contentView.findViewById(R.id.img_three);
                    break;
            }
            contentView.setTag(vh);
        }else {
            vh = (ViewHolder) contentView.getTag();
        }
        final orderVideo video = mDatas.get(position);
        int type = getItemViewType(position);
        switch (type){
            case VIDEOVIEWTYPE:
                vh.text_describe.setText(video.desc);
                vh.text_time.setText(video.uploadtime);
                vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = video.videopicurl;
                // With an empty cover url no load is started.
                if (RP.Utils.stringIsNotEmpty(url))
                    Picasso.with(vh.imageView.getContext()).load(url).into(vh.imageView);

                //外部的辅助布局，主要是为了添加封面
                if (vh.imageView.getParent() != null) {
                    // A view can have only one parent, so the cover is detached from the player it
                    // was given to before; adding it again while attached would throw.
                    ViewGroup viewGroup = (ViewGroup) vh.imageView.getParent();
                    viewGroup.removeView(vh.imageView);
                }

                //设置封面
                vh.gsyVideoPlayer.setThumbImageView(vh.imageView);
                vh.gsyVideoPlayer.setUp(video.videourl, true, null,new Object[]{""});
                //隐藏title
                vh.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
                //隐藏返回键
                vh.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
                //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
                ViewHolder finalVh = vh;
                // The listener is replaced on every bind, so it always targets this holder's
                // player.
                vh.gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resolveFullBtn(finalVh.gsyVideoPlayer);
                    }
                });
                //打开横转全屏设置
                vh.gsyVideoPlayer.setRotateViewAuto(true);
                vh.gsyVideoPlayer.setLockLand(true);

                //设置播放tag
                vh.gsyVideoPlayer.setPlayTag(TAG);
                vh.gsyVideoPlayer.setShowFullAnimation(true);
                vh.gsyVideoPlayer.setNeedLockFull(true);

                //设置播放位置，防止错位
                vh.gsyVideoPlayer.setPlayPosition(position);
                break;
            case PICTUREVIEWTYPE:
                vh.text_describe.setText(video.desc);
                vh.text_time.setText(video.uploadtime);
                // Here videopicurl holds comma-separated urls and must not be null. For "a,b" the
                // length is 2, so two images are shown and the third is hidden. For four or more
                // urls only the first three are shown.
                String[] pic_url = video.videopicurl.split(",");
                if (pic_url.length == 1){
                    // An empty or blank single url is passed as null rather than as an empty path;
                    // for example "" splits into one empty element.
                    Picasso.with(vh.img_first.getContext()).load(pic_url[0].trim().isEmpty() ? null : pic_url[0]).resize(150,150).into(vh.img_first);
                    vh.img_second.setVisibility(View.INVISIBLE);
                    vh.img_three.setVisibility(View.INVISIBLE);
                }else if (pic_url.length == 2){
                    Picasso.with(vh.img_first.getContext()).load(pic_url[0]).resize(150,150).into(vh.img_first);
                    Picasso.with(vh.img_second.getContext()).load(pic_url[1]).resize(150,150).into(vh.img_second);
                    vh.img_second.setVisibility(View.VISIBLE);
                    vh.img_three.setVisibility(View.INVISIBLE);
                }else {
                    //三张图片
                    Picasso.with(vh.img_first.getContext()).load(pic_url[0]).resize(150,150).into(vh.img_first);
                    Picasso.with(vh.img_second.getContext()).load(pic_url[1]).resize(150,150).into(vh.img_second);
                    Picasso.with(vh.img_three.getContext()).load(pic_url[2]).resize(150,150).into(vh.img_three);
                    vh.img_second.setVisibility(View.VISIBLE);
                    vh.img_three.setVisibility(View.VISIBLE);
                }

                break;
        }

        return contentView;
    }

    /**
     * 全屏幕按键处理
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        //直接横屏
        standardGSYVideoPlayer.startWindowFullscreen(mContext, false, true);
        // Marks that a row's player went to window fullscreen through the adapter's context.
        isFullVideo = true;
    }

    /**
     * 删除item的视频数据
     * @param position
     */
    public void removedata(int position) {
        // Positions at or beyond the list size are ignored; for example, with three entries a
        // position of 3 changes nothing.
        if (mDatas.size() > position){
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Video rows fill the two texts, the player and the cover; picture rows fill the two texts and
     * the three images. The fields a row type does not use stay null.
     */
    class ViewHolder{
        TextView text_time;
        TextView text_describe;
        ImageView img_first;
        ImageView img_second;
        ImageView img_three;
        StandardGSYVideoPlayer gsyVideoPlayer;
        ImageView imageView;
    }

    /**
     * Shared play tag for every video row, passed to setPlayTag in getView.
     */
    public static final String TAG = "FormMineVideoAdaper";

}
