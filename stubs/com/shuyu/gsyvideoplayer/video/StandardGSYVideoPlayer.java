// Stand-in for GSYVideoPlayer's standard player (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer,
// 1.x API, plus the backShutDFromWindowFull of the fork the app was built with); the served releases
// need AndroidX. Adds the cover view and the callbacks to com.shuyu.gsyvideoplayer.GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

	public StandardGSYVideoPlayer(Context context) {
		super(context);
	}

	public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
		mVideoAllCallBack = callBack;
	}

	/** Adds a cover, shown while the video is not playing (clearThumbImageView removes the old ones). */
	public void setThumbImageView(View view) {
		mThumbImageViewLayout.addView(view);
	}

	public void clearThumbImageView() {
		mThumbImageViewLayout.removeAllViews();
	}

	/**
	 * Like backFromWindowFull, and the player that was in full screen is also shut down (released):
	 * for leaving a screen that showed the video in full screen.
	 */
	public static boolean backShutDFromWindowFull(Context context) {
		GSYVideoPlayer player = fullWindowPlayer(context);
		if (player == null) {
			return false;
		}
		backFromWindowFull(context);
		player.release();
		return true;
	}
}
