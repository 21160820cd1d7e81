/*
 * Drives the video player end to end under Robolectric against a local XPaiServer. push launches
 * the app, optionally signs in, waits for the home feed's album lists, and sends the message an
 * album item click sends. It then waits for the player to come on top, and open also waits for its
 * details to arrive. Helpers read private state through App.field and find views on the pager's
 * current page. Tests check the server directly through App.post to confirm that likes, collects,
 * shares and comments were recorded. Waits use app.runUntil with timeouts, so a stall shows up as
 * a false assertion rather than a hang.
 */
package com.velnotia.xpai.forms.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.forms.FormLogin;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.forms.FormReport;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.server.XPaiServer;
import com.velnotia.xpai.views.news.CommentDisneyWindow;

import cn.sharesdk.framework.ShareSDK;

/** The current player, opened from the home feed: details, comments, like, collect, share, report. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	/**
	 * Base for direct server queries; play and anEmptyCommentIsNotPosted append "page/..." paths
	 * to it.
	 */
	static final String API = "https://app.backend.example/zsz/pages/";

	/**
	 * Set by push for each test; every helper reads it, so they only work after push or open.
	 */
	App app;

	@After
	public void noShareResult() {
		// Clears the forced share result after each test, so a later test starts with none;
		// sharesAndRecordsTheShare counts on its first share failing.
		ShareSDK.setTestShareResult(null);
	}

	/** The feed's first album video, opened the way its item click does; the player once it shows it. */
	FormVideoPlayer open(String phone) throws Exception {
		FormVideoPlayer player = push(phone);
		// info() yields null until mVideoInfo can be read, so a non-null result means the player
		// has its details.
		assertTrue(app.runUntil(() -> info() != null, 10000));
		return player;
	}

	/** The player pushed from the feed's first album video, before its details have arrived. */
	FormVideoPlayer push(String phone) throws Exception {
		XPaiServer.start();
		app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		if (phone != null) {
			// The password is derived from the phone, e.g. 13800100011 signs in with
			// pw13800100011.
			app.signIn(phone, "pw" + phone);
		}
		// FormMain keeps its tabs in the private formManager; albums reads the home form's adapter
		// through it.
		final FormManager tabs = (FormManager) App.field(app.top(), "formManager");
		assertTrue(app.runUntil(() -> !albums(tabs).isEmpty(), 10000));
		// The outer list holds one list per album; this takes the first album's first video.
		MHomePage.NewResultBean item = albums(tabs).get(0).get(0);
		// what HomePageRecycleViewAdapter's album item click sends
		MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, item);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlayer, 10000));
		return (FormVideoPlayer) app.top();
	}

	@SuppressWarnings("unchecked")
	static List<List<MHomePage.NewResultBean>> albums(FormManager tabs) {
		try {
			// Any reflection failure becomes an AssertionError, so the wait in push fails the test
			// instead of spinning.
			return (List<List<MHomePage.NewResultBean>>) App.field(App.field(tabs.getForm(), "mHomeRecycleAdapter"), "mAlbumVideos");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The video the player shows (null before it is loaded). */
	JSONObject info() {
		try {
			// toJSON turns the bean into a JSONObject so fields can be read by name; any
			// exception, including when the top form has no such field, yields null, which callers
			// treat as not loaded yet.
			return (JSONObject) JSONObject.toJSON(App.field(app.top(), "mVideoInfo"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The page on screen (the pager's current item). */
	View page() {
		ViewPager pager = (ViewPager) app.top().getView().findViewById(R.id.video_container);
		// Looks the page up by an id equal to its pager position, so it relies on each page view
		// carrying its index as its id.
		return pager.findViewById(pager.getCurrentItem());
	}

	void click(View v) throws Exception {
		v.performClick();
		// Runs the looper for 100 ms so the click's handlers and posted work finish before the
		// caller asserts.
		app.runFor(100);
	}

	boolean toast(String text) throws Exception {
		// Polls the latest toast for up to 10 s; returns false if that exact text never appears.
		return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/**
	 * Depth-first search in child order; returns the first TextView whose whole text matches, or
	 * null if none does.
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

	static JSONObject play(int video, int viewer) {
		try {
			// Asks the server as the given viewer; -1 is passed when no user matters. Callers read
			// zf, isdz and issc from the "result" object.
			return App.post(API + "page/play_video.jsp", "videoid=" + video + "&clientuserid=" + viewer).getJSONObject("result");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The comment popup of the current page, its write popup, and the text typed and sent there. */
	CommentDisneyWindow comment(String text) throws Exception {
		click(page().findViewById(R.id.linear_comment));
		CommentDisneyWindow comments = (CommentDisneyWindow) App.field(app.top(), "mCommentDisneyWindow");
		assertTrue(comments.isShowing());
		// the write popup blurs the cover this popup loads, and opening it throws while that is loading
		ImageView cover = (ImageView) App.field(comments, "mImageView");
		assertTrue(app.runUntil(() -> cover.getDrawable() != null, 5000));
		// Comment_send opens the write popup, held in mPupWindow.
		click(comments.getContentView().findViewById(R.id.Comment_send));
		com.velnotia.xpai.views.CommentPupWindow write = (com.velnotia.xpai.views.CommentPupWindow) App.field(comments, "mPupWindow");
		((EditText) write.getContentView().findViewById(R.id.comment_pupwindow)).setText(text);
		click(write.getContentView().findViewById(R.id.submit));
		// Returns the list popup so callers can inspect its adapter after sending.
		return comments;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes for the on-screen check
	public void opensAVideoFromTheHomeFeedAndSwipesToTheNext() throws Exception {
		FormVideoPlayer player = open(null);
		String first = info().getString("videonameoriginal");
		assertEquals(first, ((TextView) page().findViewById(R.id.tv_name)).getText().toString());
		// The loaded video must point to an .mp4 download.
		assertTrue(info().getString("videodownloadpath").endsWith(".mp4"));
		// the video's name, label, description and topic tags show whole on the (default 320x470dp) screen
		app.runFor(100);
		for (int id : new int[] {R.id.tv_name, R.id.tv_label, R.id.tv_content, R.id.linear_topic}) {
			View v = page().findViewById(id);
			android.graphics.Rect seen = new android.graphics.Rect();
			// Each view must be laid out with a height, and its visible rect must be exactly that
			// tall, meaning nothing is clipped vertically.
			assertTrue(v.getHeight() > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
		}
		// The details name the next video's id, and the swipe must load exactly that one.
		int next = info().getIntValue("nextvideo");

		ViewPager pager = (ViewPager) player.getView().findViewById(R.id.video_container);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertTrue(app.runUntil(() -> info().getIntValue("videoid") == next, 10000));
		assertEquals(info().getString("videonameoriginal"), ((TextView) page().findViewById(R.id.tv_name)).getText().toString());
		assertTrue(!first.equals(info().getString("videonameoriginal")));
		// the guide tapped away, the pager grows: the page above ends where this one begins
		click(player.getView().findViewById(R.id.image_link_page_voidplay));
		app.runFor(100);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			// Expected offset is the page's horizontal distance from the scroll position, in page
			// widths, times the page height. A page at left 320 with scrollX 0 and width 320 must
			// sit one full height down; the current page gets 0. Tolerance is half a pixel.
			assertEquals((float) (p.getLeft() - pager.getScrollX()) / pager.getWidth() * p.getHeight(), p.getTranslationY(), 0.5f);
		}
		// on to the album's last video: a swipe past it keeps that video
		while (info().getIntValue("rightOrderId") != -1) {
			final int at = info().getIntValue("videoid");
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			assertTrue(app.runUntil(() -> info().getIntValue("videoid") != at, 10000));
		}
		int last = info().getIntValue("videoid");
		int item = pager.getCurrentItem();
		pager.setCurrentItem(item + 1);
		// Gives the pager time to settle; it must snap back to the last item and keep its video.
		app.runFor(2000);
		assertEquals(item, pager.getCurrentItem());
		assertEquals(last, info().getIntValue("videoid"));
	}

	@Test
	public void aSwipeBeforeTheVideoHasLoadedIsSentBack() throws Exception {
		ViewPager pager = (ViewPager) push(null).getView().findViewById(R.id.video_container);
		int start = pager.getCurrentItem();
		// the video's details are still on their way
		assertEquals(null, info());
		pager.setCurrentItem(start + 1);
		assertTrue(app.runUntil(() -> info() != null, 10000));
		app.runFor(500);
		// After the details load, the early swipe has been undone and the page shows the loaded
		// video's name.
		assertEquals(start, pager.getCurrentItem());
		assertEquals(info().getString("videonameoriginal"), ((TextView) page().findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void postsACommentAndSeesItListed() throws Exception {
		open("13800100011");
		// nanoTime makes the text unique, so a matching first row can only be this comment.
		String text = "第一次来 " + System.nanoTime();
		CommentDisneyWindow comments = comment(text);
		assertTrue(toast("评论成功"));
		// mBeanList is read once and polled as the adapter updates it; the new comment must appear
		// as the first row.
		final List<?> rows = (List<?>) App.field(App.field(comments, "mShowRecycleViewAdapter"), "mBeanList");
		assertTrue(app.runUntil(() -> !rows.isEmpty()
				&& text.equals(((JSONObject) JSONObject.toJSON(rows.get(0))).getString("discusscontent")), 10000));
	}

	@Test
	public void likesOnceAndCollects() throws Exception {
		open("13800100012");
		int video = info().getIntValue("videoid");
		click(page().findViewById(R.id.linear_support));
		assertTrue(toast("点赞成功"));
		// A second like is refused with a toast rather than counted again.
		click(page().findViewById(R.id.linear_support));
		assertTrue(toast("您已点赞过"));
		click(page().findViewById(R.id.linear_collect));
		assertTrue(toast("收藏成功"));
		// RP.User.user_id is the signed-in user, and the server must report both the like and the
		// collect for them as "true".
		JSONObject seen = play(video, RP.User.user_id);
		assertEquals("true", seen.getString("isdz"));
		assertEquals("true", seen.getString("issc"));
	}

	@Test
	public void sharesAndRecordsTheShare() throws Exception {
		open("13800100013");
		int video = info().getIntValue("videoid");
		click(page().findViewById(R.id.linear_share));
		// Picks the first share target; with no forced result the share must report failure.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toast("分享失败"));

		// The forward count is taken before the successful share, and exactly one must be added.
		int forwards = play(video, -1).getIntValue("zf");
		ShareSDK.setTestShareResult(true);
		click(page().findViewById(R.id.linear_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toast("分享成功"));
		assertTrue(app.runUntil(() -> play(video, -1).getIntValue("zf") == forwards + 1, 10000));
	}

	@Test
	public void reportsWithAReason() throws Exception {
		final FormVideoPlayer player = open("13800100014");
		app.click(R.id.topbar_btn_right);
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
		assertTrue(app.top() instanceof FormReport);
		app.click(R.id.radiobutton2);
		EditText extra = (EditText) app.top().getView().findViewById(R.id.edit_report);
		// Builds 51 copies of 长; submitting that reason must be refused with the
		// report_introduction toast.
		extra.setText(new String(new char[51]).replace('\0', '长'));
		app.click(R.id.topbar_right_title);
		assertEquals(app.act.getString(R.string.report_introduction), ShadowToast.getTextOfLatestToast());
		extra.setText("画面不适");
		// the form's own 举报 button under the text
		app.click(R.id.btn_report);
		assertTrue(toast("举报成功"));
		// After a successful report, the same player instance is back on top.
		assertTrue(app.top() == player);
	}

	@Test
	public void anEmptyCommentIsNotPosted() throws Exception {
		open("13800100015");
		int video = info().getIntValue("videoid");
		// Comment count before the attempt; it must be unchanged one second after the empty send.
		int before = App.post(API + "page/discuss_load.jsp", "poid=" + video).getJSONObject("result").getIntValue("discusscount");
		comment("");
		assertEquals("请输入200字以内的评论", ShadowToast.getTextOfLatestToast());
		app.runFor(1000);
		assertEquals(before, App.post(API + "page/discuss_load.jsp", "poid=" + video).getJSONObject("result").getIntValue("discusscount"));
	}

	@Test
	public void writingACommentNeedsALogin() throws Exception {
		// a fresh start: nobody signed in (RP.User is static in this JVM)
		RP.User.isLogin = false;
		// Clears the id as well as the flag, since RP.User keeps both across tests.
		RP.User.user_id = -1;
		open(null);
		click(page().findViewById(R.id.linear_comment));
		CommentDisneyWindow comments = (CommentDisneyWindow) App.field(app.top(), "mCommentDisneyWindow");
		click(comments.getContentView().findViewById(R.id.Comment_send));
		// Sending from the comment popup while signed out must open FormLogin within 5 s.
		assertTrue(app.runUntil(() -> app.top() instanceof FormLogin, 5000));
	}
}
