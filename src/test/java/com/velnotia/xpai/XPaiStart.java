package com.velnotia.xpai;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.velnotia.xpai.server.XPaiServer;

/**
 * The start command (README): the backend stand-in, then the app as Android starts it, run on until the
 * splash has gone on to the main form; a PNG of each form shown, and of the screen at the end, goes to
 * target/screens/. Not a test: surefire runs it only when named (-Dtest=XPaiStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XPaiStart {

	@Test
	public void start() throws Exception {
		XPaiServer.start();
		// The folder comes from the screens system property, defaulting to target/screens.
		App app = App.launch(new File(System.getProperty("screens", "target/screens")));
		// The seconds property defaults to 12, which is 12000 ms of simulated time, or 240 steps
		// of 50 ms.
		app.runFor(Long.getLong("seconds", 12) * 1000);
		// A final picture is taken whatever form is on top at the end.
		app.save("last-" + app.top().getClass().getSimpleName());
	}
}
