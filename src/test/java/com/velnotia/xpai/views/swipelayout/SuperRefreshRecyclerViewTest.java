/*
 * Puts an AlbumVideosRecycleViewAdapter in a SuperRefreshRecyclerView with a two-column grid and a
 * load-more listener that counts calls. It fills one page of ten videos, scrolls far past the end
 * twice, and expects exactly one load-more call. Then it appends a second page and checks that a
 * refresh replaces the list.
 */
package com.velnotia.xpai.views.swipelayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnotia.xpai.adapters.news.AlbumVideosRecycleViewAdapter;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An album's video grid (FormAlbumVideos): scrolling to the end asks for the next page once,
 * and the page that arrives is appended to the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuperRefreshRecyclerViewTest {

	/**
	 * Count of onLoadMore calls; it is a field so the anonymous listener can increment it.
	 */
	private int loadMore;

	/**
	 * Ten beans with consecutive ids starting at first, e.g. page(10) gives ids 10 to 19.
	 */
	private static List<MClassfiyVideos.ResultBean> page(int first) {
		List<MClassfiyVideos.ResultBean> list = new ArrayList<MClassfiyVideos.ResultBean>();
		for (int i = first; i < first + 10; i++) {
			MClassfiyVideos.ResultBean video = new MClassfiyVideos.ResultBean();
			video.setDataid(i);
			video.setDataname("video " + i);
			list.add(video);
		}
		return list;
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SuperRefreshRecyclerView view = new SuperRefreshRecyclerView(activity);
		view.init(new GridLayoutManager(activity, 2), null, new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore++;
			}
		});
		AlbumVideosRecycleViewAdapter adapter = new AlbumVideosRecycleViewAdapter(new ArrayList<MClassfiyVideos.ResultBean>());
		view.setAdapter(adapter);
		// A fixed 600 px height gives the list a bounded viewport to scroll.
		activity.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
		adapter.setVideoSquares(page(0), true);
		// Runs the main looper's pending work so the items are laid out before scrolling.
		shadowOf(Looper.getMainLooper()).idle();

		// The inner RecyclerView is child 1, so it is scrolled directly.
		RecyclerView list = (RecyclerView) view.getChildAt(1);
		list.scrollBy(0, 100000);
		// The second scroll comes before setLoadingMore(false), and it must not add another
		// load-more call.
		list.scrollBy(0, 100000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loadMore);

		// false appends the page: 10 + 10 = 20 items, with the new ones after the first.
		adapter.setVideoSquares(page(10), false);
		view.setLoadingMore(false);
		assertEquals(20, adapter.getItemCount());
		assertEquals(19, adapter.getVideoSquares().get(19).getDataid());

		// true replaces the list, bringing it from 20 back to 10.
		adapter.setVideoSquares(page(0), true);
		assertEquals(10, adapter.getItemCount());
	}
}
