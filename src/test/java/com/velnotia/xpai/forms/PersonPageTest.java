/*
 * Robolectric tests for another user's page, following, unfollowing and the blacklist, plus older
 * list screens pushed straight by their Events. The helpers here are also used by MessageTest.
 * twoUsers makes, through the app, an owner with one video and a logged-in viewer. openFromVideo
 * reaches the owner's page from that video. field and post turn checked failures into
 * AssertionError, so they can sit inside runUntil conditions. Several tests also post to the
 * server pages, to confirm that a change made in the app was stored.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.AttentionListViewAdapter;
import com.velnotia.xpai.adapters.BlackListAdapter;
import com.velnotia.xpai.adapters.FansListViewAdapter;
import com.velnotia.xpai.adapters.PersonPageVideoListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MVideo;

/** Another user's page opened from his video, follow and unfollow, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

	/** Two users made through the app: the returned one owns a video ("作品" + phone) and the other is signed in. */
	static int[] twoUsers(App app, String owner, String viewer) throws Exception {
		app.signIn(owner, "pw123456");
		MineTest.upload("作品" + owner);
		int id = RP.User.user_id;
		// The first user is marked logged out, so the second signIn starts from a logged-out app.
		RP.User.isLogin = false;
		app.signIn(viewer, "pw123456");
		// Index 0 is the owner with the video, and index 1 is the viewer, who stays logged in.
		return new int[] {id, RP.User.user_id};
	}

	/** The owner's page, opened from his video in the player (its avatar), with his works loaded. */
	static FormPersonPage openFromVideo(final App app, int owner) throws Exception {
		// The owner's first video id, cast from the answer's videoid to Integer.
		int video = (Integer) post("user/user_video.jsp", "clientuserid=" + owner).getJSONArray("result")
				.getJSONObject(0).get("videoid");
		MVideo v = new MVideo();
		v.setType(1);
		v.setDataid(video);
		// The message carries type 1 and the video id, and opens FormVideoPlay2.
		MessageCenter.sendMessage(Event.REQ_VIDEO_CLICK, v);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 10000));
		// The player's avatar opens the owner's page.
		click(app, R.id.image_head);
		assertTrue(app.top() instanceof FormPersonPage);
		final FormPersonPage page = (FormPersonPage) app.top();
		// Waits until the page's video adapter exists and holds rows, because the tests read its
		// first entry.
		assertTrue(app.runUntil(() -> field(page, "myvideoAdapter") != null
				&& ((PersonPageVideoListViewAdapter) field(page, "myvideoAdapter")).getData().size() > 0, 10000));
		return page;
	}

	/** A private field of the app's code (for conditions, which may not throw). */
	static Object field(Object owner, String name) {
		try {
			return App.field(owner, name);
		} catch (Exception e) {
			// Any reflective failure becomes a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	static JSONObject post(String page, String body) {
		try {
			// Page paths are relative to MineTest.API, such as user/user_video.jsp.
			return App.post(MineTest.API + page, body);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The back key, as Android delivers it. */
	static void back(App app) throws Exception {
		// The 300 ms run lets the form below come back on top before the caller checks it.
		app.act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.runFor(300);
	}

	static void click(App app, int id) throws Exception {
		// Only the top form's view is searched; the 100 ms run lets the click's work happen.
		app.top().getView().findViewById(id).performClick();
		app.runFor(100);
	}

	static boolean shown(FormPersonPage page, int id) {
		// INVISIBLE and GONE both count as not shown.
		return page.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void j22UsersPageShowsWorksTribesFollowingAndFans() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = twoUsers(app, "13800110001", "13800110002");
		// the viewer follows the owner first, so each list has a row
		post("action/user_addattention.jsp", "clientuserid=" + ids[1] + "&poid=" + ids[0]);
		post("action/user_addattention.jsp", "clientuserid=" + ids[0] + "&poid=" + ids[1]);
		final FormPersonPage page = openFromVideo(app, ids[0]);
		assertEquals("作品13800110001", ((PersonPageVideoListViewAdapter) field(page, "myvideoAdapter")).getData()
				.get(0).getVideonameoriginal());
		// zuopin shows the work count, one video here, and the name comes from the phone's last
		// four digits.
		assertEquals("作品1", MineTest.text(page.getView(), R.id.zuopin));
		assertEquals("用户0001", MineTest.text(page.getView(), R.id.my_user_name));

		// The tribe entry opens FormMyBuLuo, and back returns to the very same page object.
		click(app, R.id.lr_buluo);
		assertTrue(app.top() instanceof FormMyBuLuo);
		back(app);
		assertTrue(app.top() == page);

		click(app, R.id.lr_fans);
		assertTrue(app.runUntil(() -> ((FansListViewAdapter) field(page, "Fansadapter")).getData().size() > 0, 10000));
		// The owner's one fan is the viewer.
		assertEquals(ids[1], ((FansListViewAdapter) field(page, "Fansadapter")).getData().get(0).getClientuserid());

		click(app, R.id.lr_attention);
		assertTrue(app.runUntil(() -> ((AttentionListViewAdapter) field(page, "peopleAdapter")).getData().size() > 0, 10000));
		// whom the owner follows (the viewer), not the viewer's own follows
		assertEquals(String.valueOf(ids[1]), ((AttentionListViewAdapter) field(page, "peopleAdapter")).getData().get(0).getUser_id());

		click(app, R.id.user_image);
		// Tapping the avatar opens the large picture, and tapping the picture closes it.
		assertTrue(app.top() instanceof FormLookBigPicture);
		// the picture fills the screen, not a 48dp corner
		assertTrue(app.top().getView().findViewById(R.id.iv_show).getWidth() > app.top().getView().getWidth() / 2);
		click(app, R.id.iv_show);
		assertTrue(app.top() == page);
	}

	@Test
	public void j23FollowThenUnfollowAfterTheConfirm() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = twoUsers(app, "13800110011", "13800110012");
		final FormPersonPage page = openFromVideo(app, ids[0]);
		// Before following, only the follow button shows and the fan count reads 0.
		assertTrue(shown(page, R.id.my_concern) && !shown(page, R.id.my_cancleConcern));
		assertEquals("粉丝0", MineTest.text(page.getView(), R.id.fans));

		click(app, R.id.my_concern);
		// After the follow the buttons swap, the count reads 1 and the server lists one fan.
		assertTrue(app.runUntil(() -> shown(page, R.id.my_cancleConcern), 10000));
		assertTrue(!shown(page, R.id.my_concern));
		assertEquals("粉丝1", MineTest.text(page.getView(), R.id.fans));
		assertEquals(1, post("user/fans_receive.jsp", "clientuserid=" + ids[0]).getJSONArray("result").size());

		click(app, R.id.my_cancleConcern);
		// Unfollowing needs the confirm dialog; afterwards both the page and the server show no
		// fans.
		MineTest.clickInDialog(app, "确定");
		assertTrue(app.runUntil(() -> shown(page, R.id.my_concern), 10000));
		assertEquals("粉丝0", MineTest.text(page.getView(), R.id.fans));
		assertEquals(0, post("user/fans_receive.jsp", "clientuserid=" + ids[0]).getJSONArray("result").size());
	}

	@Test
	public void j24BlacklistThenRemoveFromTheBlacklist() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = twoUsers(app, "13800110021", "13800110022");
		openFromVideo(app, ids[0]);
		// The top bar's right button opens a menu whose blacklist item asks for a confirm.
		click(app, R.id.topbar_btn_right);
		MineTest.clickInDialog(app, "加入黑名单");
		MineTest.clickInDialog(app, "确定");
		// The viewer has blacklisted the owner, so the server refuses the owner's follow of the
		// viewer with an errormsg.
		assertTrue(app.runUntil(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// the blacklisted user can follow no more
		assertEquals("对方已将你加入黑名单", post("action/user_addattention.jsp",
				"clientuserid=" + ids[0] + "&poid=" + ids[1]).getString("errormsg"));

		// settings -> blacklist, from the mine tab
		back(app);
		// The two backs leave the page and then the player.
		back(app);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 5000));
		MineTest.settings(app);
		click(app, R.id.blacklist);
		assertTrue(app.top() instanceof FormBlackList);
		final FormBlackList list = (FormBlackList) app.top();
		final BlackListAdapter rows = (BlackListAdapter) field(list, "blackAdapter");
		assertTrue(app.runUntil(() -> rows.getCount() == 1, 10000));
		ListView lv = ((PullToRefreshListView) field(list, "blacklist_listview")).getRefreshableView();
		// Removing the only row empties the list, so null_message shows, and the server lists no
		// blacklist entries for the viewer.
		rows.getView(0, null, lv).findViewById(R.id.cancle_black).performClick();
		assertTrue(app.runUntil(() -> list.getView().findViewById(R.id.null_message).getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, post("user/user_blacklist.jsp", "clientuserid=" + ids[1]).getJSONArray("result").size());
	}

	@Test
	public void ownPageOffersNoFollowAndLoggedOutFollowAsksToLogIn() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = twoUsers(app, "13800110031", "13800110032");
		// The viewer's own id opens his own page.
		MessageCenter.sendMessage(Event.REQ_FORM_PERSON_PAGE, ids[1]);
		final FormPersonPage own = (FormPersonPage) app.top();
		assertTrue(app.runUntil(() -> field(own, "muser") != null, 10000));
		// His own page has no follow, unfollow or top-bar menu.
		assertTrue(!shown(own, R.id.my_concern) && !shown(own, R.id.my_cancleConcern) && !shown(own, R.id.topbar_btn_right));
		final Object works = field(own, "list");
		// The list field is replaced when the works arrive, so the test waits for a different
		// object rather than for a size.
		assertTrue(app.runUntil(() -> field(own, "list") != works, 10000));

		// Only the local login is cleared, by setting isLogin to false and user_id to -1; the
		// server is not told.
		RP.User.isLogin = false;
		RP.User.user_id = -1;
		MessageCenter.sendMessage(Event.REQ_FORM_PERSON_PAGE, ids[0]);
		final FormPersonPage other = (FormPersonPage) app.top();
		assertTrue(app.runUntil(() -> field(other, "muser") != null, 10000));
		click(app, R.id.my_concern);
		// Following while logged out opens FormLogin, and the server stores no fan.
		assertTrue(app.top() instanceof FormLogin);
		assertEquals(0, post("user/fans_receive.jsp", "clientuserid=" + ids[0]).getJSONArray("result").size());
	}

	/** The list adapter of the form on top, once it holds rows. */
	static boolean rows(App app, Class<?> form, String adapter) throws Exception {
		// True once the top form is of the given class and its named adapter has rows; false after
		// 10 seconds.
		return app.runUntil(() -> form.isInstance(app.top())
				&& ((android.widget.Adapter) field(app.top(), adapter)).getCount() > 0, 10000);
	}

	/** Section O: the older screens, each pushed by the Event its (unreachable) caller sends, list what the server holds. */
	@Test
	public void olderScreensListWhatTheServerHolds() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = twoUsers(app, "13800110041", "13800110042");
		// Uploaded while the viewer is logged in, so ids[1] also owns a video.
		MineTest.upload("我的作品");
		int mine = (Integer) post("user/user_video.jsp", "clientuserid=" + ids[1]).getJSONArray("result").getJSONObject(0).get("videoid");
		int his = (Integer) post("user/user_video.jsp", "clientuserid=" + ids[0]).getJSONArray("result").getJSONObject(0).get("videoid");
		// Mutual follows, a zf relation from the viewer on the owner's video, and a dz relation
		// and a comment from the owner on the viewer's video leave rows for each screen below.
		post("action/user_addattention.jsp", "clientuserid=" + ids[1] + "&poid=" + ids[0]);
		post("action/user_addattention.jsp", "clientuserid=" + ids[0] + "&poid=" + ids[1]);
		post("action/video_addattention.jsp", "clientuserid=" + ids[1] + "&poid=" + his + "&relationtype=zf&potype=video");
		post("action/video_addattention.jsp", "clientuserid=" + ids[0] + "&poid=" + mine + "&relationtype=dz&potype=video");
		post("action/discuss_add.jsp", "clientuserid=" + ids[0] + "&poid=" + mine + "&discusscontent=hello&discussto=904");

		// Each screen is pushed by its Event, must list rows, and is popped with back before the
		// next one; only REQ_FORM_SHOW_ME_FANS is sent with a user, the viewer.
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_MINE_CONCERN, null);
		assertTrue(rows(app, FormMycomcern.class, "adapter"));
		back(app);
		com.velnotia.xpai.models.MUser me = new com.velnotia.xpai.models.MUser();
		me.setClientuserID(ids[1]);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_FANS, me);
		assertTrue(rows(app, FormMineFans.class, "adapter"));
		back(app);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_CONCERN, null);
		assertTrue(rows(app, FormMyConcern.class, "videoAdapter"));
		back(app);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_FORWARD, null);
		assertTrue(rows(app, FormMineForwardVideo.class, "formMineForwardAdapter"));
		back(app);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_RECEIVED_PRAISE, null);
		assertTrue(rows(app, FormReceivedPraise.class, "adapter"));
		back(app);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_COMMENT, null);
		assertTrue(rows(app, FormMineComment.class, "adapter"));
		back(app);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_MESSAGE, null);
		// The last screen stays on top.
		assertTrue(rows(app, FormMessage.class, "adapter"));
	}
}
