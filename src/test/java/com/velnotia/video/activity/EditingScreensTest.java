package com.velnotia.video.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miberen.data.Composition;
import com.miberen.data.TrackAudio;
import com.miberen.nx2d.engine.NX2DEngine;
import com.velnotia.video.model.MVideoEditor;
import com.velnotia.video.utils.ProcessorUtils;
import com.velnotia.xpai.App;
import com.velnotia.xpai.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Each editing screen opened from the editor hub as the hub starts it, its buttons run through the engine on the stand-ins. */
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

	@Test
	public void composeExportsTheVideoWithThumbnailsAndAnswers1234() throws Exception {
		String target = VideoRecordActivity.RECORD_PATH + "target.MP4";
		video(target, "64", "48");
		hub.findViewById(R.id.tv_next).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
		final VideoComposActivity compose = start(VideoComposActivity.class, intent);
		final TextView ranges = (TextView) compose.findViewById(R.id.compos_text);
		assertTrue(runUntil(() -> "图像片段:1, 声音片段:1".equals(ranges.getText().toString()), 5000));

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
	}

	@Test
	public void captionsStickerReachesTheProcessorsEngine() throws Exception {
		VideoCaptionActivity caption = open(hub, R.id.editor_caption, VideoCaptionActivity.class);
		caption.findViewById(R.id.add_caption).performClick();
		caption.findViewById(R.id.tv_done).performClick();
		final ProcessorUtils processor = ProcessorUtils.getInstance(caption);
		assertTrue(runUntil(() -> {
			NX2DEngine engine = org.robolectric.util.ReflectionHelpers.getField(processor, "mEngine");
			return engine != null && engine.getWorld().getChildCount() == 1;
		}, 5000));
	}

	/**
	 * The device's external storage, which the dubbing and music screens write to by its literal
	 * path /sdcard. Made here only where the run may (root in CI's container); elsewhere the test
	 * is skipped, not failed.
	 */
	private static File sdcardTemp(String name) {
		File sdcard = new File("/sdcard");
		sdcard.mkdir();
		// the screens write to the device's /sdcard: made here (CI runs as root), or made beforehand
		assertTrue("/sdcard must be writable", sdcard.canWrite());
		File file = new File("/sdcard/DIGUATEMP/" + name);
		file.delete();
		return file;
	}

	@Test
	public void aVoiceOverIsRecordedMixedInAndReachesTheHub() throws Exception {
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
	}

	@Test
	public void theChosenMusicIsCopiedAndBecomesTheEditorsMusic() throws Exception {
		File copy = sdcardTemp("tone.ogg");
		VideoDubbingActivity music = open(hub, R.id.editor_music, VideoDubbingActivity.class);
		SelectMusicActivity select = open(music, R.id.music_start, SelectMusicActivity.class);
		RadioGroup list = (RadioGroup) select.findViewById(R.id.music_content);
		assertEquals(1, list.getChildCount());
		list.check(list.getChildAt(0).getId());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/music/tone.ogg")), Files.readAllBytes(copy.toPath()));
		assertEquals(copy, new File(VideoEditorActivity.mMusicPath));
		assertTrue(VideoEditorActivity.isAddMusic);
	}

	@Test
	public void theFilterStripChangesTheEditorsFilter() throws Exception {
		android.support.v7.widget.RecyclerView strip = (android.support.v7.widget.RecyclerView) hub.findViewById(R.id.editor_filter);
		// the strip's cells bound in order as it scrolls to the third
		android.support.v7.widget.RecyclerView.Adapter cells = strip.getAdapter();
		android.support.v7.widget.RecyclerView.ViewHolder cell = null;
		for (int i = 0; i <= 2; i++) {
			cell = cells.createViewHolder(strip, 0);
			cells.bindViewHolder(cell, i);
		}
		cell.itemView.findViewById(R.id.image_show).performClick();
		assertEquals(2, VideoEditorActivity.sFilter);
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
