/*
 * Fetches channel lists, per-channel video pages, album lists, notice counts and ad settings from
 * the server, and reports each result by posting an Event to MessageCenter. Each public method
 * builds an HttpUtil with an anonymous callback, then calls postInThread with a parameter map. The
 * callback drops any response whose type is not 1, parses the body with fastjson and branches on
 * its errorcode field. Channel lists are also kept in the MChanel table through SQLO2. Notice
 * counts and ad settings are written into static fields under RP.User and RP.ServerInfo, so their
 * values are read from there after the matching event.
 */
package com.velnotia.xpai.services;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.models.Advertisement;
import com.velnotia.xpai.models.AllMessage;
import com.velnotia.xpai.models.MBanner;
import com.velnotia.xpai.models.MChanel;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideo2;
import com.velnotia.xpai.models.parameterSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMain {

    //获得服务器栏目
    public static void listChanel(boolean onlydb) {
        // Local rows come back sorted by visible, then vorder. This list is sent to the UI at once
        // and is also captured by the callback as the baseline for the server comparison below.
        final List<MChanel> fromdb = SQLO2.select(MChanel.class, "order by visible,vorder");
        // An empty table sends nothing here, so the UI first hears about channels from the network
        // reply.
        if (fromdb.size() > 0) {// 数据库存在数据，告诉Ui可以刷新了
            MessageCenter.sendMessage(Event.REP_COLUMN_LIST_SUCCESS, fromdb);
        }

        // With onlydb true the cached list is the only result, and no request is made.
        if (onlydb) {
            return;
        }
        //请求网络
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                // Any callback type other than 1 is dropped without an event.
                if (type != 1)
                    return;
                NLog.i(value);
                try {
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int errcode = jobj.getIntValue("errorcode");
                        // Only errorcode 99999 reaches the parsing branch. Any other value shows
                        // errormsg as a toast, and a body without errorcode sends nothing.
                        if (errcode == 99999) {
                            JSONArray arrays = jobj.getJSONArray("result");
                            Log.e("JSONm", arrays.toString());
                            List<MChanel> list = new ArrayList<MChanel>();
                            boolean needupdate = false;
                            for (int i = 0; i < arrays.size(); i++) {
                                MChanel mc = arrays.getObject(i, MChanel.class);
                                // vorder is overwritten with the server's array position and
                                // visible is forced to 1, so the stored order follows the response
                                // order. For example, the third element gets vorder 2.
                                mc.vorder = i;
                                mc.visible = 1;
                                Log.e("JSONm", mc.type);
                                list.add(mc);
                                // The check stops after the first server channel that
                                // fromdb.indexOf, via MChanel.equals, does not find. Channels that
                                // exist only in the database are caught by the size check after
                                // the loop.
                                if (!needupdate) {
                                    int idx = fromdb.indexOf(mc);//查分比较
                                    if (idx < 0)
                                        needupdate = true;
                                }
                            }
                            // Example: the database holds A,B,C and the server sends A,B. Every
                            // server item is found, so needupdate stays false, but the sizes 2 and
                            // 3 differ, so the table is replaced.
                            if (needupdate || list.size() != fromdb.size()) {
                                NLog.i("SMain 服务器栏目有变动 需要更新");
                                try {
                                    // Delete then insert replaces the whole table. A failure in
                                    // either step is only printed, and the event below is still
                                    // sent with the server list.
                                    SQLO2.deleteAll(MChanel.class);
                                    SQLO2.insertList(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                MessageCenter.sendMessage(Event.REP_COLUMN_LIST_SUCCESS, list);
                                return;
                            } else {
                                //没有变动
                                NLog.i("SMain 服务器栏目无变动 ");
                                // When nothing changed, no second event is sent, because the UI
                                // already got the database list at the top. If both lists are
                                // empty, no event is sent at all.
                                return;
                            }

                        } else {
                            String errcodemessage = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, errcodemessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        // The current time in milliseconds is appended as a query string, so each request has a
        // distinct URL. The body parameters are empty.
        http.postInThread(RP.Urls.URL_CHANEL + "?" + new Date().getTime(),
                params);
    }

    /**
     * Fetches the same channel list as listChanel but skips the database and the comparison. It
     * posts the server list on every errorcode 99999 reply, and its URL has no timestamp suffix.
     */
    public static void listUpLoadChanel() {
        //请求网络
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;
                NLog.i(value);
                try {
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int errcode = jobj.getIntValue("errorcode");
                        if (errcode == 99999) {
                            JSONArray arrays = jobj.getJSONArray("result");
                            Log.e("JSONm", arrays.toString());
                            List<MChanel> list = new ArrayList<MChanel>();
                            for (int i = 0; i < arrays.size(); i++) {
                                MChanel mc = arrays.getObject(i, MChanel.class);
                                mc.vorder = i;
                                mc.visible = 1;
                                Log.e("JSONm", mc.type);
                                list.add(mc);
                            }
                            MessageCenter.sendMessage(Event.REP_COLUMN_LIST_SUCCESS, list);
                        } else {
                            String errcodemessage = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, errcodemessage);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        Map<String, Object> params = new HashMap<String, Object>();
        http.postInThread(RP.Urls.URL_CHANEL, params);
    }

    private static void parseVideos(final MChanel chanel, String value) {
    }

    /**
     * 获得一个栏目 的视频列表
     */
    public static void listVideos(final MChanel chanel) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;
                NLog.s(value);
                try {
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int errcode = jobj.getIntValue("errorcode");
                        if (errcode == 99999) {
                            // newresult.album is sent first, wrapped in a one-entry map under the
                            // key album. A reply without newresult throws when its album is read;
                            // the exception is caught below, and then no video event follows.
                            JSONObject newresult = jobj.getJSONObject("newresult");
                            JSONObject album = newresult.getJSONObject("album");
                            //将室影堂广告传递到UI界面
                            Map map = new HashMap();
                            map.put("album", album);
                            if (map != null && map.size() > 0) {
                                MessageCenter.sendMessage(Event.REP_VIDEO_AlBUMLIST_SUCCESS, map);
                            }
                            JSONArray arrays = jobj.getJSONArray("result");
                            /***
                             * 对首页视频广告，特殊处理
                             */
                            if (chanel.page_request_ == 1) {
                                List result = parseBannerAndVideo(arrays);
                                chanel.videos = result;
                            } else {
                                List result = new ArrayList();
                                for (int i = 0; i < arrays.size(); i++) {
                                    MVideo mv = arrays.getObject(i, MVideo.class);
                                    result.add(mv);
                                }
                                // The parsed list replaces chanel.videos rather than adding to it.
                                // The same chanel object is sent back, so the receiver gets the
                                // page through its videos field.
                                chanel.videos = result;
                            }

                            MessageCenter.sendMessage(Event.REP_VIDEO_LIST_SUCCESS, chanel);
                        } else {
                            // A non-99999 errorcode sends the chanel back as a failure. A body
                            // with no errorcode sends nothing.
                            MessageCenter.sendMessage(Event.REP_VIDEO_LIST_FAIL, chanel);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        // The flag picks between two requests. One is a static JSON file named from the channel's
        // data id and page: for example, data id 12 and page 3 give the suffix 12_3.json plus a
        // timestamp query. The other is a POST to URL_VIDEOS that carries the same two values as
        // form parameters.
        if (RP.Urls.inside_and_outside) {
            http.postInThread(RP.Urls.URL_VIDEOS + chanel.getDataid() + "_" + chanel.page_request_ + ".json?" + new Date().getTime(), params);
        } else {
            params.put("classificationID", chanel.getDataid());
            params.put("fpageindex", (chanel.page_request_));
            http.postInThread(RP.Urls.URL_VIDEOS, params);
        }
    }

    /**
     * Turns a server array into display rows. A banner item joins the most recent MBanner when
     * their bannerid matches, and otherwise starts a new one. A small media item joins the most
     * recent MVideo2 when it holds exactly one item, and otherwise starts a new one. Anything else
     * stays a single MVideo. Example: banner(id 1), banner(id 1), small, small, small give
     * MBanner[2], MVideo2[2], MVideo2[1]. An exception ends the loop, and the rows built so far
     * are returned.
     */
    public static List  parse(JSONArray arrays) {
        List result = new ArrayList();
        MBanner banner = null;
        MVideo2 video2 = null;
        try {
            for (int i = 0; i < arrays.size(); i++) {
                MVideo mv = arrays.getObject(i, MVideo.class);
                // Appending an empty string turns the type into a string, so it can be compared
                // with the string constants in RP.MediaType.
                if (RP.MediaType.BANNER.equals(mv.getType() + "")) {
                    if (banner == null || !banner.getBannerid().equals(mv.getBannerid())) {
                        banner = new MBanner();
                        banner.setBannerid(mv.getBannerid());
                        banner.addItem(mv);
                        result.add(banner);
                    } else {
                        banner.addItem(mv);
                    }
                } else if (RP.MediaType.isSmallMedai(mv.getType() + "", mv.getProportion())) {
                    if (video2 == null || video2.size() != 1) {
                        video2 = new MVideo2();
                        video2.addItem(mv);
                        result.add(video2);
                    } else {
                        video2.addItem(mv);
                    }
                } else {
                    result.add(mv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same banner grouping as parse but no MVideo2 pairing, so small items stay single
     * MVideo rows. listVideos uses it for page 1.
     */
    public static List  parseBannerAndVideo(JSONArray arrays) {
        List result = new ArrayList();
        MBanner banner = null;
        try {
            for (int i = 0; i < arrays.size(); i++) {
                MVideo mv = arrays.getObject(i, MVideo.class);
                if (RP.MediaType.BANNER.equals(mv.getType() + "")) {
                    if (banner == null || !banner.getBannerid().equals(mv.getBannerid())) {
                        banner = new MBanner();
                        banner.setBannerid(mv.getBannerid());
                        banner.addItem(mv);
                        result.add(banner);
                    } else {
                        banner.addItem(mv);
                    }
                } else {
                    result.add(mv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //室影堂专辑列表
    public static void listAlbum(MVideo mv) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;
                NLog.s(value);

                JSONObject jobj = JSON.parseObject(value);
                if (jobj.containsKey("errorcode")) {
                    int errcode = jobj.getIntValue("errorcode");
                    if (errcode == 99999) {
                        JSONArray arrays = jobj.getJSONArray("result");
                        // Album items go through parse, so banners and paired small items arrive
                        // already grouped.
                        List result = parse(arrays);
                        MessageCenter.sendMessage(Event.REP_S_ALBUM_LIST_SUCCESS, result);
                    } else {
                        // A non-99999 errorcode sends errormsg with the failure event. A body
                        // without errorcode sends nothing.
                        String errormsg = jobj.getString("errormsg");
                        MessageCenter.sendMessage(Event.REP_S_ALBUM_LIST_FAIL, errormsg);
                    }
                }
            }
        });
        String url = "https://api.service.example/zsz/pages/page/topic_video.jsp";
        Map<String, Object> params = new HashMap<String, Object>();
        // The topic id sent is the video's data id.
        params.put("topicID", mv.getDataid());
        http.postInThread(url, params);
    }

    /**
     * 保存栏目
     */
    public static void saveChannel(final List<MChanel> list) {
        // The table work runs on a new thread, off the caller's thread. The table is created if
        // absent and emptied before the insert, so the saved list replaces every stored channel.
        new Thread() {
            @Override
            public void run() {
                SQLO2.existOrCreateTable(MChanel.class);
                SQLO2.execSql("delete from MChanel");
                try {
                    SQLO2.insertList(list);
                    MessageCenter.sendMessage(Event.REP_CHANEL_SAVE_SUCCESS, list);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // On failure the event carries a string resource id, not text.
                    MessageCenter.sendMessage(Event.REP_CHANEL_SAVE_FAIL, R.string.tip_deal_fail);
                }
            }
        }.start();
    }

    /**
     * Fetches the current user's notice counters, copies each into the matching static field under
     * RP.User, then sends the whole object in the event. There is no containsKey check, so with
     * fastjson a body lacking errorcode reads as 0 and takes the errormsg branch.
     */
    public static void AllMessage() {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;
                try {
                    JSONObject jobj = JSON.parseObject(value);
                    int errcode = jobj.getIntValue("errorcode");
                    if (errcode == 99999) {
                        AllMessage allMessage = jobj.getObject("result", AllMessage.class);
                        RP.User.notice_followed = allMessage.notice_followed;
                        RP.User.notice_discuss = allMessage.notice_discuss;
                        RP.User.notice_dz = allMessage.notice_dz;
                        RP.User.notice_message = allMessage.notice_message;
                        RP.User.notice_count = allMessage.notice_count;
                        RP.User.notice_order = allMessage.notice_order;
                        RP.User.notice_ordermaterial = allMessage.notice_ordermaterial;
                        RP.User.notice_ordervideo = allMessage.notice_ordervideo;
                        MessageCenter.sendMessage(Event.REQ_S_ALLMESSAGE_SUCCESS, allMessage);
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
        // The request uses the static RP.User.user_id, so it is for whichever user is current when
        // the method is called.
        params.put("clientuserid", RP.User.user_id);
        http.postInThread("https://api.service.example/zsz/pages/user/user_notice.jsp", params);
    }

    /**
     * Sends num as the type parameter. On errorcode 99999 it copies counters from the reply into
     * RP.User without posting an event, so the new values are visible only through those fields.
     */
    public static void DeleteMessage(final String num) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type != 1)
                    return;
                try {
                    JSONObject jobj = JSON.parseObject(value);
                    int errcode = jobj.getIntValue("errorcode");
                    if (errcode == 99999) {
                        AllMessage allMessage = jobj.getObject("result", AllMessage.class);
                        RP.User.notice_followed = allMessage.notice_followed;
                        RP.User.notice_discuss = allMessage.notice_discuss;
                        RP.User.notice_dz = allMessage.notice_dz;
                        RP.User.notice_message = allMessage.notice_message;
                        RP.User.notice_count = allMessage.notice_count;
                        RP.User.notice_order = allMessage.notice_order;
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
        params.put("type", num);
        http.postInThread("https://api.service.example/zsz/pages/user/update_user_notice.jsp", params);
    }

    //获得设置以及广告
    public static void advertisement(boolean formflsh) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                // A non-1 type is reported here as the failure event with null data.
                if (type != 1) {
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ADVERTISEMENT_FAIL, null);
                    return;
                }
                NLog.s(value);
                try {
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode") && jobj.getIntValue("errorcode") == 99999) {
                        JSONObject obj = jobj.getJSONObject("result");
                        parameterSetting setting = obj.getObject("parametersetting", parameterSetting.class);
                        // The settings object is stored in RP.ServerInfo, and RP.User.save() is
                        // called before the ad array is read.
                        RP.ServerInfo.parametersetting = setting;
                        RP.User.save();
                        JSONArray array = obj.getJSONArray("webview");
                        List<Advertisement> list = new ArrayList<>();
                        // An empty array clears the stored ads and, when formflsh is set, sends
                        // the success event with an empty list.
                        if (array.size() == 0) {
                            //说明服务器没有广告，清空保存的map集合
                            RP.User.webviewMap.clear();
                            if (formflsh) {
                                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ADVERTISEMENT_SUCCESS, list);
                            }
                        } else {
                            // webviewMap is cleared before it is refilled, so ads the server no
                            // longer sends are dropped. Keys are advertisement.type, so of two ads
                            // with the same type only the later one is kept.
                            RP.User.webviewMap.clear();
                            for (int i = 0; i < array.size(); i++) {
                                Advertisement advertisement = array.getObject(i, Advertisement.class);
                                RP.User.webviewMap.put(advertisement.type, advertisement);
                                if (formflsh) {
                                    list.add(advertisement);
                                }
                            }
                            // formflsh decides only whether the event is sent. The map is
                            // refreshed either way.
                            if (formflsh) {
                                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ADVERTISEMENT_SUCCESS, list);
                            }
                        }
                    } else {
                        // A missing errorcode, or any value other than 99999, reports failure with
                        // null data. A parse exception sends nothing.
                        MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ADVERTISEMENT_FAIL, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        http.postInThread("https://api.service.example/zsz/pages/page/parameter.jsp", params);
    }
}
