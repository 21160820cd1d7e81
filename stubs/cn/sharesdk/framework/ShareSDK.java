// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK, Mob's sign-in and share SDK), which no
// package registry serves. A sign-in and share service with no platform behind it: every platform
// reports itself as not available, so sign-in and share end in the app's own failure branch. Only a
// test's own call (setTestUser / setTestShareResult) may hand it a user or a share result.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	static String testUserId;
	static String testUserName;
	static String testUserIcon;
	static Boolean testShareResult;

	/**
	 * Does nothing in this stub; ShareSDK itself loads its app key and platform settings here.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** Cookies of the web sign-in page: there is no web sign-in here. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** The platform of that name (Wechat.NAME, QQ.NAME, SinaWeibo.NAME), or null for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	/**
	 * For tests only: every platform becomes available and signs in as this user (null id: none,
	 * the default). Gender is left unknown.
	 */
	public static void setTestUser(String id, String nickname, String icon) {
		testUserId = id;
		testUserName = nickname;
		testUserIcon = icon;
	}

	/**
	 * For tests only: how a share ends: TRUE completes, FALSE is cancelled, null (the default) fails
	 * as not available.
	 */
	public static void setTestShareResult(Boolean result) {
		testShareResult = result;
	}
}
