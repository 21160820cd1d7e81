/*
 * Shows the user agreement page in a WebView under a back button. Push and pop animations are
 * turned off by returning null.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormUserAgreement extends NForm {	

	@ViewInject(R.id.webview)
	WebView webview;
	
	@Override
	public void onCreate(Context context, Object value) {
		setView(context, R.layout.form_useragreement);
		setLeftIcon(R.mipmap.btn_back);
		setTitle("用户协议");
		setFormType(FormType.ONLY_TOP);
		x.view().inject(this, getView());
		RP.Font.setTypeface(getView());
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.loadUrl("https://app.example/sp/agreement/agreement.html");
		// A plain WebViewClient keeps link navigation inside this WebView instead of opening an
		// external browser.
		webview.setWebViewClient(new WebViewClient());
	}
	
	/**
	 * Returning null here and in getPopAnimation makes the form appear and leave without
	 * animation.
	 */
	@Override
	public Animation getPushAnimation(boolean b) {
		return null;
	}
	
	@Override
	public Animation getPopAnimation() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		}
	}

}
