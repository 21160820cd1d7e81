/*
 * Robolectric tests that drive the app against a local test server, which start() launches before
 * opening the app on its main form. Each test seeds tribes, videos and memberships straight
 * through the server API with post(), tribe() and video(), then checks what the forms show and
 * what the server then holds. Sign-in state is shared through the static RP.User fields, which
 * signOut() clears. tribe() and video() read RP.User.user_id when called, so each must run while
 * the intended owner is signed in. Pages are reached by sending MessageCenter events or by
 * clicking views, and runUntil polls until the expected form or data appears.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.TribeFragmentAdapter;
import com.velnotia.xpai.adapters.TribePeopleAdapter;
import com.velnotia.xpai.adapters.TribleVideoAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.server.XPaiServer;
import com.velnotia.xpai.views.TribeRefreshView;

/** A user's tribes, a tribe's page with join and leave, the chief's management, creating a tribe. */
@RunWith(RobolectricTestRunner.class)
public class TribeTest {

	/**
	 * Base that post() puts in front of every page path; tribe_info is fetched from another host
	 * and does not go through it.
	 */
	static final String API = "https://api.service.example/zsz/pages/";
	/**
	 * Cover URL given to every seeded tribe and video, and to the MTribe that open() sends.
	 */
	static final String COVER = "https://media.example/app/2016/12/pic/logo_push_20161224_2.png";

	/** The app on its main form, signed in as phone (or not signed in when null). */
	static App start(String phone) throws Exception {
		// The server is started and RP.User cleared before launch, so each test starts signed out
		// whatever an earlier test left behind.
		XPaiServer.start();
		signOut();
		final App app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		if (phone != null) {
			// Skipped when phone is null; every sign-in in these tests uses this same password.
			app.signIn(phone, "pw123456");
		}
		return app;
	}

	/**
	 * App.field throws checked exceptions, and the runUntil conditions cannot throw them, so they
	 * are rethrown unchecked and field() can be called inside those lambdas.
	 */
	static Object field(Object owner, String name) {
		try {
			return App.field(owner, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the view showing this text in the latest dialog. */
	static void clickInDialog(App app, String label) throws Exception {
		// The search starts at the latest dialog's decor view, so a dialog must be showing; the
		// label doubles as the failure message.
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
		// Runs the app for 100 ms so work posted by the click handler has happened before the
		// caller goes on.
		app.runFor(100);
	}

	/**
	 * Depth-first in child order; the first TextView, or subclass such as a Button, whose text
	 * equals the label exactly wins, and null means no match anywhere in the tree.
	 */
	static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static JSONObject post(String page, String body) throws Exception {
		JSONObject r = App.post(API + page, body);
		// An errorcode of 99999 is the only result accepted; any other code fails with the
		// server's errormsg as the message.
		assertEquals(r.getString("errormsg"), 99999, r.getIntValue("errorcode"));
		return r;
	}

	/** A tribe of the signed-in user, made with add_tribe as the create form sends it; its id. */
	static int tribe(String name) throws Exception {
		// The id of whoever is signed in becomes the chief, and the name goes into the body
		// unencoded; the new id is read from result.tribeid.
		return post("tribe/add_tribe.jsp", "clientuserid=" + RP.User.user_id + "&tribe_name=" + name
				+ "&tribe_introduction=intro&isallowupload=1&pic_path=" + COVER).getJSONObject("result").getIntValue("tribeid");
	}

	/** A video of the signed-in user posted to the tribe, the way the upload form posts one. */
	static void video(int tribe, String title) throws Exception {
		// The response is not read: post's errorcode check is the only check on the upload.
		post("action/video_upload.jsp", "clientuserid=" + RP.User.user_id + "&videonameserdefined=" + title
				+ "&videotopic=&videoproportion=1&video_playtime=2&video_size=0.10&tribe_ids=" + tribe + "%09"
				+ "&video_pic=" + COVER + "&video_path=https://media.example/app/2017/09/video/HTDUk8NH7so9e3GqFPYyflC3MPXEY9n8.mp4");
	}

	static void signOut() {
		// Only these two fields are reset; RP.User.tribeInfo survives, which is why the last test
		// clears it itself.
		RP.User.isLogin = false;
		RP.User.user_id = -1;
	}

	static String text(App app, int id) {
		// Looks only inside the top form's view, so that form must already be on top.
		return ((TextView) app.top().getView().findViewById(id)).getText().toString();
	}

	/** The tribe's page, opened the way the tribe lists open it. */
	static FormTribeVideoList open(final App app, int id) throws Exception {
		// Only the id and cover are set; the page loads the rest itself.
		MTribe mt = new MTribe();
		mt.setTribe_id(id);
		mt.setPic_path(COVER);
		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST_PAGE, mt);
		// Waiting for mtinfo, and not only for the form, means callers can read relation() and the
		// header texts straight away.
		assertTrue(app.runUntil(() -> app.top() instanceof FormTribeVideoList
				&& field(app.top(), "mtinfo") != null, 10000));
		return (FormTribeVideoList) app.top();
	}

	static int relation(FormTribeVideoList f) {
		// Values seen in these tests: 0 when signed out, 1 for a signed-in non-member, 2 after
		// joining, 3 for the tribe's creator.
		return (Integer) field(f, "userRlation");
	}

	@Test
	public void browseAUsersTribesFromThePersonPage() throws Exception {
		final App app = start("13800130001");
		int owner = RP.User.user_id;
		int id = tribe("旅行家");
		// Signing out first clears the owner's id before the second user signs in.
		signOut();
		app.signIn("13800130002", "pw123456");
		MessageCenter.sendMessage(Event.REQ_FORM_PERSON_PAGE, owner);
		// The tab label is 部落 followed by the count, so 部落1 shows that the owner's single tribe
		// was counted.
		assertTrue(app.runUntil(() -> app.top() instanceof FormPersonPage && "部落1".equals(text(app, R.id.buluo)), 10000));
		app.click(R.id.lr_buluo);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMyBuLuo, 10000));
		// The first page of the tribevp pager holds the rows.
		final TribeRefreshView rows = (TribeRefreshView) ((FormMyBuLuo) app.top()).tribevp.getChildAt(0);
		assertTrue(app.runUntil(() -> rows.list.getAdapter().getItemCount() == 1, 15000));
		// the tribe row is as wide as the list, not only as its texts
		assertTrue(app.runUntil(() -> rows.list.getChildCount() == 1 && rows.list.getChildAt(0).getWidth() == rows.list.getWidth(), 5000));
		// The model from myTribes is passed to onClick directly, instead of tapping the row.
		MTribe shown = (MTribe) ((java.util.List<?>) field(app.top(), "myTribes")).get(0);
		assertEquals("旅行家", shown.getTribe_name());
		((FormMyBuLuo) app.top()).onClick(0, 0, shown);
		assertTrue(app.runUntil(() -> app.top() instanceof FormTribeVideoList && field(app.top(), "mtinfo") != null, 10000));
		assertEquals(id, ((MTribe) field(app.top(), "mt")).getTribe_id());
	}

	@Test
	public void joinSeeItsVideosAndLeaveAfterTheConfirm() throws Exception {
		final App app = start("13800130003");
		int id = tribe("摄影部落");
		video(id, "部落里的片子");
		signOut();
		app.signIn("13800130004", "pw123456");
		final FormTribeVideoList page = open(app, id);
		// Signed in but not a member, so relation is 1 and the button offers to join.
		assertEquals(1, relation(page));
		assertEquals("加入", text(app, R.id.buluo_head_chengyuan));
		TribleVideoAdapter videos = (TribleVideoAdapter) field(page, "tribleVideoAdapter");
		assertEquals(1, videos.getCount());
		assertEquals("部落里的片子", videos.getData().get(0).getVideo_name());
		assertTrue(app.runUntil(() -> "部落公约：友善交流，只发原创视频".equals(text(app, R.id.tv_AD_tribe)), 5000));
		// the notice's close button hides it, on this first visit too
		app.click(R.id.image_tribe_close);
		assertEquals(View.GONE, page.getView().findViewById(R.id.ll_tribe).getVisibility());

		app.click(R.id.buluo_head_chengyuan);
		assertTrue(app.runUntil(() -> relation(page) == 2, 10000));
		assertEquals("退出", text(app, R.id.buluo_head_chengyuan));
		// The count goes from 1 to 2: the creator plus the joiner.
		assertEquals("2", text(app, R.id.buluo_head_canyu));

		app.click(R.id.buluo_head_chengyuan);
		// Leaving only happens after the dialog is confirmed; then relation and the count both
		// drop back to 1.
		clickInDialog(app, "确定");
		assertTrue(app.runUntil(() -> relation(page) == 1, 10000));
		assertEquals("1", text(app, R.id.buluo_head_canyu));
	}

	/** The person page's tribe tab: the user's tribes (FormMyBuLuo). */
	static FormMyBuLuo tribesOf(final App app, int user, int count) throws Exception {
		MessageCenter.sendMessage(Event.REQ_FORM_PERSON_PAGE, user);
		// The label must equal 部落 plus count exactly, so callers pass the number of tribes they
		// expect.
		assertTrue(app.runUntil(() -> app.top() instanceof FormPersonPage && ("部落" + count).equals(text(app, R.id.buluo)), 15000));
		app.click(R.id.lr_buluo);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMyBuLuo, 10000));
		return (FormMyBuLuo) app.top();
	}

	static File png(App app, File file) throws Exception {
		// Writes a blank 64×64 PNG, creating its folder first, for use as a picked image.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static void form(App app, String name, String intro) {
		((EditText) app.top().getView().findViewById(R.id.tribe_name)).setText(name);
		((EditText) app.top().getView().findViewById(R.id.tribe_introduction)).setText(intro);
	}

	@Test
	public void createATribeWithACoverFromTheAlbum() throws Exception {
		final App app = start("13800130005");
		tribesOf(app, RP.User.user_id, 0);
		app.click(R.id.red_addtribe);
		// No wait is needed here: the create form is on top right after the click.
		assertTrue(app.top() instanceof FormAddTribe);

		app.click(R.id.addimg);
		clickInDialog(app, "手机相册上传");
		ShadowActivity.IntentForResult pick = shadowOf(app.act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File cover = png(app, new File(app.act.getCacheDir(), "album/cover.png"));
		shadowOf(app.act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
		form(app, "山野", "一起去山野");
		app.click(R.id.createbutton);
		assertTrue(app.runUntil(() -> "部落创建成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(app.runUntil(() -> app.top() instanceof FormMyBuLuo
				&& ((java.util.List<?>) field(app.top(), "myTribes")).size() == 1, 15000));
		JSONObject made = post("tribe/my_tribe.jsp", "clientuserid=" + RP.User.user_id + "&pages=1&type=1").getJSONArray("result").getJSONObject(0);
		assertEquals("山野", made.getString("tribe_name"));
		assertEquals("一起去山野", made.getString("introduction"));
		// The stored cover is an uploaded URL under the storage host, not the local file's path.
		assertTrue(made.getString("pic_path"), made.getString("pic_path").startsWith("https://oss.example/"));
	}

	@Test
	public void createRefusesAnEmptyNameALongIntroAndNoCover() throws Exception {
		final App app = start("13800130006");
		tribesOf(app, RP.User.user_id, 0);
		app.click(R.id.red_addtribe);
		form(app, "", "一起去山野");
		app.click(R.id.createbutton);
		assertEquals("请输入10字以内的内容", ShadowToast.getTextOfLatestToast());
		// 51 characters: five runs of ten plus one more.
		form(app, "山野", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		app.click(R.id.createbutton);
		assertEquals(app.act.getString(R.string.shequ_introduction), ShadowToast.getTextOfLatestToast());
		// a shot cancelled in the camera is no cover. Android 11 asks the media provider (the host has none) to
		// scan the camera's file:// output of an app targeting 28 first; it finds no media there, the uri stays
		ContentProviderController.of(new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				return new Bundle();
			}
			@Override
			public boolean onCreate() {
				return true;
			}
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}
			@Override
			public String getType(Uri uri) {
				return null;
			}
			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}
			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}
			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		}).create(MediaStore.AUTHORITY);
		app.click(R.id.addimg);
		clickInDialog(app, "拍照上传");
		Intent shot = shadowOf(app.act).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// A cancel returns no data intent at all.
		shadowOf(app.act).receiveResult(shot, Activity.RESULT_CANCELED, null);
		form(app, "山野", "一起去山野");
		app.click(R.id.createbutton);
		assertEquals("请上传部落封面", ShadowToast.getTextOfLatestToast());
		// After 500 ms the form is still open, and the server lists no tribe for this user, so
		// none of the refused attempts created one.
		app.runFor(500);
		assertTrue(app.top() instanceof FormAddTribe);
		assertEquals(0, post("tribe/my_tribe.jsp", "clientuserid=" + RP.User.user_id + "&pages=1&type=1").getJSONArray("result").size());
	}

	@Test
	public void theChiefEditsTheTribeRemovesAMemberAndAVideo() throws Exception {
		final App app = start("13800130007");
		// The first user's id is kept so the chief can later join them and then remove them.
		int member = RP.User.user_id;
		signOut();
		app.signIn("13800130008", "pw123456");
		int id = tribe("老友记");
		video(id, "要删的片子");
		// in_or_out=1 joins the first user without the UI, so the member list starts with two
		// people.
		post("tribe/joinorexit_tribe.jsp", "tribe_id=" + id + "&clientuserid=" + member + "&in_or_out=1");
		final FormTribeVideoList page = open(app, id);
		// The signed-in user created the tribe, so relation is 3.
		assertEquals(3, relation(page));

		// edit: the refusals, then a new cover from the album, cropped by the picker
		app.click(R.id.edit_heard_name);
		assertTrue(app.top() instanceof FormReviseTribe);
		form(app, "", "intro");
		app.click(R.id.topbar_btn_right);
		// The edit form's empty-name message differs from the create form's.
		assertEquals("请输入10字以内的部落名字", ShadowToast.getTextOfLatestToast());
		form(app, "老朋友", "");
		app.click(R.id.topbar_btn_right);
		assertEquals(app.act.getString(R.string.shequ_introduction), ShadowToast.getTextOfLatestToast());
		app.click(R.id.addimg);
		clickInDialog(app, "手机相册上传");
		ShadowActivity.IntentForResult pick = shadowOf(app.act).getNextStartedActivityForResult();
		// The album intent asks for a crop with the string "true", and the result then carries a
		// Bitmap under "data" in place of a uri.
		assertEquals("true", pick.intent.getStringExtra("crop"));
		shadowOf(app.act).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		form(app, "老朋友", "新的简介");
		app.click(R.id.topbar_btn_right);
		// Saving returns to the same page instance, which then shows the new intro.
		assertTrue(app.runUntil(() -> app.top() == page, 15000));
		assertTrue(app.runUntil(() -> "新的简介".equals(text(app, R.id.buluo_head_desc)), 10000));
		// Fetched with App.post and not post(), so no errorcode is checked here.
		JSONObject info = App.post("https://app.tribe-server.example/zsz/pages/tribe/tribe_info.jsp?pages=1&tribe_id=" + id, "")
				.getJSONObject("result").getJSONObject("info");
		assertEquals("老朋友", info.getString("tribe_name"));
		assertTrue(info.getString("tribe_pic"), info.getString("tribe_pic").startsWith("https://oss.example/"));

		// members: the chief swipes the member's delete
		app.click(R.id.topbar_btn_right);
		assertTrue(app.top() instanceof FormTirbePeople);
		final TribePeopleAdapter people = (TribePeopleAdapter) field(app.top(), "tribePeoplePageAdapter");
		// Two rows: the chief and the joined member.
		assertTrue(app.runUntil(() -> people.getCount() == 2, 10000));
		// The member's row is found by user id, so the list order is not assumed.
		int row = ((com.velnotia.xpai.models.MTribeUser) people.getItem(0)).getUser_id() == member ? 0 : 1;
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) field(app.top(), "peoplesView")).getRefreshableView();
		// A row view is built through the adapter's getView and its delete button clicked, so no
		// swipe is needed.
		people.getView(row, null, lv).findViewById(R.id.btn_people_delete).performClick();
		assertTrue(app.runUntil(() -> people.getCount() == 1, 10000));
		assertEquals(1, post("tribe/tribe_user.jsp", "tribe_id=" + id + "&pages=1").getJSONArray("result").size());
		app.click(R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == page, 5000));

		// videos: edit mode, the row tapped once (it plays), back, its trash, the confirm
		app.click(R.id.btn_edit_on);
		final TribleVideoAdapter videos = (TribleVideoAdapter) field(page, "tribleVideoAdapter");
		assertTrue(app.runUntil(() -> videos.getCount() == 1, 10000));
		ListView list = page.trible_video_listview.getRefreshableView();
		app.runFor(200);
		// The header count minus the first visible position is the child index of the first video
		// row on screen.
		View video = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// Adapter positions include headers, so the header count is the position of the first
		// video.
		list.performItemClick(video, list.getHeaderViewsCount(), 0);
		app.runFor(3000);
		// Back is pressed only if the tap opened another form.
		if (app.top() != page) {
			app.act.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			assertTrue(app.runUntil(() -> app.top() == page, 5000));
		}
		app.runFor(1000);
		video = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		video.findViewById(R.id.trash).performClick();
		clickInDialog(app, "确定");
		// null_message becomes visible once the list is empty, and the server's video array then
		// has no entries.
		assertTrue(app.runUntil(() -> page.null_message.getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, App.post("https://app.tribe-server.example/zsz/pages/tribe/tribe_info.jsp?pages=1&tribe_id=" + id, "")
				.getJSONObject("result").getJSONArray("video").size());
	}

	@Test
	public void joiningWhenNotLoggedInLogsInThenComesBackToTheTribe() throws Exception {
		final App app = start("13800130009");
		int id = tribe("夜跑团");
		signOut();
		final FormTribeVideoList page = open(app, id);
		assertEquals(0, relation(page));
		app.click(R.id.buluo_head_chengyuan);
		// Joining while signed out opens the login form.
		assertTrue(app.runUntil(() -> app.top() instanceof FormLogin, 5000));
		app.signIn("13800130010", "pw123456");
		// After sign-in a new page instance for the tribe opens, not the earlier one.
		assertTrue(app.runUntil(() -> app.top() instanceof FormTribeVideoList && app.top() != page
				&& field(app.top(), "mtinfo") != null, 10000));
		// Relation 1 means signing in did not join the tribe.
		assertEquals(1, relation((FormTribeVideoList) app.top()));
		// tribeInfo lives in static RP.User and signOut leaves it, so it is cleared here before
		// the next test.
		RP.User.tribeInfo = null;
	}
}
