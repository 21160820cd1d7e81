// Stand-in for the Alibaba/Taobao TAE SDK entry point (com.alibaba.sdk.android.AlibabaSDK), which no
// package registry serves. Plain: there is no service behind it, so the init reports failure through
// its callback (on the main thread) and no service (e.g. the Qupai recorder) can be had: getService
// answers null, as for a plugin that was not initialised.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {

	public static void asyncInit(Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(-1, "AlibabaSDK is not available");
				}
			}
		});
	}

	public static <T> T getService(Class<T> type) {
		return null;
	}
}
