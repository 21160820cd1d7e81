package com.velnotia.xpai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.common.Form;
import com.velnotia.xpai.server.XPaiServer;

/**
 * Test and start helper: launches the app the way Android does (the manifest's launcher activity with
 * its application), runs the main looper on simulated time while the background threads work on real
 * time, and saves a PNG of each form that comes on top.
 */
public class App {

	/**
	 * A check that runUntil polls between steps on the main thread; it should only read state.
	 */
	public interface Condition {
		boolean holds();
	}

	/**
	 * Static so that a later launch in the same JVM can close the previous app before starting a
	 * new one.
	 */
	private static org.robolectric.android.controller.ActivityController<? extends Activity> last;

	public final ActControl act;
	private final File screens;
	private Form shown;
	private int count;

	private App(ActControl act, File screens) {
		this.act = act;
		this.screens = screens;
	}

	/** Starts the app; pass a folder to save a picture of each form shown, or null. */
	public static App launch(File screens) throws Exception {
		// an app started before in this JVM (another test, or an earlier start) is gone, as after a restart:
		// its activity is left as Android leaves it (its forms pause their players) and no longer registered
		if (last != null) {
			// what it still asks the stand-in is answered to it first, so no late answer reaches the new app
			quiet();
			try {
				// The surfaces go first, as when a window goes, and then the activity runs through
				// pause, stop and destroy.
				surfacesGone(last.get().getWindow().getDecorView());
				last.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a form that fails to close does not stop the next start
			}
			last = null;
		}
		// MessageCenter's static list still holds what the previous app put in it; it is cleared
		// so that messages reach only the new app.
		java.lang.reflect.Field started = com.velnotia.xpai.common.MessageCenter.class.getDeclaredField("s_exelist");
		started.setAccessible(true);
		((java.util.List<?>) started.get(null)).clear();
		// a new process counts generated view ids from 1 again (FormAlbumVideos reads its buttons' places from them)
		java.lang.reflect.Field ids = View.class.getDeclaredField("sNextGeneratedId");
		ids.setAccessible(true);
		((AtomicInteger) ids.get(null)).set(1);
		// the stand-in answers the app after its main looper has run on 100 ms, as a network would
		System.getProperties().put(XPaiServer.LATENCY, (java.util.concurrent.Executor) task ->
				new android.os.Handler(Looper.getMainLooper()).postDelayed(task, 100));
		Context ctx = RuntimeEnvironment.getApplication();
		// Robolectric's native graphics set up their JNI references once, at the first decode: here, on the main
		// thread, before the app's image loader decodes on several threads at once (seen to deadlock or abort the JVM)
		File dot = new File(ctx.getCacheDir(), "dot.png");
		try (FileOutputStream out = new FileOutputStream(dot)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(dot.getPath(), new BitmapFactory.Options());
		// This is the manifest's launcher activity, the same one Android would start.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, resume and makes the window visible.
		last = Robolectric.buildActivity(main, intent).setup();
		Activity activity = last.get();
		App app = new App((ActControl) activity, screens);
		// This runs the looper once, which also saves the first form if a folder was given.
		app.idle();
		return app;
	}

	/** Runs the app (at most 5 s) until the stand-in has served no request for a while and its answers have come in. */
	public static void quiet() throws InterruptedException {
		// The counter is present only once XPaiServer has started; without it the loop below does
		// not run.
		Object busy = System.getProperties().get(XPaiServer.BUSY);
		long end = System.currentTimeMillis() + 5000;
		int quiet = 0;
		// The loop needs four quiet readings in a row (each 50 ms simulated plus 25 ms real); a
		// single busy reading sets the count back to 0.
		while (busy instanceof AtomicInteger && quiet < 4 && System.currentTimeMillis() < end) {
			quiet = ((AtomicInteger) busy).get() == 0 ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}

	/** A private field of the app's code, for checks that the screens do not show. */
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** As when a window goes: its surfaces are destroyed, which releases the players drawing on them. */
	private static void surfacesGone(View view) {
		if (view instanceof android.view.SurfaceView) {
			android.view.SurfaceHolder holder = ((android.view.SurfaceView) view).getHolder();
			// Robolectric's holder is the one that exposes its registered callbacks.
			for (android.view.SurfaceHolder.Callback callback : ((org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
				callback.surfaceDestroyed(holder);
			}
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				surfacesGone(((android.view.ViewGroup) view).getChildAt(i));
			}
		}
	}

	public Form top() {
		return act.mFormManager.getForm();
	}

	/**
	 * Runs until the condition holds, or until both times (simulated and real) have run out: replies come from
	 * the server's threads, which take real time however fast the simulated clock goes.
	 */
	public boolean runUntil(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The loop ends only when both budgets are spent: t counts simulated ms in steps of 50,
		// and end is wall clock. For example, 15000 gives at least 300 steps, or more if those
		// take under 15 s of real time.
		for (long t = 0; t < millis || System.currentTimeMillis() < end; t += 50) {
			if (condition.holds()) {
				return true;
			}
			step();
		}
		// One last check covers the final step.
		return condition.holds();
	}

	private void step() throws Exception {
		// Each step is 50 ms of simulated time, then looper work and view clean-up, then a 5 ms
		// real pause so the server threads can run.
		shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		idle();
		Thread.sleep(5);
	}

	/** Runs the main looper on for this much simulated time. */
	public void runFor(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			step();
		}
	}

	/**
	 * A user for a job that needs one: registered on the stand-in with the code it logs, then logged in
	 * through the app's own login request (FormDelegate, SLogin). Each test uses its own phone number.
	 */
	public void signIn(String phone, String password) throws Exception {
		register(phone, password);
		com.velnotia.xpai.models.MUser user = new com.velnotia.xpai.models.MUser();
		user.setPhone(phone);
		user.setPassword(password);
		// the user of an earlier test stays in RP's static fields: logged in is then this user's login
		RP.User.isLogin = false;
		com.velnotia.xpai.common.MessageCenter.sendMessage(com.velnotia.xpai.common.Event.REQ_S_LOGIN, user);
		if (!runUntil(new Condition() {
			@Override
			public boolean holds() {
				return RP.User.isLogin;
			}
		}, 10000)) {
			throw new AssertionError("login failed for " + phone);
		}
	}

	public void click(int id) throws Exception {
		View v = act.findViewById(id);
		// A form's view is searched when the activity does not find the id; if neither finds it,
		// performClick throws NullPointerException.
		if (v == null && top() != null) {
			v = top().getView().findViewById(id);
		}
		v.performClick();
		idle();
	}

	private void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Views removed while animating are detached before a picture is taken, so a gone form
		// does not appear in it.
		endDisappearing(act.getWindow().getDecorView());
		Form form = top();
		// A picture is saved only when a different form comes on top; count numbers the pictures
		// in order, e.g. "01-FormFlash" and then "02-FormMain".
		if (screens != null && form != null && form != shown) {
			shown = form;
			save(String.format("%02d-%s", ++count, form.getClass().getSimpleName()));
		}
	}

	/**
	 * Robolectric runs a view's animation itself and clears it, but leaves a view removed while animating
	 * among its parent's disappearing children, drawn and attached: on a device the frame that ends the
	 * animation lets it go, detached from the window.
	 */
	private static void endDisappearing(View view) {
		if (view instanceof ViewGroup) {
			// The list is null until a child has disappeared, and it is copied because
			// finishAnimatingView removes from it.
			List<View> leaving = ReflectionHelpers.getField(view, "mDisappearingChildren");
			for (View child : leaving == null ? new ArrayList<View>() : new ArrayList<View>(leaving)) {
				// This applies only to views whose animation Robolectric has already cleared; one
				// still animating is left alone.
				if (child.getAnimation() == null) {
					ReflectionHelpers.callInstanceMethod(view, "finishAnimatingView", ClassParameter.from(View.class, child),
							ClassParameter.from(Animation.class, null));
				}
			}
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endDisappearing(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public File save(String name) throws Exception {
		View root = act.getWindow().getDecorView();
		// At least 1 × 1, because createBitmap rejects a zero size, which a root that has not been
		// laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// save needs the screens folder given to launch; with null this call throws.
		screens.mkdirs();
		File file = new File(screens, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static final String LOGIN = "https://app.service.example/zsz/pages/login/";

	/** Registers a user on the stand-in with the code it logs, as the register form does. */
	private static void register(String phone, String password) throws Exception {
		// Two calls, made in the register form's order: the phone check, then the registration.
		post(LOGIN + "registered_before.jsp", "clientuserphoneno=" + phone);
		post(LOGIN + "registered_user.jsp", "clientuserphoneno=" + phone + "&clientuserpassword=" + password + "&securitycode=123456");
	}

	/** A user registered on the stand-in and logged in there (not in the app): the login's result. */
	public static JSONObject registered(String phone, String password) throws Exception {
		register(phone, password);
		return post(LOGIN + "client_userlogin.jsp", "clientuserphoneno=" + phone + "&clientuserpassword=" + password)
				.getJSONObject("result");
	}

	/** A test's own call to the stand-in, answered at once (X-Direct), not through the app's latency. */
	public static JSONObject post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("X-Direct", "1");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test here.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(XPaiServer.readAll(in), StandardCharsets.UTF_8));
		}
	}
}
