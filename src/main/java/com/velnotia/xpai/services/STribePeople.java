/*
 * Wraps three tribe requests: one lists a tribe's members page by page, and two post a
 * caller-built map to the member-removal endpoint. Each method takes an untyped Object and casts
 * it, so a wrong argument type throws ClassCastException before any request is sent. Every reply
 * is reported through MessageCenter.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MTribeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 读取圈组人员 人员剔除
 * 
 */
public class STribePeople {

	/**
	 * value must be an MTribe; its tribe_id and page_current_ choose the tribe and the page that
	 * is requested.
	 */
	public static void getPeopleData(Object value) {
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@Override
			public void onHttpReceive(int state, String value) {
				if (state == 1) {
					try {
						JSONObject jobj = JSON.parseObject(value);
						// fastjson's getIntValue yields 0 when errorcode is missing, so such a
						// reply goes down the failure branch and toasts an errormsg that may be
						// null.
						int code = jobj.getIntValue("errorcode");
						List<MTribeUser> users = new ArrayList<MTribeUser>();
						if (code == 99999) {
							// Here result is a top-level array, and each entry is read as one
							// MTribeUser. An empty array still sends the success event, with an
							// empty list.
							JSONArray jo = jobj.getJSONArray("result");
							for (int i = 0; i < jo.size(); i++) {
								MTribeUser info = jo.getObject(i, MTribeUser.class);
								users.add(info);
							}
							MessageCenter.sendMessage(Event.REQ_SHOW_TRIBE_PEOPLE_LIST_SUCCESS, users);
						} else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		MTribe mt = (MTribe) value;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tribe_id", mt.getTribe_id());
		params.put("pages", mt.page_current_);
		http.postInThread("https://app.example/zsz/pages/tribe/tribe_user.jsp", params);
	}

	/***
	 * 剔除人员接口（传参数map过来）
	 * 
	 * @param value
	 */
	public static void outOfPersonnel(Object value) {
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@Override
			public void onHttpReceive(int state, String value) {
				if (state == 1) {
					try {
						JSONObject jobj = JSON.parseObject(value);
						int code = jobj.getIntValue("errorcode");
						List<MTribeUser> users = new ArrayList<MTribeUser>();
						// Success carries a newly made empty list, not data from the reply, so
						// listeners get no user details from it.
						if (code == 99999) {

							MessageCenter.sendMessage(Event.REQ_OUT_OF_PERSONNEL_SUCCESS, users);
						} else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_OUT_OF_PERSONNEL_FAIL, errormsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The caller's map is posted as it is, so it must already hold every key the endpoint
		// needs; nothing is added here.
		Map<String, Object> params = (Map<String, Object>) value;
		http.postInThread("https://app.example/zsz/pages/tribe/exclude_tribe.jsp", params);
	}

	/**
	 * Behaves exactly like outOfPersonnel: it casts value to a map, posts it to the same endpoint
	 * and sends the same success and failure events, so listeners cannot tell the two calls apart.
	 */
	public static void ReviseTrible(Object value) {
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@Override
			public void onHttpReceive(int state, String value) {
				if (state == 1) {
					try {
						JSONObject jobj = JSON.parseObject(value);
						int code = jobj.getIntValue("errorcode");
						List<MTribeUser> users = new ArrayList<MTribeUser>();
						if (code == 99999) {

							MessageCenter.sendMessage(Event.REQ_OUT_OF_PERSONNEL_SUCCESS, users);
						} else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_OUT_OF_PERSONNEL_FAIL, errormsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		Map<String, Object> params = (Map<String, Object>) value;
		http.postInThread("https://app.example/zsz/pages/tribe/exclude_tribe.jsp", params);
	}

}
