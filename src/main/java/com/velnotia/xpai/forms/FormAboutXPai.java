/*
 * Shows the about page in a WebView, with the app version code appended to the page URL as the
 * version query parameter. The left top-bar button sends a back request.
 */
package com.velnotia.xpai.forms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAboutXPai extends NForm implements View.OnClickListener {

    @ViewInject(R.id.webView)
    WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Context context, Object p) {
        setView(context, R.layout.form_mine_about);
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_aboutxpai);
        // Injection must come after setView, because it binds the annotated fields from getView().
        x.view().inject(this, getView());
        // JavaScript is enabled so the loaded page can run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.loadUrl("https://app.about-host.example/zsz/sp/about/about.html?version=" + RP.User.app_version_code);
    }

    @Override
    public Animation getPushAnimation(boolean pop) {
        // Returns null for both push and pop animations.
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the left top-bar button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }
}
