/*
 * Loads tribe lists and tribe videos from the server and publishes them through MessageCenter.
 * Every method posts a parameter map via HttpUtil.postInThread and handles the reply in a callback
 * that acts only when task is 1. That callback treats errorcode 99999 as success, converts each
 * result element to a model and sends the list; any other code sends errormsg, and parse
 * exceptions are only printed. deal and dealMyTribesVideos copy the requested page number onto
 * each parsed item, and deal and dealPeople report on the same success event, so a listener cannot
 * tell which call produced a list.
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
import com.velnotia.xpai.models.MTribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMytribe {
    /**
     * Requests one page of the current user's tribes; type 1 is passed through and every other
     * value becomes 0. Because type is an Integer compared with ==, a null type throws
     * NullPointerException on the caller's thread before any request is posted.
     */
    public static void deal(int pages,Integer type){
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                List<MTribe> list=new ArrayList<>();
                NLog.o("nnnnnnnnn");
                if(task==1){
                    try{
                        JSONObject jobj= JSON.parseObject(msg);
                        if(jobj.getIntValue("errorcode")==99999){
                            // result is read as a string only to log it; the array is read again
                            // below.
                            String result=jobj.getString("result");//转成字符串
                            NLog.o("ggggg"+result);
                            JSONArray arrays=jobj.getJSONArray("result");
                            for(int i=0;i<arrays.size();i++){
                                MTribe mc=arrays.getObject(i,MTribe.class);
                                // Each item records the page it came from, e.g. deal(3, 0) marks
                                // every returned tribe with page_current_ 3.
                                mc.page_current_=pages;
                                list.add(mc);
                            }
                            MessageCenter.sendMessage(Event.REQ_MYTRIBE_LIST_SUCCESS,list);
                        }else{
                            String errormsg=jobj.getString("errormsg");
                            // Failure is sent on REQ_TRIBE_LIST_FAIL, an event named differently
                            // from the success event.
                            MessageCenter.sendMessage(Event.REQ_TRIBE_LIST_FAIL,errormsg);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("pages",pages);
        if(type==1){
            params.put("type",type);
        }else {
            params.put("type",0);
        }
        http.postInThread("https://server.example/zsz/pages/tribe/my_tribe.jsp",params);
    }
    /**
     * Always asks for page 1 of the current user's uploaded tribes; items are not stamped with a
     * page, and a server error is shown through SYS_TOAST rather than a fail event.
     */
    public static void dealUpload(){
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                List<MTribe> list=new ArrayList<>();
                NLog.o("nnnnnnnnn");
                if(task==1){
                    try{
                        JSONObject jobj= JSON.parseObject(msg);
                        if(jobj.getIntValue("errorcode")==99999){
                            String result=jobj.getString("result");//转成字符串
                            NLog.o("ggggg"+result);
                            JSONArray arrays=jobj.getJSONArray("result");
                            for(int i=0;i<arrays.size();i++){
                                MTribe mc=arrays.getObject(i,MTribe.class);
                                list.add(mc);
                            }
                            MessageCenter.sendMessage(Event.REQ_UPLOADVIDEO_LIST_SUCCESS,list);
                        }else{
                            String errormsg=jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST,errormsg);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("pages",1);
        http.postInThread("https://server.example/zsz/pages/tribe/my_upload_tribe.jsp",params);
    }
    /**
     * Reuses the my-tribe endpoint with type fixed at 0 for the user in vaule.userId and the page
     * in vaule.page_current_, which is also copied onto each result item.
     */
    public static void dealPeople(MTribe vaule){
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                List<MTribe> list=new ArrayList<>();
                NLog.o("nnnnnnnnn");
                if(task==1){
                    try{
                        JSONObject jobj= JSON.parseObject(msg);
                        if(jobj.getIntValue("errorcode")==99999){
                            String result=jobj.getString("result");//转成字符串
                            NLog.o("ggggg"+result);
                            JSONArray arrays=jobj.getJSONArray("result");
                            for(int i=0;i<arrays.size();i++){
                                MTribe mc=arrays.getObject(i,MTribe.class);
                                mc.page_current_=vaule.page_current_;
                                list.add(mc);
                            }
                            MessageCenter.sendMessage(Event.REQ_MYTRIBE_LIST_SUCCESS,list);
                        }else{
                            String errormsg=jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_TRIBE_LIST_FAIL,errormsg);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid", vaule.userId);
        params.put("pages",vaule.page_current_);
        params.put("type",0);
        http.postInThread("https://server.example/zsz/pages/tribe/my_tribe.jsp",params);
    }
    /**
     * Fetches one page of videos for the current user's tribes, stamps that page number onto each
     * AttentionVideo, and sends server errors to SYS_TOAST.
     */
    public static void dealMyTribesVideos(int pages){
        HttpUtil http= new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(final int task, final String msg) {
                List<AttentionVideo> mlist = new ArrayList<>();
                NLog.o("nnnnnnnnn");
                //拿到数据后要做的
                if (task == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(msg);
                        if (jobj.getIntValue("errorcode") == 99999) {//等于99999 表示成功
                            //成功以后返回的
                            JSONArray jo = jobj.getJSONArray("result");
                            for (int i = 0; i < jo.size(); i++) {
                                AttentionVideo info = jo.getObject(i, AttentionVideo.class);
                                info.pages=pages;
                                mlist.add(info);
                            }
                            MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST_SUCCESS, mlist);
                        }else {
                            String errormsg=jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST,errormsg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }



        });
        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("pages",pages);
        http.postInThread("https://server.example/zsz/pages/tribe/my_tribe_video.jsp", params);
    }

}
