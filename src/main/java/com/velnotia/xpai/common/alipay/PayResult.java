/*
 * Holds the two entries read from an Alipay result map; a null map leaves both fields null, and
 * other keys are not kept.
 */
package com.velnotia.xpai.common.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: the map payV2 answers; resultStatus "9000" means paid
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
