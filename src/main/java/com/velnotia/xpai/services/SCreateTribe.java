/*
 * Creates a tribe by uploading its picture file together with the tribe's text fields in one
 * background request. It then announces either the new tribe id or the server's error through
 * MessageCenter. The user id and nickname are read from RP.User at call time.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MTribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建部落
 *
 */
public class SCreateTribe {

    /**
     * @param tribe 部落信息
     */
    public static void deal(MTribe tribe) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                if (flag == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            // The new id is read from result.tribeid. If result is absent, the
                            // call throws, the catch below prints it, and no event is sent.
                            String tribeid = jobj.getJSONObject("result").getString("tribeid");
                            MessageCenter.sendMessage(Event.REQ_CREATE_TRIBE_REQUEST_SUCCESS, tribeid);
                        } else {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_CREATE_TRIBE_REQUEST_FAIL, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        Map<String, Object> parmes = new HashMap<String, Object>();
        parmes.put("tribe_introduction", tribe.getIntroduction());
        parmes.put("tribe_name", tribe.getTribe_name());
        parmes.put("clientuserid", RP.User.user_id);
        // isallowupload is read as a field, while the other tribe values come through getters.
        parmes.put("isallowupload", tribe.isallowupload);
        parmes.put("usernickname", RP.User.user_name);
        // The picture file goes under the form field pic_path, sent alongside the text fields in
        // parmes.
        http.uploadImgAndPostInThread("https://app.service.example/zsz/pages/tribe/add_tribe.jsp", parmes, "pic_path", tribe.getContext(), tribe.getTribePicFile());
    }

}
