// Stand-in for the Taobao TAE SDK init callback (com.taobao.tae.sdk.callback.InitResultCallback),
// which no package registry serves. See com.alibaba.sdk.android.AlibabaSDK.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
