/*
 * Drives the draft flow against XPaiServer. start() launches the app signed out up to FormMain.
 * record() answers the recorder's request with a copied clip and ten generated thumbnails.
 * savedDraftInList() signs in, saves the named draft, opens FormDraft and registers media metadata
 * for the draft's video. The tests tap row views built from the list's adapter to play, delete and
 * publish through FormUpload and FormAllTribe. They also check the server's tribe listing and the
 * user's works, refusals of bad names or missing files, and the saved folder, row and cover.
 */
package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velnotia.video.activity.VideoRecordActivity;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.forms.news.FormVideoSave;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.server.XPaiServer;

/** Drafts and the upload: a recording becomes a draft, is named, given a cover and saved; the drafts list plays,
 * deletes and publishes it (FormUpload, its tribes from FormAllTribe) to the server and the user's works. */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

	/** Starts the app up to the main form. */
	static App start() throws Exception {
		// Forces a signed-out state before launching, so each test starts the same way whatever
		// RP.User held before.
		XPaiServer.start();
		RP.User.isLogin = false;
		RP.User.user_id = -1;
		final App app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		return app;
	}

	/** Taps the main form's make button and answers the recorder it starts as the recorder does (112). */
	static MDraft record(final App app) throws Exception {
		// The make button starts VideoRecordActivity for a result. The recorder never runs; its
		// answer is fed back with receiveResult under request code 112.
		app.click(R.id.button1);
		ShadowActivity act = shadowOf(app.act);
		ShadowActivity.IntentForResult started = act.getNextStartedActivityForResult();
		assertEquals(VideoRecordActivity.class.getName(), started.intent.getComponent().getClassName());
		File rec = Files.createTempDirectory("rec").toFile();
		File video = new File(rec, "video.mp4");
		Files.copy(Paths.get("src/test/data/clip.mp4"), video.toPath());
		// Ten 64x36 PNGs whose red channel steps by 20, e.g. thum3.png is filled with
		// rgb(60,100,200), so every file differs.
		String[] thum = new String[10];
		for (int i = 0; i < 10; i++) {
			Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
			new Canvas(b).drawColor(Color.rgb(20 * i, 100, 200));
			File f = new File(rec, "thum" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			thum[i] = f.getPath();
		}
		// The extras carry the video path, the ten thumbnail paths, a duration of 2000 ms and
		// proportion 1; the row test later finds that 1 in videoproportion.
		Intent result = new Intent().putExtra("video", video.getPath()).putExtra("thum", thum)
				.putExtra("duration", 2000L).putExtra("videoproportion", 1);
		act.receiveResult(started.intent, 112, result);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoSave, 3000));
		// Reads FormVideoSave's private mDraft, so callers hold the same object the form goes on
		// to save.
		return (MDraft) App.field(app.top(), "mDraft");
	}

	/** Signed in, with a recording named and saved as a draft; returns it from the drafts list (FormDraft on top). */
	static MDraft savedDraftInList(final App app, String phone, String name) throws Exception {
		app.signIn(phone, "pw123456");
		MDraft md = record(app);
		((EditText) app.top().getView().findViewById(R.id.name_video)).setText(name);
		// Saving returns to FormMain, and the drafts list is then opened from the mine tab's draft
		// entry.
		app.click(R.id.submit_save_local);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 3000));
		app.act.onClick(MineTest.mineTab(app).getView().findViewById(R.id.relative_draft));
		assertTrue(app.top() instanceof FormDraft);
		final FormDraft drafts = (FormDraft) app.top();
		// The list fills after it opens, so the wait polls until the named draft has a row.
		assertTrue(app.runUntil(() -> row(drafts, md.getName()) >= 0, 5000));
		// The saved video lies at cache_path_draft/<name>/video.mp4. The shadow media classes
		// answer only for sources registered with them, so 320x180 and a 2000 ms duration are
		// registered for that path.
		String video = RP.LocalInfo.cache_path_draft + "/" + md.getName() + "/video.mp4";
		// what the platform's media classes read from the clip
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
		return drafts.drafts.get(row(drafts, md.getName()));
	}

	/** The list position of the draft, or -1. */
	static int row(FormDraft drafts, String name) {
		// A null drafts list counts as empty and gives -1.
		for (int i = 0; drafts.drafts != null && i < drafts.drafts.size(); i++) {
			if (name.equals(drafts.drafts.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a view of the draft's row in the list. */
	static void tap(FormDraft drafts, String name, int id) throws Exception {
		// Builds a fresh row view for the draft's position instead of finding one on screen,
		// clicks the given child, then idles the main looper so posted work runs.
		View item = drafts.adapter.getView(row(drafts, name), null, drafts.draft_lv.getRefreshableView());
		item.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDraftsListShowsPlaysAndDeletesADraft() throws Exception {
		final App app = start();
		MDraft md = savedDraftInList(app, "13800150001", "草稿一");
		final FormDraft drafts = (FormDraft) app.top();
		assertEquals("草稿一", md.descript);
		// the draft's name lies beside its picture, not over it
		final View list = drafts.draft_lv.getRefreshableView();
		// Polls until layout has run: the tag must have a width and start at or past the image's
		// right edge.
		assertTrue(app.runUntil(() -> list.findViewById(R.id.draft_tag) != null && list.findViewById(R.id.draft_tag).getWidth() > 0
				&& list.findViewById(R.id.draft_tag).getLeft() >= list.findViewById(R.id.draft_item_img).getRight(), 5000));

		tap(drafts, md.getName(), R.id.draft_item_play);
		assertEquals(View.VISIBLE, drafts.surfaceView.getVisibility());
		// the platform creates the surface once it is shown
		SurfaceHolder holder = drafts.surfaceView.getHolder();
		// Every callback registered on the fake holder is told the surface exists; only then can
		// the player start.
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		assertTrue(app.runUntil(() -> drafts.player != null && drafts.player.isPlaying(), 5000));

		tap(drafts, md.getName(), R.id.btn_people_delete);
		// The expected toast text ends with a space.
		assertEquals("删除成功 ", ShadowToast.getTextOfLatestToast());
		// A delete must remove the draft's folder, its list row and its database row, in that
		// order of checks.
		assertTrue(app.runUntil(() -> !new File(md.dir).exists(), 5000));
		assertTrue(app.runUntil(() -> row(drafts, md.getName()) < 0, 5000));
		assertEquals(null, SQLO2.selectOne(MDraft.class, "select * from MDraft where name='" + md.getName() + "'"));
	}

	@Test
	public void publishingIsRefusedWhenAThumbnailOrTheVideoIsGone() throws Exception {
		final App app = start();
		MDraft md = savedDraftInList(app, "13800150002", "缺图");
		FormDraft drafts = (FormDraft) app.top();
		// With thumbnail 4 gone, publishing stops with the screenshot toast. With the video also
		// gone, the video toast comes first, and FormDraft stays on top throughout.
		assertTrue(new File(md.thumbnils[4]).delete());
		tap(drafts, md.getName(), R.id.action);
		assertEquals("对不起，截图有缺少", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(md.getVideo_path()).delete());
		tap(drafts, md.getName(), R.id.action);
		assertEquals("对不起，视频不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() == drafts);
	}

	@Test
	public void aPublishedDraftReachesTheServerAndIsListedAmongTheUsersWorks() throws Exception {
		final App app = start();
		MDraft md = savedDraftInList(app, "13800150003", "海边的日落");
		final FormDraft drafts = (FormDraft) app.top();
		tap(drafts, md.getName(), R.id.action);
		assertTrue(app.top() instanceof FormUpload);
		final FormUpload upload = (FormUpload) app.top();
		// the user's tribes arrive (none yet: the square alone is chosen)
		assertTrue(app.runUntil(() -> upload.tribeNumView.getText().toString().contains("1"), 10000));
		app.click(R.id.btn_submit);
		// The upload gets a 30 s budget and ends with the same FormDraft instance back on top.
		assertTrue(app.runUntil(() -> app.top() == drafts, 30000));
		assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());

		// After REQ_C_BACK, the top form is expected to have a formManager whose current form
		// holds the works entry.
		MessageCenter.sendMessage(Event.REQ_C_BACK, null);
		FormManager tabs = (FormManager) App.field(app.top(), "formManager");
		app.act.onClick(tabs.getForm().getView().findViewById(R.id.relative_work));
		final FormMinemyvideos works = (FormMinemyvideos) app.top();
		final BaseAdapter rows = (BaseAdapter) App.field(works, "adapter");
		assertTrue(app.runUntil(() -> rows.getCount() == 1, 10000));
		View row = rows.getView(0, null, works.lv.getRefreshableView());
		assertEquals("海边的日落", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
		// pulled down (a drag from the top), the list reloads and can still be edited
		long t = SystemClock.uptimeMillis();
		works.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1000; y += 20) {
			works.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		works.lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		assertTrue(works.lv.isRefreshing());
		assertTrue(app.runUntil(() -> !works.lv.isRefreshing(), 10000));
		// The right top-bar button switches the works list to editing, which the row's visible
		// trash icon shows.
		app.click(R.id.topbar_btn_right);
		app.runFor(500);
		// no toast since the upload's
		assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.runUntil(() -> rows.getCount() == 1
				&& rows.getView(0, null, works.lv.getRefreshableView()).findViewById(R.id.trash).getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	public void aDraftIsPublishedIntoATribeChosenFromTheFullTribeList() throws Exception {
		final App app = start();
		MDraft md = savedDraftInList(app, "13800150005", "部落里的视频");
		// seven tribes: the first made is listed last, past the six cells the form shows
		int chosen = -1;
		for (int i = 1; i <= 7; i++) {
			// Creates seven tribes through add_tribe.jsp; the chosen < 0 check keeps only the
			// first tribe's id.
			int id = App.post("https://server.example/zsz/pages/tribe/add_tribe.jsp", "clientuserid=" + RP.User.user_id
					+ "&tribe_name=j15摄区" + i + "&tribe_introduction=j15&pic_path=xpai/pic/j15.png")
					.getJSONObject("result").getIntValue("tribeid");
			chosen = chosen < 0 ? id : chosen;
		}
		tap((FormDraft) app.top(), md.getName(), R.id.action);
		final FormUpload upload = (FormUpload) app.top();
		// Waits for the tribe grid's adapter to hold eight cells.
		assertTrue(app.runUntil(() -> upload.tribeAdapter.getCount() == 8, 10000));
		// the eighth cell, "更多部落", opens the full list
		upload.gridView.performItemClick(upload.tribeAdapter.getView(7, null, upload.gridView), 7, 7);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.top() instanceof FormAllTribe);
		FormAllTribe all = (FormAllTribe) app.top();
		int at = -1;
		// There is no break, so a repeated id would give its last index; the first tribe made is
		// expected at 6.
		for (int i = 0; i < all.allTribeList.size(); i++) {
			if (all.allTribeList.get(i).getTribe_id() == chosen) {
				at = i;
			}
		}
		assertEquals(6, at);
		all.allTribeGridView.performItemClick(all.tribeAdapter.getView(at, null, all.allTribeGridView), at, at);
		// The left top-bar button leaves FormAllTribe and must bring back the same FormUpload
		// instance, which then submits into the chosen tribe.
		app.click(R.id.topbar_btn_left);
		assertTrue(app.top() == upload);
		app.click(R.id.btn_submit);
		assertTrue(app.runUntil(() -> app.top() instanceof FormDraft, 30000));
		// Page one of the chosen tribe must now list exactly this one video under the name typed
		// for the draft.
		JSONArray videos = App.post("https://server.example/zsz/pages/tribe/tribe_info.jsp", "tribe_id=" + chosen
				+ "&clientuserid=" + RP.User.user_id + "&pages=1").getJSONObject("result").getJSONArray("video");
		assertEquals(1, videos.size());
		assertEquals("部落里的视频", videos.getJSONObject(0).getString("video_name"));
	}

	@Test
	public void theUploadFormRefusesAnEmptyOrSensitiveName() throws Exception {
		final App app = start();
		MDraft md = savedDraftInList(app, "13800150004", "草稿");
		tap((FormDraft) app.top(), md.getName(), R.id.action);
		final FormUpload upload = (FormUpload) app.top();
		assertTrue(app.runUntil(() -> upload.tribeNumView.getText().toString().contains("1"), 10000));
		// An empty name is refused at once with a toast. The refusal of a sensitive word comes
		// later, so it is waited for.
		upload.editDescript.setText("");
		app.click(R.id.btn_submit);
		assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
		upload.editDescript.setText("赌博现场");
		app.click(R.id.btn_submit);
		assertTrue(app.runUntil(() -> "您输入的视频名称涉及敏感词，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(app.top() == upload);
	}

	@Test
	public void theRecordersResultBecomesADraftFolderAndRowAndOpensTheSaveForm() throws Exception {
		App app = start();
		MDraft md = record(app);
		// The draft's folder under cache_path_draft holds the video and ten thumbnails named
		// video_thumbnil0.jpg to video_thumbnil9.jpg.
		File dir = new File(RP.LocalInfo.cache_path_draft, md.getName());
		assertTrue(new File(dir, "video.mp4").length() > 0);
		for (int i = 0; i < 10; i++) {
			assertTrue(new File(dir, "video_thumbnil" + i + ".jpg").isFile());
		}
		MDraft row = SQLO2.selectOne(MDraft.class, "select * from MDraft where name='" + md.getName() + "'");
		assertNotNull(row);
		// The proportion 1 from the recorder's extras is stored on the database row.
		assertEquals(1, row.videoproportion);
	}

	/** Under the start's NATIVE graphics, where the thumbnails are decoded through a FileDescriptor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRecordingIsNamedGivenACoverAndSaved() throws Exception {
		final App app = start();
		MDraft md = record(app);
		final FormVideoSave save = (FormVideoSave) app.top();
		app.click(R.id.submit_save_local);
		// Saving without a name only shows the name prompt.
		assertEquals("请输入视频名字", ShadowToast.getTextOfLatestToast());

		app.click(R.id.relative_select_cover);
		assertTrue(app.top() instanceof FormThumbSelect);
		// the crop view is the screen's main area
		assertTrue(app.top().getView().findViewById(R.id.CropImageView).getHeight() > app.top().getView().getHeight() / 2);
		// The strip's children carry their index as tag. The child tagged 3 is clicked, and the
		// form's index field must follow it.
		RecyclerView strip = (RecyclerView) App.field(app.top(), "recyclerview");
		View third = null;
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (Integer.valueOf(3).equals(strip.getChildAt(i).getTag())) {
				third = strip.getChildAt(i);
			}
		}
		third.performClick();
		assertEquals(3, App.field(app.top(), "index"));
		app.click(R.id.topbar_btn_right);
		assertTrue(app.runUntil(() -> app.top() == save, 3000));
		// The chosen cover is written as an eleventh file, video_thumbnil10.jpg, with a ratio of
		// about 16:9 (within 0.05). The save form must show a bitmap of the same width.
		File cover = new File(RP.LocalInfo.cache_path_draft, md.getName() + "/video_thumbnil10.jpg");
		Bitmap c = BitmapFactory.decodeFile(cover.getPath());
		assertEquals(16 / 9f, c.getWidth() / (float) c.getHeight(), 0.05f);
		Bitmap shown = ((BitmapDrawable) ((ImageView) save.getView().findViewById(R.id.cover_save_local)).getDrawable()).getBitmap();
		assertEquals(c.getWidth(), shown.getWidth());

		((EditText) save.getView().findViewById(R.id.name_video)).setText("海边日落");
		app.click(R.id.submit_save_local);
		// Once named, saving returns to FormMain, and the row's descript holds the typed name.
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 3000));
		MDraft row = SQLO2.selectOne(MDraft.class, "select * from MDraft where name='" + md.getName() + "'");
		assertEquals("海边日落", row.descript);
	}
}
