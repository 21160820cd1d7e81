/*
 * Shows one team's profile (a title cut to 10 characters, the introduction and the head image)
 * above a pull-to-refresh, paged list of videos that play inline in their rows. onCreate injects
 * the views and builds the adapter, whose click callback records the playing row's holder, player
 * and controls in shared fields. onPush requests the list, and onMessage then fills the adapter
 * and turns player state events into control updates. fullScreen, onScroll, onPause and onRestart
 * read the same shared fields, so they only act once a row has been clicked or adopted in
 * onMessage.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.view.Surface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FieldAngleTeamVideoAdapter;
import com.velnotia.xpai.common.DateUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.AllowSubmitOrder;
import com.velnotia.xpai.models.FieldMoiveVideo;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.FieldTeamVideo;
import com.velnotia.xpai.views.NKProgressC;
import com.velnotia.xpai.views.NXPlayer;
import com.velnotia.xpai.views.PlayerLayout;
import com.velnotia.xpai.views.ProgressView;
import com.velnotia.xpai.views.TopbarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormTeamVideo extends NForm {

	@ViewInject(R.id.title_bar)
	TopbarView title_bar;
	@ViewInject(R.id.lout_heard)
	LinearLayout lout_heard;
	@ViewInject(R.id.null_message)
	LinearLayout null_message;
	@ViewInject(R.id.my_make_video)
	Button my_make_video;
	@ViewInject(R.id.ptr_teamvideo_listview)
	PullToRefreshListView ptr_teamvideo_listview;// 分页下拉列表

	/**
	 * Controls of the row currently playing; it stays null until a play click or the first player
	 * event adopts row 0.
	 */
	public NKProgressC progress_view = null;// 进度控件集
	/**
	 * Adapter index of the playing row, or -1 when no row is playing.
	 */
	public int clickPositon = -1;// 视频点击位置
	/**
	 * Stays true until the first start off Wi-Fi has been paused automatically, so that pause
	 * happens only once.
	 */
	public boolean wifiOffPlayPause = true;

	List<FieldTeamVideo> teamVideoList = new ArrayList<FieldTeamVideo>();// 响应数据集合[勇士风采视频]
	FieldAngleTeamVideoAdapter fieldAngleTeamVideoAdapter = null;// adapter对象
	FieldTeam fieldTeamVideo;// 传递勇士风采参数
	String title;
	/**
	 * While true, each pull-up moves to the next page; once it is false, pull-up requests the same
	 * page again.
	 */
	boolean moiveVideoFlag = true;// 上下刷新更多标签
	String create_time;
	
	PlayerLayout player_container;// 播放视图
	NXPlayer mPlayer = null;// 播放控制类
	ImageView progress_wait = null;// 缓冲进度
	FieldAngleTeamVideoAdapter.ViewHolder mHolder = null;// 视频播放的holder类
	/**
	 * fullScreen hides this holder's surface on entry and shows it again on exit.
	 */
	FieldAngleTeamVideoAdapter.ViewHolder bHolder = null;// 视频播放的前一个holder类
	/**
	 * Copied from each list response.
	 */
	boolean isAllowSubmitOrder = false;// 是否允许提交订单 false 不允许 true 允许[今日没有已提交订单]
	/**
	 * Last playback position reported by S_PLAYING; it is reset to 0 on stop, error or completion.
	 */
	int position;// 上次视频播放位置

	@ViewInject(R.id.team_head_image)
	ImageView team_head_image;// 勇士头像
	@ViewInject(R.id.team_introduction)
	TextView team_introduction;// 勇士简介

	/**
	 * Rounded corners of radius 10 for the head image, with a fallback drawable if it fails to
	 * load.
	 */
	ImageOptions imageOptions = new ImageOptions.Builder().setRadius(10).setFailureDrawableId(R.mipmap.icon_header_small)
			.build();

	@Override
	public void onCreate(Context context, Object value) {
		setView(context, R.layout.form_fieldteam_video);
		x.view().inject(this, getView());
		setLeftIcon(R.mipmap.btn_back);
		fieldTeamVideo = (FieldTeam) value;

		fieldAngleTeamVideoAdapter = new FieldAngleTeamVideoAdapter(FormTeamVideo.this) {
			
			@Override
			public void click(View view, int position, PlayerLayout playerLayout, ImageView waitView,
					NKProgressC progressView, ViewHolder holder, NXPlayer player) {
				switch (view.getId()) {
				// Before switching rows, the old row's controls are hidden and its buffering
				// animation is stopped, and its holder is kept in bHolder.
				case R.id.play_start:
					if (progress_view != null) {
						progress_view.setRectHideDelay();
						setWaitShow(false);
						bHolder = mHolder;
					}
					player_container = playerLayout;
					progress_wait = waitView;
					progress_view = progressView;
					mHolder = holder;
					mPlayer = player;
					Surface surface = mHolder.surfaceView.getHolder().getSurface();
					// Called with the previously played row index, because clickPositon is only
					// updated further down.
					fieldAngleTeamVideoAdapter.playBackgrong(clickPositon, true);
					// A row whose surface is missing or invalid has it created before playing;
					// otherwise playback starts at once from 0.
					if (surface == null || !surface.isValid()) {
						fieldAngleTeamVideoAdapter.doCreateSurfaceAndPlay(mHolder);// 点击开始播放
					} else {
						// Here position is the click parameter, which shadows the field holding
						// the last playback position.
						fieldAngleTeamVideoAdapter.toPlay(position, mHolder, 0);
					}
					// The listener reads the mPlayer field when a seek happens, so it seeks
					// whichever player is current at that moment.
					progress_view.setSeekListener(new ProgressView.SeekListener() {
						public void onSeek(int pos) {
							mPlayer.seek(pos);
						}
					});
					clickPositon = position;
					fieldAngleTeamVideoAdapter.setDatas(false, position);
					setWaitShow(true);
					break;
				case R.id.surfaceView:
					// Taps only toggle the controls of the row that is playing; if the video is
					// playing, the controls then hide again after a delay.
					if (clickPositon == position) {
						if (!progress_view.isControllerVisible()) {
							progress_view.setRectVisible(true);
							if (mPlayer.state == NXPlayer.State.S_PLAYING) {
								progress_view.setRectHideDelay();
							}
						} else {
							progress_view.setRectVisible(false);
						}
					}
					break;
				case R.id.btn_play_pause:
					mPlayer = player;
					if (mPlayer != null) {
						mPlayer.doPlayOrPause();
					}
					break;
				case R.id.progress_time:
					mPlayer = player;
					progressView.setSeekListener(new ProgressView.SeekListener() {
						public void onSeek(int pos) {
							mPlayer.seek(pos);
						}
					});
					break;
				case R.id.btn_full:
					if (!fieldAngleTeamVideoAdapter.isFULL) {
						fullScreen(true);
					} else {
						fullScreen(false);
					}
					break;
				}
			}
		};

		// Names longer than 10 characters keep their first 10 plus "...", so a 12-character name
		// shows 10 characters and "...", while a 10-character name is shown whole. The movie
		// subtype takes its image from team_pic, the base type from pic_path.
		if (fieldTeamVideo != null) {
			if (fieldTeamVideo instanceof FieldMoiveVideo) {
				fieldAngleTeamVideoAdapter.setVideoRefreshFirst(true);
				if(((FieldMoiveVideo) fieldTeamVideo).team_name.length()>10){
					this.title = ((FieldMoiveVideo) fieldTeamVideo).team_name.substring(0, 10) + "...";
				}else{
					this.title = ((FieldMoiveVideo) fieldTeamVideo).team_name;
				}
				team_introduction.setText(((FieldMoiveVideo) fieldTeamVideo).team_introduction);
				x.image().bind(team_head_image, ((FieldMoiveVideo) fieldTeamVideo).team_pic, imageOptions);
			} else {
				if(fieldTeamVideo.team_name.length()>10){
					this.title = fieldTeamVideo.team_name.substring(0, 10) + "...";
				}else{
					this.title = fieldTeamVideo.team_name;
				}
				team_introduction.setText(fieldTeamVideo.team_introduction);
				x.image().bind(team_head_image, fieldTeamVideo.pic_path, imageOptions);
			}
			setTitle(title);
		}
		ptr_teamvideo_listview.setAdapter(fieldAngleTeamVideoAdapter);
		setOnMovieListing();
	}
	
	/**
	 * Time of the last back press that goBack accepted, in milliseconds.
	 */
	long t1 = 0;

	@Override
	public void newValue(Object value) {
		if (value instanceof String) {
			String msg = (String) value;
			// Records the time of the order just placed, so that onClick refuses a second order on
			// the same day; each list response overwrites this value.
			if ("doneOrder".equals(msg)) {
				// 获取当前时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				create_time = sdf.format(new Date());
			}
		}
	}

	public void fullScreen (boolean isfull){
		// Entering full screen pauses a playing video and hides the header, title bar, order
		// button and the previous row's surface. It also drops the list's bottom margin and
		// disables pulling, then switches to landscape and resumes a paused player, recreating its
		// surface if it is invalid.
		if (isfull) {
			System.out.println("isfull");
			if(mPlayer.state == NXPlayer.State.S_PLAYING){
				mPlayer.doPlayOrPause();
			}
			if(bHolder!=null){
				bHolder.surfaceView.setVisibility(View.INVISIBLE);
			}
			my_make_video.setVisibility(View.GONE);
			lout_heard.setVisibility(View.GONE);
			title_bar.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ptr_teamvideo_listview.getLayoutParams();
			layoutParams.bottomMargin = 0;
			ptr_teamvideo_listview.setLayoutParams(layoutParams);
			ptr_teamvideo_listview.setMode(PullToRefreshBase.Mode.DISABLED);
			// 将控件横向显示（全屏显示）
			((Activity)player_container.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			fieldAngleTeamVideoAdapter.setDatas(isfull, clickPositon);
			// surface重建
			if (mPlayer.state == NXPlayer.State.S_PAUSE && mHolder != null) {
				if (mPlayer != null) {
					Surface surface = mHolder.surfaceView.getHolder().getSurface();
					if (surface != null && surface.isValid()) {
						mPlayer.doPlayOrPause();
					} else {
						fieldAngleTeamVideoAdapter.doCreateSurfaceAndPlay(mHolder, true);
					}
				}
			}
		} else {
			// 恢复控件原状
			System.out.println("restore");
			if(mPlayer.state == NXPlayer.State.S_PLAYING){
				mPlayer.doPlayOrPause();
			}
			my_make_video.setVisibility(View.VISIBLE);
			lout_heard.setVisibility(View.VISIBLE);
			title_bar.setVisibility(View.VISIBLE);
			if(bHolder!=null){
				bHolder.surfaceView.setVisibility(View.VISIBLE);
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ptr_teamvideo_listview.getLayoutParams();
			layoutParams.bottomMargin = 40;
			ptr_teamvideo_listview.setLayoutParams(layoutParams);
			ptr_teamvideo_listview.setMode(PullToRefreshBase.Mode.BOTH);
			// 将控件竖向显示
			((Activity)getView().getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			fieldAngleTeamVideoAdapter.replay = clickPositon;
			fieldAngleTeamVideoAdapter.setDatas(isfull, clickPositon);
		}
	}
	
	// 上下滚动加载更多视频
	public void setOnMovieListing() {
		ptr_teamvideo_listview.setMode(PullToRefreshBase.Mode.BOTH);
		ptr_teamvideo_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				fieldTeamVideo.pages = 1;
				moiveVideoFlag = true;
				sendMessage(Event.REQ_FILEDANGLE_TEAM_VIDEO_LIST, fieldTeamVideo);
				RP.Utils.setRefreshLale(ptr_teamvideo_listview, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				if (moiveVideoFlag) {
					fieldTeamVideo.pages++;
				}
				sendMessage(Event.REQ_FILEDANGLE_TEAM_VIDEO_LIST, fieldTeamVideo);
				// The size check reads teamVideoList as last assigned in onMessage. For example,
				// if page 2 is requested and the last response had 7 items, paging stops and later
				// pull-ups resend page 2 without incrementing.
				if (teamVideoList.size() < 10) {
					if (fieldTeamVideo.pages > 1) {
						moiveVideoFlag = false;
						RP.Utils.setRefreshLale(ptr_teamvideo_listview, false);
					}
				}
			}
		});
		ptr_teamvideo_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Positions are shifted by one to row indices. With firstVisibleItem 3 and
					// visibleItemCount 4, rows 2 to 5 count as visible, and a video playing in any
					// other row is paused and its row is cleared, unless the screen is in full
					// screen.
					int firstItem = firstVisibleItem - 1;
					int lastItem = firstVisibleItem + visibleItemCount - 2;
					if ((clickPositon < firstItem || clickPositon > lastItem) && mPlayer != null && mPlayer.state == NXPlayer.State.S_PLAYING) {
						// 判断是否处于横屏状态
						if(!isFullScreen()) {
							// 如果是竖屏状态，则暂停视频
							mPlayer.doPause();
							fieldAngleTeamVideoAdapter.freshens();
							clickPositon = -1;
						}
					}
			}
		});
	}

	public void initData() {
		// Page 1 passes true to the adapter, for a refresh; later pages pass false, to add more.
		// The pull indicator is then closed.
		if (fieldTeamVideo.pages == 1) {
			fieldAngleTeamVideoAdapter.setData(teamVideoList, true); // 刷新
		} else {
			fieldAngleTeamVideoAdapter.setData(teamVideoList, false);// 更多
		}
		fieldAngleTeamVideoAdapter.notifyDataSetChanged();
		ptr_teamvideo_listview.onRefreshComplete();
	}

	/** 加载数据和传值 */
	@Override
	public void onPush(boolean fromback) {
		// The first display loads the list; a return from the back stack resumes playback through
		// onRestart instead.
		if (fromback == false) {
			sendMessage(Event.REQ_FILEDANGLE_TEAM_VIDEO_LIST, fieldTeamVideo);
		} else {
			onRestart();
		}
		setFormType(FormType.ONLY_TOP);
	}

	@Override
	public void onPause() {
		// A video that has started playing is paused so it can resume later; a player still
		// preparing is released instead.
		if(mPlayer!=null && (mPlayer.state == NXPlayer.State.S_PLAYING || mPlayer.state == NXPlayer.State.S_START || mPlayer.state == NXPlayer.State.S_BUFFER)){//正在播放中暂停
			mPlayer.doPause();
		} else if (mPlayer != null && (mPlayer.state == NXPlayer.State.S_BUFFER || mPlayer.state == NXPlayer.State.S_PREPARING)){//没退出并且再缓存视频
			mPlayer.doRelease();
		}
	};

	@Override
	public void onPop() {
		onPause();
	}

	@Override
	public void onRestart() {
		// A paused player resumes if its surface is still valid; otherwise the playing row is
		// marked for replay and the list is redrawn so the adapter can rebuild it. A stopped
		// player gets a new surface only if its old one is gone.
		if (mHolder != null && mPlayer != null && mPlayer.state == NXPlayer.State.S_PAUSE) {
			Surface surface = mHolder.surfaceView.getHolder().getSurface();
			if (surface != null && surface.isValid()) {
				mPlayer.doPlayOrPause();
			} else {
				fieldAngleTeamVideoAdapter.replay = clickPositon;
				fieldAngleTeamVideoAdapter.notifyDataSetChanged();
			}
		} else if (mHolder != null && mPlayer != null && mPlayer.state == NXPlayer.State.S_STOP) {
			Surface surface = mHolder.surfaceView.getHolder().getSurface();
			if (surface == null || !surface.isValid()) {
				fieldAngleTeamVideoAdapter.doCreateSurfaceAndPlay(mHolder, false);
			}
		}
	}
	
	public void goBack(){
		// Back presses are debounced to one per second: presses at 0 ms and 600 ms act once, while
		// a press at 1000 ms acts again. In full screen, back only leaves full screen; otherwise
		// the player is released synchronously before going back.
		if(System.currentTimeMillis() - t1 >=1000){
			t1 = System.currentTimeMillis();
			// 返回
			setFormType(FormType.ONLY_TOP);
			if(!fieldAngleTeamVideoAdapter.isFULL){
				if (mPlayer != null) {
					mPlayer.doReleaseSyn();
				}
				sendMessage(Event.REQ_C_BACK, null);
			} else {
				fullScreen(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left: {
			goBack();
			break;
		}
		case R.id.my_make_video: {
			// Users who are not logged in are sent to the login form. Logged-in users may order
			// when there is no recorded order time or when that time is not today; if the time
			// can't be parsed, nothing is sent.
			if (RP.User.isLogin && RP.User.user_id > 0) {
				if(!RP.Utils.stringIsNotEmpty(create_time)){
					submitOrder();
				}else{
					try {
						if(DateUtil.isToday(create_time)){
							sendMessage(Event.SYS_TOAST,R.string.onlyOneOrder );
						}else {
							submitOrder();
						}
					} catch (ParseException e) {
					}
				}
			} else {
				setFormType(FormType.ONLY_ONE);// 只能操作一次登录界面
				sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
			}
			break;
		}
		}
	}
	
	/**
	 * Marks the form for a single operation, then sends the order request for this team.
	 */
	public void submitOrder () {
		setFormType(FormType.ONLY_ONE);
		sendMessage(Event.REQ_FIELD_ORDER, fieldTeamVideo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onMessage(Event event, Object value) {
		switch (event) {
		/** 底层处理方法 */
		case REQ_FILEDANGLE_TEAM_VIDEO_LIST_SUCCESS: {
			// The response is a list with the videos at index 0 and the order permission at index
			// 1; the server's create_time replaces the local one.
			teamVideoList = (List<FieldTeamVideo>) ((List<?>) value).get(0);
			AllowSubmitOrder allowsubmit = (AllowSubmitOrder) ((List<?>) value).get(1);
			isAllowSubmitOrder = allowsubmit.allow;
			create_time = allowsubmit.create_time;
			// Only an empty first page shows the empty message; an empty later page just closes
			// the pull indicator and leaves the adapter as it is.
			if (fieldTeamVideo.pages == 1) {
				if ((teamVideoList.size() == 0) || (teamVideoList == null)) {
					ptr_teamvideo_listview.setVisibility(View.GONE);
					null_message.setVisibility(View.VISIBLE);
				} else {
					ptr_teamvideo_listview.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);
					initData();
				}
			} else {
				ptr_teamvideo_listview.setVisibility(View.VISIBLE);
				null_message.setVisibility(View.GONE);
				if (teamVideoList.size() > 0) {
					initData();
				} else {
					ptr_teamvideo_listview.onRefreshComplete();
				}
			}
			return true;
		}
		
		case REQ_VIDEO_PLAY_INFO:
			// 视频状态信息
			// first为播放状态值，rest剩余参数，根据first不同而不同
			if (progress_view == null && !isFullScreen()) {
				// 尚无播放控件时取第一项的holder和播放器
				FieldAngleTeamVideoAdapter.ViewHolder holder = fieldAngleTeamVideoAdapter.getZeroHolder();
				
				progress_view = holder.progress_view;
				player_container = holder.player_container;
				progress_wait = holder.progress_wait;
				mHolder = holder;
				mPlayer = fieldAngleTeamVideoAdapter.getZeroPlayer();
				progress_view.setSeekListener(new ProgressView.SeekListener() {
					public void onSeek(int pos) {
						mPlayer.seek(pos);
					}
				});
				progress_view.rollbackLocation();
				clickPositon = 0;
			}

			// info[0] is the ordinal of an NXPlayer.State. The meaning of the other entries
			// depends on the state: the position for S_PLAYING, the maximum for S_DURATION, the
			// toast value for S_ERROR, and width and height for S_SIZE.
			int[] info = (int[]) value;
			NXPlayer.State s = NXPlayer.State.values()[info[0]];
			switch (s) {
			case S_START: {
				progress_view.setSeekable(true);
				fieldAngleTeamVideoAdapter.playBackgrong(clickPositon, true);
				progress_view.setRectHideDelay();
				progress_view.setPause(false);
				// Off Wi-Fi, the first video to start is paused at once and marked as paused;
				// after that, the flag lets later starts play.
				if(wifiOffPlayPause && !RP.User.isWifi){//视频开始
					if(mPlayer!=null){
						try {
							mPlayer.doPlayOrPause();
							progress_view.setPause(true);
						} catch (Exception e) {
							NLog.i(e.toString());
						}
					}
					wifiOffPlayPause = false;
				}
			}
				break;
			case S_PLAYING: {
				position = info[1];
				setWaitShow(false);// 停止缓冲动画
				progress_view.setProgress(position);
			}
				break;
			case S_DURATION: {
				setWaitShow(false);// 停止缓冲动画
				fieldAngleTeamVideoAdapter.playBackgrong(clickPositon, true);
				progress_view.setProgressMax(info[1]);
			}
				break;
			case S_PREPARING: {
				progress_view.setPause(false);
				mHolder.img_covers.setVisibility(View.VISIBLE);
				setWaitShow(true);
				progress_view.setSeekable(false);
				if (fieldAngleTeamVideoAdapter.isVideoRefreshFirst()) {
					fieldAngleTeamVideoAdapter.setVideoRefreshFirst(false);
				}
			}
				break;
			case S_BUFFER: {
				setWaitShow(true);
			}
				break;
			case S_RESTART: {
				progress_view.setPause(false);
			}
				break;
			case S_PAUSE: {
				progress_view.setRectVisible(true);
				progress_view.setRectHideDelay(false);
				setWaitShow(false);
				progress_view.setPause(true);
			}
				break;
			// An error shows a toast and then falls through to the stop and completion handling,
			// which leaves full screen, resets the position and progress to 0, sets clickPositon
			// to -1 and shows the paused controls.
			case S_ERROR:
				// 提示错误后按停止处理
				sendMessage(Event.SYS_TOAST, info[1]);
			case S_STOP: {
			}
			case S_COMPLETE: {
				if(fieldAngleTeamVideoAdapter.isFULL) {
					fullScreen(false);
				}
				position = 0;
				fieldAngleTeamVideoAdapter.playBackgrong(clickPositon, false);
				fieldAngleTeamVideoAdapter.notifyDataSetChanged();
				clickPositon = -1;
				progress_view.setRectVisible(true);
				progress_view.setProgress(0);
				setWaitShow(false);
				progress_view.setPause(true);
			}
				break;
			case S_SIZE: {
				int width = info[1];
				int height = info[2];
				player_container.setVideoSize(width, height);
			}
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * progress_wait must be set and must have an AnimationDrawable background. Showing it starts
	 * the animation only if it is not already running; hiding it uses INVISIBLE, so the view keeps
	 * its layout space.
	 */
	private void setWaitShow(boolean show) {
		if (show) {
			progress_wait.setVisibility(View.VISIBLE);
			if (!((AnimationDrawable) progress_wait.getBackground()).isRunning())
				((AnimationDrawable) progress_wait.getBackground()).start();
		} else {
			((AnimationDrawable) progress_wait.getBackground()).stop();
			progress_wait.setVisibility(View.INVISIBLE);
		}
	}
}
