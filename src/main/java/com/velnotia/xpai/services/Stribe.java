/*
 * Fetches one page of tribe data and one page of square videos on a background thread, parses each
 * reply with fastjson and broadcasts the results as MessageCenter events. Each public method
 * builds an HttpUtil whose callback does the parsing, then picks a URL. When
 * RP.Urls.inside_and_outside is set, the page number goes into a .json path with a timestamp
 * query; otherwise it is sent as the pages parameter. Both replies carry a main result array and a
 * newresult object holding notice lists, and the notices are sent as a second event after the main
 * list.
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
import com.velnotia.xpai.models.AttentionVideoSquare;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MTribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信得部落 请求
 */

public class Stribe {
    /**
     * Requests page pages of the tribe list and stamps that page number on each parsed MTribe, so
     * listeners can tell which page a batch came from.
     */
    public static void deal(final int pages) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int what, String result) {
                List<MTribe> mlist = new ArrayList<MTribe>();
                List<MNotice> mNoticeList = new ArrayList<MNotice>();
                // Only what equal to 1 is treated as a received reply; any other value just writes
                // a log line.
                if (what == 1) {//成功
                    JSONObject jobj = JSON.parseObject(result);
                    try {
                        // Only errorcode 99999 takes the success path; any other code shows the
                        // server's errormsg as a toast.
                        if (jobj.getIntValue("errorcode") == 99999) {

                            String res = jobj.getString("result");

                            NLog.logWarn("ggggg"+res);


                            JSONArray arrays = jobj.getJSONArray("result");
                            for (int i = 0; i < arrays.size(); i++) {
                                MTribe mc = arrays.getObject(i, MTribe.class);
                                mc.page_current_ = pages;
                                mlist.add(mc);
                            }
                            // The tribe list is sent before the notices are parsed. If newresult
                            // or ht_notice is missing, the catch below swallows the failure after
                            // the list has gone out, and no notice event is sent.
                            MessageCenter.sendMessage(Event.REQ_TRIBE_LIST_SUCCESS, mlist);

                            JSONArray array = jobj.getJSONObject("newresult").getJSONArray("ht_notice");
                            for (int i = 0; i < array.size(); i++) {
                                mNoticeList.add(array.getObject(i, MNotice.class));
                            }
                            MessageCenter.sendMessage(Event.REQ_HOT_NOTICE_SUCCESS, mNoticeList);


                        } else {//数据问题
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//网络问题
                    NLog.logErrorFormatted("KKKOOOOO");
                }
            }
        });
        Map<String, Object> params = new HashMap<>();

        if (RP.Urls.inside_and_outside) {

            // Appending the current time in milliseconds makes each URL distinct, e.g. page 2
            // gives ...2.json?<millis>; params stays empty in this branch.
            http.postInThread(
                    RP.Urls.URL_TRIBE + pages + ".json" + "?" + new Date().getTime(), params);

        } else {
            params.put("pages", pages);
            http.postInThread(RP.Urls.URL_TRIBE, params);
        }
    }
    /**
     * Same flow as deal, but for the video square: result becomes AttentionVideoSquare items and
     * newresult.sq_notice becomes notices. Unlike deal, a callback with what other than 1 is
     * ignored without logging.
     */
    public static void SquareVideo(final int pages){
        HttpUtil  http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int what, String result) {
                if (what ==1){//成功
                    try{
                        // Parsing sits inside the try here, so a body fastjson cannot parse ends
                        // up in the catch.
                        JSONObject jobj = JSON.parseObject(result);
                            if (jobj.getIntValue("errorcode")==99999){
                                JSONArray jo = jobj.getJSONArray("result");
                                List<AttentionVideoSquare> mlist = new ArrayList<AttentionVideoSquare>();
                                for (int i = 0;i<jo.size();i++){
                                    AttentionVideoSquare info=jo.getObject(i,AttentionVideoSquare.class);
                                    mlist.add(info);
                                }
                                jobj.getString("newresult");
                                MessageCenter.sendMessage(Event.REQ_TRIBE_SQUARE_LIST_SUCCESS,mlist);

                                List<MNotice> mNoticeList = new ArrayList<MNotice>();
                                JSONArray array = jobj.getJSONObject("newresult").getJSONArray("sq_notice");
                                for (int i = 0 ;i<array.size();i++){
                                    mNoticeList.add(array.getObject(i,MNotice.class));
                                }
                                MessageCenter.sendMessage(Event.REQ_SQUARE_NOTICE_SUCCESS,mNoticeList);
                            }else{
                                String errormsg = jobj.getString("errormsg");
                                MessageCenter.sendMessage(Event.SYS_TOAST,errormsg);
                            }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        Map<String,Object> params = new HashMap<String,Object>();
        if (RP.Urls.inside_and_outside) {

            http.postInThread(
                    RP.Urls.URL_SQUAREVIDEO + pages + ".json" + "?" + new Date().getTime(),
                    params);

        } else {
            params.put("pages", pages);
            http.postInThread(RP.Urls.URL_SQUAREVIDEO, params);
        }
    }
}
