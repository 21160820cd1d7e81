/*
 * Shows a web page in a WebView with JavaScript on, taken either from a plain URL string or from
 * an MNotice that also supplies the title, text and image used for sharing. The right top-bar
 * button shares the page through NUtil.share and reports the outcome by toast. Back keys step
 * through the page history before leaving the form.
 */
package com.velnotia.xpai.forms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NUtil;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.pushWebView;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormWeb extends NForm{
	//声明Webview
	@ViewInject(R.id.webView)
	WebView webView;
	String title;
	String message;
	pushWebView pushWeb;
	String url;
	/**
	 * Starts empty, so a String-only launch shares with an empty image URL unless the right button
	 * replaces it.
	 */
	String imgUrl = "";

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Context context, Object value) {
		this.setView(context, R.layout.form_web);
		x.view().inject(this, this.getView());
		this.setLeftIcon(R.mipmap.btn_back);
		setFormType(FormType.ONLY_ONE);
		webView.setVisibility(View.VISIBLE);

		// Any value that is neither a String nor an MNotice leaves url null.
		if (value instanceof String) {
			url = (String) value;
		} else if (value instanceof MNotice) {
			title = ((MNotice)value).getUrl_title();
			message = ((MNotice)value).getContents();
			url = ((MNotice)value).getUrl();
			imgUrl = ((MNotice)value).getData_picPath();
			setTitle(title);
		}

		setRightIcon(R.mipmap.btn_menu);

		//获得设置对象
		WebSettings webSettings = webView.getSettings();
		//启用支持的javascript
		webSettings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and above, the hosting context object is exposed to page scripts under the
			// name "App".
			webView.addJavascriptInterface(this.getView().getContext(), "App");
		}
		//设置缓存模式：不缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置缓存模式：优先使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//加载网页的url
		webView.loadUrl(url);
	}

	/**
	 * 关闭当前网页并返回
	 */
	public void shutdownWebview(){
		setFormType(FormType.ONLY_TOP);
		// The WebView is destroyed before the form is popped, so it must not be used again after
		// this call.
		webView.destroy();
		webView.setVisibility(View.GONE);
		sendMessage(Event.REQ_C_BACK, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back steps through the page history first. Only when there is no earlier page does the
		// key go to the base form.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			//跳转到webview上一个界面
			webView.goBack();
			return true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPush(boolean fromback) {
		// The form type changes only when this form is returned to, not on the first push.
		if (fromback) {
			setFormType(FormType.ONLY_TOP);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_btn_left:
				setFormType(FormType.ONLY_TOP);
				sendMessage(Event.REQ_C_BACK, null);
				break;
			case R.id.topbar_btn_right:
				//分享操作
				if (RP.Utils.stringIsNotEmpty(imgUrl)){
					imgUrl = "https://cdn.app.example/app/2016/12/pic/logo_push_20161224_2.png";
				}
				NUtil.share(this.getView().getContext(), title, message, imgUrl, null,
						url, null, new PlatformActionListener() {
					@Override public void onCancel(Platform platform, int action) {

						Log.e("HHHH","onCancel");
					}

					@Override public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

						Log.e("HHHH","onComplete");
						// Only completion and error show a toast. A cancelled share just logs.
						sendMessage(Event.SYS_TOAST,"分享成功");
					}

					@Override public void onError(Platform platform, int action, Throwable throwable) {

						Log.e("HHHH","onError");
						sendMessage(Event.SYS_TOAST,"分享失败");
					}
				});

				break;
			default:
				break;
		}
	}

	@Override
	public boolean onMessage(Event event, Object value) {
		boolean result = true;
		switch (event) {
			case REQ_SINA_SHORT_URL_SUCCESS:
				// A shortened URL arriving by event is handed to NUtil.shareSinwwo.
				NUtil.shareSinwwo((String)value);
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
}
