/*
 * Tests AudioRecorder.readMediaInfo on a real mp4 from the test data, checking video size, frame
 * rate and duration and audio sample rate, channels, bit depth and duration, and that a file which
 * is no mp4, or a missing path, gives null.
 */
package com.miberen.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.miberen.composer.media.MediaInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaInfoProbeTest {

	@Test
	public void readsTheTracksOfARealMp4() throws Exception {
		// clip.mp4: 2 s of 64x48 H.264 at 10 fps and AAC at 22050 Hz mono, made with ffmpeg
		String clip = new File("src/test/data/clip.mp4").getAbsolutePath();

		MediaInfo info = AudioRecorder.readMediaInfo(clip);

		assertEquals(64, info.video.width);
		assertEquals(48, info.video.height);
		assertEquals(10, info.video.frameRate);
		assertEquals(2.0f, info.video.duration, 0.01f);
		assertEquals(22050, info.audio.sampleRate);
		assertEquals(1, info.audio.channels);
		// AAC names no sample size, so 16 bits is taken
		assertEquals(16, info.audio.bitDepth);
		assertEquals(2.0f, info.audio.duration, 0.1f);
	}

	@Test
	public void aFileThatIsNoMp4GivesNull() throws Exception {
		File text = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not a movie".getBytes("UTF-8"));
		out.close();

		// The file exists but holds plain text; the next call names a path that does not exist at
		// all.
		assertNull(AudioRecorder.readMediaInfo(text.getPath()));
		assertNull(AudioRecorder.readMediaInfo(text.getPath() + ".missing"));
	}
}
