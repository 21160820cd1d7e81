/*
 * Exercises the mine tab and the screens it leads to, checking each against XPaiServer by posting
 * straight to its pages. start resets the logged-in user, launches the app and signs in when given
 * a phone; mineTab then opens the tab, and each test clicks its way to one screen. Server state is
 * read back through App.post in upload, profile and pushStatus. Each test assigns the shared app
 * field, and the After method unregisters that app's activity from MessageCenter.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.MinemvideoAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.forms.news.FormBusinessCooperation;
import com.velnotia.xpai.forms.news.FormHelpWebView;
import com.velnotia.xpai.forms.news.FormPersonalPage;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.server.XPaiServer;
import com.velnotia.xpai.views.NXTabBar;

/** The mine tab, profile, my works, collection, settings, log out, feedback and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Base of the server page paths these tests post to directly when creating data or checking
	 * what a screen saved.
	 */
	static final String API = "https://api.service.example/zsz/pages/";
	/** This test's app: the activity registers with MessageCenter for good, so it is taken off after the test. */
	static App app;

	@After
	public void stopListening() {
		// Uses the app that start last assigned, so every test must call start before anything can
		// fail.
		MessageCenter.unregister(app.act);
	}

	/** The app on its main form, signed in as phone (or logged out when phone is null). */
	static App start(String phone) throws Exception {
		XPaiServer.start();
		// The user fields are cleared before launch, so the app starts logged out whatever an
		// earlier test left in them.
		RP.User.isLogin = false;
		RP.User.user_id = -1;
		app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		// A null phone leaves the app logged out, as the login-prompt and web-page tests need.
		if (phone != null) {
			app.signIn(phone, "pw123456");
		}
		return app;
	}

	/** The mine tab (the tab bar's last item), with the profile loaded when signed in. */
	public static FormPersonalPage mineTab(final App app) throws Exception {
		NXTabBar bar = (NXTabBar) App.field(app.top(), "main_tabBar");
		// The first item is clicked before the last, so reaching the mine tab is always a switch
		// from another tab, including on a second call within one test.
		app.act.onClick(bar.getChildAt(0));
		app.act.onClick(bar.getChildAt(bar.getChildCount() - 1));
		final FormManager tabs = (FormManager) App.field(app.top(), "formManager");
		assertTrue(tabs.getForm() instanceof FormPersonalPage);
		final FormPersonalPage mine = (FormPersonalPage) tabs.getForm();
		// Logged out, the tab has no profile to load, so there is nothing to wait for.
		if (RP.User.isLogin) {
			assertTrue(app.runUntil(() -> loaded(mine), 10000));
		}
		return mine;
	}

	/**
	 * The page counts as loaded once its mUser field is set; reflection failures become an
	 * AssertionError so the check throws nothing checked and can sit inside a runUntil condition.
	 */
	static boolean loaded(FormPersonalPage mine) {
		try {
			return App.field(mine, "mUser") != null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing this text in the latest dialog. */
	static void clickInDialog(App app, String label) throws Exception {
		// Searches the latest dialog's whole view tree, so it also finds labels inside custom
		// dialog layouts.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
		app.runFor(100);
	}

	/**
	 * Depth-first, in child order; returns the first TextView whose whole text equals the label
	 * exactly, or null when none does.
	 */
	static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A video of the signed-in user, made the way the recorder's upload makes one. */
	static void upload(String title) throws Exception {
		// Posts the fields the recorder's upload would send, for the signed-in user id; the title
		// goes in unencoded, so callers pass titles without reserved characters.
		JSONObject r = App.post(API + "action/video_upload.jsp", "clientuserid=" + RP.User.user_id
				+ "&videonameserdefined=" + title + "&videotopic=%E9%A3%8E%E6%99%AF%09&videoproportion=1&video_playtime=2"
				+ "&video_size=0.10&video_pic=https://media.example/app/2017/09/pic/2tc4DBTInpyRwoxTsfYODO3Wnpb00SLt.png"
				+ "&video_path=https://media.example/app/2017/09/video/HTDUk8NH7so9e3GqFPYyflC3MPXEY9n8.mp4");
		// The tests expect errorcode 99999 for an upload the server stored.
		assertEquals(99999, r.getIntValue("errorcode"));
	}

	/**
	 * Reads the signed-in user's profile from the server, so assertions compare screens with
	 * stored data rather than local fields.
	 */
	static JSONObject profile() throws Exception {
		return App.post(API + "user/user_infoload.jsp", "clientuserid=" + RP.User.user_id).getJSONObject("result");
	}

	@Test
	public void mineTabAsksToLogInThenShowsTheProfile() throws Exception {
		App app = start(null);
		FormPersonalPage mine = mineTab(app);
		assertEquals("请登录", text(mine.getView(), R.id.name_person));

		app.signIn("13800120001", "pw123456");
		mine = mineTab(app);
		// After signing in, a fresh mineTab call shows the server's nickname, which is also copied
		// to the local user along with the portrait URL.
		assertEquals("用户0001", text(mine.getView(), R.id.name_person));
		assertEquals("用户0001", RP.User.user_name);
		assertEquals(profile().getString("userportraitURL"), RP.User.user_iconpath);
	}

	@Test
	public void editTheProfileWithAnAlbumPicture() throws Exception {
		final App app = start("13800120002");
		app.act.onClick(mineTab(app).getView().findViewById(R.id.info_personal));
		assertTrue(app.top() instanceof FormUserMessage);
		View form = app.top().getView();
		((EditText) form.findViewById(R.id.userchangename)).setText("小拍达人");
		((EditText) form.findViewById(R.id.edit_descript)).setText("");
		app.click(R.id.relative_sex);
		// Picks item 1 of the sex dialog; the saved profile is later expected to hold the matching
		// value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.change_birthday).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.runFor(100);
		String birthday = text(form, R.id.change_birthday);

		// the album: the picked picture comes back as the intent's "data" bitmap
		form.findViewById(R.id.relativelayout_change_icon).performClick();
		clickInDialog(app, "手机相册上传");
		// The album choice starts an ACTION_PICK activity for a result; the test answers it with
		// an OK result carrying a 32 by 32 bitmap in "data".
		Intent pick = shadowOf(app.act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		shadowOf(app.act).receiveResult(pick, Activity.RESULT_OK, picked);

		app.click(R.id.submit_save);
		// Saving uploads the picture too, so up to 30 s are allowed; on failure the latest toast
		// becomes the assertion message.
		assertTrue(ShadowToast.getTextOfLatestToast(), app.runUntil(() -> app.top() instanceof FormMain, 30000));
		JSONObject p = profile();
		assertEquals("小拍达人", p.getString("usernickname"));
		assertEquals("女", p.getString("usersex"));
		assertEquals(birthday, p.getString("birthday"));
		// The signature was emptied, and the server is expected to hold the fixed default text
		// shown here.
		assertEquals("不用诠释，不用解释，我就是我。", p.getString("userintroduction"));
		assertTrue(p.getString("userportraitURL"), p.getString("userportraitURL").startsWith("https://oss.example/"));
		// The stored portrait URL must not only point at the storage host but also answer a GET
		// with 200.
		assertEquals(200, get(p.getString("userportraitURL")));
	}

	@Test
	public void profileRefusesLongNicknameAndSignature() throws Exception {
		final App app = start("13800120003");
		app.act.onClick(mineTab(app).getView().findViewById(R.id.info_personal));
		View form = app.top().getView();
		((EditText) form.findViewById(R.id.userchangename)).setText("一二三四五六七八九十一");
		app.click(R.id.submit_save);
		// An eleven-character nickname is refused before anything is sent.
		assertEquals("请输入10字以内的昵称", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.userchangename)).setText("十个字的昵称一二三四");
		((EditText) form.findViewById(R.id.edit_descript)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		app.click(R.id.submit_save);
		assertEquals(app.act.getString(R.string.user_sign), ShadowToast.getTextOfLatestToast());
		// Waits 500 ms to show that the refusal neither closes the form nor changes the server's
		// nickname.
		app.runFor(500);
		assertTrue(app.top() instanceof FormUserMessage);
		assertEquals("用户0003", profile().getString("usernickname"));
	}

	@Test
	public void listPlayAndDeleteMyWorks() throws Exception {
		final App app = start("13800120004");
		upload("我的第一部作品");
		app.act.onClick(mineTab(app).getView().findViewById(R.id.relative_work));
		assertTrue(app.top() instanceof FormMinemyvideos);
		final FormMinemyvideos works = (FormMinemyvideos) app.top();
		// The adapter is read by reflection and expected to be a MinemvideoAdapter, whose cleard
		// flag is waited on after edit mode is switched on.
		final ListView lv = works.lv.getRefreshableView();
		final BaseAdapter rows = (BaseAdapter) App.field(works, "adapter");
		assertTrue(app.runUntil(() -> rows.getCount() == 1, 10000));
		app.click(R.id.topbar_btn_right); // edit mode: the rows show their trash icons
		assertTrue(app.runUntil(() -> rows.getCount() == 1 && ((MinemvideoAdapter) rows).cleard, 10000));
		// The row is drawn fresh from the adapter, so its trash icon's visibility reflects edit
		// mode.
		View row = rows.getView(0, null, lv);
		assertEquals("我的第一部作品", text(row, R.id.video_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.trash).getVisibility());

		lv.performItemClick(row, 1, 1); // plays it
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 10000));
		// REQ_C_BACK on the bus closes the player, returning to the works list.
		MessageCenter.sendMessage(Event.REQ_C_BACK, null);
		assertTrue(app.runUntil(() -> app.top() == works, 5000));

		// Deleting asks for confirmation; after it, the list's empty message shows and the
		// server's first page of works is empty.
		row.findViewById(R.id.trash).performClick();
		clickInDialog(app, "确定");
		assertTrue(app.runUntil(() -> works.null_message.getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, App.post(API + "user/user_video.jsp", "clientuserid=" + RP.User.user_id + "&pages=1")
				.getJSONArray("result").size());
	}

	@Test
	public void noWorksToEdit() throws Exception {
		final App app = start("13800120005");
		app.act.onClick(mineTab(app).getView().findViewById(R.id.relative_work));
		final FormMinemyvideos works = (FormMinemyvideos) app.top();
		assertTrue(app.runUntil(() -> works.null_message.getVisibility() == View.VISIBLE, 10000));
		app.click(R.id.topbar_btn_right);
		assertEquals("当前没有可编辑的视频", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listAndRemoveCollectedVideos() throws Exception {
		final App app = start("13800120006");
		upload("收藏的作品");
		// The user has only the one uploaded video, so its id is the first entry of page 1.
		int video = App.post(API + "user/user_video.jsp", "clientuserid=" + RP.User.user_id + "&pages=1")
				.getJSONArray("result").getJSONObject(0).getIntValue("videoid");
		// collected in the player (FormVideoPlayer's collect button sends this)
		App.post(API + "action/video_addattention.jsp", "clientuserid=" + RP.User.user_id + "&poid=" + video
				+ "&relationtype=sc&potype=video");
		app.act.onClick(mineTab(app).getView().findViewById(R.id.relative_collect));
		assertTrue(app.top() instanceof FormMineCollect);
		final FormMineCollect collect = (FormMineCollect) app.top();
		assertTrue(app.runUntil(() -> collect.adapter.getCount() == 1, 10000));
		final ListView lv = collect.ptv_listview.getRefreshableView();
		// the video's name lies beside its picture, not over it
		assertTrue(app.runUntil(() -> lv.findViewById(R.id.video_name) != null && lv.findViewById(R.id.video_name).getWidth() > 0
				&& lv.findViewById(R.id.video_name).getLeft() >= lv.findViewById(R.id.user_img).getRight(), 5000));
		View row = collect.adapter.getView(0, null, lv);
		assertEquals("收藏的作品", text(row, R.id.video_name));

		// The row's delete button removes the collection entry with no dialog; the server's "sc"
		// relation list must then be empty too.
		row.findViewById(R.id.btn_people_delete).performClick();
		assertTrue(app.runUntil(() -> collect.adapter.getCount() == 0, 10000));
		JSONArray left = App.post(API + "user/user_video_relation.jsp", "clientuserid=" + RP.User.user_id
				+ "&relationtype=sc&pages=1").getJSONArray("result");
		assertEquals(0, left.size());
	}

	static FormMineSetting settings(final App app) throws Exception {
		app.act.onClick(mineTab(app).getView().findViewById(R.id.relative_setting));
		assertTrue(app.top() instanceof FormMineSetting);
		return (FormMineSetting) app.top();
	}

	/**
	 * Wraps failures as an AssertionError so the call can sit inside runUntil conditions.
	 */
	static JSONObject pushStatus() {
		try {
			return App.post(API + "user/user_push_status.jsp", "clientuserid=" + RP.User.user_id).getJSONObject("result");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void settingsAreKeptAndTheCacheCleared() throws Exception {
		final App app = start("13800120007");
		// notifications off here, allowed on the server: the screen takes the server's switch
		RP.User.bother = false;
		final FormMineSetting setting = settings(app);
		assertTrue(app.runUntil(() -> RP.User.bother && setting.getView().findViewById(R.id.rl_newmessage).isClickable(), 5000));
		boolean wifi = RP.User.isWifi;
		app.click(R.id.wifi_img);
		// Each switch is saved locally as the string form of its new boolean, read back through
		// RP.User.load.
		assertEquals(String.valueOf(!wifi), RP.User.load("isWifi"));

		// Waits 500 ms so earlier requests settle before the notification switch is flipped.
		app.runFor(500);
		boolean bother = RP.User.bother;
		app.click(R.id.img_border);
		assertEquals(String.valueOf(!bother), RP.User.load("bother"));
		// The server's flag is expected to match the value bother had before the click: 1 if it
		// was true, 0 if false.
		assertTrue(app.runUntil(() -> pushStatus().getIntValue("isallow_pushmessage") == (bother ? 1 : 0), 5000));

		app.click(R.id.rl_newmessage);
		assertTrue(app.top() instanceof FormNewMessage);
		int call = RP.User.call_me_on_off;
		app.click(R.id.call_me);
		// call_me_on_off holds 0 or 1, so the server's pushcall flag must become 1 minus the old
		// value.
		assertTrue(app.runUntil(() -> pushStatus().getIntValue("isallow_pushcall") == 1 - call, 5000));
		app.click(R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == setting, 5000));

		// a fresh settings screen reads the switches back from the server
		RP.User.call_me_on_off = call;
		MessageCenter.sendMessage(Event.REQ_C_BACK, null);
		settings(app);
		assertTrue(app.runUntil(() -> RP.User.call_me_on_off == 1 - call, 5000));

		app.click(R.id.blacklist);
		assertTrue(app.top() instanceof FormBlackList);
		MessageCenter.sendMessage(Event.REQ_C_BACK, null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMineSetting, 5000));

		// An empty file in the external cache and a saved draft must both be gone once the cache
		// row is clicked.
		File cached = new File(app.act.getExternalCacheDir(), "cached.jpg");
		new FileOutputStream(cached).close();
		MDraft draft = new MDraft();
		draft.name = "草稿";
		SQLO2.save(draft);
		app.click(R.id.rl_app_cache);
		assertEquals("已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertTrue(SQLO2.select(MDraft.class, "").isEmpty());
	}

	@Test
	public void logOut() throws Exception {
		final App app = start("13800120008");
		settings(app);
		app.click(R.id.exit);
		// Logging out clears the login flag and id at once and returns to the main form; the token
		// and name are cleared only later, hence the wait.
		assertFalse(RP.User.isLogin);
		assertEquals(-1, RP.User.user_id);
		assertTrue(app.top() instanceof FormMain);
		// the local user is forgotten once the stand-in has signed it out
		assertTrue(app.runUntil(() -> RP.User.user_token == null && RP.User.user_name == null, 10000));
		assertEquals("请登录", text(mineTab(app).getView(), R.id.name_person));
	}

	@Test
	public void logOutTwiceAsksToLogIn() throws Exception {
		final App app = start("13800120009");
		View exit = settings(app).getView().findViewById(R.id.exit);
		// The second click finds the user already logged out and answers with a login prompt
		// toast.
		exit.performClick();
		exit.performClick();
		assertEquals("请先登录！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendFeedback() throws Exception {
		final App app = start("13800120010");
		settings(app);
		app.click(R.id.feedback);
		assertTrue(app.top() instanceof FormFeedBack);
		View form = app.top().getView();
		// Submitting before a problem is chosen is refused with a toast.
		app.click(R.id.topbar_right_title);
		assertEquals("请选择你遇到的问题", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.et_fb_advice)).setText("无法播放");
		((EditText) form.findViewById(R.id.et_fb_contact)).setText("13800120010");
		app.click(R.id.topbar_right_title);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMineSetting, 10000));
		assertEquals("感谢您的反馈！我们会尽快处理。", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the HTTP status of a GET on the URL, sent with the X-Direct request header.
	 */
	static int get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("X-Direct", "1");
		return c.getResponseCode();
	}

	/** The page the form's web view was asked to load, which the stand-in serves. */
	static void assertShows(App app, int webViewId, String url) throws Exception {
		WebView web = (WebView) app.top().getView().findViewById(webViewId);
		// Checks the URL the web view last loaded, and that the same URL answers 200, using the
		// URL as the failure message.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(url, 200, get(url));
	}

	@Test
	public void openTheWebPages() throws Exception {
		final App app = start(null);
		app.act.onClick(mineTab(app).getView().findViewById(R.id.relative_team));
		assertTrue(app.top() instanceof FormBusinessCooperation);
		assertShows(app, R.id.webView, "https://app.service.example/zsz/sp/business/business.html");
		app.click(R.id.topbar_btn_left);

		settings(app);
		app.click(R.id.about);
		assertTrue(app.top() instanceof FormAboutXPai);
		// The about page's URL carries the app's version code as a query parameter.
		assertShows(app, R.id.webView, "https://app.about-host.example/zsz/sp/about/about.html?version=" + RP.User.app_version_code);
		app.click(R.id.topbar_btn_left);

		// the team's received-orders screen sends this from its help button
		MessageCenter.sendMessage(Event.Form_HELP_WEBVIEW, null);
		assertTrue(app.top() instanceof FormHelpWebView);
		assertShows(app, R.id.webView, "https://app.helpcenter.example/zsz/sp/help/help.html");
		app.click(R.id.topbar_btn_left);

		// the register screen's agreement link sends this
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_USERAGREEMENT, null);
		assertTrue(app.top() instanceof FormUserAgreement);
		assertShows(app, R.id.webview, "https://app.example/sp/agreement/agreement.html");
		app.click(R.id.topbar_btn_left);

		// a home banner of eltype 11004 sends this
		MNotice banner = new MNotice();
		banner.setUrl("https://app.example/sp/ad/launch.html");
		banner.setUrl_title("新片推荐");
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_WEB, banner);
		assertTrue(app.top() instanceof FormWeb);
		assertEquals("新片推荐", text(app.top().getView(), R.id.topbar_title));
		assertShows(app, R.id.webView, "https://app.example/sp/ad/launch.html");
		// The right button opens a share dialog; choosing its first item is expected to end in the
		// share-failure toast here.
		app.click(R.id.topbar_btn_right);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		app.runFor(200);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		app.click(R.id.topbar_btn_left);

		// This event takes the page's URL itself as its payload, unlike REQ_FORM_SHOW_WEB, which
		// takes an MNotice with a URL and title.
		MessageCenter.sendMessage(Event.REQ_FORM_ADVERN, "https://app.example/sp/reward/reward.html");
		assertTrue(app.top() instanceof FormAdvern);
		assertShows(app, R.id.webview, "https://app.example/sp/reward/reward.html");
	}
}
