/*
 * Checks how the composer lays out a Composition's ranges on the timeline: a composer is opened
 * with a callback, handed the composition, its worker started and loadSource called, and the test
 * waits on a latch for onComposerLoadSource, whose progress argument carries the total length.
 * Each range's getExtraInfo then gives its start on the timeline, its length and its source's
 * format. Stopping the worker and starting it again shows that a second load works.
 */
package com.miberen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.miberen.MIBEREN;
import com.miberen.composer.media.AudioRangeInfo;
import com.miberen.composer.media.VideoRangeInfo;
import com.miberen.export.IComposer;
import com.miberen.export.IComposerCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompositionLayoutTest {

	/**
	 * Both count down on every load, so loaded opens on the first and loadedTwice on the second.
	 */
	private final CountDownLatch loaded = new CountDownLatch(1);
	private final CountDownLatch loadedTwice = new CountDownLatch(2);
	/**
	 * Volatile, as the callback may run on another thread; -1 until the first load.
	 */
	private volatile float duration = -1;

	private final IComposerCallback callback = new IComposerCallback() {
		public void onComposerLoadSource(IComposer composer, float progress) { duration = progress; loaded.countDown(); loadedTwice.countDown(); }
		public void onComposerUnloadSource(IComposer composer) { }
		public void onComposerUpdateSource(IComposer composer, float progress) { }
		public void onComposerWorkerStart(IComposer composer) { }
		public void onComposerWorkerStop(IComposer composer) { }
		public void onComposerPlayerStatus(IComposer composer, int statu) { }
		public void onComposerPlayerProgress(IComposer composer, float ftime) { }
		public void onComposerPlayerEnd(IComposer composer) { }
		public void onComposerPlayerAudio(IComposer composer, boolean bAllow) { }
		public void onComposerBuildBegin(IComposer composer) { }
		public void onComposerBuildFinish(IComposer composer, String path) { }
		public void onComposerBuildProgress(IComposer composer, float progress) { }
		public void onComposerBuildFailure(IComposer composer) { }
		public void onComposerError(IComposer composer, String err) { }
	};

	@Test
	public void loadingLaysTheRangesEndToEndAndANegativeLengthTakesTheWholeFile() throws Exception {
		// clip.mp4 lasts 2 s
		String clip = new File("src/test/data/clip.mp4").getAbsolutePath();
		Composition composition = new Composition();
		// The tracks ask for 25 fps and 44100 Hz stereo while the clip has 10 fps and 22050 Hz
		// mono; the layout still reports each range's source format.
		composition.createTrackVideo(64, 48, 25, 500000);
		composition.createTrackAudio(44100, 2, 64000);
		RangeVideo first = new RangeVideo(clip);
		first.setDuration(1.5f);
		RangeVideo whole = new RangeVideo(clip);
		whole.setDuration(-1);
		RangeVideo last = new RangeVideo(clip);
		last.setStart(0.5f);
		last.setDuration(0.5f);
		composition.getTrackVideo().addRange(first);
		composition.getTrackVideo().addRange(whole);
		composition.getTrackVideo().addRange(last);
		RangeAudio voice = new RangeAudio(clip);
		// 3 s asked from a 2 s clip; the next range still starts at 3.0, so the asked length, not
		// the file's, sets where it follows.
		voice.setDuration(3);
		RangeAudio rest = new RangeAudio(clip);
		rest.setDuration(-1);
		composition.getTrackAudio().addRange(voice);
		composition.getTrackAudio().addRange(rest);

		IComposer composer = MIBEREN.createComposer(RuntimeEnvironment.getApplication());
		assertTrue(composer.open(null, callback));
		assertTrue(composer.setDataSource(composition));
		assertTrue(composer.startWorker());
		// The callback may come later, so the await waits up to 5 s for it.
		assertTrue(composer.loadSource());
		assertTrue(loaded.await(5, TimeUnit.SECONDS));

		// the video ranges give the length: 1.5 + 2 + 0.5
		assertEquals(4.0f, duration, 1e-4f);
		VideoRangeInfo wholeLayout = (VideoRangeInfo) whole.getExtraInfo();
		// whole starts where first ends at 1.5; last starts at 1.5 + 2 = 3.5, its start of 0.5
		// inside the file not moving it on the timeline.
		assertEquals(1.5f, wholeLayout.start, 1e-4f);
		assertEquals(2.0f, wholeLayout.duration, 0.01f);
		assertEquals(64, wholeLayout.format.width);
		assertEquals(3.5f, ((VideoRangeInfo) last.getExtraInfo()).start, 0.01f);
		assertEquals(0.5f, ((VideoRangeInfo) last.getExtraInfo()).duration, 1e-4f);
		AudioRangeInfo restLayout = (AudioRangeInfo) rest.getExtraInfo();
		assertEquals(3.0f, restLayout.start, 1e-4f);
		assertEquals(2.0f, restLayout.duration, 0.1f);
		assertEquals(22050, restLayout.format.sampleRate);

		// Each restart must load again, which the second latch count confirms.
		assertTrue(composer.stopWorker());
		// the stop released the loaded source, so the worker starts and loads it again
		assertTrue(composer.startWorker());
		assertTrue(composer.loadSource());
		assertTrue(loadedTwice.await(5, TimeUnit.SECONDS));
		assertTrue(composer.stopWorker());
		assertTrue(composer.close());
	}
}
