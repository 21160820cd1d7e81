/*
 * Backs a ListView of the user's order videos. Each row holds a name, an upload time, a share icon
 * and an inline GSY video player with a Picasso-loaded thumbnail. setData clears on refresh and
 * then appends, removedata drops one row when its index exists, and getView recycles rows through
 * a ViewHolder kept as the convertView tag. Every bind rewires the share and fullscreen listeners
 * and reconfigures the player, tagging it with TAG and the row position. The fullscreen button
 * opens the player in window fullscreen and sets isFullVideo.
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
import com.velnotia.xpai.models.newapp.orderVideoModel;
import com.velnotia.xpai.views.news.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FormMineVideoAdaper extends BaseAdapter {

    /**
     * The play tag given to every player in getView; together with setPlayPosition it identifies
     * this list's players.
     */
    public static final String TAG = "FormMineVideoAdaper";
    /**
     * Holds the holder of the row most recently built or reused in getView. It is overwritten on
     * every call and is not tied to any one row.
     */
    ViewHolder holder;
    private List<orderVideoModel> mDatas = new ArrayList<>();
    /**
     * Set to true when a row's fullscreen button is pressed; nothing in this class sets it back.
     */
    private boolean isFullVideo;
    private Context mContext;

    public FormMineVideoAdaper(Context context) {
        mContext = context;
    }

    /**
     * Clears only when refresh is true, then appends, so with refresh false 10 rows plus 10 new
     * ones gives 20. Items arrive as a raw List and are treated as orderVideoModel in getView.
     */
    public void setData(List data, boolean refresh) {
        if (refresh)
            mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public List getListData() {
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
        // The position doubles as the id, so ids shift when removedata removes an earlier row.
        return position;
    }

    public void click(View view, final int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 1.创建ViewHolder,convertView
        if (convertView == null) {
            // Inflated with a null parent, so the XML root's layout params are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_order_video, null);
            holder = new ViewHolder();
            holder.ImgShare = (ImageView) convertView.findViewById(R.id.ImgShare);
            holder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            // The thumbnail ImageView is created in code rather than found in the layout. There is
            // one per holder, and it is reused across binds.
            holder.imageView = new ImageView(mContext);
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            holder.gsyVideoPlayer = (LandLayoutVideo) convertView.findViewById(R.id.video_item_player);
            convertView.setTag(holder);
        } else {
            // 2.复用convertView
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only at creation, so the captured position
        // matches the row currently shown.
        holder.ImgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormMineVideoAdaper.this.click(v, position);
            }
        });

        // 3.绑定数据
        final orderVideoModel videoMode = mDatas.get(position);
        holder.video_name.setText(videoMode.videoname);
        holder.video_time.setText(videoMode.uploadtime);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is requested only for a non-empty path.
        if (RP.Utils.stringIsNotEmpty(videoMode.videothumbnailpath)) {
            Picasso.with(holder.imageView.getContext()).load(videoMode.videothumbnailpath).into(holder.imageView);
        }
        // 先把imageView 从父控件中移除
        if (holder.imageView.getParent() != null) {
            // Detaching first lets the same ImageView be handed to setThumbImageView again on a
            // recycled row, since an Android View can have only one parent at a time.
            ViewGroup viewGroup = (ViewGroup) holder.imageView.getParent();
            viewGroup.removeView(holder.imageView);
        }
        holder.gsyVideoPlayer.setThumbImageView(holder.imageView);
        // Rerun on every bind so that a recycled player points at this row's videopath, with the
        // video name passed in the object array.
        holder.gsyVideoPlayer.setUp(videoMode.videopath, true, null, new Object[]{videoMode.videoname});
        // 隐藏title
        holder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        // 隐藏返回键
        holder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        final LandLayoutVideo rowPlayer = holder.gsyVideoPlayer;
        // rowPlayer is a final copy of this row's player, because the shared holder field may
        // point at another row by the time the button is tapped.
        holder.gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(rowPlayer);
            }
        });
        //是否旋转
        holder.gsyVideoPlayer.setRotateViewAuto(true);
        holder.gsyVideoPlayer.setLockLand(true);
        holder.gsyVideoPlayer.setPlayTag(TAG);
        holder.gsyVideoPlayer.setShowFullAnimation(true);
        holder.gsyVideoPlayer.setNeedLockFull(true);
        //设置播放位置防止错位
        holder.gsyVideoPlayer.setPlayPosition(position);
        return convertView;
    }

    /**
     * Opens the given player in window fullscreen using mContext and the flags false and true,
     * then records that fullscreen was entered.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(mContext, false, true);
        isFullVideo = true;
    }

    /**
     * Ignores a position at or past the end, for example 5 on a 5-row list. A negative position
     * passes the check and makes ArrayList.remove throw.
     */
    public void removedata(int position) {
        if (mDatas.size() > position) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }

    }

    /**
     * A plain holder stored as the convertView tag; imageView is created in getView instead of
     * being looked up.
     */
    class ViewHolder {
        TextView video_time;
        ImageView ImgShare;
        ImageView imageView;
        TextView video_name;
        LandLayoutVideo gsyVideoPlayer;
    }
}
