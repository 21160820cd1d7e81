/*
 * Application entry point that sets up a static singleton and starts the app's libraries in
 * onCreate: xUtils, ShareSDK, crash reporting outside debug, RongIM, the RP configuration, chat
 * registration for logged-in users, and an asynchronous Alibaba SDK start. A separate lifecycle
 * hook counts started activities. When the count rises from zero it asks, through MessageCenter,
 * for the introduction or flash screen, and when it drops back to zero it clears the first-open
 * flag.
 */
package com.velnotia.xpai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.RongImUtil;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;

import org.xutils.x;

public class XPaiApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static XPaiApplication mInstance;
    /**
     * Cleared the first time every started activity has stopped, so the flash request is sent only
     * on the first start from zero.
     */
    static boolean firdtOpenMain = true;
    /**
     * Number of activity starts minus stops; zero means no activity is started.
     */
    private int count;

    public static void initConfig(Context cxt) {
    }

    public static XPaiApplication getInstance() {
        return mInstance;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initConfig(getApplicationContext());
        mInstance = this;
        x.Ext.init(this);
        x.Ext.setDebug(RP.ThirdKey.isDebug);
        ShareSDK.initSDK(getApplicationContext());
        // Crash reporting is initialised only when RP.ThirdKey.isDebug is false.
        if (!RP.ThirdKey.isDebug) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", RP.ThirdKey.isDebug);
        }
        RongIM.init(this);
        RP.INIT();
        // RP.User.isLogin is read only after RP.INIT() has run, and both RongImUtil calls happen
        // only for a logged-in user.
        if (RP.User.isLogin) {
            new RongImUtil().registerRongIM();
            new RongImUtil().setUserMessage();
        }
        // Initialisation finishes later on a callback, and the result is only logged, so a failure
        // does not stop onCreate.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                NLog.e("sdk ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                NLog.e("-------onFailure----msg:" + msg + "  code:" + code);
            }
        });
    }

    private void initAppCallBack() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: when the first activity starts, count is 0. On a first run the
                // introduction is requested; otherwise the flash screen is requested, but only
                // while firdtOpenMain is still true.
                if (XPaiApplication.this.count == 0) {
                    if (RP.User.isFirst) {
                        MessageCenter.sendMessage(Event.REQ_FORM_SHOW_INTRODUCE, null);
                    } else if (XPaiApplication.firdtOpenMain) {
                        MessageCenter.sendMessage(Event.REQ_FORM_SHOW_FLASH, null);
                    }
                }
                XPaiApplication.this.count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                XPaiApplication.this.count--;
                if (XPaiApplication.this.count == 0) {
                    XPaiApplication.firdtOpenMain = false;
                    NLog.s(">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
