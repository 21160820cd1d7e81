/*
 * Sends the signed-in user's profile edits and portrait upload, and loads a user's profile,
 * reporting each outcome through MessageCenter. The two static methods post multipart requests
 * through uploadImgAndPostInThread, with an optional image under the key user_pic. The instance
 * methods post plain forms. Every method reads the current id from RP.User except appToken, which
 * posts the id it is given. Both userMessage and appToken answer with REP_S_INFO_SUCCESS, the
 * first with a filled MUser and the second with null, so a listener of that event must allow for a
 * null payload.
 */
package com.velnotia.xpai.services;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MThrid;
import com.velnotia.xpai.models.MUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SUserMessage {
	public static   void userinfoUpdate(final MUser userinfo){
		Log.e("JSON", "QQQQ3");
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@Override
			public void onHttpReceive(int state, String value) {
				if(state==1){
					try {
						// The loading indicator is hidden for every state-1 reply before parsing,
						// so it also goes away when the reply fails to parse.
						MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
						JSONObject jobj=JSON.parseObject(value);
					
						if(jobj.getIntValue("errorcode")==99999){
							Log.e("JSON", "QQQQ3");
							// The success event echoes the MUser the caller passed in rather than
							// anything read from the reply.
							MessageCenter.sendMessage(Event.REP_USERINFO_UPDATE_SUCCESS,userinfo);
						}else{
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST,errormsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			}
		});
		Map<String, Object> param=new HashMap<String, Object>();
				// The nickname comes from RP.User.user_name, not from userinfo, so only a nickname
				// already stored in RP.User is sent.
				param.put("usernickname",RP.User.user_name);
				param.put("usersex", userinfo.getUsersex());
				param.put("clientuserid", RP.User.user_id);
				param.put("userintroduction",userinfo.getUserintroduction());
				param.put("birthday", userinfo.getUserBirthday());
				// Both branches post the same form, passing the file from getFile when there is
				// one and null when there is none.
				if(userinfo.getFile()==null){
					http.uploadImgAndPostInThread("https://app.example/zsz/pages/user/update_userinfo.jsp", param, "user_pic", userinfo.getContext(), null);
				}else{
				http.uploadImgAndPostInThread("https://app.example/zsz/pages/user/update_userinfo.jsp", param, "user_pic", userinfo.getContext(), userinfo.getFile());}
	}
	
	/**
	 * Uploads a new portrait with the user's id and token. The loading indicator is hidden on
	 * success and on a server error.
	 */
	public static   void userAddPicture(final MThrid userinfo){
		Log.e("JSON", "QQQQ3");
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@Override
			public void onHttpReceive(int state, String value) {
				if(state==1){
					try {
						
						JSONObject jobj=JSON.parseObject(value);
					
						if(jobj.getIntValue("errorcode")==99999){
							Log.e("JSON", "QQQQ3");
							MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
							MessageCenter.sendMessage(Event.REQ_S_PICTURE_SUCCESS,null);
							 
						}else{
							String errormsg = jobj.getString("errormsg");
							// A portrait failure hides the loading indicator and is shown as a toast.
							MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
							MessageCenter.sendMessage(Event.SYS_TOAST,errormsg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			}
		});
		Map<String, Object> param=new HashMap<String, Object>();
				param.put("clientuserid", RP.User.user_id);
				param .put("tokencode",RP.User.user_token);
				// The portrait file comes from getClientuserportrait and is sent under the same
				// user_pic key that the profile update uses.
				http.uploadImgAndPostInThread("https://app.example/zsz/pages/login/update_userportrait.jsp", param, "user_pic", userinfo.getContext(), userinfo.getClientuserportrait());
	}
	
	/**
	 * Loads the profile of userid as seen by the current user, since both ids are posted; this is
	 * why isattention in the reply is specific to that pair.
	 */
	public void userMessage(final Integer userid){
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@Override
			public void onHttpReceive(int state, String value) {
				NLog.i(value);
				if(state==1){
					try {
						JSONObject jobj=JSON.parseObject(value);
						int code=jobj.getIntValue("errorcode");
						if(code==99999){
							JSONObject result=jobj.getJSONObject("result");
							Log.e("JSON", result.toString());
							String usernickname=result.getString("usernickname");	
							String usersex=result.getString("usersex");	
							String userportraitURL = result.getString("userportraitURL");
							// Counters are read with getIntValue, so a missing count becomes 0,
							// while missing string fields become null in the MUser.
							int videocount = result.getIntValue("videocount");
							int zfcount = result.getIntValue("zfcount");
							int fensicount = result.getIntValue("fensicount");
							int gzcount = result.getIntValue("gzcount");
							int isattention = result.getIntValue("isattention");
							int tribecount = result.getIntValue("tribecount");
							String introduction = result.getString("userintroduction");
							String userBirthday=result.getString("birthday");
							String isteam=result.getString("isteam");
							
							MUser mUser = new MUser();
							mUser.setUsernickname(usernickname);
							mUser.setUsersex(usersex);
							mUser.setUserportraitURL(userportraitURL);
							mUser.setVideocount(videocount);
							mUser.setZfcount(zfcount);
							mUser.isattention = isattention;
							mUser.tribecount = tribecount;
							mUser.isteam = isteam ;
							mUser.setUserBirthday(userBirthday);
							mUser.setFensicount(fensicount);
							mUser.setGzcount(gzcount);
							mUser.setUserintroduction(introduction); 
							
							MessageCenter.sendMessage(Event.REP_S_INFO_SUCCESS, mUser);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		// Unboxing here throws NullPointerException for a null userid before any request is
		// posted.
		int toUserId = userid;
		params.put("clientuserid",RP.User.user_id);
		params.put("toclientuserID",toUserId );
		http.postInThread("https://app.example/zsz/pages/user/user_infoload.jsp", params);
	}
	
	/**
	 * Posts only the given user id to the same profile endpoint as userMessage. On success it
	 * sends REP_S_INFO_SUCCESS with no payload, and nothing from the result object is kept.
	 */
	public void appToken(final Integer userid){
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@Override
			public void onHttpReceive(int state, String value) {
				NLog.i(value);
				if(state==1){
					try {
						JSONObject jobj=JSON.parseObject(value);
						int code=jobj.getIntValue("errorcode");
						if(code==99999){
							jobj.getJSONObject("result");
							MessageCenter.sendMessage(Event.REP_S_INFO_SUCCESS, null);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		sDateFormat.format(new Date());
		Map<String, Object> params = new HashMap<String, Object>();
		// intValue throws NullPointerException for a null userid, so nothing is posted in that
		// case.
		params.put("clientuserid",userid.intValue());
		http.postInThread("https://app.example/zsz/pages/user/user_infoload.jsp", params);
	}

}
