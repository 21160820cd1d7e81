/*
 * Fetches lists for a user's profile screens from the server and broadcasts them through
 * MessageCenter. Each method builds an HttpUtil with an anonymous callback, fills a parameter map
 * and calls postInThread. The callback then parses the body with fastjson. Only when task is 1 and
 * errorcode is 99999 does it convert each element of the result array into a model object and send
 * the list on a method-specific success event; other codes send errormsg on the matching fail
 * event. Several methods read RP.User.user_id instead of an id from their argument, and results
 * reach callers only as events, never as return values.
 */
package com.velnotia.xpai.services;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MCommentToSb;
import com.velnotia.xpai.models.MConcern;
import com.velnotia.xpai.models.MFans;
import com.velnotia.xpai.models.MLike;
import com.velnotia.xpai.models.MReceiveLove;
import com.velnotia.xpai.models.MUser;
import com.velnotia.xpai.models.MmyVideos;
import com.velnotia.xpai.models.myvideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMine {
    /**
     * Requests the items of relation type dz for the given user id; value goes straight into
     * clientuserid, and no pages parameter is sent.
     */
    public static void getMyLikeVideo(Integer value){
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                // Any task other than 1 is ignored, so neither the success nor the fail event is
                // sent for it.
                if(task==1){
                    NLog.i(msg);
                    // Parsing here sits outside any try block, so a body that is not JSON, or a
                    // missing result array, throws out of onHttpReceive instead of being printed
                    // as in the other methods.
                    JSONObject jobj = JSON.parseObject(msg);
                    // A response without an errorcode key sends no event at all.
                    if(jobj.containsKey("errorcode")){
                        if(jobj.getIntValue("errorcode")==99999){
                            //成功
                            JSONArray arrays=jobj.getJSONArray("result");
                            Log.e("JSON",arrays.toString()+"OOOOO");
                            List<MLike> list=new ArrayList<>();
                            // An empty result array still sends the success event with an empty
                            // list; the size check only skips the loop.
                            if(arrays.size()>0){
                                for (int i=0;i<arrays.size();i++){
                                    list.add(arrays.getObject(i,MLike.class));
                                }
                            }
                            MessageCenter.sendMessage(Event.REP_S_MYLIKEVIDEO_SUCCESS,list);
                        }else {
                            MessageCenter.sendMessage(Event.REP_S_MYLIKEVIDEO_FAIL,jobj.getString("errormsg"));
                        }
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid",value);
        params.put("relationtype","dz");
        http.postInThread("https://server.example/zsz/pages/user/user_video_relation.jsp", params);
    }
    /**
     * Requests relation type sc for the current user (RP.User.user_id); value contributes only its
     * pages field, and elements are parsed as MLike, the same model as the dz list.
     */
    public static void getCoolectVideo(MCommentToSb value){
        HttpUtil http =new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                if(task==1){
                    NLog.i(msg);
                    // Exceptions from parsing, including a null result array, are only printed, so
                    // listeners receive no event in that case.
                    try{
                        JSONObject jobj = JSON.parseObject(msg);
                        if (jobj.containsKey("errorcode")) {
                            if (jobj.getIntValue("errorcode") == 99999) {
                                JSONArray arrays = jobj.getJSONArray("result");
                                List<MLike> list = new ArrayList<>();
                                if (arrays.size() > 0) {
                                    for (int i = 0; i < arrays.size(); i++) {
                                        list.add(arrays.getObject(i, MLike.class));
                                    }
                                }
                                MessageCenter.sendMessage(Event.REP_S_COOLECT_SUCCESS, list);
                            } else {
                                MessageCenter.sendMessage(Event.REP_S_COOLECT_FAIL, jobj.getString("errormsg"));
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid",RP.User.user_id);
        params.put("relationtype","sc");
        params.put("pages",value.pages);
        http.postInThread("https://server.example/zsz/pages/user/user_video_relation.jsp",params);
    }

    /**
     * Requests items received by the current user, paged by value.pages, and parses each element
     * as MCommentToSb.
     */
    public static void getCommentToSb(MCommentToSb value){
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                if(task==1){
                    NLog.i(msg);
                    try {
                        JSONObject jobj = JSON.parseObject(msg);
                        if(jobj.containsKey("errorcode")){
                            if (jobj.getIntValue("errorcode") == 99999) {
                                //成功
                                JSONArray arrays=jobj.getJSONArray("result");
                                Log.e("json9",arrays.toString());
                                List<MCommentToSb> list=new ArrayList<>();
                                for (int i=0;i<arrays.size();i++){
                                    list.add(arrays.getObject(i,MCommentToSb.class));
                                }
                                MessageCenter.sendMessage(Event.REP_S_MYCOMMENTTOSB_SUCCESS,list);

                            }else {
                                MessageCenter.sendMessage(Event.REP_S_MYCOMMENTTOSB_FAIL,jobj.getString("errormsg"));
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid",RP.User.user_id);
        params.put("pages",value.pages);
        http.postInThread("https://server.example/zsz/pages/user/discuss_receive.jsp",params);
    }
    /**
     * Posts only clientuserid, with no paging, and parses each result element as MConcern.
     */
    public static void getMyConcern(Integer value){
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                if(task==1){
                    NLog.i(msg);
                    try{
                        JSONObject jobj=JSON.parseObject(msg);
                        if(jobj.containsKey("errorcode")){
                            if(jobj.getIntValue("errorcode")==99999){
                                JSONArray arrays=jobj.getJSONArray("result");
                                List<MConcern> list=new ArrayList<>();
                                for (int i=0;i<arrays.size();i++){
                                    list.add(arrays.getObject(i,MConcern.class));
                                }
                                MessageCenter.sendMessage(Event.REP_S_MYCONCERN_SUCCESS,list);
                            }else {
                                MessageCenter.sendMessage(Event.REP_S_MYCONCERN_FAIL,jobj.getString("errormsg"));
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid",value);
        http.postInThread("https://server.example/zsz/pages/user/fans_send.jsp",params);
    }
    public static void getMyFans(MUser value){
        HttpUtil http =new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                if(task==1){
                    NLog.i(msg);
                    try {
                        JSONObject jobj = JSON.parseObject(msg);
                        if (jobj.containsKey("errorcode")){
                            if (jobj.getIntValue("errorcode") == 99999) {
                                //成功
                                JSONArray arrays=jobj.getJSONArray("result");
                                List<MFans> list=new ArrayList<>();
                                for (int i=0;i<arrays.size();i++){
                                    list.add(arrays.getObject(i,MFans.class));
                                }
                                MessageCenter.sendMessage(Event.REP_S_MYFANS_SUCCESS,list);
                            }else {
                                MessageCenter.sendMessage(Event.REP_S_MYFANS_FAIL,jobj.getString("errormsg"));
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        // Both branches send the list owner's id: when it differs from RP.User.user_id it is sent
        // as is, otherwise RP.User.user_id is sent.
        if(value.getClientuserID()!=RP.User.user_id){
            params.put("clientuserid",value.getClientuserID());
        }else {
            params.put("clientuserid", RP.User.user_id);
        }
        params.put("pages",value.pages);
        http.postInThread("https://server.example/zsz/pages/user/fans_receive.jsp",params);
    }
    /**
     * Uses the same relation endpoint as getMyLikeVideo with type zf, but takes both the user id
     * and the page from value, so another user's list can be requested.
     */
    public static void getMyForwardVideo(myvideo value){
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                if (task==1){
                    NLog.i(msg);
                    try {
                        JSONObject jobj=JSON.parseObject(msg);
                        Log.e("KKKKKK",jobj.toString());
                        if(jobj.containsKey("errorcode")){
                            if(jobj.getIntValue("errorcode")==99999){
                                JSONArray arrays=jobj.getJSONArray("result");
                                List<MLike> list=new ArrayList<>();
                                for(int i=0;i<arrays.size();i++){
                                    list.add(arrays.getObject(i,MLike.class));
                                }
                                MessageCenter.sendMessage(Event.REP_S_MYFORWARD_SUCCESS,list);
                            }else {
                                MessageCenter.sendMessage(Event.REP_S_MYFORWARD_FAIL,jobj.getString("errormsg"));
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid",value.userId);
        params.put("relationtype","zf");
        params.put("pages",value.pages);
        http.postInThread("https://server.example/zsz/pages/user/user_video_relation.jsp",params);
    }
    /**
     * Always queries for the current user; value supplies only the page, and each result element
     * is parsed as MReceiveLove.
     */
    public static void getReceiveLove(MReceiveLove value){
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                if(task==1){
                    NLog.i(msg);
                    try {
                        JSONObject jobj = JSON.parseObject(msg);
                        Log.e("JSON","LLLLL"+jobj.toString());
                        if (jobj.containsKey("errorcode")) {
                            if (jobj.getIntValue("errorcode") == 99999) {
                                JSONArray arrays = jobj.getJSONArray("result");
                                Log.e("JSON", "LLLLL" + arrays.toString());
                                List<MReceiveLove> list = new ArrayList<>();
                                for (int i = 0; i < arrays.size(); i++) {
                                    list.add(arrays.getObject(i, MReceiveLove.class));
                                }
                                MessageCenter.sendMessage(Event.REP_S_RECEIVELOVE_SUCCESS, list);
                            } else {
                                MessageCenter.sendMessage(Event.REP_S_RECEIVELOVE_FAIL, jobj.getString("errormsg"));
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        params.put("clientuserid",RP.User.user_id);
        params.put("pages",value.pages);
        http.postInThread("https://server.example/zsz/pages/user/dz_receive.jsp",params);

    }
    /**
     * Unlike the other methods this is an instance method, so callers need an SMine object to
     * invoke it.
     */
    public void MyvideosList(myvideo video){
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int task, String msg) {
                // The loading indicator is hidden on every callback, before the task check, so it
                // clears even when the request failed.
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE,null);
                if(task==1){
                    NLog.i(msg);
                    try {
                        JSONObject jobj = JSON.parseObject(msg);
                        // There is no containsKey check here; fastjson's getIntValue returns 0 for
                        // a missing errorcode, which falls into the fail branch with a null
                        // errormsg.
                        if (jobj.getIntValue("errorcode") == 99999) {
                            JSONArray result = jobj.getJSONArray("result");
                            List<MmyVideos> list = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                list.add(result.getObject(i, MmyVideos.class));
                            }
                            MessageCenter.sendMessage(Event.REP_S_MYVIDEOSLIST_SUCCESS,list);
                        } else {
                            MessageCenter.sendMessage(Event.REP_S_MYVIDEOSLIST_FAIL,jobj.getString("errormsg"));
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params=new HashMap<>();
        // A userId of 0 is treated as unset and the current user's videos are requested instead,
        // e.g. userId 0 with RP.User.user_id 42 sends clientuserid 42.
        if(video.userId!=0){
            params.put("clientuserid",video.userId);
        }else {
            params.put("clientuserid", RP.User.user_id);
        }
        // localuserid carries the current id only when logged in with a positive id; otherwise the
        // string -1 is sent, a String rather than a number.
        if(RP.User.isLogin&&RP.User.user_id>0){
            params.put("localuserid",RP.User.user_id);
        }else {
            params.put("localuserid","-1");
        }
        params.put("pages",video.pages);
        http.postInThread("https://server.example/zsz//pages/user/user_video.jsp",params);
    }

}
