/*
 * Robolectric tests that drive the login, register, password-reset and third-party login forms
 * against XPaiServer, starting from the mine tab's header. fresh and forgetUser delete RP.User
 * around each test, so every test starts with no stored user. forgetUser also unregisters the
 * activity from MessageCenter and clears the ShareSDK test user. The helpers act on the form on
 * top of the app. SMS codes are read from the server's log, not from the app. registered makes
 * accounts by posting straight to the register pages, so tests that only need a login skip the
 * register form.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.forms.news.FormPersonalPage;
import com.velnotia.xpai.server.XPaiServer;

/** Log in, third-party log in, register, reset the password, from the mine tab of the main form. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Base of the login pages; registered appends the page names to it.
	 */
	private static final String API = "https://app.service.example/zsz/pages/login/";

	private App app;

	/** No user. */
	@Before
	public void fresh() throws Exception {
		RP.User.delete();
	}

	@After
	public void forgetUser() {
		// app is still null if the test failed before toLogin launched it.
		if (app != null) {
			MessageCenter.unregister(app.act);
		}
		// Clears the test user that the third-party test gives ShareSDK, so later qq_login taps
		// fail again.
		ShareSDK.setTestUser(null, null, null);
		RP.User.delete();
	}

	/** Starts the app up to the main form, opens the mine tab and taps its header: the login form. */
	private void toLogin() throws Exception {
		// registered may already have started the server before the launch.
		XPaiServer.start();
		app = App.launch(null);
		// The launch reaches FormMain asynchronously, and up to 15 seconds are allowed for it.
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		mineTab();
		app.click(R.id.info_personal);
		assertTrue(app.top() instanceof FormLogin);
	}

	/**
	 * Tapping the first tab before the third means the third is always entered from another tab,
	 * whatever tab was showing; the 100 ms run lets the switch settle.
	 */
	private void mineTab() throws Exception {
		ViewGroup tabs = (ViewGroup) app.act.findViewById(R.id.tabbar);
		tabs.getChildAt(0).performClick();
		tabs.getChildAt(2).performClick();
		app.runFor(100);
	}

	private View view(int id) {
		// Searches only the form on top, so the id must belong to the form shown now.
		return app.top().getView().findViewById(id);
	}

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	private void tap(int id) throws Exception {
		// Toasts are cleared before the click, so toastIs only matches a toast raised by this tap.
		ShadowToast.reset();
		view(id).performClick();
		app.runFor(50);
	}

	private boolean toastIs(final String text) throws Exception {
		// The latest toast text is null until a toast appears, and equals then returns false, so
		// the loop keeps waiting up to 10 seconds.
		return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** The codes of the text messages to the phone, as the server writes them to its log. */
	private static List<String> smsCodes(String phone) {
		List<String> codes = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(XPaiServer.log().toPath(), StandardCharsets.UTF_8)) {
				// The phone is part of the pattern, so lines for other phones never match; group 1
				// is the code's digits.
				Matcher m = Pattern.compile("SMS to " + phone + ": 验证码 (\\d+)").matcher(line);
				if (m.find()) {
					codes.add(m.group(1));
				}
			}
		} catch (IOException e) {
			// Rethrown unchecked because runUntil conditions call this method.
			throw new UncheckedIOException(e);
		}
		return codes;
	}

	private static String smsCode(String phone) throws Exception {
		List<String> codes = smsCodes(phone);
		// Returns the newest code; with none logged, get(-1) throws IndexOutOfBoundsException.
		return codes.get(codes.size() - 1);
	}

	/** A user registered on the server the way the register form does it. */
	private static void registered(String phone, String password) throws Exception {
		XPaiServer.start();
		// registered_before makes the server log a code for the phone, which smsCode reads before
		// the account is posted.
		App.post(API + "registered_before.jsp", "clientuserphoneno=" + phone);
		// Any errorcode other than 99999 fails the test here, before the app starts.
		assertEquals(99999, App.post(API + "registered_user.jsp", "clientuserphoneno=" + phone
				+ "&clientuserpassword=" + password + "&securitycode=" + smsCode(phone)).getIntValue("errorcode"));
	}

	private void logIn(String phone, String password) throws Exception {
		type(R.id.phone_login, phone);
		type(R.id.password_login, password);
		tap(R.id.btn_login);
	}

	@Test
	public void registerWithTheCodeFromTheServerLogLandOnProfileEditingLogOutAndLogInAgain() throws Exception {
		toLogin();
		tap(R.id.textview_register);
		assertTrue(app.top() instanceof FormRegister);
		// to_login opens the agreement page; the top bar's left button returns to the register
		// form.
		tap(R.id.to_login);
		assertTrue(app.top() instanceof FormUserAgreement);
		assertEquals("https://app.example/sp/agreement/agreement.html",
				shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
		tap(R.id.topbar_btn_left);
		assertTrue(app.top() instanceof FormRegister);

		type(R.id.register_phone, "13800080501");
		tap(R.id.auth_code);
		assertTrue(toastIs("验证码获取成功"));
		type(R.id.register_password, "abc123");
		type(R.id.register_code, smsCode("13800080501"));
		((CheckBox) view(R.id.checkbox)).setChecked(true);
		tap(R.id.btn_login);
		assertTrue(toastIs("恭喜您成功注册成为用户"));
		// The new user is logged in and named from the phone's last four digits: 13800080501 gives
		// 用户0501.
		assertTrue(RP.User.isLogin);
		assertEquals("用户0501", RP.User.user_name);
		// Kept so the final password login can be checked against the same account.
		int id = RP.User.user_id;
		// the profile editing form, pushed on the register form's login, opens the reward page at once
		assertTrue(app.runUntil(() -> app.top() instanceof FormRegisterReward, 5000));
		String url = shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl();
		// The reward URL starts with the new user's id, and more parameters follow the &.
		assertTrue(url, url.startsWith("https://app.example/sp/reward/reward.html?clientuserid=" + id + "&"));
		tap(R.id.down_webview);
		assertTrue(app.top() instanceof FormUserMessage);
		assertEquals("用户0501", ((TextView) view(R.id.userchangename)).getText().toString());
		tap(R.id.submit_save);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 10000));
		// formManager is FormMain's private tab holder, read by reflection; its current form is
		// the mine tab.
		final FormManager tabs = (FormManager) App.field(app.top(), "formManager");
		assertTrue(app.runUntil(() -> "用户0501".equals(((TextView) tabs.getForm().getView().findViewById(R.id.name_person)).getText().toString()), 10000));

		// log out from the mine tab's settings (the local user goes once the server has signed it out):
		// its header then opens the login form, where the password logs the same user in again
		tap(R.id.relative_setting);
		tap(R.id.exit);
		assertTrue(app.top() instanceof FormMain && !RP.User.isLogin);
		assertTrue(app.runUntil(() -> RP.User.user_name == null, 5000));
		app.click(R.id.info_personal);
		assertTrue(app.top() instanceof FormLogin);
		logIn("13800080501", "abc123");
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain && RP.User.isLogin, 10000));
		// The same user_id shows that the password login reached the account the register form
		// made.
		assertEquals(id, RP.User.user_id);
	}

	@Test
	public void logInWithThePasswordNotWithAWrongOneAndLogOut() throws Exception {
		registered("13800080301", "pass301");
		toLogin();
		logIn("13800080301", "wrong301");
		assertTrue(toastIs("密码错误"));
		assertTrue(app.top() instanceof FormLogin);
		assertTrue(!RP.User.isLogin);

		logIn("13800080301", "pass301");
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 10000));
		// A successful login stores a positive user id and a ten-character appTokenA.
		assertTrue(RP.User.isLogin && RP.User.user_id > 0 && RP.User.appTokenA.length() == 10);
		final FormManager tabs = (FormManager) App.field(app.top(), "formManager");
		assertTrue(app.runUntil(() -> tabs.getForm() instanceof FormPersonalPage
				&& "用户0301".equals(((TextView) tabs.getForm().getView().findViewById(R.id.name_person)).getText().toString()), 10000));

		tap(R.id.relative_setting);
		assertTrue(app.top() instanceof FormMineSetting);
		tap(R.id.exit);
		assertTrue(app.top() instanceof FormMain);
		assertTrue(!RP.User.isLogin);
		mineTab();
		app.click(R.id.info_personal);
		assertTrue(app.top() instanceof FormLogin);
	}

	@Test
	public void resetTheForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		registered("13800080601", "old601");
		toLogin();
		tap(R.id.textview_forget_password);
		assertTrue(app.top() instanceof FormFindPassword);
		type(R.id.findPassword_phone, "13800080601");
		tap(R.id.find_password_code);
		// registered already logged one code for this phone, so a count of 2 means the reset code
		// has arrived, and smsCode then returns it.
		assertTrue(app.runUntil(() -> smsCodes("13800080601").size() == 2, 10000));
		assertTrue(((TextView) view(R.id.find_password_code)).getText().toString().endsWith("秒"));
		type(R.id.findPassword_password, "new601");
		type(R.id.findpassword_code, smsCode("13800080601"));
		tap(R.id.ok);
		assertTrue(toastIs("修改密码成功！！"));
		assertTrue(app.runUntil(() -> app.top() instanceof FormLogin, 5000));

		// The old password is refused and the new one logs in.
		logIn("13800080601", "old601");
		assertTrue(toastIs("密码错误"));
		logIn("13800080601", "new601");
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain && RP.User.isLogin, 10000));
	}

	@Test
	public void thirdPartyLoginFailsWithoutAPlatformAndCreatesTheAccountWithOne() throws Exception {
		toLogin();
		// The weixin_login tap only shows a toast, since no client for it is installed under
		// Robolectric.
		tap(R.id.weixin_login);
		assertTrue(toastIs("您当前没有安装微信客户端"));
		tap(R.id.qq_login);
		assertTrue(toastIs("授权失败"));
		assertTrue(!RP.User.isLogin);

		// Once a test user is set, the same qq_login tap creates the account and lands on the
		// reward page like a new registration.
		ShareSDK.setTestUser("qq-j08-1", "QQ星星", "https://media.example/app/avatar/default.png");
		tap(R.id.qq_login);
		assertTrue(app.runUntil(() -> app.top() instanceof FormRegisterReward, 10000));
		assertTrue(RP.User.isLogin && RP.User.isThrid && RP.User.user_id > 0);
		assertEquals("QQ星星", RP.User.user_name);
		String url = shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://app.example/sp/reward/reward.html?clientuserid=" + RP.User.user_id + "&apptoken="));
	}

	@Test
	public void inputChecks() throws Exception {
		registered("13800080901", "pass901");
		toLogin();
		// Ten digits fail the phone check.
		logIn("1380008090", "pass901");
		assertTrue(toastIs("请输入正确的手机号"));
		// Five characters fail the six-character minimum, and a space fails the format check.
		logIn("13800080901", "pass9");
		assertTrue(toastIs("密码长度最少6位"));
		logIn("13800080901", "pass 901");
		assertTrue(toastIs("密码格式错误"));

		tap(R.id.textview_register);
		type(R.id.register_phone, "2380008090");
		tap(R.id.auth_code);
		assertTrue(toastIs("请输入正确的手机号"));
		type(R.id.register_phone, "13800080902");
		type(R.id.register_password, "abc12");
		type(R.id.register_code, "123456");
		// Length is checked before the code and the agreement: abc12 fails here even though the
		// box is unchecked.
		tap(R.id.btn_login);
		assertTrue(toastIs("用户名或密码长度不足六位，请重新输入！！"));
		type(R.id.register_password, "abc123");
		type(R.id.register_code, "");
		// An empty code is reported before the unchecked agreement box.
		tap(R.id.btn_login);
		assertTrue(toastIs("验证码不能为空 "));
		type(R.id.register_code, "123456");
		tap(R.id.btn_login);
		assertTrue(toastIs("请先阅读用户注册协议"));
		((CheckBox) view(R.id.checkbox)).setChecked(true);
		type(R.id.register_password, "abc_123");
		tap(R.id.btn_login);
		assertTrue(toastIs("密码格式错误"));
		type(R.id.register_phone, "13800080901");
		type(R.id.register_password, "abc123");
		tap(R.id.btn_login);
		// The phone registered before the test is refused, and nobody is logged in.
		assertTrue(toastIs("该手机号已注册"));
		assertTrue(!RP.User.isLogin);
	}
}
