/*
 * Shows a registration reward after sign-up, based on the text in RP.User.extra_info. If that text
 * contains "http", it is opened in an embedded WebView with the user id, an MD5 token, the local
 * time and the device id added as query parameters. Any other text becomes the title of a dialog
 * with a single confirm button. The close image hides and destroys the WebView and goes back.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MD5;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;

import java.util.Date;

public class FormRegisterReward extends NForm {
    FrameLayout show_webview;
    ImageView down_webview;
    WebView webView;
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_register_reward);
        webView= (WebView) getView().findViewById(R.id.webView);
        show_webview= (FrameLayout) getView().findViewById(R.id.show_webview);
        down_webview= (ImageView) getView().findViewById(R.id.down_webview);
        // extra_info is treated as a page address only when it contains "http"; any other text is
        // shown as a message.
        if(RP.Utils.stringIsNotEmpty(RP.User.extra_info)&& RP.User.extra_info.contains("http")) {
            show_webview.setVisibility(View.VISIBLE);
            setShow_webview();
        }else{

            new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())

                    .setTitle(RP.User.extra_info)

                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    })


                    .show();

        }
        down_webview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show_webview.setVisibility(View.GONE);
                // The WebView is destroyed before going back, so this form cannot show it again
                // afterwards.
                webView.destroy();
                setFormType(FormType.ONLY_TOP);

                sendMessage(Event.REQ_C_BACK, null);
            }
        });
    }
    public void setShow_webview() {
        String clientuserid= String.valueOf(RP.User.user_id);
        long applocaltime=new Date().getTime();
        // The token is the MD5 of appTokenA, then the user id, then the millisecond time joined as
        // text; the same time value is also sent as applocaltime.
        String apptoken=RP.User.appTokenA+RP.User.user_id+applocaltime;
        String apptoken_A= MD5.GetMD5Code(apptoken);
        String equipmentid= RP.User.android_mac;
        String current_webUrl= "clientuserid=" +clientuserid
                + "&apptoken=" +apptoken_A
                + "&applocaltime=" +applocaltime
                + "&equipmentid=" +equipmentid;
        String webUrl="";
        // How the parameters are joined: with no "?" they are added after "?"; with "?" as the
        // last character they are added directly; otherwise they are added after "&", e.g. an
        // address ending in "?a=1" becomes "?a=1&clientuserid=…".
        int i=  RP.User.extra_info.indexOf("?");
        if (i==-1){
            webUrl= RP.User.extra_info+"?"+current_webUrl;
        }else {
            if(i+1== RP.User.extra_info.length()){
                webUrl= RP.User.extra_info+""+current_webUrl;
            }else{
                webUrl= RP.User.extra_info+"&"+current_webUrl;
            }
        }
        show_webview.setVisibility(View.VISIBLE);
        // Clears isThridFirst and saves it, so the change persists through RP.User.save.
        RP.User.isThridFirst=false;
        RP.User.save();
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Script is enabled, along with wide-viewport and overview settings, so the page fits the
        // screen width in a single column.
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.loadUrl(webUrl);
        //如果页面中链接，如果希望点击链接继续在当前browser中响应，
        //      而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // No click handling of its own; clicks go to NForm.
        super.onClick(view);
    }

}
