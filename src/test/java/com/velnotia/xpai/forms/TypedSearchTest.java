package com.velnotia.xpai.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MSearchResult;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.server.XPaiServer;

/**
 * The older typed search as the app reaches it from the older player, whose topic tags open the videos of
 * that topic (the field catalogue's team and film searches are in FieldAngleTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TypedSearchTest {

	/**
	 * Uploads a video under the topic 桥影, opens it in the older player, taps the topic tag and
	 * expects only this uploader's videos in the results.
	 */
	@Test
	public void aTopicTagOfTheOlderPlayerListsTheTopicsVideos() throws Exception {
		XPaiServer.start();
		String phone = "13800090001";
		int user = App.registered(phone, "pw").getIntValue("clientuserid");
		// The topic is sent with a trailing %09, a URL-encoded tab, yet the tag checked below
		// still reads exactly #桥影#.
		VideoPlay2Test.post("action/video_upload.jsp", "clientuserid=" + user + "&videonameserdefined=" + phone
				+ "&videotopic=桥影%09&video_pic=https://media.example/app/2017/09/pic/2tc4DBTInpyRwoxTsfYODO3Wnpb00SLt.png"
				+ "&video_path=https://media.example/app/2017/09/video/HTDUk8NH7so9e3GqFPYyflC3MPXEY9n8.mp4");
		// Index 0 of the uploader's first page is taken to be the video just uploaded.
		int video = VideoPlay2Test.post("user/user_video.jsp", "clientuserid=" + user + "&localuserid=-1&pages=1")
				.getJSONArray("result").getJSONObject(0).getIntValue("videoid");
		final App app = App.launch(null);
		assertTrue(app.runUntil(() -> app.top() instanceof FormMain, 15000));
		// as a person's video list opens one of them
		MVideo mv = new MVideo();
		mv.setType(1);
		mv.setDataid(video);
		MessageCenter.sendMessage(Event.REQ_VIDEO_CLICK, mv);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 10000));
		final FormVideoPlay2 player = (FormVideoPlay2) app.top();

		// the video's header row shows its topic as a tag
		final RecyclerView list = (RecyclerView) player.getView().findViewById(R.id.list);
		// Waits for both conditions, because the list can have children before the header row
		// shows the tag.
		assertTrue(app.runUntil(() -> list.getChildCount() > 0 && VideoPlay2Test.withText(list.getChildAt(0), "#桥影#") != null, 10000));
		VideoPlay2Test.withText(list.getChildAt(0), "#桥影#").performClick();
		assertTrue(app.runUntil(() -> app.top() instanceof FormSearchResult, 5000));
		final FormSearchResult result = (FormSearchResult) app.top();
		assertTrue(app.runUntil(() -> result.listview.getAdapter() != null && result.listview.getAdapter().getCount() > 0, 5000));
		assertEquals(View.VISIBLE, result.listview.getVisibility());
		// Every result must carry the phone as its name, since the upload set videonameserdefined
		// to it; a result from another uploader fails here.
		for (int i = 0; i < result.listview.getAdapter().getCount(); i++) {
			assertEquals(phone, ((MSearchResult) result.listview.getAdapter().getItem(i)).getDate_name());
		}

		// a found video opens in the older player (the one on the stack is brought back)
		result.listview.performItemClick(null, 0, 0);
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlay2, 5000));
		// The player brought back must show the first result's video, compared by id.
		assertEquals(((MSearchResult) result.listview.getAdapter().getItem(0)).getIntDataid(), ((FormVideoPlay2) app.top()).mVideo.getVideoid());
	}
}
