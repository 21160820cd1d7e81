/*
 * Handles message-center requests: fetching a page of the user's messages, opening one message's
 * detail, and marking one message read. Each request posts to the server through HttpUtil with the
 * current RP.User.user_id and reports back through MessageCenter events. Callbacks drop responses
 * whose type is not 1, parse the body with fastjson and branch on errorcode: 99999 leads to
 * parsing, and any other value forwards errormsg. readMessageDetail also writes the static
 * RP.Constant.sourcetype before sending and RP.Constant.VIDEO_SCALE when the reply arrives.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.CallReply;
import com.velnotia.xpai.models.MMessage;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.Sure_Request_Tribe;
import com.velnotia.xpai.models.Undercarriage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心服务
 */
public class SMessage {
    //get message list
    public static void deal(final MMessage value) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String text) {
                if (type != 1) {
                    return;
                }
                try {
                    JSONObject jobj = JSON.parseObject(text);
                    // errorcode is read without a containsKey check, so a body lacking it reads as
                    // 0 and takes the failure branch.
                    int errcode = jobj.getIntValue("errorcode");
                    if (errcode == 99999) {
                        JSONArray jo = jobj.getJSONArray("result");
                        List<MMessage> mlist = new ArrayList<MMessage>();
                        // Each array element becomes one MMessage in server order. An empty array
                        // still sends the success event, with an empty list.
                        for (int i = 0; i < jo.size(); i++) {
                            MMessage info = jo.getObject(i, MMessage.class);
                            mlist.add(info);
                        }
                        MessageCenter.sendMessage(Event.REQ_MY_MESSAGE_SUCCESS, mlist);
                    } else {
                        String errormsg = jobj.getString("errormsg");
                        MessageCenter.sendMessage(Event.REQ_MY_MESSAGE_FAIL, errormsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserid", RP.User.user_id);
        // Only the page number is taken from the passed MMessage.
        params.put("pages", value.pages);
        http.postInThread("https://api.service.example/zsz/pages/user/user_message_list.jsp", params);
    }

    //look detail message
    public static void readMessageDetail(final MMessage message) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;

                try {
                    JSONObject jobj = JSON.parseObject(value);
                    int errcode = jobj.getIntValue("errorcode");
                    if (errcode == 99999) {
                        // The reply's shape depends on message_type. Types 5 and 6 carry video
                        // fields directly in result, type 1 carries tribeinfo and is_reply, and
                        // type 8 carries playvideo and callreply. Any other type sends no event.
                        if (message.getMessage_type() == 5 || message.getMessage_type() == 6) {//下架
                            JSONObject jo = jobj.getJSONObject("result");
                            Undercarriage info = new Undercarriage();
                            info.videothumbnailpath = jo.getString("videothumbnailpath");
                            info.videopath = jo.getString("videopath");
                            info.videoName = jo.getString("videoname");
                            MessageCenter.sendMessage(Event.REQ_PULL_OFF_VIDEO_SUCCESS, info);
                        } else if (message.getMessage_type() == 1) {//人员认领
                            JSONObject obj = jobj.getJSONObject("result");
                            Sure_Request_Tribe job = obj.getObject("tribeinfo", Sure_Request_Tribe.class);
                            int jo = obj.getIntValue("is_reply");
                            // is_reply and the message id are copied onto the tribe object, so the
                            // event carries all three together.
                            job.is_reply = jo;
                            job.messageid = message.getMessage_id();
                            MessageCenter.sendMessage(Event.REQ_MESSAGE_REQUEST_TRIBLE_SUCCESS, job);
                        } else if (message.getMessage_type() == 8) {//被艾特的回复
                            List list = new ArrayList();
                            JSONObject array = jobj.getJSONObject("result");
                            MVideoInfo info = array.getObject("playvideo", MVideoInfo.class);
                            // videoproportion "1" sets VIDEO_SCALE to 1, and any other value, null
                            // included, sets 2. The static value is set before the event is sent.
                            if ("1".equals(info.videoproportion)) {//短视频界面
                                RP.Constant.VIDEO_SCALE = 1;
                            } else {
                                RP.Constant.VIDEO_SCALE = 2;
                            }
                            CallReply callReply = array.getObject("callreply", CallReply.class);
                            // The list holds exactly two entries: the video info at index 0 and
                            // the reply at index 1.
                            list.add(info);
                            list.add(callReply);
                            MessageCenter.sendMessage(Event.REQ_REPLY_COMMENT_VIDEO_INFO_SUCCESS, list);//消息收到回复可以去点赞回复
                        }
                    } else {
                        String errormsg = jobj.getString("errormsg");
                        MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                    }
                } catch (Exception e) {
                    // Exceptions here, including a missing result object, are logged through NLog
                    // rather than printed.
                    NLog.i(e.toString());
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        // Type 8 adds sourcetype 6 to the request and sets RP.Constant.sourcetype to 6 before
        // sending. Other types leave that static unchanged.
        if (message.getMessage_type() == 8) {
            params.put("sourcetype", "6");
            RP.Constant.sourcetype = 6;
        }
        params.put("clientuserid", RP.User.user_id);
        params.put("messageid", message.getMessage_id());
        params.put("messagetype", message.getMessage_type());
        http.postInThread("https://api.service.example/zsz/pages/user/user_message_info.jsp", params);
    }

    //变为已读消息
    public static void readMessage(String messageId) {
        // Marks one message read by its id. The success event carries null data, and a non-99999
        // errorcode shows errormsg as a toast.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;

                try {
                    JSONObject jobj = JSON.parseObject(value);
                    int errcode = jobj.getIntValue("errorcode");
                    if (errcode == 99999) {
                        MessageCenter.sendMessage(Event.REQ_READMESSAGE_SUCCESS, null);
                    } else {
                        String errormsg = jobj.getString("errormsg");
                        MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("clientuserid", RP.User.user_id);
        params.put("messageid", messageId);
        http.postInThread("https://api.service.example/zsz/pages/user/user_message_changestatus.jsp", params);
    }

}
