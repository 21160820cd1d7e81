/*
 * Drives VideoRecordActivity under Robolectric from a finished recording to the result it hands
 * back, then checks how it treats the camera on pause and resume. The shadow media retriever is
 * primed with a duration and frames for the recorded path before the activity is set up, so
 * whatever the activity reads from that file comes from these entries. The test alternates idling
 * the main looper with short sleeps, around the recorder callback and the done click, until the
 * activity finishes.
 */
package com.velnotia.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.velnotia.xpai.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoRecordActivityTest {

	@Test
	public void doneAfterRecordingAnswers112WithTheVideoTenThumbnailsDurationAndProportion() throws Exception {
		// what the platform's retriever reads from the recorded file: 2 s, a frame each fifth of a second
		String video = VideoRecordActivity.RECORD_PATH + "video.mp4";
		// The duration is given in milliseconds as a string, and comes back unchanged as the 2000L
		// "duration" extra checked below.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		for (int i = 0; i < 10; i++) {
			// Frames sit at 0, 200000, … 1800000 microseconds, so ten frames span the two seconds,
			// matching the ten thumbnail files asserted later.
			ShadowMediaMetadataRetriever.addFrame(video, i * 200000L, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		}
		ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
		VideoRecordActivity activity = controller.get();

		// the recorder's worker reports the finished file (the encoder stand-in never drains here)
		activity.onRecordingFinish(null, video);
		// Runs the main-thread work the callback posted, so the done button acts on the finished
		// file.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tv_done).performClick();
		// Polls at most 250 times with 20 ms sleeps (about five seconds) and stops as soon as the
		// activity is finishing, so background work can end and its posted results run.
		for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(activity.isFinishing());
		assertEquals(112, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(video, result.getStringExtra("video"));
		String[] thum = result.getStringArrayExtra("thum");
		assertEquals(10, thum.length);
		for (String path : thum) {
			assertTrue(path, new File(path).isFile());
		}
		assertEquals(2000L, result.getLongExtra("duration", 0));
		// recorded upright: the camera's landscape picture turned a quarter
		assertEquals(2, result.getIntExtra("videoproportion", 0));
		// paused, the camera is free for other apps; resumed, it previews again
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		// Pausing is expected to release the camera object held in mCamera; the field is read
		// again after resume because a new camera may be opened.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(activity, "mCamera")).isPreviewing());
		controller.pause().stop().destroy();
	}
}
