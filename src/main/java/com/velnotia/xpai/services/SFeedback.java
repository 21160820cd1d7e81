/*
 * Submits user feedback (keyword, text and contact) and reports the outcome through MessageCenter.
 * Callers that showed a loading indicator get it hidden as soon as a reply comes back. The sender
 * is identified by RP.User.user_id when logged in, or by "-1" otherwise.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MFeedBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class SFeedback {

    /**
     * @param object 意见反馈信息
     */
    public void deal(Object object) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            // Holds the error text of this request's reply. A new callback is made per call, so
            // nothing carries over between requests.
            private String errormsg;

            @Override
            public void onHttpReceive(int flag, String value) {
                // Hidden before the flag check, so a failed request still clears the loading
                // indicator.
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (flag == 1) {
                    try {
                        JSONObject jsonObj = JSON.parseObject(value);
                        int code = jsonObj.getIntValue("errorcode");
                        if (99999 == code) {
                            //提交意见反馈成功
                            MessageCenter.sendMessage(Event.REP_S_FEEDBACK_SUCCESS, null);
                        } else {
                            //提交意见反馈失败
                            errormsg = jsonObj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_FEEDBACK_FAIL, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // object must be an MFeedBack. Anything else throws ClassCastException after the callback
        // is built but before any request is posted.
        MFeedBack mFeedBack = (MFeedBack) object;
        Map<String, Object> parmes = new HashMap<>();
        // Guests, or a login state with a non-positive id, are sent as "-1" so feedback can still
        // be submitted. In that case the id goes out as a string instead of a number.
        if (RP.User.isLogin && RP.User.user_id > 0) {
            parmes.put("clientuserid", RP.User.user_id);
        } else {
            parmes.put("clientuserid", "-1");
        }
        parmes.put("opinionkeyword", mFeedBack.problem);
        parmes.put("opinion", mFeedBack.advice);
        parmes.put("contactway", mFeedBack.contactWay);

        http.postInThread("https://app.service.example/zsz/pages/action/opinion_add.jsp", parmes);
    }
}
