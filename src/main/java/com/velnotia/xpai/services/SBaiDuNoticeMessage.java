/*
 * Manages the logged-in user's notification settings with the server in three ways: signing out
 * while dropping the push channel, uploading the on/off switches, and reading them back. Each
 * method posts RP.User fields through HttpUtil, and every callback first hides the loading
 * indicator. Only signing out changes local state, by deleting the stored user after a successful
 * response.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.NoticeSwitch;

import java.util.HashMap;
import java.util.Map;

public class SBaiDuNoticeMessage {

    /**
     * 退出登录，同时注销推送，成功后删除本地用户
     */

    public static void removeBaiduMessage() {

        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                // Loading is hidden first, so it ends whatever the response type or content.
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        // Without an errorcode key, or with any code other than 99999, the local
                        // user is kept and no event is sent, so callers get no signal that
                        // sign-out did not complete.
                        if (jobj.containsKey("errorcode")) {
                            int errorCode = jobj.getIntValue("errorcode");
                            if (errorCode == 99999) {
                               // Deleting only on confirmation keeps the user stored when the
                               // server rejects the sign-out.
                               RP.User.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserid", RP.User.user_id);
        params.put("push_channelid", RP.User.push_channelid);
        http.postInThread("https://api.service.example/zsz/pages/login/client_usersignout.jsp",params);
    }


    /**
     * 提交通知开关设置。
     */
    public static void switchBaiduNotce0n_Off() {

        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {
                            // The code is read but not acted on, so this upload reports nothing to
                            // listeners and success looks the same as failure.
                            jobj.getIntValue("errorcode");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserid", RP.User.user_id);
        // The flag is inverted: bother true sends isallow_pushmessage 0, and false sends 1.
        if (RP.User.bother) {
            params.put("isallow_pushmessage", 0);
        } else {
            params.put("isallow_pushmessage", 1);
        }
        // The remaining switches are forwarded as stored on RP.User, without conversion.
        params.put("isallow_pushcall", RP.User.call_me_on_off);
        params.put("isallow_pushreviewed", RP.User.video_on_off);
        params.put("isallow_pushcomment", RP.User.comment_on_off);
        params.put("isallow_pushfans", RP.User.fans_on_off);
        params.put("isallow_pushtribevideo", RP.User.isallow_pushtribevideo);
        params.put("isallow_pushinvitate", RP.User.isallow_pushinvitate);


        http.postInThread("https://api.service.example/zsz/pages/user/setup_push_status.jsp",params);
    }

    /**
     * 获取通知开关状态
     */
    public static void switchBaiduNotceDefault(){

        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {
                            int errorCode = jobj.getIntValue("errorcode");
                            if (errorCode == 99999) {
                                // result is mapped onto NoticeSwitch by field name and sent as the
                                // event payload.
                                NoticeSwitch noticeSwitch = jobj.getObject("result", NoticeSwitch.class);
                                MessageCenter.sendMessage(Event.REQ_SWITCH_BAIDU_DEFAULT_SUCCESS,noticeSwitch);
                            } else {
                                // Unlike sign-out, a code other than 99999 here surfaces errormsg
                                // as a toast.
                                MessageCenter.sendMessage(Event.SYS_TOAST, jobj.getString("errormsg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserid", RP.User.user_id);

        http.postInThread("https://api.service.example/zsz/pages/user/user_push_status.jsp",params);

    }

}
