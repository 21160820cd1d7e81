/*
 * Robolectric tests that launch the app against XPaiServer and drive it with App.runUntil, which
 * polls a condition until it holds or its time budget in milliseconds runs out. The advert test
 * makes three launches in a row. It waits for FormMain on the first and for the "img_frist" flag
 * in the "data" preferences to turn false on the second. On the third it checks FormFlash's advert
 * panel, picture and countdown label before going on to FormMain. The update test waits for a
 * showing dialog, clicks its confirm button and reads the next started service intent.
 */
package com.velnotia.xpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotia.xpai.forms.FormFlash;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.server.XPaiServer;
import com.velnotia.xpai.services.SDownLoadService;

/** The start against the stand-in: the launch advert of the catalogue, and the update offer. */
@RunWith(RobolectricTestRunner.class)
public class StartServerTest {

	/**
	 * Each App gets its own condition because the condition captures the instance whose top form
	 * it checks.
	 */
	static App.Condition mainShown(final App app) {
		return new App.Condition() {
			@Override
			public boolean holds() {
				return app.top() instanceof FormMain;
			}
		};
	}

	/**
	 * Searches depth-first, in child order, for the first TextView whose text equals the string
	 * exactly. It returns null when nothing matches, so a caller that clicks the result relies on
	 * the text being there.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Under the start's NATIVE graphics, where xUtils decodes the picture through a FileDescriptor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAdvertShowsFromTheThirdStartOn() throws Exception {
		XPaiServer.start();
		// first start: straight to the main form; second: the advert's picture is fetched ahead
		App first = App.launch(null);
		assertTrue(first.runUntil(mainShown(first), 15000));
		final android.content.SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
		assertTrue(App.launch(null).runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				// The default of true keeps the wait going until the second launch has written
				// false under that key.
				return !data.getBoolean("img_frist", true);
			}
		}, 15000));
		final App app = App.launch(null);
		// The cast expects FormFlash to be the top form straight after the third launch, before
		// the looper has run on.
		final FormFlash flash = (FormFlash) app.top();
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return flash.getView().findViewById(R.id.ll_advertise).getVisibility() == View.VISIBLE;
			}
		}, 15000));
		assertNotNull(((android.widget.ImageView) flash.getView().findViewById(R.id.imgLogo2)).getDrawable());
		// The skip label must be a single digit from 1 to 9 followed by 秒跳过. A count of 0, or of
		// 10 and more, fails the match.
		assertTrue(((TextView) flash.getView().findViewById(R.id.btn_vault)).getText().toString().matches("[1-9]秒跳过"));
		assertTrue(app.runUntil(mainShown(app), 15000));
	}

	@Test
	public void theMainFormOffersTheCataloguesNewerVersion() throws Exception {
		XPaiServer.start();
		final App app = App.launch(null);
		assertTrue(app.runUntil(new App.Condition() {
			@Override
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		}, 20000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertNotNull(withText(root, "发现新版本，是否更新?"));
		withText(root, "确定").performClick();
		// Lets the click's handler run and start the service before the queued intent is read.
		app.runFor(200);
		Intent service = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SDownLoadService.class.getName(), service.getComponent().getClassName());
		assertEquals(RP.ServerInfo.version.version_address, service.getStringExtra("path"));
	}
}
