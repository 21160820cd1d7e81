package com.velnotia.xpai.forms.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.App;
import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.models.newapp.MHomeSearchResult;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;
import com.velnotia.xpai.server.XPaiServer;

/** The home feed with its banners, categories and albums; a category's and an album's videos. */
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
		// The home form is the one the main form's formManager field holds, read by reflection.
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
		// Child 1 of a SuperRefreshRecyclerView is taken as its RecyclerView; feedView and the
		// album test rely on the same index.
		RecyclerView list = (RecyclerView) view.getChildAt(1);
		list.scrollBy(0, 100000);
		list.scrollBy(0, 100000);
	}

	/** Under the start's NATIVE graphics, where xUtils decodes the banners through a FileDescriptor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeFeedShowsBannersCategoriesAlbumsAndPagesOnLoadMore() throws Exception {
		final Object adapter = App.field(home, "mHomeRecycleAdapter");
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				// More than one item means the feed's data arrived beyond the first item.
				return ((RecyclerView.Adapter<?>) adapter).getItemCount() > 1;
			}
		}, 10000));
		// The served feed holds 3 banners, 8 categories and 3 albums.
		assertEquals(3, list(adapter, "mCarousel").size());
		assertEquals(8, list(adapter, "mAlbumType").size());
		assertEquals(3, list(adapter, "mAlbum").size());
		final ViewPager banners = (ViewPager) home.getView().findViewById(R.id.banner_viewpager);
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				// A BitmapDrawable in the first banner shows the image really decoded.
				return banners.getChildCount() > 0
						&& ((ImageView) banners.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
			}
		}, 10000));

		SuperRefreshRecyclerView feed = (SuperRefreshRecyclerView) home.getView().findViewById(R.id.container_home);
		// Each load-more adds albums: 3 → 6 → 7; a third scroll finds nothing more.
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
		// Cleared so the check below sees only a toast from this last scroll.
		ShadowToast.reset();
		scrollToEnd(feed);
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return "没有更多内容了".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		// The empty load leaves the count at 7.
		assertEquals(7, list(adapter, "mAlbum").size());
	}

	/** The category grid, or the first album row's "more" (scrolled into view), once the feed is there. */
	private View feedView(final int id) throws Exception {
		final RecyclerView feed = (RecyclerView) ((ViewGroup) home.getView().findViewById(R.id.container_home)).getChildAt(1);
		assertTrue(app.runUntil(() -> feed.getAdapter().getItemCount() > 1 && feed.getChildCount() > 0, 10000));
		// The "more" button is in the album row, so the feed is scrolled by the first row's height
		// to make that row child 0.
		if (id == R.id.look_more) {
			feed.scrollBy(0, feed.getChildAt(0).getHeight());
			app.runFor(100);
		}
		// Null when child 0 has no view with that id.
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
		// Names joined by single spaces and trimmed, so startsWith and endsWith compare whole name
		// sequences.
		return s.toString().trim();
	}

	/** The category grid, with its paging, under NATIVE graphics for the grid's text sizes: the grid's first category (风景, 12 videos) shows 10, then 2 more, then none. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCategoryOfTheGridListsItsVideosPageByPage() throws Exception {
		final ViewPager grid = (ViewPager) feedView(R.id.classfiy);
		// the feed's reload rebinds the header while it is detached: its first page shows with no touch
		assertTrue(app.runUntil(() -> grid.getChildCount() > 0 && ((GridView) grid.getChildAt(0)).getChildCount() > 0, 5000));
		GridView cells = (GridView) grid.getChildAt(0);
		// two rows of four, names and all, inside the pager
		View second = cells.getChildAt(4);
		assertEquals("运动", ((TextView) second.findViewById(R.id.title)).getText().toString());
		// The second row must end within the pager's height, or its names would be cut off.
		assertTrue(second.getBottom() <= grid.getHeight());
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		assertTrue(app.runUntil(() -> app.top() instanceof FormAlbumVideos, 5000));
		final FormAlbumVideos category = (FormAlbumVideos) app.top();
		// The first page holds 10 of the category's 12 videos.
		assertTrue(app.runUntil(() -> shown(category).size() == 10, 10000));
		assertTrue(names(shown(category)).startsWith("晨雾山谷 海边日落 雪山之巅"));
		// the shown page (its id is its place; the pages share one adapter)
		SuperRefreshRecyclerView page = (SuperRefreshRecyclerView) category.getView().findViewById(R.id.viewpager_album_videos).findViewById(0);

		scrollToEnd(page);
		// One more page brings 10 + 2 = 12.
		assertTrue(app.runUntil(() -> shown(category).size() == 12, 10000));
		assertTrue(names(shown(category)).endsWith("云海日出 稻田金秋"));
		ShadowToast.reset();
		scrollToEnd(page);
		assertTrue(app.runUntil(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The empty third load leaves 12.
		assertEquals(12, shown(category).size());
	}

	private List<?> shown(FormAlbumVideos category) {
		try {
			return ((com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter<?, ?>) App.field(category, "mAdapter")).getDataList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** An album row's "more" opens the album (本周热门) with its videos. */
	@Test
	public void anAlbumsMoreListsItsVideos() throws Exception {
		feedView(R.id.look_more).performClick();
		assertTrue(app.runUntil(() -> app.top() instanceof FormClassfiyVideos, 5000));
		final FormClassfiyVideos album = (FormClassfiyVideos) app.top();
		assertEquals("本周热门", ((TextView) album.getView().findViewById(R.id.topbar_title)).getText().toString());
		final RecyclerView videos = (RecyclerView) ((ViewGroup) album.getView().findViewById(R.id.container_classfiy)).getChildAt(1);
		// The album's first page shows 10 videos.
		assertTrue(app.runUntil(() -> shown(videos).size() == 10, 10000));
		assertTrue(names(shown(videos)).startsWith("晨雾山谷 雪山之巅 草原星空 竹林小径 樱花大道 云海日出 古镇漫步 街头小吃"));

		// its cover shows, and a tap opens the album's page
		final android.widget.ImageView cover = (android.widget.ImageView) album.getView().findViewById(R.id.cover_classfiy);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertTrue(app.runUntil(() -> cover.getDrawable() != null, 10000));
		cover.performClick();
		app.runFor(100);
		assertTrue(app.top() instanceof com.velnotia.xpai.forms.FormWeb);
		String url = "https://app.example/sp/album/a101.html";
		assertEquals(url, org.robolectric.Shadows.shadowOf((android.webkit.WebView) app.top().getView()
				.findViewById(R.id.webView)).getLastLoadedUrl());
		// The loaded page itself is requested and must answer HTTP 200.
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		page.setRequestProperty("X-Direct", "1");
		assertEquals(200, page.getResponseCode());
	}

	/** The words a search screen's grid (hot words or history) shows. */
	private static String words(RecyclerView grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			s.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	/** Types a keyword and presses the keyboard's search key. */
	private void search(String key) throws Exception {
		EditText edit = (EditText) app.top().getView().findViewById(R.id.edit_search);
		// setText then the editor's search action, as the keyboard's search key sends it.
		edit.setText(key);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Lets the screen switch happen before the caller checks app.top().
		app.runFor(100);
	}

	/** The names the results screen (of a keyword or of a label) lists. */
	private String results(com.velnotia.xpai.common.Form result) {
		StringBuilder s = new StringBuilder();
		try {
			// Both FormHomeSearchResult and FormLabelSearch are read through a field named
			// mResultAdapter.
			for (Object r : ((com.velnotia.xpai.views.swipelayout.BaseRecyclerAdapter<?, ?>) App.field(result, "mResultAdapter")).getDataList()) {
				s.append(((MHomeSearchResult.ResultBean.SearchBean) r).getDate_name()).append(' ');
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return s.toString().trim();
	}

	/** The search bar; a keyword lists the videos it matches and goes into the history, which "清空" clears. */
	@Test
	public void aSearchListsMatchingVideosAndKeepsTheKeywordInAHistoryThatClears() throws Exception {
		home.getView().findViewById(R.id.go_search).performClick();
		assertTrue(app.runUntil(() -> app.top() instanceof FormHomeSearch, 5000));
		final FormHomeSearch search = (FormHomeSearch) app.top();
		final RecyclerView hot = (RecyclerView) search.getView().findViewById(R.id.recommend_container);
		final RecyclerView history = (RecyclerView) search.getView().findViewById(R.id.history_container);
		assertTrue(app.runUntil(() -> "风景 旅行 美食 萌宠 古镇 篮球".equals(words(hot)), 5000));

		search("古镇");
		assertTrue(app.top() instanceof FormHomeSearchResult);
		final FormHomeSearchResult result = (FormHomeSearchResult) app.top();
		assertTrue(app.runUntil(() -> results(result).contains("古镇漫步"), 5000));
		// A video not matching 古镇 must be left out.
		assertTrue(!results(result).contains("晨雾山谷"));

		app.top().getView().findViewById(R.id.cancel_search).performClick();
		// Back on the search screen, the history reloads and must hold 古镇.
		assertTrue(app.runUntil(() -> app.top() == search && words(history).contains("古镇"), 5000));
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.tv_history).getVisibility());
		search.getView().findViewById(R.id.tv_clear).performClick();
		// Clearing hides the history title at once, with no wait.
		assertEquals(View.GONE, search.getView().findViewById(R.id.tv_history).getVisibility());

		// gone from the store too: the next search's history holds only its own keyword
		search("篮球");
		final FormHomeSearchResult next = (FormHomeSearchResult) app.top();
		assertTrue(app.runUntil(() -> results(next).contains("篮球绝杀"), 5000));
		app.top().getView().findViewById(R.id.cancel_search).performClick();
		// Exactly "篮球": 古镇 must have been removed from storage, not only from the screen.
		assertTrue(app.runUntil(() -> app.top() == search && "篮球".equals(words(history)), 5000));
	}

	/** The search's input check: an empty or blank keyword is refused on the search screen and on the results screen. */
	@Test
	public void anEmptySearchIsRefused() throws Exception {
		home.getView().findViewById(R.id.go_search).performClick();
		assertTrue(app.runUntil(() -> app.top() instanceof FormHomeSearch, 5000));
		// A blank keyword is refused like an empty one, and the screen stays.
		search("  ");
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof FormHomeSearch);

		search("风景");
		assertTrue(app.top() instanceof FormHomeSearchResult);
		// Cleared so the check sees a new toast from the results screen.
		ShadowToast.reset();
		search("");
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** The label search: a topic tag of the player (the feed's first album video, 晨雾山谷) lists that topic's videos. */
	@Test
	public void aTopicTagOfThePlayerListsTheVideosOfThatTopic() throws Exception {
		final Object adapter = App.field(home, "mHomeRecycleAdapter");
		assertTrue(app.runUntil(() -> ((RecyclerView.Adapter<?>) adapter).getItemCount() > 1, 10000));
		// what the album row's video click sends
		MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, ((List<?>) list(adapter, "mAlbumVideos").get(0)).get(0));
		assertTrue(app.runUntil(() -> app.top() instanceof FormVideoPlayer, 10000));
		// the shown page of the player's pager (its id is its place) with the video's topics as tags
		final ViewPager pages = (ViewPager) App.field(app.top(), "mVideoContainer");
		// Waits for the current page and its two topic tags; the second tag, index 1, is #旅行#.
		assertTrue(app.runUntil(() -> pages.findViewById(pages.getCurrentItem()) != null
				&& ((ViewGroup) pages.findViewById(pages.getCurrentItem()).findViewById(R.id.linear_topic)).getChildCount() == 2, 10000));
		ViewGroup topics = (ViewGroup) pages.findViewById(pages.getCurrentItem()).findViewById(R.id.linear_topic);
		assertEquals("#旅行#", ((TextView) topics.getChildAt(1)).getText().toString());
		topics.getChildAt(1).performClick();
		assertTrue(app.runUntil(() -> app.top() instanceof FormLabelSearch, 5000));
		final FormLabelSearch label = (FormLabelSearch) app.top();
		assertEquals("#旅行#", ((TextView) label.getView().findViewById(R.id.topbar_title)).getText().toString());
		assertTrue(app.runUntil(() -> results(label).startsWith("晨雾山谷 秋日银杏 竹林小径 沙漠驼铃 古镇漫步 高铁窗外"), 5000));
		// A video without the 旅行 topic must be left out.
		assertTrue(!results(label).contains("海边日落"));
	}
}
