/*
 * Receives the raw Alipay payment result map from AlipayRequest.
 */
package com.velnotia.xpai.common.alipay;

import java.util.Map;

public interface PayCallback {
    void payResult(Map<String, String> result);
}
