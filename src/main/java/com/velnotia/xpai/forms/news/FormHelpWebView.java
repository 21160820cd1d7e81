/*
 * Shows a help page in a WebView with JavaScript enabled, loaded from a fixed remote address when
 * the form is created. The only handled click is the top-bar back button, which sends REQ_C_BACK.
 */
package com.velnotia.xpai.forms.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormHelpWebView extends NForm {
    @ViewInject(R.id.webView)
    WebView webView;

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Context context, Object bundle) {
        setView(context, R.layout.form_mine_about);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("帮助");
        x.view().inject(FormHelpWebView.this, getView());
        setFormType(FormType.ONLY_TOP);
        // Scripts are enabled so the help page's own JavaScript runs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // Loaded once in onCreate; the page is not reloaded when the form is shown again.
        webView.loadUrl("https://app.helpcenter.example/zsz/sp/help/help.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }
}
