/*
 * Shows the details of one order video passed in as args: its description, plus a video player
 * that plays its URL with a Picasso-loaded thumbnail and is sized 16:9 to the screen width.
 * Rotation and fullscreen helpers are turned off at setup. The back key and the top-left button
 * both release every player before sending REQ_C_BACK. The copy button puts the video URL on the
 * clipboard.
 */
package com.velnotia.xpai.forms.news;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.orderVideo;
import com.velnotia.xpai.views.news.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormVideoFodderDetaile extends NForm{
    @ViewInject(R.id.video_player)
    LandLayoutVideo video_player;
    @ViewInject(R.id.text_describe)
    TextView text_describe;


    private OrientationUtils mOrientationUtils;
    ClipboardManager clipboardManager;
    orderVideo video=null;

    @Override
    public void onCreate(Context context, Object args) {
        setView(context, R.layout.form_videofoodder_detail);
        x.view().inject(this, this.getView());
        setLeftIcon(R.mipmap.btn_back);
        setFormType(FormType.ONLY_TOP);
        clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // args must be an orderVideo; its desc, videourl and videopicurl feed the text, the
        // player, the thumbnail and the copy action.
        video=((orderVideo)args);
        setTitle("素材详情");
        text_describe.setText(video.desc);
        //外部辅助的旋转，帮助全屏
        mOrientationUtils =new OrientationUtils((Activity)getView().getContext(), video_player);
        //初始化不打开外部的旋转
        mOrientationUtils.setEnable(false);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) video_player.getLayoutParams(); //取播放器当前的布局参数
        // The integer division runs before the multiplication: a 1080 px width gives 1080/16 = 67,
        // then ×9 = 603, not 607.5.
        linearParams.height=XPaiApplication.getInstance().getScreenWidth()/16*9;// 播放器高度按16:9设置
        video_player.setLayoutParams(linearParams); //使设置好的布局参数应用到播放器

        //设置触摸是否控制
        video_player.setIsTouchWiget(true);
        //设置旋转
        video_player.setRotateViewAuto(false);
        video_player.setLockLand(false);
        //设置全屏动画
        video_player.setShowFullAnimation(false);
        //设置全屏锁定功能
        video_player.setNeedLockFull(false);
        video_player.refreshVideo();
        //清楚对应的imageview
        video_player.clearThumbImageView();
        //设置播放url
        video_player.setUp(video.videourl, false, null, new Object[]{""});
        //设置缩略图片
        ImageView imageView = new ImageView(getView().getContext());

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(getView().getContext()).load(video.videopicurl).into(imageView);

        video_player.setThumbImageView(imageView);

    }

    public void onBackPressed() {
        // backFromWindowFull returns true when it has just left fullscreen, so the first back only
        // exits fullscreen and the form stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(getView().getContext())) {
            return;
        } else {
            // Players are released before leaving so playback does not go on after the form
            // closes.
            GSYVideoPlayer.releaseAllVideos();
            MessageCenter.sendMessage(Event.REQ_C_BACK, null);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                GSYVideoPlayer.releaseAllVideos();
                this.sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.text_copy:
                clipboardManager.setText(video.videourl);
                sendMessage(Event.SYS_TOAST, "拷贝成功");
                break;

        }
    }

}
