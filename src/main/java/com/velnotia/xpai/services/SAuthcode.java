/*
 * Asks the server to send a verification code to a phone number, either for registration or for a
 * password change, and reports the result through MessageCenter. Unlike the other services, these
 * are instance methods. Each one builds an HttpUtil whose callback first hides the loading
 * indicator, then maps errorcode to a success or failure event.
 */
package com.velnotia.xpai.services;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MUser;

import java.util.HashMap;
import java.util.Map;

public class SAuthcode {

    /**
     * 获取验证码的网络请求
     * @param value MUser
     */

    public void deal(Object value) {
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack(){
            @Override
            public void onHttpReceive(int type, String value){
                // Loading is hidden before the type check, so it is cleared even when the response
                // is dropped or fails to parse.
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE,null);
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorcode = jobj.getIntValue("errorcode");
                        if(errorcode == 99999) {
                            jobj.getString("result");
                            // The success payload is a fixed message, not the server's result.
                            MessageCenter.sendMessage(Event.REP_S_AUTH_CODE_SUCCESS,"验证码获取成功");
                        } else if(errorcode == 10000){
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_AUTH_CODE_FAIL,errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The cast throws ClassCastException if value is not an MUser, before the request is
        // posted.
        MUser user = (MUser) value;
        String phone = user.getPhone();


        Log.d("jdoe", phone);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserphoneno", user.getPhone());
        http.postInThread("https://api.service.example/zsz/pages/login/registered_before.jsp", params);
    }


    /**
     * 修改密码获取验证码
     *
     * @param value MUser
     */
    public void FindPasswordCode(Object value) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE,null);
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorcode = jobj.getIntValue("errorcode");
                        if (errorcode == 99999) {
                            jobj.getString("result");
                            MessageCenter.sendMessage(Event.REQ_S_FINDPASSWORD_CODE_SUCCESS, "验证码获取成功");
                        } else if (errorcode == 10000 || errorcode == 10001) {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_S_FINDPASSWORD_CODE_FAIL, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        MUser user = (MUser) value;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserphoneno", user.getPhone());
        http.postInThread("https://api.service.example/zsz//pages/login/updatepassword_before.jsp", params);
    }


}
