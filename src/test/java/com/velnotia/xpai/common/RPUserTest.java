/*
 * Saves a signed-in RP.User, overwrites its fields in memory, reruns RP.INIT and expects the saved
 * values back. It also expects load to return an empty string for a key that was never saved.
 */
package com.velnotia.xpai.common;

import com.velnotia.xpai.RP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RPUserTest {

	@Test
	public void savedUserIsLoadedAgain() {
		// a fresh install: XPaiApplication ran RP.INIT with nothing saved
		assertFalse(RP.User.isLogin);
		assertTrue(RP.User.isFirst);

		RP.User.isLogin = true;
		RP.User.user_id = 42;
		RP.User.user_name = "张三";
		RP.User.android_mac = "mac-1";
		RP.User.isFirst = false;
		RP.User.save();

		// The fields are reset by hand, so only the reload through RP.INIT can bring the saved
		// values back; android_mac is checked through load instead.
		RP.User.isLogin = false;
		RP.User.user_id = -1;
		RP.User.user_name = null;
		RP.User.isFirst = true;
		RP.INIT();

		assertTrue(RP.User.isLogin);
		assertEquals(42, RP.User.user_id);
		assertEquals("张三", RP.User.user_name);
		assertFalse(RP.User.isFirst);
		assertEquals("mac-1", RP.User.load("android_mac"));
		assertEquals("", RP.User.load("no_such_key"));
	}
}
