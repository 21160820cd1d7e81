/*
 * Deletes messages by posting a parameter map built by the caller. It reports success, or the
 * server's errormsg on failure, as MessageCenter events.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;

import java.util.Map;

/**
 * 删除消息
 */
public class SDeleteMessage {

    public static void deal(Object object) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                if (flag == 1) {
                    try {
                        JSONObject jObj = JSON.parseObject(value);
                        int code = jObj.getIntValue("errorcode");
                        if (code == 99999) {
                            // 删除成功
                            MessageCenter.sendMessage(Event.REQ_DELETEMESSAGE_SUCCESS, null);
                        }else{
                            // 删除失败
                            String errormsg = jObj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_DELETEMESSAGE_FAIL, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The argument must be a Map that already holds every field the endpoint needs. A non-Map
        // throws ClassCastException before anything is posted. The generic cast itself is
        // unchecked, so a map with other value types passes here.
        Map<String, Object> parmes = (Map<String, Object>) object;
        http.postInThread("https://app.service.example/zsz/pages/user/delete_message.jsp", parmes);
    }
}
