// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer.GSYVideoPlayer, 1.x API); the
// served releases need AndroidX. A small working player over the platform's MediaPlayer: a video
// surface, a cover (thumb) shown while not playing, a start/pause button, a top bar with back button
// and title, and a full-screen button. Only one player plays at a time (GSYVideoManager). Full screen
// moves the player itself into a window over the Activity's content and back. Touch gestures, the
// full-screen animation and the full-screen lock button are not there: their switches are kept only.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;

public class GSYVideoPlayer extends FrameLayout implements View.OnClickListener,
		TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String FULL_WINDOW_TAG = "com.shuyu.gsyvideoplayer.FULL_WINDOW";

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSE = 3;
	private static final int STATE_AUTO_COMPLETE = 4;
	private static final int STATE_ERROR = 5;

	protected String mUrl;
	protected Object[] mObjects;
	protected StandardVideoAllCallBack mVideoAllCallBack;
	/** Holds the cover view(s). */
	protected FrameLayout mThumbImageViewLayout;

	private final TextView titleView;
	private final ImageView backButton;
	private final ImageView fullscreenButton;
	private final ImageView startButton;
	private final TextureView textureView;

	private int state = STATE_NORMAL;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	private String playTag = "";
	private int playPosition = -22;

	private boolean rotateViewAuto = true;
	private boolean lockLand;
	private boolean showFullAnimation = true;
	private boolean needLockFull;
	private boolean isTouchWiget = true;

	private FrameLayout fullWindow;
	private ViewGroup normalParent;
	private int normalIndex;
	private ViewGroup.LayoutParams normalParams;
	private int normalOrientation;
	private boolean hidStatusBar;
	private boolean hidActionBar;

	public GSYVideoPlayer(Context context) {
		this(context, null);
	}

	public GSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		int bar = dp(40);

		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
		addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		mThumbImageViewLayout = new FrameLayout(context);
		mThumbImageViewLayout.setOnClickListener(this);
		addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		backButton = new ImageView(context);
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setOnClickListener(this);
		top.addView(backButton, new LinearLayout.LayoutParams(bar, bar));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

		startButton = new ImageView(context);
		startButton.setOnClickListener(this);
		addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

		fullscreenButton = new ImageView(context);
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
		fullscreenButton.setOnClickListener(this);
		addView(fullscreenButton, new LayoutParams(bar, bar, Gravity.BOTTOM | Gravity.RIGHT));

		setState(STATE_NORMAL);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The video to play (cacheWithPlay and cachePath: the stand-in streams without a cache);
	 * objects[0], if there, is the title. A player that was playing another video is released.
	 */
	public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
		if (state != STATE_NORMAL && !TextUtils.equals(url, mUrl)) {
			release();
		}
		mUrl = url;
		mObjects = objects;
		titleView.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
		// Always true in this stub, so a caller that branches on the result always takes the
		// success path; the library's setUp can return false and leave the earlier setup in place.
		return true;
	}

	public TextView getTitleTextView() {
		return titleView;
	}

	public ImageView getBackButton() {
		return backButton;
	}

	public ImageView getFullscreenButton() {
		return fullscreenButton;
	}

	/** Tag of the list this player is in (see GSYVideoManager.getPlayTag). */
	public void setPlayTag(String playTag) {
		this.playTag = playTag;
	}

	/** Row of the list this player is in (see GSYVideoManager.getPlayPosition). */
	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	/** Whether full screen turns the screen (to landscape, with setLockLand(true)). */
	public void setRotateViewAuto(boolean rotateViewAuto) {
		this.rotateViewAuto = rotateViewAuto;
	}

	public void setLockLand(boolean lockLand) {
		this.lockLand = lockLand;
	}

	public void setShowFullAnimation(boolean showFullAnimation) {
		this.showFullAnimation = showFullAnimation;
	}

	public void setNeedLockFull(boolean needLockFull) {
		this.needLockFull = needLockFull;
	}

	public void setIsTouchWiget(boolean isTouchWiget) {
		this.isTouchWiget = isTouchWiget;
	}

	/** Loads the video and plays it as soon as it is ready. */
	public void startPlayLogic() {
		releaseMediaPlayer();
		GSYVideoManager.instance().setCurrent(this, playPosition, playTag);
		setState(STATE_PREPARING);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(getContext(), Uri.parse(mUrl));
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void onVideoPause() {
		if (state == STATE_PLAYING && mediaPlayer != null) {
			mediaPlayer.pause();
			setState(STATE_PAUSE);
		}
	}

	public void onVideoResume() {
		if (state == STATE_PAUSE && mediaPlayer != null) {
			mediaPlayer.start();
			setState(STATE_PLAYING);
		}
	}

	/** Stops playing and frees the MediaPlayer; the cover shows again. */
	public void release() {
		releaseMediaPlayer();
		GSYVideoManager.instance().clear(this);
		setState(STATE_NORMAL);
	}

	/** Releases the player that is playing, wherever it is. */
	public static void releaseAllVideos() {
		GSYVideoPlayer player = GSYVideoManager.instance().current();
		if (player != null) {
			player.release();
		}
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void setState(int state) {
		this.state = state;
		boolean showsVideo = state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_PAUSE;
		mThumbImageViewLayout.setVisibility(showsVideo ? View.INVISIBLE : View.VISIBLE);
		startButton.setVisibility(state == STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
		startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	@Override
	public void onClick(View v) {
		if (v == fullscreenButton) {
			startWindowFullscreen(getContext(), true, true);
		} else if (v == backButton) {
			if (fullWindow != null) {
				quitWindowFullscreen();
			}
		} else if (state == STATE_PLAYING) {
			onVideoPause();
		} else if (state == STATE_PAUSE) {
			onVideoResume();
		} else if (state != STATE_PREPARING) {
			if (state == STATE_ERROR && mVideoAllCallBack != null) {
				mVideoAllCallBack.onClickStartError(mUrl, mObjects);
			}
			startPlayLogic();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		mp.start();
		setState(STATE_PLAYING);
		if (mVideoAllCallBack != null) {
			mVideoAllCallBack.onPrepared(mUrl, mObjects);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		release();
		setState(STATE_AUTO_COMPLETE);
		if (mVideoAllCallBack != null) {
			mVideoAllCallBack.onAutoComplete(mUrl, mObjects);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mediaPlayer) {
			release();
			setState(STATE_ERROR);
		}
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}

	/**
	 * Moves this player into a window over the whole Activity, hiding the action bar (actionBar) and
	 * the status bar (statusBar); called again while there, it comes back (the full-screen button
	 * toggles).
	 */
	public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
		if (fullWindow != null) {
			quitWindowFullscreen();
			return;
		}
		Activity activity = activityOf(context);
		if (activity == null || !(getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		normalParent = (ViewGroup) getParent();
		normalIndex = normalParent.indexOfChild(this);
		normalParams = getLayoutParams();
		normalParent.removeView(this);
		fullWindow = new FrameLayout(activity);
		fullWindow.setTag(FULL_WINDOW_TAG);
		fullWindow.setBackgroundColor(Color.BLACK);
		fullWindow.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.addView(fullWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		hidStatusBar = statusBar;
		if (statusBar) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		hidActionBar = actionBar && activity.getActionBar() != null && activity.getActionBar().isShowing();
		if (hidActionBar) {
			activity.getActionBar().hide();
		}
		normalOrientation = activity.getRequestedOrientation();
		if (rotateViewAuto && lockLand) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/** Puts the player back where it was before full screen. */
	private void quitWindowFullscreen() {
		FrameLayout window = fullWindow;
		fullWindow = null;
		window.removeView(this);
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
		Activity activity = activityOf(getContext());
		if (activity != null) {
			if (hidStatusBar) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (hidActionBar) {
				activity.getActionBar().show();
			}
			if (rotateViewAuto && lockLand) {
				activity.setRequestedOrientation(normalOrientation);
			}
		}
		if (mVideoAllCallBack != null) {
			mVideoAllCallBack.onQuitFullscreen(mUrl, mObjects);
		}
	}

	/** If a player of context's Activity is in full screen, it comes back and this answers true. */
	public static boolean backFromWindowFull(Context context) {
		GSYVideoPlayer player = fullWindowPlayer(context);
		if (player == null) {
			return false;
		}
		player.quitWindowFullscreen();
		return true;
	}

	protected static GSYVideoPlayer fullWindowPlayer(Context context) {
		Activity activity = activityOf(context);
		View content = activity == null ? null : activity.findViewById(android.R.id.content);
		View window = content == null ? null : content.findViewWithTag(FULL_WINDOW_TAG);
		return window == null ? null : (GSYVideoPlayer) ((ViewGroup) window).getChildAt(0);
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
