/*
 * Launches the app against XPaiServer and waits up to 15 s for FormMain. It then checks, through
 * the private formManager field, that the inner form is FormHomePage. Finally it sends one back
 * key and expects the click-again-to-exit toast while the activity keeps running.
 */
package com.velnotia.xpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;

import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.forms.news.FormHomePage;
import com.velnotia.xpai.server.XPaiServer;

/** The launcher starts the splash, which goes on to the main form with the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashGoesOnToTheMainFormWhoseBackKeyAsksFirst() throws Exception {
		XPaiServer.start();
		final App app = App.launch(null);
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return app.top() instanceof FormMain;
			}
		}, 15000));
		FormMain main = (FormMain) app.top();
		assertTrue(((FormManager) App.field(main, "formManager")).getForm() instanceof FormHomePage);

		// Only a single press is sent. It must show the toast and leave the activity running; a
		// second press, and so exiting, is not exercised here.
		app.act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.act.getString(R.string.sys_click_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!app.act.isFinishing());
	}
}
