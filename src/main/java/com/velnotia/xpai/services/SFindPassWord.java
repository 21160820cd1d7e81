/*
 * Resets a password by posting the phone number, new password and security code taken from an
 * MUser. When a reply arrives, the loading indicator is hidden. A success event carries the
 * reply's result string, and a failure event carries errormsg for the known error codes.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 *
 */
public class SFindPassWord {

    public void deal(Object object) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                // 关闭ProgressDialog
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (flag == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            // success
                            String result = jobj.getString("result");
                            MessageCenter.sendMessage(Event.REP_S_FINDPASSWORD_SUCCESS, result);
                        } else if (code == 10000 || code == 10001 || code == 10003) {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_FINDPASSWORD_FAIL, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Map<String, Object> parmes = new HashMap<>();
        // object must be an MUser, otherwise ClassCastException is thrown before anything is
        // posted.
        MUser mUser = (MUser) object;
        parmes.put("clientuserphoneno", mUser.getPhone());
        parmes.put("clientuserpassword", mUser.getPassword());
        parmes.put("securitycode", mUser.getSecuritycode());

        http.postInThread("https://app.service.example/zsz/pages/login/update_password.jsp", parmes);
    }
}
