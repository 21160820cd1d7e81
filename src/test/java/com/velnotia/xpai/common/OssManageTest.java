/*
 * Registers a user on XPaiServer and stores its id and token in RP.User. It writes seeded random
 * bytes to a picture file and a video file in the cache dir, then uploads both through OssManage.
 * Each file is downloaded back by the name its result reports and compared byte for byte.
 */
package com.velnotia.xpai.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.OssMessage;
import com.velnotia.xpai.server.XPaiServer;
import com.velnotia.xpai.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads through the app's OssManage (snap_token, then the OSS SDK) land on the stand-in and are served back. */
@RunWith(RobolectricTestRunner.class)
public class OssManageTest {

	/**
	 * Reads the whole response body into memory in 8 KB chunks, stopping when read reports the end
	 * of the stream.
	 */
	static byte[] get(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	@Test
	public void pictureAndVideoUploadsAreServedAtTheirKeys() throws Exception {
		XPaiServer.start();
		JSONObject in = App.registered("13900000002", "pw");
		// The registered id and token go into RP.User before any upload, and the video key below
		// is built from the same id.
		RP.User.user_id = in.getIntValue("clientuserid");
		RP.User.user_token = in.getString("token");
		Context context = RuntimeEnvironment.getApplication();
		byte[] pic = new byte[5000];
		// The video is 300 KB and the picture 5000 bytes; the fixed seeds 7 and 8 make both
		// contents the same on every run.
		byte[] video = new byte[300 * 1024];
		new Random(7).nextBytes(pic);
		new Random(8).nextBytes(video);
		File picFile = new File(context.getCacheDir(), "cover.png");
		File videoFile = new File(context.getCacheDir(), "clip.mp4");
		Files.write(picFile.toPath(), pic);
		Files.write(videoFile.toPath(), video);

		OssManage oss = new OssManage("2");
		OssMessage p = oss.uploadImgFile(context, picFile.getPath(), "cover.png");
		// Each upload must report code 9999 before its stored bytes are fetched and compared.
		assertEquals(9999, p.getCode());
		assertArrayEquals(pic, get("https://oss.example/" + p.getImgName()));
		// The key is the user id followed by _2_1.mp4, e.g. 42_2_1.mp4 for user 42.
		OssMessage v = oss.uploadVideoFile(context, videoFile.getPath(), RP.User.user_id + "_2_1.mp4");
		assertEquals(9999, v.getCode());
		assertArrayEquals(video, get("https://oss.example/" + v.getVideoName()));
	}
}
