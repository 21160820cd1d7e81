package com.velnotia.xpai.forms.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;
import com.velnotia.xpai.server.XPaiServer;

/** J07-J09: the home feed with its banners, categories and albums; a category's and an album's videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private App app;
	private FormHomePage home;

	@Before
	public void start() throws Exception {
		XPaiServer.start();
		app = App.launch(null);
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return app.top() instanceof FormMain;
			}
		}, 15000));
		home = (FormHomePage) ((FormManager) App.field(app.top(), "formManager")).getForm();
	}

	@After
	public void stop() {
		// the activity of this test would handle the next tests' events too
		MessageCenter.unregister(app.act);
	}

	private List<?> list(Object owner, String name) throws Exception {
		return (List<?>) App.field(owner, name);
	}

	/** Scrolls a list to its end, as the user does to load more. */
	private static void scrollToEnd(SuperRefreshRecyclerView view) {
		RecyclerView list = (RecyclerView) view.getChildAt(1);
		list.scrollBy(0, 100000);
		list.scrollBy(0, 100000);
	}

	@Test
	public void homeFeedShowsBannersCategoriesAlbumsAndPagesOnLoadMore() throws Exception {
		final Object adapter = App.field(home, "mHomeRecycleAdapter");
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return ((RecyclerView.Adapter<?>) adapter).getItemCount() > 1;
			}
		}, 10000));
		assertEquals(3, list(adapter, "mCarousel").size());
		assertEquals(8, list(adapter, "mAlbumType").size());
		assertEquals(3, list(adapter, "mAlbum").size());

		SuperRefreshRecyclerView feed = (SuperRefreshRecyclerView) home.getView().findViewById(R.id.container_home);
		for (final int albums : new int[] {6, 7}) {
			scrollToEnd(feed);
			assertTrue(app.runUntil(new App.Condition() {
				@Override
				public boolean holds() {
					try {
						return list(adapter, "mAlbum").size() == albums;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}, 10000));
		}
		ShadowToast.reset();
		scrollToEnd(feed);
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return "没有更多内容了".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		assertEquals(7, list(adapter, "mAlbum").size());
	}

	/** The category grid, or the first album row's "more" (scrolled into view), once the feed is there. */
	private View feedView(final int id) throws Exception {
		final RecyclerView feed = (RecyclerView) ((ViewGroup) home.getView().findViewById(R.id.container_home)).getChildAt(1);
		assertTrue(app.runUntil(() -> feed.getAdapter().getItemCount() > 1 && feed.getChildCount() > 0, 10000));
		if (id == R.id.look_more) {
			feed.scrollBy(0, feed.getChildAt(0).getHeight());
			app.runFor(100);
		}
		return feed.getChildAt(0).findViewById(id);
	}

	private List<?> shown(RecyclerView list) {
		return ((com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter<?, ?>) list.getAdapter()).getDataList();
	}

	private String names(List<?> videos) {
		StringBuilder s = new StringBuilder();
		for (Object v : videos) {
			s.append(((MClassfiyVideos.ResultBean) v).getDataname()).append(' ');
		}
		return s.toString().trim();
	}


}
