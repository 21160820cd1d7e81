/*
 * Lists paged entries for the current user (clientuserid) in a pull-to-refresh list and plays an
 * entry's video inline. Paging state lives in pages and the shared params map. onPush requests the
 * first page once, pull-down resets to page 1, pull-up moves on a page, and each request goes out
 * as REQ_MINECHANNEL. Replies arrive in onMessage, which shows either the empty-state view or the
 * adapter data, and steps the page back on failure. Playback starts from the adapter's click
 * callback and is released on leaving the form or tapping the player container.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.MinechannelAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.Mineorderchannel;
import com.velnotia.xpai.views.news.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineChannel extends NForm {
	@ViewInject(R.id.form_mine_comment_list)     PullToRefreshListView ptv_listview;
	@ViewInject(R.id.video_player) 				    LandLayoutVideo video_player;
	@ViewInject(R.id.null_text)                  TextView textView;//空数据提示信息
	@ViewInject(R.id.null_img)                   ImageView null_img;
	@ViewInject(R.id.null_message)               LinearLayout null_message;
	@ViewInject(R.id.framelayout)				  LinearLayout framelayout;


	/**
	 * Holds only the latest page received, not all entries so far.
	 */
	List<Mineorderchannel> mList = new ArrayList<>();
	/**
	 * Reused for every request. Only onPush puts clientuserid in, so the pull handlers rely on it
	 * already being there.
	 */
	Map<String, Object> params = new HashMap<>();
	Context mContext;
	int pages = 1;
	boolean flag = true;
	MinechannelAdapter adapter;

	@Override
	public void onCreate(final Context context, Object data) {
		setView(context, R.layout.form_mine_channel);
		x.view().inject(this, getView());
		setLeftIcon(R.mipmap.btn_back);
		mContext = context;
		setRightTitle("分发渠道");
		setTitle("我的分发");

		setFormType(FormType.ONLY_TOP);

		adapter = new MinechannelAdapter() {
			@Override
			public void click(View v, Mineorderchannel orderchannel) {
				switch (v.getId()){
					case R.id.play_video:
						// The player container becomes visible before playback; stopPlayer hides
						// it again.
						framelayout.setVisibility(View.VISIBLE);
						video_player.setRotateViewAuto(true);
						video_player.setLockLand(true);
						video_player.setShowFullAnimation(true);
						video_player.setNeedLockFull(true);
						video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								resolveFullBtn(video_player);
							}
						});


						video_player.refreshVideo();
						video_player.clearThumbImageView();
						// setUp gets the entry's video path and an empty-string title. The
						// thumbnail is loaded by Picasso into a new ImageView.
						video_player.setUp(orderchannel.getVideoPath(), false, null,new Object[]{""});

						ImageView imageView = new ImageView(mContext);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Picasso.with(mContext).load(orderchannel.videothumbnailpath).into(imageView);
						video_player.setThumbImageView(imageView);

						video_player.startPlayLogic();
						break;
				}
			}
		};
		ptv_listview.setAdapter(adapter);
		SetOnAttentionClick();
	}

	private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
		standardGSYVideoPlayer.startWindowFullscreen(mContext, false, true);
	}

	@Override
	public void onPush(boolean isReShow) {
		// A re-shown form keeps its data; only the first display requests page 1 with the current
		// user id.
		if (!isReShow){

			params.put("page", pages);
			params.put("clientuserid", RP.User.user_id);

			sendMessage(Event.REQ_MINECHANNEL, params);
		}
		setFormType(FormType.ONLY_TOP);
	}

	/** 数据刷新 加载 --*/
	public void SetOnAttentionClick(){
		ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				pages = 1;
				RP.Utils.setRefreshLale(ptv_listview, true);
				params.put("page", pages);
				sendMessage(Event.REQ_MINECHANNEL, params);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pages++;
				params.put("page", pages);
				sendMessage(Event.REQ_MINECHANNEL, params);
				// The check uses mList from the previous reply, because the new request has not
				// answered yet. For example, after a first page of 7 entries, pulling up moves
				// pages to 2 and calls setRefreshLale with false.
				if (mList.size() < 10 && pages > 1)
					RP.Utils.setRefreshLale(ptv_listview, false);

			}
		});
	}

	@Override
	public boolean onMessage(Event event, Object data) {
		switch (event) {
			case REQ_MINECHANNEL_SUCCESS:
				mList = (List<Mineorderchannel>) data;

				if (pages == 1) {//判断网络数据为0的逻辑
					// The empty-state view appears only for an empty first page; a later page goes
					// to the adapter even when empty.
					if (mList.size() == 0 || mList == null){
						ptv_listview.setVisibility(View.GONE);
						null_message.setVisibility(View.VISIBLE);
					}else{
						ptv_listview.setVisibility(View.VISIBLE);
						null_message.setVisibility(View.GONE);

						initAttentionData();
					}
				}else{
					ptv_listview.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);

					initAttentionData();
				}


				break;
			case REQ_MINECHANNEL_FAIL:
				// Stepping back keeps pages on the last loaded page, so the next pull-up asks for
				// the failed page again: a failure on page 3 leaves pages at 2. Page 1 is never
				// decremented.
				if (pages > 1)
					pages--;
				ptv_listview.onRefreshComplete();
				sendMessage(Event.SYS_TOAST, data);
				break;
		}
		return false;
	}

	/** 填充数据*/
	public void initAttentionData(){
		// The adapter gets true for the first page and false for later ones; onRefreshComplete
		// ends the pending refresh in both cases.
		if(pages == 1 && mList.size() >= 0){
			adapter.setData(mList, true);
		}else{
			adapter.setData(mList, false);
		}
		adapter.notifyDataSetChanged();
		ptv_listview.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.topbar_btn_left:
				// All videos are released before REQ_C_BACK leaves the form.
				GSYVideoPlayer.releaseAllVideos();
				sendMessage(Event.REQ_C_BACK, null);
				break;
			case R.id.framelayout:
				stopPlayer();
				break;
			case R.id.topbar_right_title:
				setFormType(FormType.ONLY_ONE);
				sendMessage(Event.FORM_CHANNEL, null);
				break;
		}
	}
	/** 停止视频播放*/
	private void stopPlayer(){
		GSYVideoPlayer.releaseAllVideos();
		framelayout.setVisibility(View.INVISIBLE);
	}

	public void onBackPressed() {
		// When backFromWindowFull returns true, back only leaves fullscreen and the form stays.
		// Otherwise playback is released and the form closes.
		if (StandardGSYVideoPlayer.backFromWindowFull(getView().getContext())) { return; }
		GSYVideoPlayer.releaseAllVideos();
		sendMessage(Event.REQ_C_BACK, null);
	}
}
