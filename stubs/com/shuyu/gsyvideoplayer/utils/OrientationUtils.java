// Stand-in for GSYVideoPlayer's rotation helper (com.shuyu.gsyvideoplayer.utils.OrientationUtils,
// 1.x API); the served releases need AndroidX. Turns the screen between portrait and landscape on
// request. There is no orientation sensor behind it, so setEnable (follow the sensor) has nothing to
// follow.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

public class OrientationUtils {

	private final Activity activity;
	private boolean land;

	public OrientationUtils(Activity activity, GSYVideoPlayer player) {
		this.activity = activity;
	}

	public void setEnable(boolean enable) {
	}

	/** Turns to landscape, or back to portrait when landscape already. */
	public void resolveByClick() {
		land = !land;
		activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Back to portrait if landscape. */
	public void backToProtVideo() {
		if (land) {
			land = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
