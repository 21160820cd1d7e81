/*
 * Drives the client's side of an order through the app under Robolectric against the local
 * XPaiServer. Each test calls start to launch the app, seeds orders with direct posts (placed,
 * team) and then works the forms by clicking and typing. It checks both the toasts the forms show
 * and the record the server keeps. team replays the team's steps up to a given status, and
 * myOrders and row find the order in my orders. clickRow, dialog and submit press buttons and read
 * what follows. start leaves the launched app in the static field that stopListening unregisters
 * after each test.
 */
package com.velnotia.xpai.forms.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.forms.FormEvaluateOrder;
import com.velnotia.xpai.forms.FormLogin;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.forms.MineTest;
import com.velnotia.xpai.server.XPaiServer;

/**
 * A client's video-production order: placing it, my orders and their status buttons, detail, progress,
 * extra and recorded payments, the team's contract signed, paying online (unpaid; WeChat absent) and by bank transfer,
 * the delivered videos, revision advice, ending and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	static final String API = "https://app.media-host.example/zsz/pages/order/";

	/** This test's app: its activity is taken off MessageCenter after the test. */
	static App app;

	/**
	 * Runs after every test so that the activity launched by start stops receiving MessageCenter
	 * events sent by a later test's app.
	 */
	@After
	public void stopListening() {
		MessageCenter.unregister(app.act);
	}

	/** The app on its main form, signed in as phone (or logged out when phone is null). */
	static App start(String phone) throws Exception {
		XPaiServer.start();
		// RP.User is static, so an earlier test's login is cleared before launch; only signIn sets
		// it again, and only when phone is given.
		RP.User.isLogin = false;
		RP.User.user_id = -1;
		app = App.launch(null);
		// The launch counts as ready only once the main form is on top, waiting at most 15000 ms.
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		if (phone != null) {
			app.signIn(phone, "pass1234");
		}
		return app;
	}

	static void type(App app, int id, String text) {
		((EditText) app.top().getView().findViewById(id)).setText(text);
	}

	/** Clicks submit and returns the toast it gave. */
	static String submit(App app, int id) throws Exception {
		// Clearing the toasts first means the returned text comes only from this click, or is null
		// if the click showed none.
		ShadowToast.reset();
		app.click(id);
		app.runFor(300);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The caller's orders as the server lists them, newest first. */
	static JSONArray orders() throws Exception {
		// Posted as the signed-in client, so start must already have set RP.User.user_id; the
		// tests read index 0 as the most recent order.
		return App.post(API + "field_order_send.jsp", "clientuserid=" + RP.User.user_id).getJSONArray("result");
	}


	/** The client's order as the home page's form would place it (options 11 and 21), as the server keeps it. */
	static String placed(String name) throws Exception {
		// Options 11 and 21 and the price 3000 fix what later checks expect, such as two option
		// names in the detail; the contract that team writes also uses 3000. The new order's id is
		// then read back as the first entry of orders().
		App.post("https://app.backend.example/zsz/pages/order/field_submit_order.jsp", "clientuserid=" + RP.User.user_id
				+ "&contact_name=" + name + "&contact_phone=13800170009&quoted_price=3000&order_parameters=11,21&contact_abs=宣传片");
		return orders().getJSONObject(0).getString("order_id");
	}

	static JSONObject order(String id) throws Exception {
		// Linear search of the client's list, returning null when the id is absent, so callers
		// only look up orders they placed themselves.
		for (Object o : orders()) {
			if (id.equals(((JSONObject) o).getString("order_id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The team's user (team 1), registered and logged in on the server: its id. */
	static String teamUser() throws Exception {
		// The team's process and contract posts in team are sent under this account's
		// clientuserid.
		return App.registered("13800170090", "pass1234").getString("clientuserid");
	}

	/** The team's steps, as the team user posts them: take the order, then move it to status. */
	static void team(String id, int status) throws Exception {
		String team = teamUser();
		// Status 2, taking the order, is always posted, and each higher threshold adds one more
		// step. For example, team(id, 7) posts take, contract create, contract agree, then 7.
		// team(id, 3) stops after the contract is created, and team(id, 4) stops after it is
		// agreed.
		App.post(API + "order_run_process.jsp", "orderstatus=2&team_id=1&order_id=" + id + "&clientuserid=" + team);
		if (status >= 3) {
			// The contract's 10:0:0 split and price 3000 match placed's order; the following agree
			// post carries the client's id as if the client had signed.
			App.post(API + "field_order_contract_create.jsp", "order_id=" + id + "&team_id=1&contact_userid="
					+ RP.User.user_id + "&party_a=张三&party_b=光影工作室&project_price=3000&pay_proportion=10:0:0"
					+ "&completion_time=2027年1月1日&video_length=3分钟&projectname=年会宣传片&clientuserid=" + team);
		}
		if (status >= 4) {
			App.post(API + "field_order_contract_agree.jsp", "order_id=" + id + "&team_id=1&is_sign=1&contact_userid=" + RP.User.user_id);
		}
		// Statuses 2 to 4 are reached by the steps above, so only a status beyond 4 needs its own
		// post.
		if (status > 4) {
			App.post(API + "order_run_process.jsp", "orderstatus=" + status + "&team_id=1&order_id=" + id + "&clientuserid=" + team);
		}
	}

	/** My orders, as "relative_order" on my page opens them, with the order's row loaded. */
	public static FormMyOrderController myOrders(final App app, final String id) throws Exception {
		// Sending the event with no payload opens the list. The form is awaited for 5000 ms and
		// then the order's row for up to 15000 ms, because the list is loaded from the server.
		MessageCenter.sendMessage(Event.REQ_MY_ORDER, null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMyOrderController, 5000));
		final FormMyOrderController form = (FormMyOrderController) app.top();
		assertTrue(app.runUntil(() -> row(form, id) >= 0, 15000));
		return form;
	}

	/** Waits until my orders show the order in that status (after a reload). */
	static void shows(App app, final FormMyOrderController form, final String id, final String status) throws Exception {
		// row is evaluated again on each poll because a reload can replace the adapter's items;
		// the wait passes only when the row exists and carries the expected status code.
		assertTrue(app.runUntil(() -> row(form, id) >= 0 && status.equals(((SendOrder) form.sendOrderAdapter.getItem(row(form, id))).status), 15000));
	}

	/**
	 * Index of the order in the sent-orders adapter, or -1 while it isn't loaded. The index
	 * excludes the ListView's headers, which is why item clicks add getHeaderViewsCount().
	 */
	static int row(FormMyOrderController form, String id) {
		for (int i = 0; i < form.sendOrderAdapter.getCount(); i++) {
			if (id.equals(((SendOrder) form.sendOrderAdapter.getItem(i)).order_id)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a button of the order's row, as the adapter draws it. */
	public static void clickRow(App app, FormMyOrderController form, String id, int button) throws Exception {
		ListView lv = form.ptv_send_order_listview.getRefreshableView();
		// The row is drawn afresh from the adapter rather than found on screen, so the click
		// reaches the listeners the adapter sets for that order. The visibility check fails the
		// test when the order's status hides the button.
		View v = form.sendOrderAdapter.getView(row(form, id), null, lv).findViewById(button);
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
		app.runFor(200);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given string; it returns
	 * null when none matches.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Presses the latest dialog's button with that text. */
	static void dialog(App app, String button) throws Exception {
		// Finds the button by its label in the latest dialog's decor view, so no id of the dialog
		// layout is needed.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
		app.runFor(300);
	}

	static String status(String id) {
		// Asks the server for the single order by id and reads the first result's status. Checked
		// exceptions are rethrown unchecked, so the call can sit inside runUntil conditions.
		try {
			return App.post(API + "field_order_send.jsp", "clientuserid=" + RP.User.user_id + "&order_id=" + id)
					.getJSONArray("result").getJSONObject(0).getString("status");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object upload(FormOrderBankPay bank) {
		try {
			// Reads the form's private upload result by reflection; payByBankTransfer waits for it
			// to become non-null once the upload has answered.
			return App.field(bank, "upOnePicString");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The size of a form's list field. */
	static int size(Object form, String list) {
		try {
			// Reflection on a named List field lets the tests wait for a form's loaded rows
			// without a public accessor. A field that isn't a List fails with a
			// ClassCastException, rethrown unchecked.
			return ((java.util.List<?>) App.field(form, list)).size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> T waitFor(final App app, final Class<T> type) throws Exception {
		// Polls for at most 15000 ms until the top form is of the given type, then returns it
		// already cast.
		assertTrue(app.runUntil(() -> type.isInstance(app.top()), 15000));
		return type.cast(app.top());
	}

	@Test
	public void placeAnOrder() throws Exception {
		final App app = start("13800170001");
		// home header "make video" (HomePageRecycleViewAdapter) sends this without a video
		MessageCenter.sendMessage(Event.REQ_FORM_APPLY_ORDER, null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormApplyOrder, 5000));
		final FormApplyOrder form = (FormApplyOrder) app.top();
		// the option chips (query_order_category): two of the single-choice group, the second replacing the first,
		// and one of the multiple-choice one
		assertTrue(app.runUntil(() -> find(form.getView(), "航拍") != null, 15000));
		// The chips are 企业宣传片 and then 产品广告 from the single-choice group, plus 航拍 from the
		// multiple-choice group. The saved order_parameters of 12,21 shows that the second single
		// choice replaced the first.
		for (String chip : new String[] {"企业宣传片", "产品广告", "航拍"}) {
			View tag = (View) find(form.getView(), chip).getParent();
			assertTrue(tag.isShown());
			tag.performClick();
			assertTrue(((Checkable) tag).isChecked());
		}

		String nameRule = RuntimeEnvironment.getApplication().getString(R.string.order_name);
		// The name rule is shown for an empty name and again for an 11-character one, so both
		// bounds are met before the phone is checked.
		assertEquals(nameRule, submit(app, R.id.submit_order));
		type(app, R.id.people_name, "张三李四王五赵六钱七孙");
		assertEquals(nameRule, submit(app, R.id.submit_order));
		type(app, R.id.people_name, "张三");
		// A 10-digit number is rejected; the next step types 11 digits.
		type(app, R.id.edit_phone, "1380017000");
		assertEquals("请填写正确的手机号码", submit(app, R.id.submit_order));
		type(app, R.id.edit_phone, "13800170001");
		assertEquals("请填写预算金额  ", submit(app, R.id.submit_order));
		// A fractional budget such as 5000.5 is refused, and the form stays on top.
		type(app, R.id.edit_money, "5000.5");
		assertEquals("请填写正确的预算金额", submit(app, R.id.submit_order));
		assertTrue(app.top() == form);
		type(app, R.id.edit_money, "5000");
		// Builds a 200-character note by replacing the 200 NUL chars of a new array. Even 200
		// characters is refused, so the limit lies below 200.
		type(app, R.id.edit_Production_requirements, new String(new char[200]).replace('\0', '长'));
		assertEquals("请输入少于200字的备注信息", submit(app, R.id.submit_order));
		type(app, R.id.edit_Production_requirements, "公司年会宣传片");
		type(app, R.id.edit_mail, "z@example.com");

		assertEquals("你的订单已经成功提交", submit(app, R.id.submit_order));
		assertTrue(app.runUntil(() -> app.top() != form, 5000));
		// The newest order carries what was typed. Status 1 is the freshly placed state that the
		// team later moves to 2.
		JSONObject o = orders().getJSONObject(0);
		assertEquals("张三", o.getString("contact_name"));
		assertEquals("5000", o.getString("quoted_price"));
		assertEquals("公司年会宣传片", o.getString("contact_abs"));
		assertEquals("12,21", o.getString("order_parameters"));
		assertEquals("1", o.getString("status"));
	}

	@Test
	public void quickOrderAsksForLoginAndTakesNoBudget() throws Exception {
		// Logged out, submitting opens the login form. After backing out and signing in, the quick
		// form is on top again and submits without a budget, which the server stores as 0.
		final App app = start(null);
		// home header "people_make_video"
		MessageCenter.sendMessage(Event.REQ_FORM_INFO_ORDER, null);
		final FormInfoOrder form = waitFor(app, FormInfoOrder.class);
		app.click(R.id.submit_order);
		waitFor(app, FormLogin.class);
		app.click(R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == form, 5000));
		app.signIn("13800170002", "pass1234");
		type(app, R.id.people_name, "李四");
		type(app, R.id.edit_phone, "13800170002");
		assertEquals("你的订单已经成功提交", submit(app, R.id.submit_order));
		JSONObject o = orders().getJSONObject(0);
		assertEquals("李四", o.getString("contact_name"));
		assertEquals("0", o.getString("quoted_price"));
	}

	@Test
	public void myOrdersConfirmAStepAndEnd() throws Exception {
		final App app = start("13800170003");
		String id = placed("王五");
		// team(id, 7) leaves the order at 7, where the row's main button confirms the preparation.
		team(id, 7);
		FormMyOrderController form = myOrders(app, id);
		assertEquals("¥ 3000", ((TextView) form.sendOrderAdapter.getView(row(form, id), null,
				form.ptv_send_order_listview.getRefreshableView()).findViewById(R.id.order_money_num)).getText().toString());
		// 7: confirm the preparation, the order moves to 8
		clickRow(app, form, id, R.id.order_btn);
		dialog(app, "确定");
		assertTrue(app.runUntil(() -> "8".equals(status(id)), 5000));
		// 16..23: the client may end the order (28)
		team(id, 16);
		form.Updata();
		shows(app, form, id, "16");
		clickRow(app, form, id, R.id.order_end);
		dialog(app, "确定");
		assertTrue(app.runUntil(() -> "28".equals(status(id)), 5000));
	}

	@Test
	public void statusButtonsOpenTheirScreens() throws Exception {
		final App app = start("13800170004");
		String[] ids = new String[4];
		// Four orders at statuses 3, 4, 12 and 28; each index pairs with the form its main button
		// should open, as listed in opens.
		int[] statuses = {3, 4, 12, 28};
		for (int i = 0; i < 4; i++) {
			ids[i] = placed("赵六" + i);
			team(ids[i], statuses[i]);
		}
		FormMyOrderController form = myOrders(app, ids[0]);
		Class<?>[] opens = {FormCheckContract.class, FormPayMent.class, FormSubmitOrderAdvice.class, FormEvaluateOrder.class};
		for (int i = 0; i < 4; i++) {
			// Each pass first waits for the list to be back on top after the previous form was
			// left by its back button.
			assertTrue(app.runUntil(() -> app.top() == form, 5000));
			clickRow(app, form, ids[i], R.id.order_btn);
			waitFor(app, opens[i]);
			app.click(R.id.topbar_btn_left);
		}
	}

	@Test
	public void detailProgressAndPaymentRecords() throws Exception {
		final App app = start("13800170005");
		String id = placed("孙七");
		team(id, 4);
		// One recorded payment of paytype 2 for stage 801, which the payment records list is
		// expected to show as its single row.
		App.post(API + "order_begin_pay.jsp", "order_id=" + id + "&clientuserid=" + RP.User.user_id
				+ "&paytype=2&applycount=3000&pay_stage=801");
		FormMyOrderController form = myOrders(app, id);
		ListView lv = form.ptv_send_order_listview.getRefreshableView();
		// ListView positions count the header views, so the adapter row is offset by them to click
		// the order itself.
		lv.performItemClick(null, row(form, id) + lv.getHeaderViewsCount(), 0);
		final FormOrdeMoreDetail detail = waitFor(app, FormOrdeMoreDetail.class);
		// the options' names from field_order_parameter
		assertTrue(app.runUntil(() -> size(detail, "mOrderDetails") == 2, 15000));
		app.click(R.id.order_status);
		final FormClientOrderProgress progress = waitFor(app, FormClientOrderProgress.class);
		assertTrue(app.runUntil(() -> size(progress, "list") == 3, 15000));
		app.click(R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == detail, 5000));
		app.click(R.id.btn_customer);
		final FormpayRecordList records = waitFor(app, FormpayRecordList.class);
		assertTrue(app.runUntil(() -> size(records, "mList") == 1, 15000));
	}

	/** The team writes the contract in the app with the staged split, the client signs it, the stages follow it. */
	@Test
	public void signTheTeamsContract() throws Exception {
		final App app = start("13800170006");
		// Saved before teamOrders signs the app in as the team, since that login replaces
		// RP.User.user_id.
		int client = RP.User.user_id;
		String id = placed("周八");
		team(id, 2);
		// teamOrders signs the app in as the team, and the contract is then written on the team's
		// own form.
		FormTeamOrderReceived list = TeamOrderTest.teamOrders(app);
		TeamOrderTest.press(app, list, id, "2", R.id.order_btn);
		waitFor(app, FormEditContract.class);
		Object[][] fields = {{R.id.client_name, "周八"}, {R.id.client_phone, "13800170006"}, {R.id.client_email, "z@example.com"},
				{R.id.team_name, "光影工作室"}, {R.id.team_phone, TeamOrderTest.TEAM}, {R.id.work_year, "2027"}, {R.id.work_month, "1"},
				{R.id.work_day, "1"}, {R.id.video_time, "3分钟"}, {R.id.contrzct_monry, "3000"}, {R.id.team_email, "t@example.com"},
				{R.id.projet_name, "年会宣传片"}};
		for (Object[] f : fields) {
			type(app, (Integer) f[0], (String) f[1]);
		}
		// With otherRadio picked, the stored split becomes 3:4:3, as the last assertion shows. Of
		// a 3000 price that gives 900, 1200 and 900.
		app.click(R.id.otherRadio);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sendcontractsuccess), submit(app, R.id.btn_submit));
		assertTrue(app.runUntil(() -> app.top() == list, 15000));

		// Back as the client, whose my orders row now offers the contract for checking.
		app.signIn("13800170006", "pass1234");
		FormMyOrderController form = myOrders(app, id);
		clickRow(app, form, id, R.id.order_btn);
		waitFor(app, FormCheckContract.class);
		assertEquals("年会宣传片", ((TextView) app.top().getView().findViewById(R.id.projet_name)).getText().toString());
		assertTrue(((Checkable) app.top().getView().findViewById(R.id.otherRadio)).isChecked());
		ShadowToast.reset();
		app.click(R.id.btn_submit);
		assertTrue(app.runUntil(() -> app.top() == form, 15000));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contractagreesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("4", status(id));
		JSONObject stage = App.post(API + "field_order_send.jsp", "clientuserid=" + client).getJSONObject("newresult")
				.getJSONArray("status").getJSONObject(0);
		assertEquals("3:4:3 900.0 1200.0 900.0", stage.getString("pay_proportion") + " " + stage.getString("first_pay") + " "
				+ stage.getString("middle_pay") + " " + stage.getString("last_pay"));
	}

	@Test
	public void payOnlineStaysUnpaid() throws Exception {
		final App app = start("13800170007");
		String id = placed("吴九");
		team(id, 4);
		FormMyOrderController form = myOrders(app, id);
		clickRow(app, form, id, R.id.order_btn);
		// the open-pool order names the team that took it
		assertEquals("商家：光影工作室", waitFor(app, FormPayMent.class).business_name.getText().toString());
		// Submitting with no payment method selected is refused before any request is made.
		assertEquals("请选择支付方式", submit(app, R.id.btn_submit));
		app.click(R.id.alipay);
		ShadowToast.reset();
		app.click(R.id.btn_submit);
		// The Alipay attempt ends in 支付失败. The form stays open, the order stays at 4, and the
		// server keeps an unpaid online record.
		assertTrue(app.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(app.top() instanceof FormPayMent);
		assertEquals("4", status(id));
		JSONArray paid = App.post(API + "order_pay.jsp", "order_id=" + id).getJSONArray("result");
		assertEquals("在线支付 未支付", paid.getJSONObject(0).getString("pay_abs"));
	}

	@Test
	public void payByBankTransfer() throws Exception {
		final App app = start("13800170008");
		String id = placed("郑十");
		team(id, 4);
		FormMyOrderController form = myOrders(app, id);
		clickRow(app, form, id, R.id.order_btn);
		waitFor(app, FormPayMent.class);
		app.click(R.id.bankPay);
		app.click(R.id.btn_submit);
		final FormOrderBankPay bank = waitFor(app, FormOrderBankPay.class);
		assertEquals("请输入支付方姓名", submit(app, R.id.topbar_right_title));
		type(app, R.id.text_name, "张三");
		assertEquals("请输入备注说明", submit(app, R.id.topbar_right_title));
		type(app, R.id.edit_remark, "首期款");
		// Zero is refused as an amount; this check comes after the name and remark checks, in that
		// order.
		type(app, R.id.text_money, "0");
		assertEquals("请输入有效金额", submit(app, R.id.topbar_right_title));
		type(app, R.id.text_money, "3000");
		assertEquals("请上传图片", submit(app, R.id.topbar_right_title));
		// the voucher photo picked from the album, then uploaded
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voucher.png");
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		java.lang.reflect.Field f = FormOrderBankPay.class.getDeclaredField("pictureOne");
		f.setAccessible(true);
		f.set(bank, photo);
		app.click(R.id.upload_one);
		// The form asks for an uploaded picture, so submit is only pressed once the upload has
		// produced its result string.
		assertTrue(app.runUntil(() -> upload(bank) != null, 15000));
		ShadowToast.reset();
		app.click(R.id.topbar_right_title);
		assertTrue(app.runUntil(() -> "提交成功，等待确认".equals(ShadowToast.getTextOfLatestToast()), 15000));
		JSONArray paid = App.post(API + "order_pay.jsp", "order_id=" + id).getJSONArray("result");
		assertEquals("线下支付 待确认", paid.getJSONObject(0).getString("pay_abs"));
	}

	@Test
	public void sendRevisionAdvice() throws Exception {
		final App app = start("13800170010");
		String id = placed("钱一");
		team(id, 12);
		FormMyOrderController form = myOrders(app, id);
		clickRow(app, form, id, R.id.order_btn);
		waitFor(app, FormSubmitOrderAdvice.class);
		// An empty advice is refused. A sent one moves the order from 12 to 13 and becomes the
		// last log entry.
		assertEquals("请填写修改意见", submit(app, R.id.topbar_right_title));
		type(app, R.id.text_order_feed, "片头再短一些");
		app.click(R.id.topbar_right_title);
		assertTrue(app.runUntil(() -> "13".equals(status(id)), 15000));
		JSONArray log = App.post(API + "field_order_log.jsp", "order_id=" + id).getJSONArray("result");
		assertEquals("片头再短一些", log.getJSONObject(log.size() - 1).getString("detail_abs"));
	}

	@Test
	public void rateTheEndedOrder() throws Exception {
		final App app = start("13800170011");
		String id = placed("冯二");
		team(id, 27);
		FormMyOrderController form = myOrders(app, id);
		// 27: confirm the finished video (28)
		clickRow(app, form, id, R.id.order_btn);
		// Confirming at 27 moves the order to 28, and the reload after it opens FormChannel once;
		// backing out returns to the list.
		dialog(app, "确定");
		assertTrue(app.runUntil(() -> "28".equals(status(id)), 15000));
		// the reload after it opens the distribution channels once
		waitFor(app, FormChannel.class);
		app.click(R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == form, 5000));
		shows(app, form, id, "28");
		clickRow(app, form, id, R.id.order_btn);
		waitFor(app, FormEvaluateOrder.class);
		// An empty rating shows the order_evaluate string. A rated order moves to 29, with the
		// text saved as evaluate_abs.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_evaluate), submit(app, R.id.submit_evaluate));
		type(app, R.id.edit_evaluate, "很满意");
		app.click(R.id.submit_evaluate);
		assertTrue(app.runUntil(() -> "29".equals(status(id)), 15000));
		assertEquals("很满意", order(id).getString("evaluate_abs"));
	}

	/** From my orders on the mine tab, the client opens the order's videos the team delivered and shares one (no platform here). */
	@Test
	public void deliveredVideosListedAndShared() throws Exception {
		final App app = start("13800170012");
		String id = placed("陈三");
		team(id, 4);
		// A type 1 material posted under the team's account is what the client's video list shows.
		App.post(API + "order_submit_material.jsp", "clientuserid=" + teamUser() + "&orderid=" + id
				+ "&type=1&desc=成片&videourl=app/order/final.mp4&videopicurl=app/order/final.png");
		FormPersonalPage mine = MineTest.mineTab(app);
		mine.getView().findViewById(R.id.relative_order).performClick();
		final FormMyOrderController form = waitFor(app, FormMyOrderController.class);
		assertTrue(app.runUntil(() -> row(form, id) >= 0, 15000));
		clickRow(app, form, id, R.id.order_check_video);
		final FormMineOrderVideo videos = waitFor(app, FormMineOrderVideo.class);
		assertTrue(app.runUntil(() -> videos.adapter.getCount() == 1, 15000));
		assertEquals("成片", ((com.velnotia.xpai.models.newapp.orderVideoModel) videos.adapter.getListData().get(0)).videoname);
		ShadowToast.reset();
		videos.adapter.getView(0, null, videos.ptv_listview.getRefreshableView()).findViewById(R.id.ImgShare).performClick();
		app.runFor(200);
		// Picks item 0 of the share chooser. No share result is set for this test, so the share
		// ends with the failure toast.
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(app.runUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** Cancel: each order detail's "取消订单" (below status 6) asks for a reason; the order is then cancelled. */
	@Test
	public void cancelAnOrderFromItsDetailWithAReason() throws Exception {
		final App app = start("13800170041");
		// a quick order (no options) opens the plain detail
		App.post("https://app.backend.example/zsz/pages/order/field_submit_order.jsp", "clientuserid=" + RP.User.user_id
				+ "&contact_name=卫五&contact_phone=13800170041");
		String plain = orders().getJSONObject(0).getString("order_id");
		String id = placed("蒋六");
		FormMyOrderController form = myOrders(app, plain);
		ListView lv = form.ptv_send_order_listview.getRefreshableView();
		lv.performItemClick(null, row(form, plain) + lv.getHeaderViewsCount(), 0);
		waitFor(app, FormOrderDetail.class);
		app.click(R.id.topbar_right_title);
		waitFor(app, FormCancleOrderResult.class);
		// Leaving the cancel form by its back button cancels nothing, which the later check that
		// the plain order is still at 1 confirms.
		app.click(R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == form && row(form, id) >= 0, 15000));

		lv.performItemClick(null, row(form, id) + lv.getHeaderViewsCount(), 0);
		waitFor(app, FormOrdeMoreDetail.class);
		app.click(R.id.topbar_right_title);
		waitFor(app, FormCancleOrderResult.class);
		assertEquals("请选择取消订单的原因", submit(app, R.id.submit));
		// The reason behind relative3 is logged as 价格太高.
		app.click(R.id.relative3);
		app.click(R.id.submit);
		assertTrue(app.runUntil(() -> app.top() == form && !"1".equals(status(id)), 15000));
		// A cancelled order is stored with status 100.
		assertEquals("100", order(id).getString("status"));
		assertEquals("1", order(plain).getString("status"));
		JSONArray log = App.post(API + "field_order_log.jsp", "order_id=" + id).getJSONArray("result");
		assertEquals("客户取消订单：价格太高", log.getJSONObject(log.size() - 1).getString("detail_abs"));
		// the list of all the client's orders shows it cancelled
		app.click(R.id.form_receive_order);
		assertTrue(app.runUntil(() -> form.receiveOrderAdapter.getData().stream()
				.anyMatch(o -> id.equals(o.order_id) && "已取消".equals(o.status_name)), 15000));
	}

	/** Extra payments: the team's extra charge, under the order's "查看", opens pay while unpaid; paying it by WeChat
	 * begins the payment, and the served WeChat SDK, with no WeChat app here, refuses the request (its "not installed" branch). */
	@Test
	public void extraPaymentByWeChatWithoutWeChat() throws Exception {
		final App app = start("13800170013");
		String id = placed("褚四");
		team(id, 4);
		// An extra charge of 500 asked by team 1, which the row's check button then lists.
		App.post(API + "order_other_apply_pay.jsp", "order_id=" + id + "&team_id=1&applycount=500&apply_abs=加拍一天");
		FormMyOrderController form = myOrders(app, id);
		clickRow(app, form, id, R.id.order_check);
		final FormOtherpayList list = waitFor(app, FormOtherpayList.class);
		assertTrue(app.runUntil(() -> list.adapter.getCount() == 1, 15000));
		// with a row listed, the empty-list hint is hidden whole
		assertFalse(list.getView().findViewById(R.id.null_img).isShown());
		ListView lv = list.ptv_listview.getRefreshableView();
		// Using the header count as the position clicks the first data row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		final FormPayMent pay = waitFor(app, FormPayMent.class);
		assertEquals("款项：其他款", pay.pay_name.getText().toString());
		assertEquals("500.0", pay.edit_money.getText().toString());
		// The logs are cleared so that only the WeChat SDK's lines from this payment are matched.
		ShadowLog.clear();
		app.click(R.id.weixin_pay);
		app.click(R.id.btn_submit);
		// The SDK logs a failed sendReq when no WeChat app is installed, and the pay form stays on
		// top.
		assertTrue(app.runUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
				.anyMatch(l -> l.msg.startsWith("sendReq failed")), 15000));
		assertTrue(app.top() == pay);
		JSONObject paid = App.post(API + "order_pay.jsp", "order_id=" + id).getJSONArray("result").getJSONObject(0);
		// The payment record of the extra charge carries fundInstruction 804 and is still unpaid
		// online.
		assertEquals("804", paid.getString("fundInstruction"));
		assertEquals("在线支付 未支付", paid.getString("pay_abs"));
	}
}
