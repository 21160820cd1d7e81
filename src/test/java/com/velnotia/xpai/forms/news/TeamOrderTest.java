/*
 * Drives the team's side of an order, plus the client's materials, delivered videos and channels,
 * through the app while the server is reached over the network. clientOrder launches the app and
 * places an order with team 1 as a client. teamOrders then signs the same app in as the team and
 * opens its received orders, while signed, client and post push steps straight to the server.
 * press clicks a row's button only after row has seen the order in the expected status. waitFor
 * repeats runUntil so that slow replies still arrive, and the static ShareSDK result is reset
 * after each test.
 */
package com.velnotia.xpai.forms.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.forms.MineTest;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.server.XPaiServer;

/**
 * The team side of an order (received orders, accept, status buttons, delete, the contract, payment
 * requests, revision advice); materials, deliverable videos, distribution channels.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamOrderTest {

	static final String API = "https://app.media-host.example/zsz/pages/order/";
	/** The catalogue's account of team 1. */
	static final String TEAM = "13800180001";

	static JSONObject post(String page, String body) throws Exception {
		JSONObject r = App.post(API + page, body);
		// Every step fails the test unless the server answers errorcode 99999, with the whole
		// reply as the failure message.
		assertEquals(r.toJSONString(), 99999, r.getIntValue("errorcode"));
		return r;
	}

	/** A client (made through the app) with an order placed with team 1, as FormApplyOrder posts it; returns {app, client id, order id}. */
	public static Object[] clientOrder(String clientPhone) throws Exception {
		XPaiServer.start();
		// RP.User is static; clearing it keeps an earlier test's login from carrying into this
		// launch.
		RP.User.isLogin = false;
		RP.User.user_id = -1;
		final App app = App.launch(null);
		assertTrue(waitFor(app, () -> app.top() instanceof FormMain));
		app.signIn(clientPhone, "pw123456");
		int client = RP.User.user_id;
		// teamid=1 sends the order straight to team 1, quoted at 6000.
		post("field_submit_order.jsp", "contact_phone=" + clientPhone + "&quoted_price=6000&contact_name=客户&contact_email=c@example.com"
				+ "&contact_abs=产品宣传片&clientusername=客户&clientuserid=" + client + "&teamid=1");
		JSONArray mine = post("field_order_send.jsp", "clientuserid=" + client).getJSONArray("result");
		// The client's id was read from RP.User after sign-in, before any team login replaces it;
		// index 0 is taken as the new order.
		return new Object[] {app, client, mine.getJSONObject(0).getString("order_id")};
	}

	/** Signs the app in as the team and opens its received orders from the mine tab. */
	public static FormTeamOrderReceived teamOrders(final App app) throws Exception {
		// The login flag is cleared first so that the app signs in again, now as the team, while
		// it is still signed in as the client from clientOrder.
		RP.User.isLogin = false;
		app.signIn(TEAM, "pw123456");
		final FormPersonalPage mine = MineTest.mineTab(app);
		final View received = mine.getView().findViewById(R.id.relative_order_received);
		assertTrue(waitFor(app, () -> received.getVisibility() == View.VISIBLE));
		received.performClick();
		assertTrue(waitFor(app, () -> app.top() instanceof FormTeamOrderReceived));
		return (FormTeamOrderReceived) app.top();
	}

	/** The row of the order in the team's list once it shows status. */
	static int row(App app, final FormTeamOrderReceived form, final String orderId, final String status) throws Exception {
		// A one-element array carries the index out of the lambda, whose captured locals must be
		// effectively final.
		final int[] at = {-1};
		assertTrue("order " + orderId + " in status " + status, waitFor(app, () -> {
			List<SendOrder> rows = form.teamOrderAdapter.getData();
			for (int i = 0; i < rows.size(); i++) {
				// Both the id and the status must match, so a row still drawn with the old status
				// isn't taken after a step. The assertion message names the awaited pair.
				if (rows.get(i).order_id.equals(orderId) && rows.get(i).status.equals(status)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}));
		return at[0];
	}

	/** Clicks a button of the order's row as the list draws it. */
	public static View press(App app, FormTeamOrderReceived form, String orderId, String status, int id) throws Exception {
		ListView lv = form.ptv_send_order_listview.getRefreshableView();
		// The clicked view is returned so that callers can check the button's label as well as its
		// effect.
		View v = form.teamOrderAdapter.getView(row(app, form, orderId, status), null, lv).findViewById(id);
		v.performClick();
		app.runFor(200);
		return v;
	}

	static String status(int client, String orderId) {
		try {
			// Scans the client's whole list and returns null when the order is absent. Failures
			// become AssertionError so the call can sit inside waitFor conditions.
			for (Object o : post("field_order_send.jsp", "clientuserid=" + client).getJSONArray("result")) {
				if (orderId.equals(((JSONObject) o).getString("order_id"))) {
					return ((JSONObject) o).getString("status");
				}
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a reply that comes over the network (real time, not only the looper's). */
	static boolean waitFor(App app, App.Condition c) throws Exception {
		// Up to eight rounds of runUntil at 30000 each, so a reply slower than one round still
		// passes; it returns false only after all eight fail.
		for (int i = 0; i < 8; i++) {
			if (app.runUntil(c, 30000)) {
				return true;
			}
		}
		return false;
	}

	static String submit(App app, int id) throws Exception {
		ShadowToast.reset();
		app.click(id);
		// a check of the form toasts at once; a reply comes over the network
		app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(App app, int id, String text) {
		((TextView) app.top().getView().findViewById(id)).setText(text);
	}

	/** The client's messages (user_message_list) as text. */
	static String messages(int user) throws Exception {
		// Returned as JSON text so that tests can look for a substring such as a status name or an
		// order id.
		return App.post("https://app.media-host.example/zsz/pages/user/user_message_list.jsp", "clientuserid=" + user)
				.getJSONArray("result").toJSONString();
	}

	/** Clicks the view showing this text in the latest dialog. */
	static void clickInDialog(App app, String label) throws Exception {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		v.performClick();
		app.runFor(200);
	}

	static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The order taken by team 1, its contract sent and signed (the steps the other tests and OrderTest drive). */
	static void signed(int client, int team, String order) throws Exception {
		// Takes the order as team 1, creates a 6000 contract split 3:4:3 and agrees it for the
		// client. Later steps build on that signed order; for example, the middle stage is 6000 ×
		// 4 / 10 = 2400.
		post("order_run_process.jsp", "orderstatus=2&team_id=1&order_id=" + order + "&contact_userid=" + client + "&clientuserid=" + team);
		post("field_order_contract_create.jsp", "order_id=" + order + "&team_id=1&contact_userid=" + client
				+ "&project_price=6000&pay_proportion=3:4:3&party_a=A&party_b=B");
		post("field_order_contract_agree.jsp", "order_id=" + order + "&team_id=1&contact_userid=" + client + "&is_sign=1");
	}

	/** The client's step (the status its own screens send). */
	static void client(int client, String order, int status, String abs) throws Exception {
		// The same process post as the team's, but sent with the client's id as clientuserid;
		// order_abs carries the advice text when one is given.
		post("order_run_process.jsp", "orderstatus=" + status + "&team_id=1&order_id=" + order + "&contact_userid=" + client
				+ "&clientuserid=" + client + (abs == null ? "" : "&order_abs=" + abs));
	}

	/** Status buttons: a confirmed step (6 to 7, cancel keeps it), a payment request with its checks (10), the advice confirmed (13). */
	@Test
	public void teamStatusButtonsPaymentAndAdvice() throws Exception {
		Object[] c = clientOrder("13800180003");
		final App app = (App) c[0];
		int client = (Integer) c[1];
		String order = (String) c[2];
		FormTeamOrderReceived list = teamOrders(app);
		// RP.User.user_id is the team's id here, since teamOrders has just signed in as the team.
		signed(client, RP.User.user_id, order);
		client(client, order, 6, null);
		// onPush(false) is called after each server-side step; press then waits until the row
		// shows the new status.
		list.onPush(false);

		assertEquals("提交前期制作", ((TextView) press(app, list, order, "6", R.id.order_btn)).getText().toString());
		// Cancelling the confirm dialog posts nothing, so the order stays at 6.
		clickInDialog(app, "取消");
		assertEquals("6", status(client, order));
		press(app, list, order, "6", R.id.order_btn);
		clickInDialog(app, "确定");
		assertTrue(waitFor(app, () -> "7".equals(status(client, order))));
		assertTrue(messages(client).contains("制作中"));

		// the middle payment at 10
		client(client, order, 10, null);
		list.onPush(false);
		assertEquals("申请付款", ((TextView) press(app, list, order, "10", R.id.order_end)).getText().toString());
		assertTrue(waitFor(app, () -> app.top() instanceof FormRequestPayMent));
		// The middle stage of the signed 6000 order at 3:4:3 is 6000 × 4 / 10 = 2400, prefilled as
		// 2400.0.
		assertEquals("2400.0", ((EditText) app.top().getView().findViewById(R.id.edit_money)).getText().toString());
		// The remark is checked first and then the amount, where zero is refused.
		assertEquals("请输入备注", submit(app, R.id.btn_submit));
		type(app, R.id.edit_remark, "中期款请支付");
		type(app, R.id.edit_money, "0");
		assertEquals("请输入有效金额", submit(app, R.id.btn_submit));
		type(app, R.id.edit_money, "2400");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.paymensuccess), submit(app, R.id.btn_submit));
		assertTrue(waitFor(app, () -> app.top() == list));
		// A granted request moves the order from 10 to 11, and the server keeps 2400.0 as the
		// applied amount.
		assertEquals("11", status(client, order));
		assertEquals("2400.0", post("field_order_send.jsp", "clientuserid=" + client).getJSONObject("newresult").getJSONArray("status")
				.getJSONObject(0).getString("apply_pay_count"));

		// the client's first advice (13), confirmed by the team (14)
		client(client, order, 13, "片头再短一些");
		list.onPush(false);
		assertEquals("确认初次修改意见", ((TextView) press(app, list, order, "13", R.id.order_btn)).getText().toString());
		assertTrue(waitFor(app, () -> app.top() instanceof FormBussinessSureAdvice));
		final TextView advice = (TextView) app.top().getView().findViewById(R.id.text_order_feed);
		// The advice text arrives from the server after the form opens, so it is awaited rather
		// than read at once.
		assertTrue(waitFor(app, () -> "片头再短一些".equals(advice.getText().toString())));
		app.click(R.id.submit_order);
		assertTrue(waitFor(app, () -> "14".equals(status(client, order))));
	}

	@Test
	public void teamAcceptsAnOrderAndSendsTheContract() throws Exception {
		Object[] c = clientOrder("13800180002");
		final App app = (App) c[0];
		int client = (Integer) c[1];
		String order = (String) c[2];
		FormTeamOrderReceived list = teamOrders(app);

		// At status 1 the main button accepts the order, and the client is then sent a message
		// naming it.
		assertEquals("确认接单", ((TextView) press(app, list, order, "1", R.id.order_btn)).getText().toString());
		assertTrue(waitFor(app, () -> "2".equals(status(client, order))));
		assertTrue(messages(client).contains(order));

		assertEquals("提交合同摘要", ((TextView) press(app, list, order, "2", R.id.order_btn)).getText().toString());
		assertTrue(waitFor(app, () -> app.top() instanceof FormEditContract));
		// Each row holds the toast expected while its field is still empty, followed by the value
		// to type. The rows follow the form's check order. The phone row repeats so that the
		// 7-digit number is refused with the same toast before a full one is typed.
		String[][] steps = {
				{"请输入甲方名字", "" + R.id.client_name, "客户公司"},
				{"请输入甲方联系方式", "" + R.id.client_phone, "1380018"},
				{"请输入甲方联系方式", "" + R.id.client_phone, "13800180002"},
				{"请输入甲方联系邮箱", "" + R.id.client_email, "c@example.com"},
				{"请输入乙方名字", "" + R.id.team_name, "光影工作室"},
				{"请输入乙方联系方式", "" + R.id.team_phone, TEAM},
				{"请输入正确完成时间", "" + R.id.work_year, "2027"},
				{"请输入正确完成时间", "" + R.id.work_month, "3"},
				{"请输入正确完成时间", "" + R.id.work_day, "1"},
				{"请输入视频时长", "" + R.id.video_time, "3分钟"},
				{"请输入项目金额", "" + R.id.contrzct_monry, "6000"},
				{"请输入乙方邮箱", "" + R.id.team_email, "t@example.com"},
				{"请输入项目名称", "" + R.id.projet_name, "产品宣传片"},
		};
		for (String[] s : steps) {
			assertEquals(s[0], submit(app, R.id.btn_submit));
			type(app, Integer.parseInt(s[1]), s[2]);
		}
		// With every field set, the payment split is the last check; clicking radiobutton makes
		// the choice.
		assertEquals("请选择分期支付方式", submit(app, R.id.btn_submit));
		app.click(R.id.radiobutton);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sendcontractsuccess), submit(app, R.id.btn_submit));
		assertTrue(waitFor(app, () -> app.top() == list));
		assertEquals("3", status(client, order));
		JSONObject contract = post("field_order_send.jsp", "clientuserid=" + client).getJSONObject("newresult").getJSONArray("contract")
				.getJSONObject(0);
		assertEquals("6000", contract.getString("project_price"));
		// The three date fields 2027, 3 and 1 are stored joined as 2027年3月1日.
		assertEquals("2027年3月1日", contract.getString("completion_time"));
	}

	/** The team account's id, signed in on the stand-in only (for steps the client's tests don't drive on its screens). */
	static int teamId() throws Exception {
		// Gives the team's id for server posts while the app stays signed in as the client.
		return App.registered(TEAM, "pw123456").getIntValue("clientuserid");
	}

	/** The client chooses channels for his delivered videos ("请选择分发渠道" when none) and sees them in 我的分发. */
	@Test
	public void clientDistributesDeliveredVideos() throws Exception {
		Object[] c = clientOrder("13800180004");
		final App app = (App) c[0];
		int client = (Integer) c[1];
		String order = (String) c[2];
		int team = teamId();
		signed(client, team, order);
		post("order_submit_material.jsp", "clientuserid=" + team + "&orderid=" + order + "&type=1&desc=成片&videourl=app/order/final.mp4"
				+ "&videopicurl=app/order/final.png");

		FormPersonalPage mine = MineTest.mineTab(app);
		mine.getView().findViewById(R.id.mine_channel).performClick();
		assertTrue(waitFor(app, () -> app.top() instanceof FormMineChannel));
		app.click(R.id.topbar_right_title);
		assertTrue(waitFor(app, () -> app.top() instanceof FormChannel));
		final FormChannel channels = (FormChannel) app.top();
		// Three channels are offered, and submitting with none chosen shows the prompt.
		assertTrue(waitFor(app, () -> channels.adapter.getItemCount() == 3));
		assertEquals("请选择分发渠道", submit(app, R.id.btn_submit));
		// A holder is created and bound for position 1 outside the RecyclerView. Clicking its name
		// picks that channel, which mine channel later lists as 微博.
		android.support.v7.widget.RecyclerView.ViewHolder h = channels.adapter.onCreateViewHolder(channels.recycler_view, 0);
		channels.adapter.onBindViewHolder(h, 1);
		h.itemView.findViewById(R.id.text_name).performClick();
		assertEquals("提交成功", submit(app, R.id.btn_submit));
		assertTrue(waitFor(app, () -> app.top() instanceof FormMineChannel));
		app.click(R.id.topbar_btn_left);

		// Reopened from the mine tab so that the list loads afresh with the chosen channel.
		mine.getView().findViewById(R.id.mine_channel).performClick();
		assertTrue(waitFor(app, () -> app.top() instanceof FormMineChannel));
		final FormMineChannel shown = (FormMineChannel) app.top();
		assertTrue(waitFor(app, () -> shown.adapter.getCount() == 1));
		assertEquals("微博", ((com.velnotia.xpai.models.newapp.Mineorderchannel) shown.adapter.getItem(0)).channelname);
		assertEquals("2", App.post(API + "get_userdistributechannelList.jsp", "clientuserid=" + client).getString("result"));
	}

	@org.junit.After
	public void noShareResult() {
		// ShareSDK's test result is static; clearing it after each test keeps the forced success
		// of clientSharesADeliveredVideo from reaching later tests.
		cn.sharesdk.framework.ShareSDK.setTestShareResult(null);
	}

	/** The client lists the order's delivered videos, shares one and opens one. */
	@Test
	public void clientSharesADeliveredVideo() throws Exception {
		Object[] c = clientOrder("13800180005");
		final App app = (App) c[0];
		int client = (Integer) c[1];
		String order = (String) c[2];
		int team = teamId();
		signed(client, team, order);
		post("order_submit_material.jsp", "clientuserid=" + team + "&orderid=" + order + "&type=1&desc=初稿&videourl=app/order/draft.mp4"
				+ "&videopicurl=app/order/draft.png");
		// my orders are reached from the mine tab, which loads the profile
		MineTest.mineTab(app);
		// the "view video" button of my orders (FormMyOrderController) sends the order id
		com.velnotia.xpai.common.MessageCenter.sendMessage(com.velnotia.xpai.common.Event.Form_MINEORDER_VIDEO, order);
		assertTrue(waitFor(app, () -> app.top() instanceof FormMineOrderVideo));
		final FormMineOrderVideo videos = (FormMineOrderVideo) app.top();
		assertTrue(waitFor(app, () -> videos.adapter.getCount() == 1));

		// Forces the share to report success, so the toast reads 分享成功.
		cn.sharesdk.framework.ShareSDK.setTestShareResult(true);
		ShadowToast.reset();
		ListView lv = videos.ptv_listview.getRefreshableView();
		videos.adapter.getView(0, null, lv).findViewById(R.id.ImgShare).performClick();
		app.runFor(200);
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(waitFor(app, () -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));

		// The first data row sits after the headers; clicking it opens the video.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertTrue(waitFor(app, () -> app.top() instanceof FormOrderVideo));
	}

	/** A client's signed order, its materials list opened from the client's side; the app on that list. */
	static App materials(String clientPhone) throws Exception {
		Object[] c = clientOrder(clientPhone);
		final App app = (App) c[0];
		int client = (Integer) c[1];
		String order = (String) c[2];
		signed(client, teamId(), order);
		MineTest.mineTab(app);
		// The server's own row is converted into the SendOrder that the event carries, with
		// showtime dropped before the conversion.
		JSONObject row = post("field_order_send.jsp", "clientuserid=" + client).getJSONArray("result").getJSONObject(0);
		row.remove("showtime");
		// my orders' "materials" button (FormMyOrderController:344) clears the team flag and sends the order
		RP.Constant.isformTeamOrder = false;
		com.velnotia.xpai.common.MessageCenter.sendMessage(com.velnotia.xpai.common.Event.Form_UPORDER_FODDER, row.toJavaObject(SendOrder.class));
		assertTrue(waitFor(app, () -> app.top() instanceof FormUpOrderFodder));
		return app;
	}

	/** The client uploads a picture material (through OSS) with its checks, sees it listed and opens it; the team sees it too. */
	@Test
	public void clientUploadsPictureMaterial() throws Exception {
		final App app = materials("13800180006");
		final FormUpOrderFodder list = (FormUpOrderFodder) app.top();
		app.click(R.id.topbar_right_title);
		app.click(R.id.upload_img);
		assertTrue(waitFor(app, () -> app.top() instanceof FormUpOrderfodderPicrure));
		final FormUpOrderfodderPicrure pics = (FormUpOrderfodderPicrure) app.top();
		assertEquals("请上传图片", submit(app, R.id.btn_submit));

		app.click(R.id.btn_one);
		// Choosing the album starts an activity for result. The test answers that request with
		// RESULT_OK and an 8x8 bitmap in the data extra.
		clickInDialog(app, "手机相册上传");
		android.content.Intent picked = new android.content.Intent();
		picked.putExtra("data", android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
		org.robolectric.Shadows.shadowOf(app.act).receiveResult(
				org.robolectric.Shadows.shadowOf(app.act).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, picked);
		app.click(R.id.upload_one);
		// Submit is tried only after the upload has named the file; runFor(500) lets the form
		// settle before the remark check.
		assertTrue(waitFor(app, () -> pics.upOnePicString != null));
		app.runFor(500);
		assertEquals("请填写素材说明", submit(app, R.id.btn_submit));
		type(app, R.id.edit_remark, "场地照片");
		submit(app, R.id.btn_submit);
		assertTrue(waitFor(app, () -> app.top() == list && list.adapter.getCount() == 1));
		com.velnotia.xpai.models.newapp.orderVideo m = list.adapter.getListData().get(0);
		// Type 2 marks a picture material, and its picture URL ends with the uploaded name.
		assertEquals("2", m.type);
		assertTrue(m.videopicurl.endsWith(pics.upOnePicString));
		ListView lv = list.ptr_listview.getRefreshableView();
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertTrue(waitFor(app, () -> app.top() instanceof FormPictureFodderDetail));
		// The team's messages name the material by its description.
		assertTrue(messages(teamId()).contains("场地照片"));
	}

	/** The client picks a video (the picker's result), uploads it with its frame through OSS and opens it. */
	@Test
	public void clientUploadsVideoMaterial() throws Exception {
		final App app = materials("13800180007");
		final FormUpOrderFodder list = (FormUpOrderFodder) app.top();
		app.click(R.id.topbar_right_title);
		app.click(R.id.upload_video);
		assertTrue(waitFor(app, () -> app.top() instanceof FormUpOrderfodderVideo));
		final FormUpOrderfodderVideo up = (FormUpOrderfodderVideo) app.top();

		java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "material.mp4");
		// A real clip is copied into the cache so that the picked URI points to a readable file.
		java.nio.file.Files.copy(java.nio.file.Paths.get("src/test/data/clip.mp4"), video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// the frame the retriever gives for getFrameAtTime() (Robolectric looks it up at time 1)
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1L,
				android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888));
		app.click(R.id.add_video);
		android.content.Intent picked = new android.content.Intent();
		picked.setData(android.net.Uri.fromFile(video));
		org.robolectric.Shadows.shadowOf(app.act).receiveResult(
				org.robolectric.Shadows.shadowOf(app.act).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, picked);
		assertEquals("请填写素材说明", submit(app, R.id.btn_submit));
		type(app, R.id.edit_remark, "现场视频");
		// Records whether the form's frame bitmap still exists, unrecycled, at the moment its view
		// leaves the window.
		final boolean[] framedAtDetach = {false};
		up.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				framedAtDetach[0] = up.bitmap != null && !up.bitmap.isRecycled();
			}
		});
		submit(app, R.id.btn_submit);
		// the form is destroyed (its frame recycled) only once the container has let its view go
		assertTrue(waitFor(app, () -> up.bitmap == null && list.adapter.getCount() == 1));
		assertTrue(framedAtDetach[0]);
		com.velnotia.xpai.models.newapp.orderVideo m = list.adapter.getListData().get(0);
		// Type 1 marks a video; its frame was uploaded as a .jpg next to the .mp4.
		assertEquals("1", m.type);
		assertTrue(m.videourl, m.videourl.endsWith(".mp4"));
		assertTrue(m.videopicurl, m.videopicurl.endsWith(".jpg"));
		ListView lv = list.ptr_listview.getRefreshableView();
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertTrue(waitFor(app, () -> app.top() instanceof FormVideoFodderDetaile));
		assertEquals("现场视频", ((TextView) app.top().getView().findViewById(R.id.text_describe)).getText().toString());
	}

	/** The extra charge (804): at a step with no stage due the team asks for one; the client sees it unpaid in 其他款项. */
	@Test
	public void teamAsksForAnExtraPayment() throws Exception {
		Object[] c = clientOrder("13800180008");
		final App app = (App) c[0];
		int client = (Integer) c[1];
		String order = (String) c[2];
		FormTeamOrderReceived list = teamOrders(app);
		signed(client, RP.User.user_id, order);
		// At status 8 no stage is due, so the request form opens with otherRadio already checked
		// for an extra charge.
		client(client, order, 8, null);
		list.onPush(false);
		assertEquals("申请付款", ((TextView) press(app, list, order, "8", R.id.order_end)).getText().toString());
		assertTrue(waitFor(app, () -> app.top() instanceof FormRequestPayMent));
		assertTrue(((FormRequestPayMent) app.top()).otherRadio.isChecked());
		type(app, R.id.edit_remark, "加拍一天");
		type(app, R.id.edit_money, "500");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.paymensuccess), submit(app, R.id.btn_submit));
		assertTrue(waitFor(app, () -> app.top() == list));
		// A granted extra charge leaves the status at 8.
		assertEquals("8", status(client, order));

		// the client's "查看" of my orders (FormMyOrderController:326) opens the order's extra charges
		RP.User.isLogin = false;
		app.signIn("13800180008", "pw123456");
		JSONObject row = post("field_order_send.jsp", "clientuserid=" + client).getJSONArray("result").getJSONObject(0);
		row.remove("showtime");
		RP.Constant.isclient_busness = false;
		com.velnotia.xpai.common.MessageCenter.sendMessage(com.velnotia.xpai.common.Event.REQ_FORM_ORDER_OTHERPAYlIST,
				row.toJavaObject(SendOrder.class));
		assertTrue(waitFor(app, () -> app.top() instanceof FormOtherpayList));
		final FormOtherpayList pays = (FormOtherpayList) app.top();
		assertTrue(waitFor(app, () -> pays.adapter.getCount() == 1));
		com.velnotia.xpai.models.newapp.otherPayModel p = (com.velnotia.xpai.models.newapp.otherPayModel) pays.adapter.getListData().get(0);
		assertEquals("加拍一天", p.pay_abs);
		assertEquals("500.0", p.pay_count);
		// The amount comes back as 500.0, and status 0 is the unpaid state the client sees.
		assertEquals("0", p.status);
	}
}
