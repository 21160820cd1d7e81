package com.velnotia.video.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miberen.data.Composition;
import com.miberen.data.TrackAudio;
import com.miberen.nx2d.engine.NX2DEngine;
import com.miberen.nx2d.engine.node.NX2DColorView;
import com.velnotia.video.model.MVideoEditor;
import com.velnotia.video.utils.ProcessorUtils;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.forms.news.FormVideoSave;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.server.XPaiServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each editing screen opened from the editor hub as the hub starts it, its buttons run through the engine on the stand-ins;
 * the voice-over and music runs start from the app's start and end in the draft made from the export.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditingScreensTest {

	private VideoEditorActivity hub;
	private String clip;

	/** What the device offers: AVC and AAC decoders. */
	private static void decoder(String mime) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, mime);
		MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
				.setMediaFormat(format).setIsEncoder(false).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]);
		if (mime.startsWith("video/")) {
			caps.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
		}
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime + ".decoder").setCapabilities(caps.build()).build());
	}

	/** What the platform's retriever reads from a 2 s video: a frame each fifth of a second. */
	private static void video(String path, String width, String height) {
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		for (int i = 0; i < 10; i++) {
			ShadowMediaMetadataRetriever.addFrame(path, i * 200000L, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		}
	}

	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void openHubWithOneClip() throws Exception {
		decoder(MediaFormat.MIMETYPE_VIDEO_AVC);
		decoder(MediaFormat.MIMETYPE_AUDIO_AAC);
		new File(VideoRecordActivity.RECORD_PATH).mkdirs();
		clip = VideoRecordActivity.RECORD_PATH + "clip.mp4";
		Files.copy(Paths.get("src/test/data/clip.mp4"), Paths.get(clip), StandardCopyOption.REPLACE_EXISTING);
		video(clip, "64", "48");
		VideoEditorActivity.sMVideoEditors.clear();
		VideoEditorActivity.sMVideoEditors.add(new MVideoEditor(clip, clip, 0, 2, null));
		hub = start(VideoEditorActivity.class, null);
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** The screens are left as Android leaves them when the user goes away, so their workers stop. */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that fails to close does not stop the others
			}
		}
	}

	/** Taps a view and opens the screen it starts, as Android would. */
	private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static boolean runUntil(App.Condition condition, long millis) throws Exception {
		for (long t = 0; t < millis && !condition.holds(); t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.holds();
	}

	private ActivityController<?> screen(Activity activity) {
		for (ActivityController<?> screen : screens) {
			if (screen.get() == activity) {
				return screen;
			}
		}
		return null;
	}

	/** The screen is left as Android leaves it when the user goes back from it. */
	private void leave(Activity activity) {
		ActivityController<?> screen = screen(activity);
		screens.remove(screen);
		screen.pause().stop().destroy();
	}

	private App app;
	private ShadowActivity.IntentForResult making, editing;
	private VideoRecordActivity recorder;

	/** From the app's start: 拍摄 on the main form opens the recorder, a 2 s clip is recorded and 编辑 opens the hub. */
	private void recordAndEdit() throws Exception {
		XPaiServer.start();
		app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		app.click(R.id.button1);
		making = shadowOf(app.act).getNextStartedActivityForResult();
		recorder = start(VideoRecordActivity.class, making.intent);
		clip = VideoRecordActivity.RECORD_PATH + "video.mp4";
		Files.copy(Paths.get("src/test/data/clip.mp4"), Paths.get(clip), StandardCopyOption.REPLACE_EXISTING);
		video(clip, "64", "48");
		// the recorder's worker reports the finished file
		recorder.onRecordingFinish(null, clip);
		shadowOf(Looper.getMainLooper()).idle();
		recorder.findViewById(R.id.record_edit).performClick();
		editing = shadowOf(recorder).getNextStartedActivityForResult();
		hub = start(VideoEditorActivity.class, editing.intent);
	}

	/**
	 * 下一步 and 开始 on the hub's clip: the export draws each of its 50 frames (2 s at 25 fps) through
	 * the sticker processor, and its answer goes back through the hub and the recorder to the main form,
	 * which makes the draft from target.MP4. Returns the export's screen.
	 */
	private VideoComposActivity exportIntoADraft() throws Exception {
		String target = VideoRecordActivity.RECORD_PATH + "target.MP4";
		video(target, "64", "48");
		hub.findViewById(R.id.tv_next).performClick();
		ShadowActivity.IntentForResult composing = shadowOf(hub).getNextStartedActivityForResult();
		final ProcessorUtils processor = ProcessorUtils.getInstance(hub);
		// the export's engine is a new one, not one an earlier screen had
		final Object preview = ReflectionHelpers.getField(processor, "mEngine");
		final VideoComposActivity compose = start(VideoComposActivity.class, composing.intent);
		assertTrue(runUntil(() -> ReflectionHelpers.getField(processor, "mEngine") != null
				&& ReflectionHelpers.getField(processor, "mEngine") != preview, 5000));
		NX2DEngine engine = ReflectionHelpers.getField(processor, "mEngine");
		long drawn = engine.getTotalFrames();
		compose.findViewById(R.id.compos_start).performClick();
		assertTrue(runUntil(compose::isFinishing, 20000));
		assertTrue(engine.getTotalFrames() - drawn >= 50);
		byte[] exported = Files.readAllBytes(Paths.get(target));

		shadowOf(hub).receiveResult(composing.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
		shadowOf(recorder).receiveResult(editing.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		assertEquals(112, shadowOf(recorder).getResultCode());
		shadowOf(app.act).receiveResult(making.intent, 112, shadowOf(recorder).getResultIntent());
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoSave, 3000));
		MDraft draft = (MDraft) App.field(app.top(), "mDraft");
		assertArrayEquals(exported, Files.readAllBytes(Paths.get(draft.getVideo_path())));
		return compose;
	}

	/** Taps the filter at this place of the strip, as shown side by side. */
	private void tapFilter(int place) {
		strip().getChildAt(place).findViewById(R.id.image_show).performClick();
	}

	private android.support.v7.widget.RecyclerView strip() {
		return (android.support.v7.widget.RecyclerView) hub.findViewById(R.id.editor_filter);
	}

	/** The names of the filters whose mark shows whole, inside the strip. */
	private String marked() {
		android.support.v7.widget.RecyclerView strip = strip();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			View cell = strip.getChildAt(i);
			View mark = cell.findViewById(R.id.image_selected);
			android.graphics.Rect seen = new android.graphics.Rect();
			if (mark.isShown() && mark.getGlobalVisibleRect(seen) && seen.height() == mark.getHeight()) {
				names.append(((TextView) cell.findViewById(R.id.tv_name)).getText());
			}
		}
		return names.toString();
	}

	/** The export's sound: its ranges' files in order. */
	private static List<String> sound(VideoComposActivity compose) {
		TrackAudio track = ((Composition) ReflectionHelpers.getField(compose, "datasource")).getTrackAudio();
		List<String> files = new ArrayList<>();
		for (int i = 0; i < track.getRangeCount(); i++) {
			files.add(track.getRangeIndex(i).getAudio());
		}
		return files;
	}

	@Test
	public void composeExportsTheVideoWithThumbnailsAndAnswers1234() throws Exception {
		String target = VideoRecordActivity.RECORD_PATH + "target.MP4";
		video(target, "64", "48");
		hub.findViewById(R.id.tv_next).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
		final VideoComposActivity compose = start(VideoComposActivity.class, intent);
		final TextView ranges = (TextView) compose.findViewById(R.id.compos_text);
		assertTrue(runUntil(() -> "图像片段:1, 声音片段:1".equals(ranges.getText().toString()), 5000));
		// a folder holds the target's name: the build fails, its dialog goes and 开始 can be tapped again
		new File(target).delete();
		new File(target).mkdir();
		compose.findViewById(R.id.compos_start).performClick();
		assertTrue(runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		new File(target).delete();

		compose.findViewById(R.id.compos_start).performClick();
		assertTrue(runUntil(compose::isFinishing, 20000));
		assertEquals(1234, shadowOf(compose).getResultCode());
		Intent result = shadowOf(compose).getResultIntent();
		assertEquals(target, result.getStringExtra("video"));
		assertTrue(new File(target).length() > 0);
		for (String thum : result.getStringArrayExtra("thum")) {
			assertTrue(thum, new File(thum).isFile());
		}
		assertEquals(2000L, result.getLongExtra("duration", 0));
		assertEquals(1, result.getIntExtra("videoproportion", 0));
		// gone, the screen's preview is closed
		leave(compose);
		assertEquals(0, ((ViewGroup) compose.findViewById(R.id.compos_video)).getChildCount());
	}

	@Test
	public void startWithEveryClipDeletedDoesNothing() throws Exception {
		VideoEditingActivity clips = open(hub, R.id.editor_clip, VideoEditingActivity.class);
		ListView list = (ListView) clips.findViewById(R.id.editing_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.shanchu_video_editor).performClick();
		leave(clips);
		hub.findViewById(R.id.tv_next).performClick();
		VideoComposActivity compose = start(VideoComposActivity.class, shadowOf(hub).getNextStartedActivityForResult().intent);
		compose.findViewById(R.id.compos_start).performClick();
		// nor does a tap on the seek bar
		View seek = compose.findViewById(R.id.compos_seek);
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(compose.isFinishing());
	}

	@Test
	public void aClipRecordedUprightIsPreviewedAndExportedUpright() throws Exception {
		// a phone held upright stores its picture turned a quarter
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
		View caption = open(hub, R.id.editor_caption, VideoCaptionActivity.class).findViewById(R.id.player_video);
		assertTrue(caption.getLayoutParams().width < caption.getLayoutParams().height);
		View dubbing = open(hub, R.id.editor_dubbing, VideoDubbingActivity.class).findViewById(R.id.player_video);
		assertTrue(dubbing.getLayoutParams().width < dubbing.getLayoutParams().height);
		hub.findViewById(R.id.tv_next).performClick();
		VideoComposActivity compose = start(VideoComposActivity.class, shadowOf(hub).getNextStartedActivityForResult().intent);
		assertEquals(2, shadowOf(compose).getResultIntent().getIntExtra("videoproportion", 0));
	}

	/**
	 * A file under the device's external storage, which the dubbing and music screens write to by its
	 * literal path /sdcard: made here (CI runs as root), or made beforehand.
	 */
	private static File sdcardTemp(String name) {
		File sdcard = new File("/sdcard");
		sdcard.mkdir();
		assertTrue("/sdcard must be writable", sdcard.canWrite());
		File file = new File("/sdcard/DIGUATEMP/" + name);
		file.delete();
		return file;
	}

	@Test
	@Config(application = XPaiApplication.class)
	public void aVoiceOverAStickerAndAFilterGoIntoTheExportAndItsDraft() throws Exception {
		recordAndEdit();
		final File voice = sdcardTemp("audio.m4a");
		// on a device the recorder's RECORD_PATH is this folder
		voice.getParentFile().mkdir();
		// an AAC encoder taking a pass of 1024 stereo frames, its output as long as its input
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
		VideoDubbingActivity dubbing = open(hub, R.id.editor_dubbing, VideoDubbingActivity.class);
		final TextView end = (TextView) dubbing.findViewById(R.id.tv_time_end);
		assertTrue(runUntil(() -> "00:02".equals(end.getText().toString()), 5000));
		dubbing.findViewById(R.id.audio_start).performClick();
		// a second of the microphone's stereo 16-bit sound has gone through the encoder
		assertTrue(runUntil(() -> voice.length() >= 44100 * 4, 5000));
		// what the platform's retriever and extractor read from the recorded voice
		ShadowMediaMetadataRetriever.addMetadata(voice.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
		aac.setLong(MediaFormat.KEY_DURATION, 1000000L);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(voice.getPath()), aac, new byte[0]);

		dubbing.findViewById(R.id.audio_start).performClick();
		final Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(dubbing, "mAudioRecorder"), "audioRecorder");
		assertTrue(runUntil(() -> ReflectionHelpers.getField(recorder, "audioPath") == null, 5000));
		// the preview rebuilt: the voice over the first second, the clip's own sound after it
		TrackAudio sound = ((Composition) ReflectionHelpers.getField(dubbing, "datasource")).getTrackAudio();
		assertEquals(2, sound.getRangeCount());
		assertEquals(voice.getPath(), sound.getRangeIndex(0).getAudio());
		assertEquals(clip, sound.getRangeIndex(1).getAudio());
		dubbing.findViewById(R.id.tv_done).performClick();
		assertTrue(dubbing.isFinishing());
		assertTrue(VideoEditorActivity.isAddAudio);
		assertEquals(voice.getPath(), VideoEditorActivity.sMAddAudio.mAudioPath);
		leave(dubbing);
		// a sticker, seen in the captions screen's preview, and the third filter
		final ProcessorUtils processor = ProcessorUtils.getInstance(hub);
		// the captions screen's engine is a new one, not one an earlier screen had
		final Object earlier = ReflectionHelpers.getField(processor, "mEngine");
		VideoCaptionActivity caption = open(hub, R.id.editor_caption, VideoCaptionActivity.class);
		// 完成 before any sticker is placed does nothing
		caption.findViewById(R.id.tv_done).performClick();
		caption.findViewById(R.id.add_caption).performClick();
		caption.findViewById(R.id.tv_done).performClick();
		assertTrue(runUntil(() -> {
			NX2DEngine engine = ReflectionHelpers.getField(processor, "mEngine");
			return engine != null && engine != earlier && engine.getWorld().getChildCount() == 1;
		}, 5000));
		leave(caption);
		assertEquals(0, ((ViewGroup) caption.findViewById(R.id.player_video)).getChildCount());
		tapFilter(2);
		assertEquals(2, VideoEditorActivity.sFilter);

		VideoComposActivity compose = exportIntoADraft();
		assertEquals(Arrays.asList(voice.getPath(), clip), sound(compose));
		// the processor drew the filter's wash under the sticker
		NX2DEngine engine = ReflectionHelpers.getField(processor, "mEngine");
		assertEquals(2, engine.getWorld().getChildCount());
		assertTrue(engine.getWorld().getChild(0) instanceof NX2DColorView);
	}

	@Test
	@Config(application = XPaiApplication.class)
	public void aVoiceOverDeletedBeforeDoneIsNotUsed() throws Exception {
		recordAndEdit();
		File voice = sdcardTemp("audio.m4a");
		voice.getParentFile().mkdir();
		ShadowMediaMetadataRetriever.addMetadata(voice.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
		VideoDubbingActivity dubbing = open(hub, R.id.editor_dubbing, VideoDubbingActivity.class);
		final TextView end = (TextView) dubbing.findViewById(R.id.tv_time_end);
		assertTrue(runUntil(() -> "00:02".equals(end.getText().toString()), 5000));
		// 开始配音, 停止配音, 删除, then 完成
		dubbing.findViewById(R.id.audio_start).performClick();
		dubbing.findViewById(R.id.audio_start).performClick();
		dubbing.findViewById(R.id.audio_start).performClick();
		// each rebuilt preview takes the place of the one before
		assertEquals(1, ((ViewGroup) dubbing.findViewById(R.id.player_video)).getChildCount());
		dubbing.findViewById(R.id.tv_done).performClick();
		assertTrue(dubbing.isFinishing());
		assertFalse(VideoEditorActivity.isAddAudio);
	}

	@Test
	@Config(application = XPaiApplication.class)
	public void theChosenMusicAndAFilterGoIntoTheExportAndItsDraft() throws Exception {
		recordAndEdit();
		File copy = sdcardTemp("tone.ogg");
		VideoDubbingActivity music = open(hub, R.id.editor_music, VideoDubbingActivity.class);
		SelectMusicActivity select = open(music, R.id.music_start, SelectMusicActivity.class);
		screen(music).pause();
		RadioGroup list = (RadioGroup) select.findViewById(R.id.music_content);
		assertEquals(1, list.getChildCount());
		list.check(list.getChildAt(0).getId());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/music/tone.ogg")), Files.readAllBytes(copy.toPath()));
		assertEquals(copy, new File(VideoEditorActivity.mMusicPath));
		assertTrue(VideoEditorActivity.isAddMusic);
		// what the platform's retriever, extractor and decoders read from the chosen music: 1 s of Vorbis
		decoder(MediaFormat.MIMETYPE_AUDIO_VORBIS);
		String chosen = VideoEditorActivity.mMusicPath;
		ShadowMediaMetadataRetriever.addMetadata(chosen, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		MediaFormat vorbis = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_VORBIS, 44100, 2);
		vorbis.setLong(MediaFormat.KEY_DURATION, 1000000L);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(chosen), vorbis, new byte[0]);
		select.findViewById(R.id.tv_next).performClick();
		leave(select);
		// back on the music screen, its preview laid out with the music
		screen(music).resume();
		music.findViewById(R.id.tv_done).performClick();
		leave(music);
		assertEquals("原图", marked());
		tapFilter(4);
		assertEquals("怀旧", marked());

		VideoComposActivity compose = exportIntoADraft();
		assertEquals(Arrays.asList(chosen, clip), sound(compose));
		// no sticker: the processor drew the filter's wash alone
		NX2DEngine engine = ReflectionHelpers.getField(ProcessorUtils.getInstance(hub), "mEngine");
		assertEquals(1, engine.getWorld().getChildCount());
	}

	@Test
	public void theClipListCopiesAClipAndOpensItsFilter() throws Exception {
		VideoEditingActivity clips = open(hub, R.id.editor_clip, VideoEditingActivity.class);
		ListView list = (ListView) clips.findViewById(R.id.editing_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.copy_video_editor).performClick();
		assertEquals(2, VideoEditorActivity.sMVideoEditors.size());
		list.getAdapter().getView(1, null, list).findViewById(R.id.filter_video_editor).performClick();
		Intent intent = shadowOf(clips).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("position", -1));
		VideoFilterActivity filter = start(VideoFilterActivity.class, intent);
		((android.widget.LinearLayout) filter.findViewById(R.id.filter_content)).getChildAt(3).performClick();
		assertEquals(3, VideoEditorActivity.sFilter);
	}
}
