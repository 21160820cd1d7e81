/*
 * Shows the business-cooperation page in a WebView. onCreate sets the back icon and title, injects
 * the view, enables JavaScript, hides the scroll bars and loads a fixed HTTPS page, and a tap on
 * the left top-bar button sends REQ_C_BACK.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商务合作form
 */

public class FormBusinessCooperation extends NForm {
    /**
     * Injected by x.view().inject, so this field is null until onCreate has made that call.
     */
    @ViewInject(R.id.webView)
    WebView webView;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_about);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("商务合作");
        x.view().inject(this,getView());
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("https://app.service.example/zsz/sp/business/business.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK,null);
                break;

        }
    }
}
