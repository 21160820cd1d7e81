// Stand-in for the Baidu Cloud Push receiver base class (com.baidu.android.pushservice.PushMessageReceiver),
// which no package registry serves. Plain: there is no push service behind it, so it receives nothing and
// calls none of the callbacks; the app's receiver overrides them.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
	}

	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
	}
}
