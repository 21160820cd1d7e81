/*
 * Fetches paged lists for the follow feature and publishes each list through MessageCenter:
 * followed users, videos from followed users, recommended videos, and videos from joined tribes.
 * All four methods share one shape. An HttpUtil callback parses the result array element by
 * element into model objects and sends a success event, while any errorcode other than 99999 sends
 * errormsg as a SYS_TOAST. Each request map holds a page number and a client user id. Only deal
 * takes the user id from its argument; the others use RP.User or fixed values.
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
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.MConcernPeople;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 关注用户的服务
 */
public class SAttention {
    /**
     *
     * @param value 当前页数与用户id
     */
    public static void deal(MConcernPeople value) {
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                // Only type 1 responses are parsed; other types produce no event.
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode=jobj.getIntValue("errorcode");
                        if(errorCode==99999){
                            // A missing result gives a null array, so size() throws and the catch
                            // below drops the response silently.
                            JSONArray jo = jobj.getJSONArray("result");
                            List<MConcernPeople> mlist = new ArrayList<MConcernPeople>();

                            for (int i = 0; i < jo.size(); i++) {
                                // fastjson maps each element onto MConcernPeople by field name;
                                // the list keeps server order and may be empty.
                                MConcernPeople info = jo.getObject(i, MConcernPeople.class);
                                mlist.add(info);
                            }
                            MessageCenter.sendMessage(Event.REQ_MY_ATTENTION_SUCCESS, mlist);
                        } else {
                             String errormsg = jobj.getString("errormsg");
                            NLog.o("mmmmmmmmm"+errormsg);
                            MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String ,Object> params = new HashMap<String ,Object>();
        // attentionPager supplies the page, and the user id comes from value rather than RP.User,
        // so the list fetched belongs to whichever user the caller names.
        params.put("pages", value.attentionPager);
        params.put("clientuserid", value.getUser_id());
        http.postInThread("https://api.service.example/zsz/pages/user/fans_send.jsp", params);
    }

    /**
     *  关注用户新发布的视频
     */
    public static void AttentionVideo(AttentionVideo value){
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode=jobj.getIntValue("errorcode");
                        if(errorCode==99999){
                            JSONArray jo = jobj.getJSONArray("result");
                            List<AttentionVideo> mlist = new ArrayList<AttentionVideo>();

                            for (int i = 0; i < jo.size(); i++) {
                                // Elements are mapped the same way as in deal, here into
                                // AttentionVideo.
                                AttentionVideo info = jo.getObject(i, AttentionVideo.class);
                                mlist.add(info);
                            }
                            MessageCenter.sendMessage(Event.REQ_MY_ATTENTION_VIDEO_SUCCESS, mlist);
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
        Map<String ,Object> params = new HashMap<String ,Object>();
        // pages comes from the argument, while the requesting user is always the logged-in one
        // from RP.User.
        params.put("pages", value.pages);
        params.put("clientuserid", RP.User.user_id);
        http.postInThread("https://api.service.example/zsz/pages/user/fans_send_video.jsp", params);
    }

    /**
     *  推荐视频列表
     */
    public static void RecommendVideo(){
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode=jobj.getIntValue("errorcode");
                        if(errorCode==99999){
                            JSONArray jo = jobj.getJSONArray("result");
                            List<AttentionVideo> mlist = new ArrayList<AttentionVideo>();

                            for (int i = 0; i < jo.size(); i++) {
                                AttentionVideo info = jo.getObject(i, AttentionVideo.class);
                                mlist.add(info);
                            }
                            // Recommended videos are parsed into the same AttentionVideo type as
                            // the followed-user feed but are sent under their own event.
                            MessageCenter.sendMessage(Event.REQ_REMMEND_VIDEO_SUCCESS, mlist);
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
        Map<String ,Object> params = new HashMap<String ,Object>();
        // The page is fixed at 1 and clientuserid at -1, so the request ignores the logged-in user
        // and every call fetches the same first page.
        params.put("pages", 1);
        params.put("clientuserid", -1);
        http.postInThread("https://api.service.example/zsz/pages/tribe/recommend_video.jsp",params);
    }

    /**
     *  我加入的部落的视频列表
     * @param value 页数
     */
    public static void BuluoVideo(AttentionVideo value){
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode = jobj.getIntValue("errorcode");
                        if (errorCode == 99999) {
                            JSONArray jo = jobj.getJSONArray("result");
                            List<AttentionVideo> mlist = new ArrayList<AttentionVideo>();

                            for (int i = 0; i < jo.size(); i++) {
                                AttentionVideo info = jo.getObject(i, AttentionVideo.class);
                                mlist.add(info);
                            }
                            // This event differs from the one AttentionVideo sends, which lets
                            // listeners tell tribe videos from followed-user videos even though
                            // both carry AttentionVideo lists.
                            MessageCenter.sendMessage(Event.REQ_MY_BULUO_VIDEO_SUCCESS, mlist);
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
        Map<String, Object> params = new HashMap<String, Object>();
        // Only value.pages is read from the argument; the user is taken from RP.User.
        params.put("pages", value.pages);
        params.put("clientuserid", RP.User.user_id);
        http.postInThread("https://api.service.example/zsz/pages/tribe/my_tribe_video.jsp", params);
    }

}
