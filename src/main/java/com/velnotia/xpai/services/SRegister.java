/*
 * Registers a new account by posting the phone number, password and security code from an MUser,
 * plus channel and app version values held in RP.User. On a reply with errorcode 99999 the
 * callback copies the returned nickname, introduction and extra_info into RP.User and calls save()
 * before sending REP_S_REGISTER_SUCCESS, so listeners see the updated fields. Other codes send
 * errormsg on REP_S_REGISTER_FAIL.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MUser;

import java.util.HashMap;
import java.util.Map;

public class SRegister {
	
    public void deal(Object value){

    	HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@Override
			public void onHttpReceive(int task, String msg) {
                NLog.i(msg);
                // The loading indicator is hidden for every response, including tasks other than
                // 1.
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE,null);
                if(task==1){
                	try{
                		JSONObject jobj=JSON.parseObject(msg);
                		if(jobj.getIntValue("errorcode")==99999){
                			JSONObject result=jobj.getJSONObject("result");
                            RP.User.user_name=result.getString("usernickname");
                            RP.User.useintroduction=result.getString("useintroduction");
                            RP.User.extra_info=result.getString("extra_info");
                            RP.User.save();
                            MessageCenter.sendMessage(Event.REP_S_REGISTER_SUCCESS,result);
                		}else{
                			String errormsg=jobj.getString("errormsg");
                			MessageCenter.sendMessage(Event.REP_S_REGISTER_FAIL,errormsg);
                		}
                	}catch(Exception ex){
                		ex.printStackTrace();
                	}
                }
			}
		});
    	//注册所需参数   电话号码，密码，验证码 
    	MUser muser=(MUser) value;
        // The cast just above throws ClassCastException for anything but an MUser, and a null
        // value passes the cast but fails here on getPhone; both happen before any request is
        // sent.
        String phone = muser.getPhone();
        String password = muser.getPassword();
        String securitycode = muser.getSecuritycode();
    	Map<String,Object> params=new HashMap<>();
        params.put("clientuserphoneno", phone);
        params.put("clientuserpassword",password);
        params.put("securitycode", securitycode);
        params.put("source_key", RP.User.qudao_version);
        // The version is prefixed, e.g. an app_version_code of 12 is sent as android_v12.
        params.put("app_version", "android_v"+RP.User.app_version_code);
        //把参数传过去
        http.postInThread("https://server.example/zsz/pages/login/registered_user.jsp", params);
    }

}
