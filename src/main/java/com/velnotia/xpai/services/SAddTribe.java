/*
 * Sends tribe requests to the server and reports each outcome through MessageCenter events:
 * joining or withdrawing a join application, editing tribe info, listing tribes for an invite,
 * inviting a user, and replying to a tribe message. Every method follows one pattern: build an
 * HttpUtil with a callback, fill a parameter map partly from the logged-in user in RP.User, then
 * post it. The callback handles only type 1 responses. It treats errorcode 99999 as success and
 * otherwise forwards errormsg, mostly as a SYS_TOAST. No state is kept between calls, and each
 * call builds its own HttpUtil.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MAdminTribe;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MUserTribeVideo;
import com.velnotia.xpai.models.Sure_Request_Tribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部落加入、申请加入、撤销申请加入的服务
 *
 */
public class SAddTribe {


    /**
     *  加入、申请加入、撤销申请加入部落的网络请求
     *  MUserTribeVideo 里面的 user_relation =  1时(说明当前登录用户未加入但是在审核中再次点击为撤销申请)
     *                         user_relation =  2时(说明当前登录用户未加入未申请)
     *                         其他值时不传 in_or_out
     * @param value MUserTribeVideo
     */
    public static void deal(Object value) {
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                // Responses of any type other than 1 are dropped without an event, so listeners
                // waiting for a result hear nothing.
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        // fastjson's getIntValue returns 0 when the key is absent, so a body
                        // without errorcode falls into the error branch below.
                        int errorCode=jobj.getIntValue("errorcode");
                        if(errorCode==99999){
						    // If result is missing, jo is null and the next line throws; the catch
						    // below swallows it and no event is sent.
						    JSONObject jo = jobj.getJSONObject("result");
                            MUserTribeVideo info = new MUserTribeVideo();
                            info.setTribe_id(jo.getIntValue("tribe_id"));
                            info.setCreator_name(jo.getString("creator_name"));
                            info.setCreator_pic(jo.getString("creator_pic"));
                            info.setIntroduction(jo.getString("introduction"));
                            info.setPeople_count(jo.getIntValue("people_count"));
                            info.setTribe_name(jo.getString("tribe_name"));
                            info.setVideo_count(jo.getIntValue("video_count"));
                            info.setUser_relation(jo.getIntValue("user_relation"));
                            info.isallowupload = jo.getIntValue("isallowupload");
                            // The payload is a new MUserTribeVideo built from the response, not
                            // the object passed in, so listeners must take tribe state from this
                            // event.
                            MessageCenter.sendMessage(Event.REQ_ADDRIBE_LIST_SUCCESS, info);
                        } else {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                        }
                    } catch (Exception e) {
                        // Parse failures and null fields end here: only the stack trace is printed
                        // and no event reaches listeners.
                        e.printStackTrace();
                    }
                }
            }
        });

        // The cast throws ClassCastException for anything other than MUserTribeVideo, before any
        // request is posted.
        MUserTribeVideo mt = (MUserTribeVideo) value;
        Map<String ,Object> params = new HashMap<String ,Object>();
        params.put("tribe_id",mt.getTribe_id());
        params.put("tribe_name",mt.getTribe_name());
        params.put("usernickname", RP.User.user_name);
        params.put("clientuserid", RP.User.user_id);

        // The two checks exclude each other, so at most one in_or_out is put. For example,
        // user_relation 3 posts only tribe_id, tribe_name, usernickname and clientuserid.
        int user_relation = mt.getUser_relation();
        if ( user_relation == 2 ) {
            // 未申请加入,请求申请加入
            params.put("in_or_out",0);
        }
        if ( user_relation == 1 ) {
            // 已经申请加入,撤销申请
            params.put("in_or_out",1);
        }

        // The callback above runs when HttpUtil delivers the response; this method returns without
        // waiting for it.
        http.postInThread("https://api.service.example/zsz/pages/tribe/joinorexit_tribe.jsp", params);


    }

    /**
     *  修改部落信息的请求
     */
    public static void ReviseTribe(MTribe tribe) {
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode=jobj.getIntValue("errorcode");
                        if(errorCode==99999){
                            // Success carries a null payload, so listeners only learn that the
                            // edit went through and must keep their own copy of the new values.
                            MessageCenter.sendMessage(Event.REQ_REVISEADDTRIBE_INFO_SUCCESS, null);
                        } else {
                            String errormsg = jobj.getString("errormsg");
                            // Failure goes out as REQ_CREATE_TRIBE_REQUEST_FAIL rather than as a
                            // toast, so any listener on that event also receives edit failures
                            // from here.
                            MessageCenter.sendMessage(Event.REQ_CREATE_TRIBE_REQUEST_FAIL, errormsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Map<String ,Object> params = new HashMap<String ,Object>();
        params.put("tribe_introduction", tribe.getIntroduction());
        params.put("tribe_name", tribe.getTribe_name());
        params.put("clientuserid", RP.User.user_id);


        // tribe_id selects which tribe the server updates; the other fields carry the new values.
        params.put("tribe_id", tribe.getTribe_id());

        params.put("isallowupload", tribe.isallowupload);

        // When a picture file is set, it is uploaded under the form field pic_path together with
        // the text parameters, using the tribe's context.
        if (tribe.getTribePicFile() != null) {
            http.uploadImgAndPostInThread("https://api.service.example/zsz/pages/tribe/update_tribe_info.jsp", params, "pic_path",
                    tribe.getContext(), tribe.getTribePicFile());
        }else{
            // Without a file, pic_path is sent as an empty string, and the upload call gets an
            // empty field name with null context and file, so only the text fields travel.
            params.put("pic_path", "");
            http.uploadImgAndPostInThread("https://api.service.example/zsz/pages/tribe/update_tribe_info.jsp", params, "", null, null);
        }
    }


    /**
     *  管理部落的列表
     */
    public static void AdiministratorTribe(Integer id){
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode = jobj.getIntValue("errorcode");
                        // The list is filled only on success; an empty result array still sends
                        // REQ_ADMINISTRATOR_TRIBE_SUCCESS with an empty list.
                        List<MAdminTribe> list = new ArrayList<MAdminTribe>();
                        if(errorCode==99999){
                            JSONArray jo = jobj.getJSONArray("result");
                            for (int i = 0; i < jo.size(); i++) {
                                // fastjson maps each element onto MAdminTribe by field name, one
                                // entry per array item, in server order.
                                MAdminTribe info = jo.getObject(i, MAdminTribe.class);
                                list.add(info);
                            }
                            MessageCenter.sendMessage(Event.REQ_ADMINISTRATOR_TRIBE_SUCCESS, list);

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
        params.put("clientuserid", RP.User.user_id);
        // The caller's id goes out as inviteuserid alongside the logged-in user's clientuserid.
        params.put("inviteuserid", id);
        http.postInThread("https://api.service.example/zsz/pages/tribe/my_chief_tribe.jsp", params);
    }

    /**
     *  邀请用户加入部落的请求
     */

    public static void AdiminAddTribeMessage(MAdminTribe mAdminTribe){
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode = jobj.getIntValue("errorcode");
                        List<MAdminTribe> list = new ArrayList<MAdminTribe>();
                        if(errorCode==99999){
                            // The success payload is a fresh empty list and nothing from the
                            // response is read, so listeners should treat this event as a signal
                            // only.
                            MessageCenter.sendMessage(Event.REQ_ADMIN_ADDTRIBE_SUCCESS, list);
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
        params.put("tribe_id", mAdminTribe.getTribe_id());
        params.put("tribe_name", mAdminTribe.getTribe_name());
        params.put("clientuserid", RP.User.user_id);
        params.put("from_user_name", RP.User.user_name);
        // to_user_id is read from the MAdminTribe argument, while the sender's id and name come
        // from RP.User.
        params.put("to_user_id", mAdminTribe.to_user_id);

        http.postInThread("https://api.service.example/zsz/pages/tribe/tribe_user_invite.jsp", params);
    }

    /**
     *  回复部落消息(同意或拒绝)的请求
     */
    public static void SurerTirbeMessage(Sure_Request_Tribe sureTirbe){
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if(type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode = jobj.getIntValue("errorcode");
                        List<Sure_Request_Tribe> list = new ArrayList<Sure_Request_Tribe>();
                        if(errorCode==99999){
                            String result = jobj.getString("result");
                            // The result string is passed through unparsed; its meaning is left to
                            // the listener.
                            MessageCenter.sendMessage(Event.REQ_TRIBE_REQUEST_SERVICE_SUCCESS, result);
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
        params.put("clientuserid",RP.User.user_id);
        params.put("messageid",sureTirbe.messageid);
        // is_reply is forwarded unchanged as reply; this method does not check its value.
        params.put("reply",sureTirbe.is_reply);
        params.put("tribeid",sureTirbe.tribe_id);
        params.put("tribename",sureTirbe.tribe_name);
        params.put("usernickname",RP.User.user_name);

        http.postInThread("https://api.service.example/zsz/pages/user/tribe_message_reply.jsp", params);
    }
}
