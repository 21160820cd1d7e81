/*
 * Starts an Alipay payment on a new background thread and passes the result map to the callback.
 * The callback runs on that worker thread, not the UI thread.
 */
package com.velnotia.xpai.common.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayRequest {


    /**
     * 发起支付
     *
     * @param activity
     * @param payInfo  订单信息
     * @param payCallback 支付结果回调
     */
    public static void StartAlipay(final Activity activity, final String payInfo, final PayCallback payCallback) {
        // 调用支付接口，获取支付结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow returns, which is why it runs off the UI
                // thread.
                Map<String, String> result = alipay.payV2(payInfo, true);
                payCallback.payResult(result);
            }
        }).start();
    }


}
