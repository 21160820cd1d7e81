/*
 * Creates a WeChat SDK API handle for the given context, registers the app ID with it, and returns
 * the registered handle.
 */
package com.velnotia.xpai.common.alipay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayUtils {

    public IWXAPI regiestWxAPP(Context context) {
        IWXAPI iwxapi = null;
        String WchatID = "YOUR_WECHAT_APP_ID";
        iwxapi = WXAPIFactory.createWXAPI(context, WchatID);
        iwxapi.registerApp(WchatID);
        return iwxapi;
    }
}
