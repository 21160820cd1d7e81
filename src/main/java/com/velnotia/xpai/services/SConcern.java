/*
 * Follows or unfollows a poid on behalf of the current user. Each call posts in the background
 * through HttpUtil and reports the outcome as a MessageCenter event instead of a return value.
 * Both methods read the user id from RP.User, so that state must be set before either is called. A
 * reply whose errorcode is 99999 raises the method's own success event. Any other code forwards
 * the server's errormsg as SYS_TOAST.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注
 *
 */
public class SConcern {

    public static void deal(String Mpoid) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                // Only flag 1 is handled. For any other flag no event is sent, so listeners
                // waiting for success or a toast hear nothing.
                if (flag == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(Event.REQ_CONCERN_SUCCESS, null);
                        } else {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse is only printed, and no event is sent.
                        e.printStackTrace();
                    }
                }

            }
        });

        Map<String, Object> parmes = new HashMap<>();
        parmes.put("poid", Mpoid);
        parmes.put("usernickname", RP.User.user_name);
        parmes.put("clientuserid", RP.User.user_id);
        // usernickname is sent only when following. The unfollow request below carries just poid
        // and clientuserid.
        http.postInThread("https://app.service.example/zsz/pages/action/user_addattention.jsp", parmes);
    }

    public static void deteleConcern(String Mpoid) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                if (flag == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(Event.REQ_DELETE_MY_ATTENTION_SUCCESS, null);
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

        Map<String, Object> parmes = new HashMap<>();
        parmes.put("poid", Mpoid);
        parmes.put("clientuserid", RP.User.user_id);
        http.postInThread("https://app.service.example/zsz/pages/action/user_deleteattention.jsp", parmes);
    }
}
