/*
 * Robolectric tests that drive FormVideoPlay2 against the local XPaiServer and check each action
 * both in the UI and through the server's own pages. The open helper registers an uploader and
 * uploads a video by HTTP posts, launches the app and can sign a viewer in. It then opens the
 * player by sending REQ_VIDEO_CLICK through MessageCenter. Tests click views and poll with
 * app.runUntil, then query the same server to confirm that the change was stored. The app and
 * uploader fields are set by open and read afterwards, and the RP.User login state is static, so
 * it carries over between tests in one JVM.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.server.XPaiServer;
import com.velnotia.xpai.views.CommentPupWindow;

/** The older player (opened as a person's or tribe's video list does): like, collect, follow, comments, invite. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlay2Test {

	/**
	 * Base URL that every post call prefixes to a page path.
	 */
	static final String API = "https://api.platform.example/zsz/pages/";

	App app;
	/**
	 * Client user id of the video's uploader, set by open and later used to query follow state and
	 * the uploader's messages.
	 */
	int uploader;

	/**
	 * Turns any exception from App.post into an AssertionError, so the test fails where the call
	 * is made and the method can be called inside runUntil lambdas.
	 */
	static JSONObject post(String page, String body) {
		try {
			return App.post(API + page, body);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A user of the stand-in with a video of his; the viewer (null: nobody) signed in; the video in the player. */
	FormVideoPlay2 open(String uploaderPhone, String viewerPhone) throws Exception {
		// The server must be running before any registration or upload post.
		XPaiServer.start();
		uploader = App.registered(uploaderPhone, "pw").getIntValue("clientuserid");
		post("action/video_upload.jsp", "clientuserid=" + uploader + "&videonameserdefined=" + uploaderPhone
				+ "&videotopic=风景%09&video_pic=https://media.example/app/2017/09/pic/2tc4DBTInpyRwoxTsfYODO3Wnpb00SLt.png"
				+ "&video_path=https://media.example/app/2017/09/video/HTDUk8NH7so9e3GqFPYyflC3MPXEY9n8.mp4");
		// The first entry of the uploader's first video page is taken as the video to play.
		JSONArray mine = post("user/user_video.jsp", "clientuserid=" + uploader + "&localuserid=-1&pages=1").getJSONArray("result");
		app = App.launch(null);
		// Waits up to 15 seconds for the main form before signing in or sending events.
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		if (viewerPhone != null) {
			app.signIn(viewerPhone, "pw");
		}
		// The event carries a type of 1 and the uploaded video's id as dataid.
		MVideo mv = new MVideo();
		mv.setType(1);
		mv.setDataid(mine.getJSONObject(0).getIntValue("videoid"));
		MessageCenter.sendMessage(Event.REQ_VIDEO_CLICK, mv);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 10000));
		// Gives the player a second to load the video and its comments before tests read its
		// fields.
		app.runFor(1000);
		return (FormVideoPlay2) app.top();
	}

	/**
	 * Polls the latest toast for up to 10 seconds and returns false on timeout instead of
	 * throwing, so callers wrap it in assertTrue.
	 */
	boolean toast(String text) throws Exception {
		return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	void click(View v) throws Exception {
		// Runs the app for 100 ms after the click so that posted UI work and callbacks get
		// processed.
		v.performClick();
		app.runFor(100);
	}

	/**
	 * Depth-first preorder search for an exact text match: a view is checked before its children,
	 * and a match inside an earlier child wins over later siblings. It returns null when nothing
	 * matches.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void clickInLatestDialog(String text) throws Exception {
		// Searches the whole decor view of the most recent dialog, so the labelled button is found
		// wherever it sits in the layout.
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	/** Types into the comment popup the edit box (or a menu's reply) opened, and sends it. */
	void send(FormVideoPlay2 player, String text) throws Exception {
		// Waits 600 ms so the comment popup exists before its edit box is filled.
		app.runFor(600);
		CommentPupWindow write = player.commentPupWindow;
		((EditText) write.getContentView().findViewById(R.id.comment_pupwindow)).setText(text);
		click(write.getContentView().findViewById(R.id.submit));
	}

	/** The comment row at this place of the list (1 = the newest; 0 is the video's header). */
	View row(FormVideoPlay2 player, int position) {
		RecyclerView list = (RecyclerView) player.getView().findViewById(R.id.list);
		// An explicit measure and layout at 480x4000 px makes the RecyclerView bind view holders.
		// Without it, findViewHolderForAdapterPosition has nothing to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	JSONObject firstComment(int video) {
		// Loads comments as the signed-in user, so fields such as isdz reflect that user, and
		// takes the first entry in the list.
		return post("page/discuss_load.jsp", "poid=" + video + "&clientuserid=" + RP.User.user_id).getJSONObject("result")
				.getJSONArray("discusspagelist").getJSONObject(0);
	}

	@Test
	public void likesCollectsAndFollowsTheUploader() throws Exception {
		FormVideoPlay2 player = open("13800100021", "13800100022");
		int video = player.mVideo.getVideoid();
		// Likes the video; the test then waits for the player's model to show the like.
		app.click(R.id.container_dz);
		assertTrue(app.runUntil(() -> player.mVideo.isDZ(), 10000));
		app.click(R.id.topbar_btn_right);
		clickInLatestDialog("收藏");
		assertTrue(toast("收藏成功"));
		// Confirms on the server that the like and the collect were stored; issc comes back as a
		// string.
		JSONObject seen = post("page/play_video.jsp", "videoid=" + video + "&clientuserid=" + RP.User.user_id).getJSONObject("result");
		assertEquals(1, seen.getIntValue("dz"));
		assertEquals("true", seen.getString("issc"));

		// This button follows the uploader. The second press below opens a confirmation dialog,
		// and confirming it unfollows.
		app.click(R.id.btn_comment);
		assertTrue(app.runUntil(() -> player.mVideo.isGZ(), 10000));
		assertEquals(1, post("user/user_infoload.jsp", "clientuserid=" + RP.User.user_id + "&toclientuserID=" + uploader)
				.getJSONObject("result").getIntValue("isattention"));
		app.click(R.id.btn_comment);
		clickInLatestDialog("确定");
		assertTrue(app.runUntil(() -> !player.mVideo.isGZ(), 10000));
		assertEquals(0, post("user/user_infoload.jsp", "clientuserid=" + RP.User.user_id + "&toclientuserID=" + uploader)
				.getJSONObject("result").getIntValue("isattention"));
	}

	@Test
	public void commentsRepliesLikesAndDeletes() throws Exception {
		FormVideoPlay2 player = open("13800100023", "13800100024");
		int video = player.mVideo.getVideoid();
		app.click(R.id.edit_comment);
		send(player, "好风景");
		assertTrue(toast("评论成功"));
		assertTrue(app.runUntil(() -> player.commentAdapter.getDatas().size() == 1, 10000));

		// Tapping a comment row opens a menu in player.window; item 0 starts a reply in the same
		// comment popup.
		click(row(player, 1).findViewById(R.id.relativelayout));
		ListView menu = (ListView) player.window.getContentView().findViewById(R.id.mine_listview);
		menu.performItemClick(null, 0, 0);
		send(player, "谢谢");
		assertTrue(app.runUntil(() -> player.commentAdapter.getDatas().size() == 2, 10000));
		JSONObject reply = firstComment(video);
		// The stored reply has some text before a full-width colon, and its firstparentdataid
		// links it to the comment it answers.
		assertTrue(reply.getString("discusscontent").endsWith("：谢谢"));
		assertTrue(reply.getIntValue("firstparentdataid") > 0);

		// Row 1 is now the reply, so the like lands on the reply, which firstComment also returns.
		click(row(player, 1).findViewById(R.id.lout_parise));
		assertTrue(app.runUntil(() -> firstComment(video).getIntValue("isdz") == 1, 10000));
		// copying a reply copies its text, not the "回复@name" before the colon
		click(row(player, 1).findViewById(R.id.relativelayout));
		((ListView) player.window.getContentView().findViewById(R.id.mine_listview)).performItemClick(null, 1, 1);
		assertEquals("谢谢", ((ClipboardManager) app.act.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

		click(row(player, 1).findViewById(R.id.relativelayout));
		menu = (ListView) player.window.getContentView().findViewById(R.id.mine_listview);
		// Menu item 2 deletes the comment after confirmation, leaving only the original comment.
		menu.performItemClick(null, 2, 2);
		clickInLatestDialog("确定");
		assertTrue(app.runUntil(() -> player.commentAdapter.getDatas().size() == 1, 10000));
		assertEquals("好风景", firstComment(video).getString("discusscontent"));
	}

	@Test
	public void invitesTheUploaderToMyTribe() throws Exception {
		XPaiServer.start();
		// The viewer registers and creates two tribes before the player opens, so the invite popup
		// can list them.
		int me = App.registered("13800100026", "pw").getIntValue("clientuserid");
		post("tribe/add_tribe.jsp", "clientuserid=" + me + "&tribe_name=山友会&tribe_introduction=爬山&isallowupload=1&usernickname=me"
				+ "&pic_path=https://media.example/app/2016/12/pic/logo_push_20161224_2.png");
		post("tribe/add_tribe.jsp", "clientuserid=" + me + "&tribe_name=水友会&tribe_introduction=游泳&isallowupload=1&usernickname=me"
				+ "&pic_path=https://media.example/app/2016/12/pic/logo_push_20161224_2.png");
		FormVideoPlay2 player = open("13800100025", "13800100026");
		// Waits for the player's flag before adding comments.
		assertTrue(app.runUntil(() -> player.flag, 10000));
		// a later comment page of fewer than 10 (as scrolling to the end loads it) leaves the tribes invitable
		for (int i = 0; i < 11; i++) post("action/discuss_add.jsp", "clientuserid=" + me + "&poid=" + player.mVideo.getVideoid() + "&discusscontent=好" + i);
		// Setting pages to 2 and sending REQ_S_COMMENT loads the second comment page, as scrolling
		// to the end does.
		player.mVideo.pages = 2;
		MessageCenter.sendMessage(Event.REQ_S_COMMENT, player.mVideo);
		assertTrue(app.runUntil(() -> player.commentAdapter.getDatas().size() == 2, 10000));
		// Row 0 is the video header, whose request button opens the tribe picker in player.window.
		click(row(player, 0).findViewById(R.id.btn_request));
		PopupWindow popup = player.window;
		click(withText(popup.getContentView(), "山友会"));
		click(popup.getContentView().findViewById(R.id.btn_submit));
		assertTrue(toast("邀请成功"));
		// The uploader's first message is the invitation: type 1, and its text names the chosen
		// tribe.
		JSONArray messages = post("user/user_message_list.jsp", "clientuserid=" + uploader + "&pages=1").getJSONArray("result");
		assertEquals(1, messages.getJSONObject(0).getIntValue("message_type"));
		assertTrue(messages.getJSONObject(0).getString("message_text").contains("山友会"));
	}

	@Test
	public void swipingDownOnTheRightLowersTheVolumeOneStepPer100Px() throws Exception {
		FormVideoPlay2 player = open("13800100030", null);
		AudioManager audio = (AudioManager) app.act.getSystemService(Context.AUDIO_SERVICE);
		// Starts at volume 7, so three steps down should give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		View surface = player.getView().findViewById(R.id.surfaceView);
		// one drag 320 px down, in several moves: 7 less 3 steps, counted from where it began
		for (int y : new int[] {100, 150, 330, 350, 420}) {
			// x = 600 puts the touch on the right side. Tracing from the down at y = 100: 150
			// gives 0 steps, 330 gives 2, 350 gives 2, and 420 gives 3.
			surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 600, y, 0));
		}
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void emojiOnlyOrTooLongCommentsAreNotSent() throws Exception {
		FormVideoPlay2 player = open("13800100027", "13800100028");
		app.click(R.id.edit_comment);
		// Two surrogate pairs form a comment made only of emoji, which is rejected with a toast.
		send(player, "\uD83D\uDE00\uD83D\uDE00");
		assertEquals("请不要输入表情", ShadowToast.getTextOfLatestToast());
		// 201 copies of one character, one over the 200-character limit.
		send(player, new String(new char[201]).replace('\0', '好'));
		assertEquals("请输入200字以内的评论", ShadowToast.getTextOfLatestToast());
		// Lets any request that did go out finish before the server's count is checked.
		app.runFor(1000);
		// A count of 0 proves neither comment reached the server.
		assertEquals(0, post("page/discuss_load.jsp", "poid=" + player.mVideo.getVideoid()).getJSONObject("result").getIntValue("discusscount"));
	}

	@Test
	public void commentingNeedsALogin() throws Exception {
		// a fresh start: nobody signed in (RP.User is static in this JVM)
		RP.User.isLogin = false;
		// Together with isLogin = false, an id of -1 marks no user as signed in.
		RP.User.user_id = -1;
		open("13800100029", null);
		app.click(R.id.edit_comment);
		// Without a login, tapping the comment box opens FormLogin instead of the comment popup.
		assertTrue(app.runUntil(() -> app.top() instanceof FormLogin, 5000));
	}
}
