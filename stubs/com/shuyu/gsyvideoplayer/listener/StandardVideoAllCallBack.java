// Stand-in for GSYVideoPlayer's player callbacks (com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack,
// 1.x API); the served releases need AndroidX. Only the callbacks the app listens to. `objects` are
// the ones handed to setUp (objects[0] is the title).
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

	/** The video is loaded and starts playing. */
	void onPrepared(String url, Object... objects);

	/** The video played to its end. */
	void onAutoComplete(String url, Object... objects);

	/** The start button was tapped after playing had failed (it tries again). */
	void onClickStartError(String url, Object... objects);

	/** The player left its full-screen window. */
	void onQuitFullscreen(String url, Object... objects);
}
