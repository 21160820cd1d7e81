/*
 * Loads one tribe's detail page and deletes a video from a tribe, both through HttpUtil posts
 * whose callbacks parse the fastjson reply and report through MessageCenter. deal builds an
 * MUserTribeVideo from result.info field by field and attaches the result.video array as
 * MTribeVideo items tagged with the tribe id. It then sends the newresult.tribe_notice list as a
 * second event. dleteVideo relies on that stamped tribeid, posting it together with the video id
 * and the current user id.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MTribeVideo;
import com.velnotia.xpai.models.MUserTribeVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信得部落里面的视频
 */

public class StribeVideoList {
    /**
     * Page and tribe id travel in the query string and the body map stays empty. The user's id is
     * added as clientuserid only when RP.User.isLogin is true.
     */
    public static void deal(int tribe_id,int pages){
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int what, String result) {
                if (what ==1){//msg 成功
                    try {
                        JSONObject jobj = JSON.parseObject(result);
                        int  code = jobj.getIntValue("errorcode");
                        if (code == 99999){
                            // In this reply result is an object holding info and video, whereas
                            // the tribe list reply in Stribe has result as an array.
                            JSONObject result1 = jobj.getJSONObject("result");

                            JSONObject jo = result1.getJSONObject("info");

                            MUserTribeVideo info = new MUserTribeVideo();
                            info.setTribe_id(jo.getIntValue("tribe_id"));
                            info.setCreator_name(jo.getString("creator_name"));
                            info.setCreator_pic(jo.getString("creator_pic"));
                            info.setTribe_pic(jo.getString("tribe_pic"));
                            info.setIntroduction(jo.getString("introduction"));
                            info.setPeople_count(jo.getIntValue("people_count"));
                            info.setTribe_name(jo.getString("tribe_name"));
                            info.setVideo_count(jo.getIntValue("video_count"));
                            info.setUser_relation(jo.getIntValue("user_relation"));
                            // isallowupload is a public field, so it is assigned directly instead
                            // of through a setter like the others.
                            info.isallowupload = jo.getIntValue("isallowupload");
                            JSONArray jbs = result1.getJSONArray("video");
                            List<MTribeVideo> videos = new ArrayList<>();
                            for (int j = 0; j < jbs.size(); j++) {
                                MTribeVideo  video = jbs.getObject(j, MTribeVideo.class);
                                // Copies the tribe id from info onto each video so dleteVideo can
                                // later send it as tribeid.
                                video.tribeid = info.getTribe_id();
                                videos.add(video);
                            }
                            info.setVideos(videos);

                            // The detail object is sent before the notices are parsed, so a
                            // missing newresult fails in the catch after this event has already
                            // gone out.
                            MessageCenter.sendMessage(Event.REP_VIDEOTRIBE_LIST_SUCCESS,info);

                            List<MNotice> mNoticeList = new ArrayList<MNotice>();

                            jobj.getString("newresult");
                            JSONObject notice = jobj.getJSONObject("newresult");
                            JSONArray array = notice.getJSONArray("tribe_notice");
                            for (int i = 0;i<array.size();i++){
                                mNoticeList.add(array.getObject(i,MNotice.class));
                            }
                            MessageCenter.sendMessage(Event.REQ_AREA_NOTICE_SUCCESS,mNoticeList);



                        }else {
                             String errormsg = jobj.getString("errormsg");
                             // A non-success code is reported as REQ_TRIBE_LIST_FAIL carrying
                             // errormsg, rather than as a toast like the requests in Stribe.
                             MessageCenter.sendMessage(Event.REQ_TRIBE_LIST_FAIL,errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        Map<String,Object> param = new HashMap<>();
        String url = "";
        if(RP.User.isLogin){
              url = "https://app.tribe-server.example/zsz/pages/tribe/tribe_info.jsp?pages="+pages+"&tribe_id="+tribe_id+"&clientuserid="+RP.User.user_id;

        }else {
              url = "https://app.tribe-server.example/zsz/pages/tribe/tribe_info.jsp?pages="+pages+"&tribe_id="+tribe_id;
        }
       http.postInThread(url,param);
    }




    /**
     * 信得部落删除视频
     * @param mTribeVideo
     */
    public static void dleteVideo(final MTribeVideo mTribeVideo){
        // The callback has three outcomes: a reply without errorcode sends nothing, errorcode
        // 99999 sends the success event with a null payload, and any other code toasts errormsg.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int what, String result) {
                if (what == 1){
                    try {
                        JSONObject jobj = JSON.parseObject(result);
                            if (jobj.containsKey("errorcode")){
                                if (jobj.getIntValue("errorcode")==99999){//视频删除成功 返回errcode
                                    MessageCenter.sendMessage(Event.REP_S_DETELE_TRIBLE_VIDEO_SUCCESS,null);

                                }else {
                                    MessageCenter.sendMessage(Event.SYS_TOAST,jobj.getString("errormsg"));
                                }
                            }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String,Object> param = new HashMap<>();
        param.put("clientuserid",RP.User.user_id);
        param.put("videoid",mTribeVideo.getVideo_id());
        param.put("tribeid",mTribeVideo.tribeid);
        // type is always 1 here; the video id, tribe id and user id identify which video is
        // removed.
        param.put("type",1);
        http.postInThread("https://app.tribe-server.example/zsz/pages/tribe/tribe_chief_manage.jsp",param);
    }
}
