/*
 * Promotion screen that loads the URL given as the creation parameter in a WebView and keeps
 * clicked links inside that WebView instead of an external browser.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAdvern extends NForm {


    @ViewInject(R.id.webview)
    WebView webview;


    @Override
    public void onCreate(Context context, Object param) {
        setView(context, R.layout.layout_advern);
        x.view().inject(this, getView());
        setTitle("推广");
        // The parameter must be a String URL; any other type throws ClassCastException here.
        String url = (String) param;
        setLeftIcon(R.mipmap.btn_back);
        webview.loadUrl(url);
        // The client is installed after the first loadUrl call, which is asynchronous, so links
        // clicked on the first page still go through it.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当你点击WebView中的页面链接时，会调这个方法，我们选择继续在该view中显示该url对应的界面，  不调起外部浏览器
                view.loadUrl(url);
                // Loading the URL in this view and returning true stops the WebView from handling
                // the navigation itself.
                return true;
            }
        });
    }

    @Override
    public void onPush(boolean isPop) {
        super.onPush(isPop);
        // Sets the form type to ONLY_TOP on every push, whether or not isPop is set.
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    @Override
    public boolean onMessage(Event e, Object param) {
        // Adds no events of its own; everything goes to the base handling.
        return super.onMessage(e, param);

    }
}
