// Stand-in for GSYVideoPlayer's manager (com.shuyu.gsyvideoplayer.GSYVideoManager, 1.x API); the
// served releases need AndroidX. Keeps the one player that is playing (only one plays at a time) with
// its list position and tag, and pauses/resumes it with the screen.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

	private static GSYVideoManager instance;

	private GSYVideoPlayer current;
	private int playPosition = -22;
	private String playTag = "";

	public static synchronized GSYVideoManager instance() {
		if (instance == null) {
			instance = new GSYVideoManager();
		}
		return instance;
	}

	/** List position of the player that is playing (set by its setPlayPosition); negative when none. */
	public int getPlayPosition() {
		return playPosition;
	}

	/** Tag of the player that is playing (set by its setPlayTag); "" when none. */
	public String getPlayTag() {
		return playTag;
	}

	public static void onPause() {
		GSYVideoPlayer player = instance().current;
		if (player != null) {
			player.onVideoPause();
		}
	}

	public static void onResume() {
		GSYVideoPlayer player = instance().current;
		if (player != null) {
			player.onVideoResume();
		}
	}

	GSYVideoPlayer current() {
		return current;
	}

	/** player starts playing: the one that played before is released. */
	void setCurrent(GSYVideoPlayer player, int position, String tag) {
		GSYVideoPlayer before = current;
		current = player;
		playPosition = position;
		playTag = tag == null ? "" : tag;
		if (before != null && before != player) {
			before.release();
		}
	}

	void clear(GSYVideoPlayer player) {
		if (current == player) {
			current = null;
			playPosition = -22;
			playTag = "";
		}
	}
}
