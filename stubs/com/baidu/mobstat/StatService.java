// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService), which no package registry
// serves. Plain: page statistics are sent nowhere and nothing is read back by the app.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setDebugOn(boolean debug) {
	}

	public static void start(Context context) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
