/*
 * Checks that UrlAdapter keeps one url per view. Registering a second url for the same recycled
 * row replaces the first. Of three refreshView(url) calls, only the one for the row's current url
 * reaches the overridden refreshView(url, view), and an unknown url reaches none.
 */
package com.velnotia.xpai.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.view.View;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlAdapterTest {

	/**
	 * Collects, in call order, the urls passed to the two-argument refreshView.
	 */
	private final List<String> refreshed = new ArrayList<String>();

	private final UrlAdapter adapter = new UrlAdapter() {
		@Override
		public void refreshView(String url, View view) {
			refreshed.add(url);
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	};

	@Test
	public void aRecycledViewOnlyGetsTheRefreshOfItsNewUrl() {
		View row = new View(RuntimeEnvironment.getApplication());
		adapter.register("http://a/1.png", row);
		adapter.register("http://a/2.png", row);
		adapter.refreshView("http://a/1.png");
		adapter.refreshView("http://a/2.png");
		adapter.refreshView("http://a/unknown.png");
		assertEquals(1, refreshed.size());
		assertEquals("http://a/2.png", refreshed.get(0));
	}
}
