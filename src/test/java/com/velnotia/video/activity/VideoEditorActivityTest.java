/*
 * Checks that the editor activity sends its clip paths, in list order, to the compose activity for
 * a result. It also checks that a compose result with code 1234 makes the editor finish with
 * result code 112, carrying the same video, thumbnail, duration and proportion extras. The shared
 * static clip list is filled before the activity is built.
 */
package com.velnotia.video.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velnotia.video.model.MVideoEditor;
import com.velnotia.xpai.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoEditorActivityTest {

	@Test
	public void theComposeResult1234GoesBackAs112WithItsExtras() {
		// The list is static, so clips left by another test in this JVM would otherwise join the
		// path extra.
		VideoEditorActivity.sMVideoEditors.clear();
		VideoEditorActivity.sMVideoEditors.add(new MVideoEditor("/clips/a.mp4", "/clips/a.mp4", 0, 3, null));
		VideoEditorActivity.sMVideoEditors.add(new MVideoEditor("/clips/b.mp4", "/clips/b.mp4", 0, 2, null));
		VideoEditorActivity hub = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();

		hub.findViewById(R.id.tv_next).performClick();
		ShadowActivity.IntentForResult compose = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(VideoComposActivity.class.getName(), compose.intent.getComponent().getClassName());
		assertEquals(Arrays.asList("/clips/a.mp4", "/clips/b.mp4"), compose.intent.getStringArrayListExtra("path"));

		String[] thum = new String[10];
		Arrays.fill(thum, VideoRecordActivity.RECORD_PATH + "image0.png");
		Intent composed = new Intent()
				.putExtra("video", VideoRecordActivity.RECORD_PATH + "target.MP4")
				.putExtra("thum", thum)
				.putExtra("duration", 5000L)
				.putExtra("videoproportion", 1);
		// Robolectric matches this intent to the request code the editor used and delivers 1234 as
		// the result code, along with the composed extras.
		shadowOf(hub).receiveResult(compose.intent, 1234, composed);

		assertTrue(hub.isFinishing());
		assertEquals(112, shadowOf(hub).getResultCode());
		Intent result = shadowOf(hub).getResultIntent();
		assertEquals(VideoRecordActivity.RECORD_PATH + "target.MP4", result.getStringExtra("video"));
		// The arrays are compared element by element, so all ten thumbnail paths must come back in
		// order.
		assertArrayEquals(thum, result.getStringArrayExtra("thum"));
		assertEquals(5000L, result.getLongExtra("duration", 0));
		assertEquals(1, result.getIntExtra("videoproportion", 0));
	}
}
