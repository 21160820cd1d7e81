/*
 * Reports device and install details to the server and stores the version record it returns in
 * RP.ServerInfo.version. deal builds the form from the TelePhone_Version argument and RP.User,
 * then posts it. The callback copies the first entry of result into a new MVersion before
 * signalling success with a null payload, so listeners must read the shared RP.ServerInfo field.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MVersion;
import com.velnotia.xpai.models.TelePhone_Version;

import java.util.HashMap;
import java.util.Map;

public class SVersionUpdate {

	public void deal(final TelePhone_Version version) {
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			private String errormsg;

			@Override
			public void onHttpReceive(int state, String value) {
				if (state == 1) {
					try {
						JSONObject jsonObj = JSON.parseObject(value);
						int code = jsonObj.getIntValue("errorcode");
						if (code == 99999) {
							JSONArray user_data = jsonObj
									.getJSONArray("result");

							// Only the first element of result is used. An empty array throws
							// inside the try, which is caught, and no event is sent.
							JSONObject phone_data = (JSONObject) user_data
									.get(0);
							MVersion version = new MVersion();

							version.version_code = phone_data
									.getString("releaseversion");
							version.update_descript = phone_data
									.getString("versioninfo");
							// updatetype is read with getInteger, so update_type is null when the
							// key is missing.
							version.update_type = phone_data
									.getInteger("updatetype");
							version.version_address = phone_data
									.getString("updateURL");
							RP.ServerInfo.version = version;
							MessageCenter.sendMessage(Event.REP_S_VERSION_SUCCESS, null);
						} else {
							errormsg = jsonObj
									.getString("errormsg");
							MessageCenter.sendMessage(Event.REP_S_VERSION_FAIL,
									errormsg);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eq_type", version.eq_type);
		params.put("phone_version", version.phone_version);
		params.put("model", version.model);
		params.put("android_brand", version.android_brand);
		params.put("android_mac", version.android_mac);
		params.put("longitude", version.longitude);
		params.put("latitude", version.latitude);
		params.put("palylistinfo", version.palylistinfo);
		params.put("source_key", RP.User.qudao_version);
		// The app version is prefixed, so a version code of 12 is sent as android_v12.
		params.put("app_version", "android_v"+RP.User.app_version_code);
		params.put("equipmentid", RP.User.android_mac);
		params.put("push_channelid", RP.User.push_channelid);
		if (RP.User.isLogin && RP.User.user_id > 0) {
			params.put("clientuserid", RP.User.user_id);
		} else {
			params.put("clientuserid", -1);
		}
		// The first-visit flag is cleared and saved before the post, so every later call sends 0,
		// whatever becomes of this request.
		if (RP.User.is_first_versionvisit){
			RP.User.is_first_versionvisit = false;
			RP.User.save();
			params.put("is_first_versionvisit", 1);
		}else {
			params.put("is_first_versionvisit", 0);
		}
		
		http.postInThread("https://app.example/zsz/pages/page/versoin.jsp", params);
	}
}
