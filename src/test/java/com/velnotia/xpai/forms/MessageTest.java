/*
 * Robolectric tests for chat screens, the message centre, a pushed video and a tribe invitation,
 * all run against the test server. Users and data come either from the app or from posts to server
 * pages through PersonPageTest.post. Forms are pushed by sending Events on MessageCenter, and
 * runUntil waits for the results. The chat screen is an activity, not a form: conversationTitle
 * takes the intent the app started and builds that activity to read its title. message fetches a
 * user's first stored message, so the tests can check what the app marked read or deleted.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.App;
import com.velnotia.xpai.MyPushMessageReceiver;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.MessageAdapter;
import com.velnotia.xpai.adapters.ReceiveOrderAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.forms.news.ConversationActivity;
import com.velnotia.xpai.forms.news.FormMyOrderController;
import com.velnotia.xpai.forms.news.FormPersonalPage;
import com.velnotia.xpai.forms.news.FormTeamOrderReceived;
import com.velnotia.xpai.forms.news.FormVideoPlayer;
import com.velnotia.xpai.forms.news.OrderTest;
import com.velnotia.xpai.forms.news.TeamOrderTest;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;

/** Chat screens, the message centre, a video opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/** The title of the chat screen the app (through the IM kit) started last, launched as Android would. */
	static String conversationTitle(App app) {
		// getNextStartedActivity removes the intent it returns, so each call checks a new start;
		// if nothing was started it returns null and the next line throws.
		Intent started = shadowOf(app.act).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
		// setup runs create, start and resume with the app's intent, so the title is filled as it
		// would be on a device.
		Activity chat = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
		return ((TextView) chat.findViewById(R.id.topbar_title)).getText().toString();
	}

	/**
	 * The first video the server lists for the owner.
	 */
	static int video(int owner) throws Exception {
		return PersonPageTest.post("user/user_video.jsp", "clientuserid=" + owner).getJSONArray("result")
				.getJSONObject(0).getIntValue("videoid");
	}

	@Test
	public void j20ChatFromThePlayerAndTheMineTabOpensTheConversationScreen() throws Exception {
		final App app = MineTest.start(null);
		// ids[0] owns a video and ids[1] is logged in.
		int[] ids = PersonPageTest.twoUsers(app, "13800140001", "13800140002");
		MClassfiyVideos.ResultBean item = new MClassfiyVideos.ResultBean();
		item.setDataid(video(ids[0]));
		MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, item);
		assertTrue(app.top() instanceof FormVideoPlayer);
		final FormVideoPlayer player = (FormVideoPlayer) app.top();
		// The chat button is only tapped after the player's mVideoInfo has loaded, which may take
		// up to 20 seconds.
		assertTrue(app.runUntil(() -> PersonPageTest.field(player, "mVideoInfo") != null, 20000));
		PersonPageTest.click(app, R.id.chat_message);
		// The owner's name comes from his phone's last four digits: 13800140001 gives 用户0001.
		assertEquals("用户0001", conversationTitle(app));

		PersonPageTest.back(app);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 5000));
		FormPersonalPage mine = MineTest.mineTab(app);
		app.act.onClick(mine.getView().findViewById(R.id.Interactive_message));
		// Opened from the mine tab's Interactive_message, the chat screen has an empty title.
		assertEquals("", conversationTitle(app));
	}

	@Test
	public void j20ChatFromAnOrderRowOpensTheConversationWithTheOtherParty() throws Exception {
		// a client's order placed with team 1 (光影工作室)
		Object[] placed = TeamOrderTest.clientOrder("13800140041");
		final App app = (App) placed[0];
		String order = (String) placed[2];
		// The client's order list with this order's row, whose chatting button leads to the team.
		FormMyOrderController mine = OrderTest.myOrders(app, order);
		OrderTest.clickRow(app, mine, order, R.id.chatting);
		assertEquals("光影工作室", conversationTitle(app));
		// its row in the second tab (all my orders)
		mine.getView().findViewById(R.id.form_receive_order).performClick();
		final ReceiveOrderAdapter all = (ReceiveOrderAdapter) App.field(mine, "receiveOrderAdapter");
		assertTrue(app.runUntil(() -> all.getCount() == 1, 10000));
		ListView lv = ((PullToRefreshListView) App.field(mine, "ptv_receive_order_listview")).getRefreshableView();
		// Builds row 0 with the list as parent and clicks its chatting button.
		all.getView(0, null, lv).findViewById(R.id.chatting).performClick();
		assertEquals("光影工作室", conversationTitle(app));

		// the team's row of the same order: the client
		PersonPageTest.back(app);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 5000));
		FormTeamOrderReceived team = TeamOrderTest.teamOrders(app);
		// The same order seen from the team side, where the title names the client instead.
		TeamOrderTest.press(app, team, order, "1", R.id.chatting);
		assertEquals("客户", conversationTitle(app));
	}

	@Test
	public void j21AFollowShowsInTheMessagesWhichMarkReadOpenAndDelete() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = PersonPageTest.twoUsers(app, "13800140011", "13800140012");
		// the other user follows the signed-in one
		PersonPageTest.post("action/user_addattention.jsp", "clientuserid=" + ids[0] + "&poid=" + ids[1]);
		// Asks the app to fetch its message counts; the follow should make one unread notice.
		MessageCenter.sendMessage(Event.REQ_S_ALLMESSAGE, null);
		assertTrue(app.runUntil(() -> RP.User.notice_message == 1, 10000));

		FormPersonalPage mine = MineTest.mineTab(app);
		// Opening the list loads its single row, and the unread count falls back to 0.
		app.act.onClick(mine.getView().findViewById(R.id.relative_message));
		assertTrue(app.top() instanceof FormMoreMessage);
		final FormMoreMessage list = (FormMoreMessage) app.top();
		final MessageAdapter rows = (MessageAdapter) PersonPageTest.field(list, "adapter");
		assertTrue(app.runUntil(() -> rows.getCount() == 1, 10000));
		assertTrue(app.runUntil(() -> RP.User.notice_message == 0, 10000));
		ListView lv = ((PullToRefreshListView) PersonPageTest.field(list, "ptv_listview")).getRefreshableView();
		// The row names the follower, ids[0], whose phone ends in 0011.
		assertEquals("用户0011关注了你", ((TextView) rows.getView(0, null, lv).findViewById(R.id.people_name)).getText().toString());

		// The row's action button opens FormMyOrderController, and the server then stores is_read
		// as "1".
		rows.getView(0, null, lv).findViewById(R.id.action).performClick();
		assertTrue(app.runUntil(() -> app.top() instanceof FormMyOrderController, 5000));
		assertTrue(app.runUntil(() -> "1".equals(message(ids[1]).getString("is_read")), 10000));

		// back on the list, the row's delete button (uncovered by a swipe) deletes it
		PersonPageTest.back(app);
		// the list reloads on its return (and on the read mark's answer): a delete tapped before a reload's
		// answer is in is undone by it, so the user sees the list settle first
		App.quiet();
		// Delete is tapped only once the list is back on top and its reload has brought back the
		// single row.
		assertTrue(app.runUntil(() -> app.top() == list && rows.getCount() == 1, 5000));
		rows.getView(0, null, lv).findViewById(R.id.btn_people_delete).performClick();
		assertTrue(app.runUntil(() -> rows.getCount() == 0, 10000));
		// After the delete the server lists no message for the user.
		assertNull(message(ids[1]));
	}

	static JSONObject message(int user) {
		com.alibaba.fastjson.JSONArray all = PersonPageTest.post("user/user_message_list.jsp", "clientuserid=" + user)
				.getJSONArray("result");
		// Null when the server lists no messages for the user; otherwise the first one listed.
		return all.isEmpty() ? null : all.getJSONObject(0);
	}

	@Test
	public void tappedNotificationOpensItsVideoInThePlayer() throws Exception {
		final App app = MineTest.start(null);
		app.signIn("13800140021", "pw123456");
		MineTest.upload("推送视频");
		int id = video(RP.User.user_id);
		// The custom content carries the video id as dataid; the receiver answers by starting an
		// activity, whose intent is taken next.
		new MyPushMessageReceiver().onNotificationClicked(app.act, "新视频", "推送视频", "{\"dataid\":" + id + "}");
		Intent intent = shadowOf(app.act).getNextStartedActivity();
		// onNewIntent is protected in Activity, so reflection is used to hand the running activity
		// the intent.
		Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(app.act, intent);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 10000));
		// The player opened on the video that the notification named.
		assertEquals(id, ((MVideoInfo) PersonPageTest.field(app.top(), "mVideo")).getVideoid());
	}

	@Test
	public void loggedOutTheMessagesAndChatsAskToLogIn() throws Exception {
		final App app = MineTest.start(null);
		app.signIn("13800140051", "pw123456");
		MineTest.upload("聊天视频");
		// The uploader's id is kept before logging out, for use in the player later.
		int owner = RP.User.user_id;
		// logged out from the settings
		app.act.onClick(MineTest.mineTab(app).getView().findViewById(R.id.relative_setting));
		assertTrue(app.top() instanceof FormMineSetting);
		PersonPageTest.click(app, R.id.exit);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 5000));

		MClassfiyVideos.ResultBean item = new MClassfiyVideos.ResultBean();
		item.setDataid(video(owner));
		MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, item);
		final FormVideoPlayer player = (FormVideoPlayer) app.top();
		assertTrue(app.runUntil(() -> PersonPageTest.field(player, "mVideoInfo") != null, 20000));
		// While logged out, tapping chat opens FormLogin and starts no chat activity.
		PersonPageTest.click(app, R.id.chat_message);
		assertTrue(app.top() instanceof FormLogin);
		assertNull(shadowOf(app.act).getNextStartedActivity());
		// The first back leaves FormLogin, the second leaves the player.
		PersonPageTest.back(app);
		PersonPageTest.back(app);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 5000));

		FormPersonalPage mine = MineTest.mineTab(app);
		app.act.onClick(mine.getView().findViewById(R.id.Interactive_message));
		assertTrue(app.top() instanceof FormLogin);
		assertNull(shadowOf(app.act).getNextStartedActivity());
		PersonPageTest.back(app);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 5000));
		// The message list asks for a login too.
		app.act.onClick(MineTest.mineTab(app).getView().findViewById(R.id.relative_message));
		assertTrue(app.top() instanceof FormLogin);
	}

	/** Section O: a tribe invitation, opened by the Event its detail request answers to (REQ_MESSAGE_DETAIL, sent by no code), is answered. */
	@Test
	public void tribeInvitationOpensItsAnswerScreen() throws Exception {
		final App app = MineTest.start(null);
		int[] ids = PersonPageTest.twoUsers(app, "13800140031", "13800140032");
		// ids[0] creates a tribe and invites ids[1]; the invitation becomes ids[1]'s first
		// message.
		String tribe = PersonPageTest.post("tribe/add_tribe.jsp", "clientuserid=" + ids[0]
				+ "&tribe_name=tribe1&tribe_introduction=intro&isallowupload=1&pic_path=tribe.png")
				.getJSONObject("result").getString("tribeid");
		PersonPageTest.post("tribe/tribe_user_invite.jsp", "clientuserid=" + ids[0] + "&tribe_id=" + tribe
				+ "&tribe_name=tribe1&from_user_name=x&to_user_id=" + ids[1]);
		com.velnotia.xpai.models.MMessage m = new com.velnotia.xpai.models.MMessage();
		// Only the invitation's id and type 1 are set on the message sent with the Event.
		m.setMessage_id(message(ids[1]).getString("message_id"));
		m.setMessage_type(1);
		MessageCenter.sendMessage(Event.REQ_MESSAGE_DETAIL, m);
		assertTrue(app.runUntil(() -> app.top() instanceof Form_Tribe_sure, 10000));
		// btn_submit sends the answer, and the test waits for srue_message to show the joined
		// text.
		PersonPageTest.click(app, R.id.btn_submit);
		final TextView answer = (TextView) PersonPageTest.field(app.top(), "srue_message");
		assertTrue(app.runUntil(() -> "您已加入该部落".equals(answer.getText().toString()), 10000));
	}
}
