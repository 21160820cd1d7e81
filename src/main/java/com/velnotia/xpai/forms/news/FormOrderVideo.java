/*
 * Builds a form that plays one fixed sample video and opens it straight into window fullscreen.
 * onCreate sizes the player to a 16:9 box across the screen width and turns off automatic
 * rotation. It then loads a cover image with Picasso, starts playback and enters fullscreen, in
 * that order. The OrientationUtils helper is shared between onCreate and the fullscreen-exit
 * callback, which uses it to return to portrait. btnBack releases every player through the
 * library's static call and asks for the previous form with REQ_C_BACK.
 */
package com.velnotia.xpai.forms.news;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotia.xpai.R;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.views.SampleListener;
import com.velnotia.xpai.views.news.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

public class FormOrderVideo extends NForm {

    LandLayoutVideo video_player;
    private OrientationUtils mOrientationUtils;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_order_video);
        setFormType(FormType.ONLY_TOP);
        video_player = (LandLayoutVideo) getView().findViewById(R.id.video_player);

        // The cast requires the view's context to be an Activity, since the helper changes screen
        // orientation through it. setEnable(false) stops the helper from following the device
        // sensor.
        mOrientationUtils = new OrientationUtils((Activity) getView().getContext(), video_player);
        mOrientationUtils.setEnable(false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) video_player.getLayoutParams();
        // Integer division happens before the multiply. For example, a width of 1080 gives 1080 /
        // 16 = 67, then 67 * 9 = 603 pixels. The cast requires the player's parent to be a
        // LinearLayout.
        layoutParams.height = (XPaiApplication.getInstance().getScreenWidth() / 16) * 9;
        video_player.setLayoutParams(layoutParams);
        video_player.setIsTouchWiget(true);
        //关闭自动旋转
        video_player.setRotateViewAuto(false);
        video_player.setLockLand(false);
        video_player.setShowFullAnimation(false);
        video_player.setNeedLockFull(false);

        // Resets the player and drops any earlier cover before the new source and thumbnail are
        // set.
        video_player.refreshVideo();
        video_player.clearThumbImageView();
        video_player.setUp("https://media.example/app/2017/09/video/HTDUk8NH7so9e3GqFPYyflC3MPXEY9n8.mp4", false, null, new Object[]{"样片视频"});
        ImageView imageView = new ImageView(getView().getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(getView().getContext()).load("https://media.example/app/2017/09/pic/2tc4DBTInpyRwoxTsfYODO3Wnpb00SLt.png").into(imageView);
        video_player.setThumbImageView(imageView);
        video_player.startPlayLogic();
        //外部辅助的旋转，帮助全屏
        mOrientationUtils.resolveByClick();
        video_player.startWindowFullscreen(getView().getContext(), true, true);

        video_player.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Leaving fullscreen hands orientation back to the helper so the screen goes back
                // to portrait.
                super.onQuitFullscreen(url, objects);
                if (mOrientationUtils != null) {
                    mOrientationUtils.backToProtVideo();
                }
            }
        });

    }

    /**
     * Both branches release all videos first and then send REQ_C_BACK.
     */
    public void btnBack() {
        if (StandardGSYVideoPlayer.backShutDFromWindowFull(getView().getContext())) {
            GSYVideoPlayer.releaseAllVideos();
            MessageCenter.sendMessage(Event.REQ_C_BACK, null);
        } else {
            GSYVideoPlayer.releaseAllVideos();
            MessageCenter.sendMessage(Event.REQ_C_BACK, null);
        }
    }

}
