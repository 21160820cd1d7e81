// Stand-in for Baidu Cloud Push settings (com.baidu.android.pushservice.PushSettings), which no
// package registry serves. Plain: there is no push service, so the debug switch has nothing to act on.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	public static void enableDebugMode(Context context, boolean debug) {
	}
}
