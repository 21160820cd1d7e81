/*
 * Runs the launch splash screen. It may show a timed full-screen advertisement, and tapping that
 * ad opens its web page. 1.5 s after onCreate, the handler sends a first launch straight to the
 * main form and clears the welcome flag. Otherwise it asks for the ad list when the network is
 * usable, and goes to main when it is not. The reply picks the first ad with type 1 and isdelete
 * 1. showAdvertisement uses the "data" SharedPreferences, which hold the lastData timestamp and
 * the img_frist flag, to decide whether enough hours have passed to show the ad. getImage loads
 * the picture and starts a skip countdown driven by handler message 3.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MD5;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.Advertisement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormFlash extends NForm {

    Advertisement advertisement;
    @ViewInject(R.id.image_lanucher)
    ImageView image_lanucher;
    Context mContext;
    /**
     * Message 1 makes the first routing decision, 2 goes to main only while ischick is false, and
     * 3 is one tick of the skip countdown.
     */
    Handler handler;
    @ViewInject(R.id.imgLogo2)
    ImageView imgLogo2;
    @ViewInject(R.id.btn_vault)
    Button btn_vault;
    @ViewInject(R.id.ll_advertise)
    FrameLayout ll_advertise;
    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.ll_webview)
    LinearLayout ll_webview;
    /**
     * Set true when the ad is tapped; from then on, messages 2 and 3 no longer navigate to main.
     */
    boolean ischick = false;
    /**
     * The time in milliseconds taken in showAdvertisement; it is saved as lastData when the image
     * loads.
     */
    long unixTime;
    SharedPreferences sp;
    /**
     * Read from preferences with a default of true; it stays true until the first image load
     * succeeds.
     */
    boolean img_frist;
    /**
     * Seconds left on the skip countdown, taken from advertisement.continuedtime.
     */
    private int time;

    List<Advertisement> list = new ArrayList<Advertisement>();


    @Override
    public void onCreate(Context context, Object msg) {
        setView(context, R.layout.form_flash);
        x.view().inject(this, getView());
        mContext = context;
        // Created with no Looper argument, so it runs messages on the looper of the thread that
        // calls onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        /*
                        是否第一次进入，如果是直接进入主页,并且保存第一次进入状态改为false，
                        如果不是且网络可用则获取闪屏广告数据
                         */
                        if (RP.User.iswelcome) {
                            enterHome();
                            RP.User.iswelcome = false;
                            RP.User.save();
                        } else {
                            if (RP.Utils.isNetValidate()) {
                                initData();
                            } else {
                                enterHome();
                            }
                        }
                        break;
                    case 2:
                        if (!ischick) {
                            enterHome();
                        }
                        break;
                    case 3:
                        // Decrements before showing. With continuedtime 5, the label reads 5 when
                        // the image appears, then 4, 3, 2 and 1 at one-second steps. At 0 it goes
                        // to main unless the ad was tapped. A new tick is scheduled only while
                        // time is at least 1.
                        time--;
                        if (time >= 1) {
                            btn_vault.setText(time + "秒跳过");
                            handler.sendEmptyMessageDelayed(3, 1000);
                        } else {
                            if (!ischick) {
                                enterHome();
                            }
                            break;
                        }

                }
            }
        };
        // Delays the first decision by 1500 ms.
        handler.sendEmptyMessageDelayed(1, 1500);

    }

    public void initData() {
        // The answer comes back through onMessage as REQ_FORM_SHOW_ADVERTISEMENT_SUCCESS or _FAIL.
        // The skip listener is attached here, so skipping works as soon as the request is sent.
        sendMessage(Event.REQ_FORM_SHOW_ADVERTISEMENT, true);
        btn_vault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(Event.REQ_FORM_SHOW_MAIN, null);
            }
        });
    }

    public void enterHome() {
        sendMessage(Event.REQ_FORM_SHOW_MAIN, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_FORM_SHOW_MAIN, null);
                break;
        }
    }

    @Override
    public Animation getPushAnimation(boolean fromback) {
        return null;
    }

    @Override
    public boolean onMessage(Event event, Object msg) {
        boolean handled = true;
        switch (event) {

            case REQ_FORM_SHOW_ADVERTISEMENT_SUCCESS:
                // The message is cast to a list of ads. Only the first entry with type 1 and
                // isdelete 1 is used; if none matches, the app goes straight to main.
                list = (List<Advertisement>) msg;
                boolean isEnterHome = true;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).type == 1 && list.get(i).isdelete == 1) {
                        advertisement = list.get(i);
                        isEnterHome = false;
                        break;
                    }
                }
                if (isEnterHome) {
                    enterHome();
                } else {
                    showAdvertisement();
                }

                break;
            case REP_S_LOGIN_SUCCESS:
                sendMessage(Event.REQ_FORM_SHOW_MAIN, "");
                break;
            case REQ_FORM_SHOW_ADVERTISEMENT_FAIL:
                enterHome();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void showAdvertisement() {
        if (advertisement == null) {
            enterHome();
        } else {

            Calendar calendar = Calendar.getInstance();
            unixTime = calendar.getTimeInMillis();
            // Mode 0 is Context.MODE_PRIVATE.
            sp = mContext.getSharedPreferences("data", 0);
            long lastData = sp.getLong("lastData", 0);
            img_frist = sp.getBoolean("img_frist", true);
            time = advertisement.continuedtime;
            // An empty image URL skips the ad completely.
            if (advertisement.localurl.equals("")) {
                enterHome();
            } else {
                // A lastData of 0 means no time has been recorded yet. On that first pass, with
                // img_frist true, the screen goes to main at once and the image loads on a
                // separate thread only to record the flag and time.
                if (lastData == 0) {
                    if (img_frist) {
                        enterHome();
                        new Mythread().start();
                    } else {
                        getImage();
                    }

                } else {
//              计算间隔小时数
                    long intervaltime = (unixTime - lastData) / (1000 * 60 * 60);
                    if (intervaltime >= advertisement.intervaltime) {
                        getImage();
                    } else {
                        enterHome();
                    }
                }
            }
        }

    }

    public void getImage() {
        ImageOptions io = new ImageOptions.Builder()
                .setCircular(false)
                .setUseMemCache(true).build();

        x.image().loadDrawable(advertisement.localurl, io, new org.xutils.common.Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                SharedPreferences.Editor edit = sp.edit();
                // The first load only saves the flag and time and shows nothing, because the
                // screen already went to main.
                if (img_frist) {
                    edit.putBoolean("img_frist", false);
                    edit.putLong("lastData", unixTime);
                } else {
//					加载网络图片
                    btn_vault.setText(time + "秒跳过");
                    image_lanucher.setVisibility(View.GONE);
//                            保证广告不是每次都出现，进行间隔、
                    edit.putLong("lastData", unixTime);
                    ll_advertise.setVisibility(View.VISIBLE);
                    imgLogo2.setImageDrawable(result);

//						开始倒计时
                    if (handler != null) {
                        // onDestory sets handler to null, and this callback can run after that.
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    if (!"".equals(advertisement.weburl)) {
//						点击事件进行跳转详情,点击加载布局进行显示
                        addWebview();
                    }

                }
                // commit writes the preference changes synchronously.
                edit.commit();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A load error or a cancel both fall back to the main form.
                Log.e("tga", "ddddd");
                enterHome();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.e("tga", "sddsds");
                enterHome();
            }

            @Override
            public void onFinished() {

            }


        });
    }

    public void addWebview() {
        ll_advertise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FormFlash.this.setLeftIcon(R.mipmap.btn_back);
                FormFlash.this.setTitle(advertisement.name);
                String webUrl = null;

//				请求安全
                long applocaltime = new Date().getTime();
                // The token is the MD5 of appTokenA, user_id and the current time in milliseconds;
                // the same timestamp is also sent as applocaltime.
                String apptoken = MD5.GetMD5Code(RP.User.appTokenA + RP.User.user_id + applocaltime);
                String para = "clientuserid=" + RP.User.user_id + "&apptoken=" + apptoken + "&applocaltime=" + applocaltime + "&equipmentid=" + RP.User.android_mac;
                if (advertisement.isdelete == 1 && !"".equals(advertisement.weburl)) {
//					网址中没有问号
                    int i = advertisement.weburl.indexOf("?");
                    if (i == -1) {
                        webUrl = advertisement.weburl + "?" + para;
//					问号在最后一位
                    } else if (i + 1 == advertisement.weburl.length()) {
                        webUrl = advertisement.weburl + para;
//					问号后面有内容
                    } else {
                        webUrl = advertisement.weburl + "&" + para;
                    }

                }
                webview.loadUrl(webUrl);
                WebSettings set = webview.getSettings();
                set.setUseWideViewPort(true);
                set.setLoadWithOverviewMode(true);
                //隐藏滚动条
                webview.setHorizontalScrollBarEnabled(false);
                webview.setVerticalScrollBarEnabled(false);

                set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // Loading the URL in this view and returning true keeps every followed link inside
                // this WebView.
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 在当前WebView中打开链接
                        view.loadUrl(url);
                        return true;
                    }

                });
                ll_webview.setVisibility(View.VISIBLE);
                ll_advertise.setVisibility(View.GONE);
                // Marks the ad as tapped, which stops the countdown and message 2 from moving to
                // main while the page is open.
                ischick = true;
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        });
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Drops any pending 1, 2 or 3 messages so no navigation happens after destruction.
        // Clearing the field also makes a late image callback skip scheduling the countdown.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Runs getImage on a new thread; used only for the first-time load that records the flag and
     * time.
     */
    public class Mythread extends Thread {

        @Override
        public void run() {
            getImage();

        }
    }


}
