/*
 * Adds users to or removes them from the logged-in user's blacklist, and fetches that blacklist
 * page by page. Both methods post through HttpUtil and answer through MessageCenter. Errorcode
 * 99999 sends a success event, any other code sends errormsg as a SYS_TOAST, and a response that
 * fails to parse sends nothing.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.BlackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单的服务
 */
public class SBlackList {

    /**
     * 向黑名单请求加入黑名单或者移出黑名单
     *
     * @param blackList 目标用户id与操作类型
     */
    public static void add_cancleBlackList(BlackList blackList) {
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                // Only type 1 responses are handled; others are ignored.
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode = jobj.getIntValue("errorcode");
                        if (errorCode == 99999) {
                            String result = jobj.getString("result");
                            // The result is forwarded as a raw string; nothing here checks which
                            // action it confirms.
                            MessageCenter.sendMessage(Event.REQ_ADD_CANCLE_BLACKLIST_SUCCESS, result);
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
        // The target user goes out as shield_clentuserid and the acting user as clientuserid, so
        // BlackList here only carries the target, not the owner.
        params.put("shield_clentuserid", blackList.user_id);
        params.put("clientuserid", RP.User.user_id);
        // type is forwarded unchanged, so add versus remove is decided by the caller's value; this
        // method does not check its range.
        params.put("type", blackList.type);

        http.postInThread("https://api.service.example/zsz/pages/user/user_pullblack.jsp", params);
    }


    /**
     * 我的黑名单列表
     *
     * @param blackList 页数
     */


    public static void RequestBlackList(BlackList blackList) {
        // 根据参数,准备网络请求
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        int errorCode = jobj.getIntValue("errorcode");
                        List<BlackList> list = new ArrayList<BlackList>();
                        if (errorCode == 99999) {
                            JSONArray array = jobj.getJSONArray("result");
                            for (int i = 0; i < array.size(); i++) {
                                // Each array element becomes a BlackList; an empty array yields an
                                // empty list that is still sent.
                                BlackList info = array.getObject(i, BlackList.class);
                                list.add(info);
                            }
                            MessageCenter.sendMessage(Event.REQ_BLACKLIST_SUCCESS, list);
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

        params.put("clientuserid", RP.User.user_id);
        // Only pages is read from the argument; the list's owner is always RP.User.
        params.put("pages", blackList.pages);

        http.postInThread("https://api.service.example/zsz/pages/user/user_blacklist.jsp", params);

    }
}
