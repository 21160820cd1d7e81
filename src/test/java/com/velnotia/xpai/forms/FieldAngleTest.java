/*
 * Walks the field catalogue end to end against XPaiServer, with each test starting from the older
 * player's "make video" button. Each test reaches the catalogue through start, then drives screens
 * with press, type and clickInRow and waits on adapters with runUntil. Control passes from the
 * catalogue's team and film tabs to their video lists, to the search screens, and to the
 * application and order forms. Those forms' refusals are read from the latest toast, so several
 * tests reset ShadowToast before a step whose toast matters.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.Form;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.FieldMoiveVideo;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.server.XPaiServer;

/**
 * The field catalogue (films and teams tabs, notice bar), a film's videos and a team's videos; team
 * application; the older order form, once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldAngleTest {

	/**
	 * Brings up the server before launching the app, then waits up to 15 s for the main form.
	 */
	static App start() throws Exception {
		XPaiServer.start();
		final App app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		// the older player, as a person's video list opens a video, and its "make video" button
		MVideo video = new MVideo();
		// A type 1 video with data id 1 is posted on the message bus as a click, which is expected
		// to open FormVideoPlay2.
		video.setType(1);
		video.setDataid(1);
		MessageCenter.sendMessage(Event.REQ_VIDEO_CLICK, video);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 10000));
		// The player's make-video button is the entry to FormFieldAngle that every test here uses.
		app.click(R.id.btn_make_video);
		assertTrue(app.runUntil(() -> app.top() instanceof FormFieldAngle, 5000));
		return app;
	}

	/** Clicks a view of the first row the list's adapter draws. */
	static void clickInRow(App app, PullToRefreshListView list, int id) throws Exception {
		ListView lv = list.getRefreshableView();
		// ListView.getAdapter includes the header views when there are any, so asking for position
		// getHeaderViewsCount() draws the first data row; the row is built fresh, not taken from
		// the screen.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.findViewById(id).performClick();
		// Gives the click's work 100 ms to run before the caller checks the top form.
		app.runFor(100);
	}

	@Test
	public void browseTeamsAndFilmsAndOpenTheirVideos() throws Exception {
		final App app = start();
		final FormFieldAngle field = (FormFieldAngle) app.top();
		// the teams tab opens first (shiChangeDefaultPage 0), with its notice bar
		assertTrue(app.runUntil(() -> field.fieldAngleTeamAdapter.getCount() > 0, 5000));
		assertEquals("光影工作室", ((FieldTeam) field.fieldAngleTeamAdapter.getItem(0)).team_name);
		// the first team's name is on the screen, not pushed below it by an empty box
		assertTrue(app.runUntil(() -> {
			View name = field.ptv_film_team.getRefreshableView().findViewById(R.id.text_name_left);
			return name != null && name.getGlobalVisibleRect(new Rect());
		}, 5000));
		assertTrue(app.runUntil(() -> ((TextView) field.getView().findViewById(R.id.tv_AD_team)).getText().toString()
				.startsWith("团队招募"), 5000));

		// Opening a team's videos; the server is expected to give that team two videos.
		clickInRow(app, field.ptv_film_team, R.id.imageView_left);
		assertTrue(app.top() instanceof FormTeamVideo);
		final FormTeamVideo team = (FormTeamVideo) app.top();
		assertTrue(app.runUntil(() -> team.fieldAngleTeamVideoAdapter.getCount() == 2, 5000));
		press(app, R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == field, 5000));
		// the teams list is paged on before the films tab is chosen
		((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(field.ptv_film_team,
				"mOnRefreshListener2")).onPullUpToRefresh(field.ptv_film_team);
		app.runFor(200);

		// Switches to the films tab, whose adapter fills on its own, and then opens the first
		// film's videos.
		press(app, R.id.form_film_movie);
		assertTrue(app.runUntil(() -> field.fieldMoiveAdapter.getCount() > 0, 5000));
		clickInRow(app, field.ptv_film_movie, R.id.imageView_left);
		assertTrue(app.top() instanceof FormMoiveVideo);
		final FormMoiveVideo films = (FormMoiveVideo) app.top();
		assertTrue(app.runUntil(() -> films.fieldAngleMoiveVideoAdapter.getData().size() > 0, 5000));
		List<FieldMoiveVideo> videos = films.fieldAngleMoiveVideoAdapter.getData();
		assertEquals("海边婚礼", videos.get(0).videoname);

		// a film's video opens its team's videos, that one first
		clickInRow(app, films.ptr_movievideo_listview, R.id.imageView_left);
		assertTrue(app.top() instanceof FormTeamVideo);
		final FormTeamVideo made = (FormTeamVideo) app.top();
		assertTrue(app.runUntil(() -> made.fieldAngleTeamVideoAdapter.getCount() == 2, 5000));
		assertEquals("海边婚礼", made.teamVideoList.get(0).videoname);

		// back on the films tab, its notice bar opens the notice's page
		press(app, R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == films, 5000));
		press(app, R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == field, 5000));
		// the paged teams tab chosen again is the one a team's videos come back to
		press(app, R.id.form_film_team);
		// Opens a team and comes straight back, so the pager index checked below is the one the
		// catalogue returns to.
		clickInRow(app, field.ptv_film_team, R.id.imageView_left);
		press(app, R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() == field, 5000));
		// After returning from a team's videos, the pager is expected on page 1, the teams tab
		// pressed just before.
		assertEquals(1, field.fieldangle_viewpager.getCurrentItem());
		press(app, R.id.form_film_movie);
		assertTrue(((TextView) field.getView().findViewById(R.id.tv_AD_sample)).getText().toString().startsWith("样片征集"));
		press(app, R.id.tv_AD_sample);
		assertTrue(app.top() instanceof FormWeb);
		assertEquals("https://app.example/sp/notice/sample.html", App.field(app.top(), "url"));
	}

	/** The catalogue's search entries: a team by name (type 7), a film category by name (type 8). */
	@Test
	public void searchATeamAndAFilm() throws Exception {
		final App app = start();
		final Form field = app.top();
		// Each pair is a search type and a keyword; type "7" selects the team search button and
		// the team branch below, anything else the film branch.
		String[][] searches = {{"7", "光影"}, {"8", "婚礼"}};
		for (String[] search : searches) {
			press(app, "7".equals(search[0]) ? R.id.red_seektribe : R.id.red_seekfield);
			assertTrue(app.top() instanceof FormSearch);
			type(app.top(), R.id.form_search_gridview_edittext, search[1]);
			press(app, R.id.start_search);
			assertTrue(app.top() instanceof FormSearchResult);
			final FormSearchResult result = (FormSearchResult) app.top();
			// A result screen fills only one of its adapters; a non-null team adapter marks a team
			// search, otherwise the film adapter is counted.
			assertTrue(app.runUntil(() -> (result.fieldAngleTeamAdapter != null ? result.fieldAngleTeamAdapter.getCount()
					: result.fieldMoiveAdapter.getCount()) > 0, 5000));
			clickInRow(app, result.mTimeOrVideoListView, R.id.imageView_left);
			if ("7".equals(search[0])) {
				final FormTeamVideo team = (FormTeamVideo) app.top();
				assertTrue(app.runUntil(() -> team.fieldAngleTeamVideoAdapter.getCount() == 2, 5000));
			} else {
				final FormMoiveVideo films = (FormMoiveVideo) app.top();
				assertTrue(app.runUntil(() -> films.fieldAngleMoiveVideoAdapter.getData().size() == 1, 5000));
				assertEquals("海边婚礼", ((FieldMoiveVideo) films.fieldAngleMoiveVideoAdapter.getData().get(0)).videoname);
			}
			// Backs out at most four screens, using the top bar's left button where the form has
			// one and btn_back otherwise, until the catalogue is on top again.
			for (int i = 0; i < 4 && app.top() != field; i++) {
				boolean topbar = app.top().getView().findViewById(R.id.topbar_btn_left) != null;
				press(app, topbar ? R.id.topbar_btn_left : R.id.btn_back);
				app.runFor(200);
			}
			assertTrue(app.top() == field);
		}
		// a hot word of the team search (the stand-in's team names) searches teams too
		press(app, R.id.red_seektribe);
		final FormSearch search = (FormSearch) app.top();
		// The hot words are added as children of Search_video_name once loaded; clicking the first
		// one must run a team search, so the team adapter fills.
		assertTrue(app.runUntil(() -> search.Search_video_name.getChildCount() > 0, 5000));
		search.Search_video_name.getChildAt(0).performClick();
		app.runFor(100);
		final FormSearchResult result = (FormSearchResult) app.top();
		assertTrue(app.runUntil(() -> result.fieldAngleTeamAdapter != null && result.fieldAngleTeamAdapter.getCount() > 0, 5000));
	}

	/**
	 * Only sets the text; any listener on the field runs but nothing waits, so callers run the app
	 * themselves when needed.
	 */
	static void type(Form form, int id, String text) {
		((EditText) form.getView().findViewById(id)).setText(text);
	}

	static void press(App app, int id) throws Exception {
		app.top().getView().findViewById(id).performClick();
		app.runFor(100);
	}

	/** Signs in, opens the catalogue and the teams tab's "apply" button: the application form. */
	static FormTeamApply openApply(App app, String phone) throws Exception {
		// The application form needs a signed-in user; each test passes its own phone.
		app.signIn(phone, "pw123456");
		press(app, R.id.red_addtribe);
		assertTrue(app.top() instanceof FormTeamApply);
		return (FormTeamApply) app.top();
	}

	@Test
	public void applyAsATeam() throws Exception {
		final App app = start();
		final Form field = app.top();
		FormTeamApply apply = openApply(app, "13800160001");
		type(apply, R.id.edt_name_apply, "王小明");
		apply.getView().findViewById(R.id.rb_women_apply).performClick();
		type(apply, R.id.edt_phone_apply, "13800160001");
		type(apply, R.id.edt_area_apply, "浙江");
		// The top bar's right button submits the application; on success the form closes back to
		// the catalogue and a success toast is shown.
		press(app, R.id.topbar_btn_right);
		assertTrue(app.runUntil(() -> app.top() == field, 5000));
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applicationIsRefusedFieldByFieldInOrder() throws Exception {
		final App app = start();
		FormTeamApply apply = openApply(app, "13800160002");
		// Each row is name, phone, province and the expected toast. The rows fill one more field
		// each time, so every submission is refused at the next field in order; an
		// eleven-character name gets the same refusal as an empty one, and a ten-digit phone the
		// wrong-number one.
		String[][] steps = {
				{"", "", "", "请输入10字以内的姓名"},
				{"一二三四五六七八九十一", "", "", "请输入10字以内的姓名"},
				{"王小明", "", "", "请输入手机号"},
				{"王小明", "1380016000", "", "请输入正确的手机号"},
				{"王小明", "13800160002", "", "请输入您所在的省份"}};
		for (String[] step : steps) {
			type(apply, R.id.edt_name_apply, step[0]);
			type(apply, R.id.edt_phone_apply, step[1]);
			type(apply, R.id.edt_area_apply, step[2]);
			press(app, R.id.topbar_btn_right);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
			// A refusal leaves the application form on top.
			assertTrue(app.top() == apply);
		}
	}

	/** Signs in, opens the first team's videos and its "make video" button: the order form. */
	static FormFieldOrder openOrder(App app, String phone) throws Exception {
		app.signIn(phone, "pw123456");
		// Expects to still be on the catalogue after signing in; the order form is reached only
		// through a team's video list.
		final FormFieldAngle field = (FormFieldAngle) app.top();
		assertTrue(app.runUntil(() -> field.fieldAngleTeamAdapter.getCount() > 0, 5000));
		clickInRow(app, field.ptv_film_team, R.id.imageView_left);
		final FormTeamVideo team = (FormTeamVideo) app.top();
		assertTrue(app.runUntil(() -> team.fieldAngleTeamVideoAdapter.getCount() > 0, 5000));
		press(app, R.id.my_make_video);
		assertTrue(app.top() instanceof FormFieldOrder);
		return (FormFieldOrder) app.top();
	}

	@Test
	public void orderAVideoFromATeamOnceADay() throws Exception {
		final App app = start();
		FormFieldOrder order = openOrder(app, "13800160003");
		type(order, R.id.people_name, "王小明");
		type(order, R.id.edit_phone, "13800160003");
		type(order, R.id.edit_money, "5000");
		type(order, R.id.edit_Production_requirements, "婚礼跟拍三分钟");
		// A successful submission returns to the team's videos with a success toast.
		press(app, R.id.submit_order);
		assertTrue(app.runUntil(() -> app.top() instanceof FormTeamVideo, 5000));
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());

		// a second order the same day: refused here, and again when the team's page is opened anew
		press(app, R.id.my_make_video);
		assertTrue(app.top() instanceof FormTeamVideo);
		assertEquals(app.act.getString(R.string.onlyOneOrder), ShadowToast.getTextOfLatestToast());
		press(app, R.id.topbar_btn_left);
		assertTrue(app.runUntil(() -> app.top() instanceof FormFieldAngle, 5000));
		final FormFieldAngle field = (FormFieldAngle) app.top();
		clickInRow(app, field.ptv_film_team, R.id.imageView_left);
		final FormTeamVideo again = (FormTeamVideo) app.top();
		assertTrue(app.runUntil(() -> again.fieldAngleTeamVideoAdapter.getCount() > 0, 5000));
		// Cleared so that the toast checked next can only come from this press, not from the
		// earlier refusal.
		ShadowToast.reset();
		press(app, R.id.my_make_video);
		assertTrue(app.top() == again);
		assertEquals(app.act.getString(R.string.onlyOneOrder), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderFormChecksNamePhoneAndBudget() throws Exception {
		final App app = start();
		FormFieldOrder order = openOrder(app, "13800160004");
		// Name, then phone: an empty or eleven-character name gets the order_name string, and a
		// ten-digit phone the phone toast, each time without leaving the form.
		type(order, R.id.people_name, "");
		press(app, R.id.submit_order);
		assertEquals(app.act.getString(R.string.order_name), ShadowToast.getTextOfLatestToast());
		type(order, R.id.people_name, "一二三四五六七八九十一");
		press(app, R.id.submit_order);
		assertEquals(app.act.getString(R.string.order_name), ShadowToast.getTextOfLatestToast());
		type(order, R.id.people_name, "王小明");
		type(order, R.id.edit_phone, "1380016000");
		press(app, R.id.submit_order);
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() == order);

		// From here the budget fields are checked as text is typed, without submitting, so each
		// step waits 100 ms and then reads the toast.
		ShadowToast.reset();
		type(order, R.id.edit_minmoney, "1000");
		app.runFor(100);
		// A whole minimum of 1000 raises no toast, so the latest toast is still null after the
		// reset.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// A seven-digit minimum and a decimal minimum are both refused with the budget toast.
		type(order, R.id.edit_minmoney, "1234567");
		app.runFor(100);
		assertEquals("请输入合适的预算", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		type(order, R.id.edit_minmoney, "1.5");
		app.runFor(100);
		assertEquals("请输入合适的预算", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Setting the maximum to 5 and then emptying it is expected to end with the budget toast.
		type(order, R.id.edit_maxmoney, "5");
		type(order, R.id.edit_maxmoney, "");
		app.runFor(100);
		assertEquals("请输入合适的预算", ShadowToast.getTextOfLatestToast());
	}
}
