/*
 * Static log helpers that write every message under one tag and do nothing while release is true.
 * Most of them log at warning level; e logs at error level and z at info level.
 */
package com.velnotia.xpai.common;

public class NLog {

	static String tag = "NLog";

	static boolean release = false;

	public static void o(String msg) {
		if (!release) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void i(String msg, Object... args) {
		if (!release) {
			// Only i checks for arguments: a bare message is logged as is, even with a '%' in it.
			// e and z always pass msg through String.format.
			if (args.length == 0) {
				android.util.Log.w(tag, msg);
			} else {
				String str = String.format(msg, args);
				android.util.Log.w(tag, str);
			}
		}
	}

	public static void e(String msg, Object... args) {
		if (!release) {
			String str = String.format(msg, args);
			android.util.Log.e(tag, str);
		}
	}

	public static void z(String msg, Object... args) {
		if (!release) {
			String str = String.format(msg, args);
			android.util.Log.i(tag, str);
		}
	}

	public static void s(String msg) {
		if (!release) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void logWarn(String msg) {
		if (!release) {
			android.util.Log.w(tag, msg);
		}
	}

	/**
	 * Like e: runs String.format, so a '%' in msg needs a matching arg.
	 */
	public static void logErrorFormatted(String msg, Object... args) {
		if (!release) {
			android.util.Log.e(tag, String.format(msg, args));
		}
	}
}
