// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no package registry serves. A
// billing service with nothing behind it: every payment answers unpaid (resultStatus "4000", payment
// failed). Only a test's own call (setTestResult) may set another answer, e.g. "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String testResultStatus;
	private static String testResult;

	/**
	 * The activity is ignored here; Alipay's PayTask opens its payment pages from it.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Pays the signed order string; blocks (call it off the main thread) and answers the keys
	 * resultStatus, result and memo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		if (testResultStatus != null) {
			answer.put("resultStatus", testResultStatus);
			answer.put("result", testResult == null ? "" : testResult);
			answer.put("memo", "");
		} else {
			answer.put("resultStatus", "4000");
			answer.put("result", "");
			answer.put("memo", "支付服务不可用");
		}
		return answer;
	}

	/** For tests only: the answer of every later payment (resultStatus null: back to unpaid). */
	public static void setTestResult(String resultStatus, String result) {
		testResultStatus = resultStatus;
		testResult = result;
	}
}
