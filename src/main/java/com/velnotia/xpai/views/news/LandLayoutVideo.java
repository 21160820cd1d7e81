package com.velnotia.xpai.views.news;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's video player: the standard player, plus refreshVideo to reset it before another
 * video is set up.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops what was playing and shows the cover again, so the next setUp starts afresh even
     * with the same address.
     */
    public void refreshVideo() {
        // Call this before the next setUp so that the player does not carry on the previous
        // video's state.
        release();
    }
}
