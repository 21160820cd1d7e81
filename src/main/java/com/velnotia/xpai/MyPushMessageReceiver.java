package com.velnotia.xpai;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.velnotia.xpai.common.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送: keeps the push channel id and opens the video of a tapped notification
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/** ActControl opens the video of the extra "dataid" when started with this action */
	public static final String ACTION_OPENVIDEO = "com.velnotia.xpai.action.OPENVIDEO";

	/**
	 * startWork的结果: errorCode 0 means bound; the channel id goes to the server with the login
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		NLog.i("push onBind errorCode:%d channelId:%s", errorCode, channelId);
		// A failed bind keeps the channel id saved earlier.
		if (errorCode == 0) {
			RP.User.push_channelid = channelId;
			// save() writes every saved User field, not only the channel id.
			RP.User.save();
		}
	}

	/**
	 * 通知被点击: the custom content {"dataid":…} names the video
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		// Stays 0 when there is no custom content, the JSON is bad or "dataid" is missing; the
		// activity is opened anyway.
		int dataid = 0;
		if (customContentString != null && customContentString.length() > 0) {
			try {
				dataid = new JSONObject(customContentString).optInt("dataid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(context, ActControl.class);
		intent.setAction(ACTION_OPENVIDEO);
		intent.putExtra("dataid", dataid);
		// NEW_TASK is needed because the context here is not an activity. SINGLE_TOP reuses an
		// ActControl already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
