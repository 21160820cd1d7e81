// Stand-in for Baidu Cloud Push (com.baidu.android.pushservice.PushManager), which no package
// registry serves. Plain: there is no push service behind it, so nothing is registered or bound and
// no message ever reaches the app's receiver.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/** Would log in to the push service with the given key (loginType 0 = API key). */
	public static void startWork(Context context, int loginType, String apiKey, boolean lbsMode) {
	}

	public static void resumeWork(Context context) {
	}

	public static void stopWork(Context context) {
	}
}
