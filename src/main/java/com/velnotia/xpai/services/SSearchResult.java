/*
 * Sends search requests and hot-keyword requests over HTTP and turns the JSON replies into model
 * lists that are broadcast through MessageCenter. Each method builds a fresh HttpUtil with its own
 * callback, fills a parameter map from its argument and the login state in RP.User, and posts it.
 * The callback acts only on state 1 and on a reply that carries errorcode. For a search, the type
 * string on the MTopString picks both the model class each search item is read into and the event
 * the list is sent with, so the caller's type decides which listener gets the result.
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
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.models.FieldMoiveVideo;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.MSearchResult;
import com.velnotia.xpai.models.MTopString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索接口
 * 
 */
public class SSearchResult {
    /**
     * 搜索
     * 
     * @param ms
     */
    public static void getSearchResult(final MTopString ms) {
        // The callback closes over ms, so the reply is parsed by the type the request was sent
        // with. A reply with any state other than 1, or one without an errorcode key, produces no
        // event at all.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int state, String value) {
                if (state == 1) {
                    NLog.i(value);
                    // Any parse or cast failure, such as result or search being absent, is only
                    // printed, and neither a success nor a failure event is sent.
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {
                            // Only errorcode 99999 leads to a result list; any other code sends
                            // REP_S_SEARCH_FAIL with the server's errormsg text.
                            if (jobj.getIntValue("errorcode") == (99999)) {
                                // Types 7, 8 and 9 each read every entry of result.search into
                                // their own model class (FieldTeam, FieldMoive and
                                // FieldMoiveVideo) and send it with a matching event. For example,
                                // a type of "8" with three entries sends a three-item FieldMoive
                                // list with REP_S_SEARCH_SUCCESS_FIELDMOVIE.
                                if ("7".equals(ms.getType())) {
                                    JSONArray arrays = jobj.getJSONObject("result").getJSONArray("search");
                                    List<FieldTeam> list = new ArrayList<FieldTeam>();
                                    for (int i = 0; i < arrays.size(); i++) {
                                        list.add(arrays.getObject(i, FieldTeam.class));
                                    }
                                    MessageCenter.sendMessage(Event.REP_S_SEARCH_SUCCESS_FIELDTEAM, list);
                                } else if ("8".equals(ms.getType())) {
                                    JSONArray arrays = jobj.getJSONObject("result").getJSONArray("search");
                                    List<FieldMoive> list = new ArrayList<FieldMoive>();
                                    for (int i = 0; i < arrays.size(); i++) {
                                        list.add(arrays.getObject(i, FieldMoive.class));
                                    }
                                    MessageCenter.sendMessage(Event.REP_S_SEARCH_SUCCESS_FIELDMOVIE, list);
                                } else if ("9".equals(ms.getType())) {
                                    JSONArray arrays = jobj.getJSONObject("result").getJSONArray("search");
                                    List<FieldMoiveVideo> list = new ArrayList<FieldMoiveVideo>();
                                    for (int i = 0; i < arrays.size(); i++) {
                                        list.add(arrays.getObject(i, FieldMoiveVideo.class));
                                    }
                                    MessageCenter.sendMessage(Event.REP_S_SEARCH_SUCCESS_FIELDMOVIEVIDEO, list);
                                } else {
                                    JSONArray arrays = jobj.getJSONObject("result").getJSONArray("search");
                                    List<MSearchResult> list = new ArrayList<MSearchResult>();
                                    for (int i = 0; i < arrays.size(); i++) {
                                        list.add(arrays.getObject(i, MSearchResult.class));
                                    }
                                    Log.e("test", list.toString());
                                    MessageCenter.sendMessage(Event.REP_S_SEARCH_SUCCESS, list);
                                }
                            } else {
                                MessageCenter.sendMessage(Event.REP_S_SEARCH_FAIL, jobj.getString("errormsg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        Map<String, Object> params = new HashMap<String, Object>();
        MTopString mt = ms;
        String type = null;
        // type stays null unless the request has a non-empty type, so an empty string is treated
        // the same as no type.
        if (mt.getType() != null && !mt.getType().equals("")) {
            type = mt.getType();
        }
        // keywordObj is always sent, and type is added only when set, so an untyped search posts
        // just the keyword.
        if (type != null && !type.equals("")) {
            String name = mt.getTopicname();
            params.put("keywordObj", name);
            params.put("type", type);
        } else {
            String name = mt.getTopicname();
            params.put("keywordObj", name);
        }
        // The user id is attached only for a logged-in user with a positive id; otherwise the key
        // is left out entirely, unlike getHotnameList, which sends -1.
        if (RP.User.isLogin && RP.User.user_id > 0) {
            params.put("clientuserid", RP.User.user_id);
        }
        // Only the three typed searches are paged, so the pages value on the MTopString is not
        // sent for any other search.
        if ("7".equals(mt.getType()) || "8".equals(mt.getType())
                || "9".equals(mt.getType())) {
            params.put("pages", mt.pages);

        }
        http.postInThread("https://app.example/zsz/pages/page/search_value.jsp", params);
    }

    /**
     * Requests the recommended keywords for the given type and broadcasts them as a list of
     * strings.
     */
    public static void getHotnameList(int type) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int state, String value) {
                if (state == 1) {
                    NLog.i(value);
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {

                            // On errorcode 99999 each element of result.key is read as a string,
                            // in server order. On any other code the errormsg is sent with
                            // REP_S_TOPICLIST_FAIL.
                            if (jobj.getIntValue("errorcode") == (99999)) {
                                JSONArray arrays = jobj.getJSONObject("result")
                                        .getJSONArray("key");
                                List<String> list = new ArrayList<String>();
                                for (int i = 0; i < arrays.size(); i++) {
                                    list.add(arrays.getString(i));
                                }
                                MessageCenter
                                        .sendMessage(
                                                Event.REQ_SEARCH_HOTVIDEONAME_SUCCESS,
                                                list);
                            } else {
                                String errormsg = jobj
                                        .getString("errormsg");
                                MessageCenter.sendMessage(
                                        Event.REP_S_TOPICLIST_FAIL, errormsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // clientuserid is always present here, with -1 sent for a guest or for a user whose id is
        // not positive.
        if (RP.User.isLogin && RP.User.user_id > 0) {
            params.put("clientuserid", RP.User.user_id);
        } else {
            params.put("clientuserid", -1);
        }
        http.postInThread("https://app.example/zsz/pages/page/search_recommend.jsp", params);
    }
}
