/*
 * Static request helpers for a video backend. Each method builds a parameter map, posts it to a
 * path under BASE_URL through HttpUtil.postInThread, and passes the reply on through MessageCenter
 * as an Event. Every callback acts only when method equals 1; any other value drops the reply and
 * sends no event. Some handlers forward the raw reply text, while others parse it with fastjson,
 * treat errorcode 99999 as success and send result on success or errormsg on failure; a parsed
 * reply with no errorcode key sends nothing. Several requests read the current user id from
 * RP.User when they are called.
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
import com.velnotia.xpai.models.newapp.MOrderDetail;
import com.velnotia.xpai.models.newapp.MRequestVideoInfo;
import com.velnotia.xpai.models.newapp.MVideoPlayerInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewSHomePage {
    /**
     * Every request URL is this prefix plus a page path, so changing it moves all requests in this
     * class at once.
     */
    public static final String BASE_URL = "https://app.backend.example/zsz/";

    /**
     * Requests one page of home data, with pagerindex sent as fpageindex; the reply is passed on
     * unparsed, so listeners of REP_HOME_PAGE_SUCESS must parse it themselves.
     */
    public static void getHomePageData(int pagerindex) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                // Only method 1 is handled; a reply reported with any other method value is
                // dropped silently, and the caller gets no event at all.
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_HOME_PAGE_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("fpageindex", pagerindex);
        http.postInThread(BASE_URL + "pages/page/home_page.jsp", params);
    }

    /**
     * Posts fclassifyid under the key ablumID together with the page number to topic_video.jsp;
     * the reply is broadcast raw as REP_CLASSFIY_VIDEOS_SUCESS.
     */
    public static void getClassfiyData(int fclassifyid, int page) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_CLASSFIY_VIDEOS_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("ablumID", fclassifyid);
        params.put("page", page);
        http.postInThread(BASE_URL + "pages/page/topic_video.jsp", params);
    }

    /**
     * Posts classifyId and page to classify_video.jsp and broadcasts the raw reply as
     * REP_ALBUM_VIDEOS_SUCESS.
     */
    public static void getAlbumVideosData(int classifyId, int page) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_ALBUM_VIDEOS_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("classifyId", classifyId);
        params.put("page", page);
        http.postInThread(BASE_URL + "pages/page/classify_video.jsp", params);
    }

    /**
     * The keyword travels URL-encoded in the query string, so the body params are empty.
     */
    public static void getSearchData(String video) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_SEARCH_RESULT_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        String keyword;
        try {
            // String.valueOf turns a null keyword into the text null, so encode never receives
            // null; for example, a search for "a b" is sent as a+b in the query string.
            keyword = URLEncoder.encode(String.valueOf(video), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch falls back to the unencoded text only if
            // it is ever reached.
            keyword = video;
        }
        // Results go out as REP_SEARCH_RESULT_SUCESS, the same event label searches use, so a
        // listener cannot tell the two kinds of search apart by event alone.
        http.postInThread(BASE_URL + "pages/page/search_value.jsp?keywordObj="+keyword, params);
    }

    /**
     * Label search hits the same endpoint and event as keyword search; the label id goes
     * URL-encoded in the query string as keywordObj, and the body carries only type 2.
     */
    public static void getSearchLabelData(String labelid) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_SEARCH_RESULT_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();

        params.put("type", 2);
        String label;
        try {
            label = URLEncoder.encode(String.valueOf(labelid), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            label = labelid;
        }
        http.postInThread(BASE_URL + "pages/page/search_value.jsp?"+"keywordObj="+label, params);
    }

    /**
     * Play-info request built from a request object; clientuserid is taken from RP.User at call
     * time, so it reflects whoever is logged in when the call is made.
     */
    public static void getVideoInfoData(MRequestVideoInfo info) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_VIDEO_INFO_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("videoid", info.getDataid());
        params.put("orderno", info.getOrderno());
        params.put("clientuserid", RP.User.user_id);
        params.put("sourceid", info.getSourceid());
        params.put("sourcetype", info.getSourcetype());
        http.postInThread(BASE_URL + "pages/page/play_video.jsp", params);
    }

    /**
     * Overload for stepping to a neighbouring video. When isNextTag is true it sends the next
     * video id with the right order id; when it is false it sends the previous video with the left
     * order id. videoId and sourceType become sourceid and sourcetype. The reply uses the same
     * REP_VIDEO_INFO_SUCESS event as the other overload.
     */
    public static void getVideoInfoData(MVideoPlayerInfo.ResultBean mTagData, boolean isNextTag, int videoId, int sourceType) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_VIDEO_INFO_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        if (isNextTag) {
            params.put("videoid", mTagData.getNextvideo());
            params.put("orderno", mTagData.getRightOrderId());
        } else {
            params.put("videoid", mTagData.getLastvideo());
            params.put("orderno", mTagData.getLeftOrderId());
        }
        params.put("clientuserid", RP.User.user_id);
        params.put("sourceid", videoId);
        params.put("sourcetype", sourceType);
        http.postInThread(BASE_URL + "pages/page/play_video.jsp", params);
    }

    /**
     * Search recommendations take no parameters, so an empty map is posted and the raw reply is
     * broadcast.
     */
    public static void getRecommendData() {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_SEARCH_RECOMMEND_SUCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        http.postInThread(BASE_URL + "pages/page/search_recommend.jsp", params);
    }

    /**
     * Loads one page of comments for the video id in mTagData, sent as poid; unlike most handlers
     * here, this one does not log the reply before broadcasting it.
     */
    public static void getCommentData(MVideoPlayerInfo.ResultBean mTagData, int page) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    MessageCenter.sendMessage(Event.REP_COMMENT_DATA_SUCESS, data);
                    return;
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("poid", mTagData.getVideoid());
        params.put("pages", page);
        params.put("clientUserid", RP.User.user_id);
        http.postInThread(BASE_URL + "pages/page/discuss_load.jsp", params);
    }

    /**
     * Posts comment text for the video in mTagData. The reply is parsed: success sends its result
     * field as REP_S_ADDCOMMENT_SUCCESS, and any other error code sends errormsg as
     * REP_S_ADDCOMMEN_FAIL.
     */
    public static void doAddComment(MVideoPlayerInfo.ResultBean mTagData, final String comment) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.i(data);
                    // A reply that is not a JSON object makes parseObject throw here, so neither
                    // event is sent.
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        int errorcode = jobj.getIntValue("errorcode");
                        // 99999 is the only code every parsed handler in this class treats as
                        // success; any other value takes the failure path.
                        if (errorcode == 99999) {
                            String result = jobj.getString("result");
                            MessageCenter.sendMessage(Event.REP_S_ADDCOMMENT_SUCCESS, result);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_ADDCOMMEN_FAIL, resultMsg);

                        }
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("poid", mTagData.getVideoid());
        params.put("discusscontent", comment);
        params.put("clientuserid", RP.User.user_id);
        params.put("discussto", 904);
        params.put("uploadclientuserid", mTagData.getUpload_clientuserid());
        // videonameoriginal is added only when it is non-null and non-empty, so the key is left
        // out of the request entirely otherwise.
        if (!(mTagData.getVideonameoriginal() == null || mTagData.getVideonameoriginal().equals(""))) {
            params.put("videonameoriginal", mTagData.getVideonameoriginal());
        }
        // The current user's name is sent as usernickname only when the uploader id is positive;
        // for an id of 0 or below the key is omitted.
        if (mTagData.getUpload_clientuserid() > 0) {
            params.put("usernickname", RP.User.user_name);
        }
        // Both parent ids are sent as -1 and callclientuserids as an empty string on every call.
        params.put("callclientuserids", "");
        params.put("firstparentdataid", -1);
        params.put("lastparentdataid", -1);
        http.postInThread(BASE_URL + "pages/action/discuss_add.jsp", params);
    }

    /**
     * Fetches order categories with no parameters; the raw reply goes out as
     * REP_S_ORDER_PROVIDE_SUCCESS.
     */
    public static void getOrderProvideData() {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    MessageCenter.sendMessage(Event.REP_S_ORDER_PROVIDE_SUCCESS, data);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        http.postInThread(BASE_URL + "pages/order/query_order_category.jsp", params);
    }

    /**
     * Posts the caller-built order map unchanged; a failure message is sent as SYS_TOAST instead
     * of through a dedicated failure event.
     */
    public static void submitOrderData(HashMap<String, Object> params) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        int errorCode = jobj.getIntValue("errorcode");
                        if (errorCode == 99999) {
                            String result = jobj.getString("result");
                            MessageCenter.sendMessage(Event.REQ_ORDER_SUBMIT_SUCCESS, result);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, resultMsg);
                        }
                    }

                }
            }
        });
        http.postInThread(BASE_URL + "pages/order/field_submit_order.jsp", params);
    }

    /**
     * Adds or removes a dz relation on a video. ido picks both the endpoint (add or delete
     * attention) and which success/fail event pair is sent; success events carry null data.
     */
    public static void doDZ(int videoId, final boolean ido) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.i(data);
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        int errorcode = jobj.getIntValue("errorcode");
                        if (errorcode == 99999) {
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_DZ_SUCCESS : Event.REP_S_VIDEO_UNDZ_SUCCESS, null);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_DZ_FAIL : Event.REP_S_VIDEO_UNDZ_FAIL, resultMsg);
                        }
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("poid", videoId);
        params.put("relationtype", "dz");
        params.put("potype", "video");
        http.postInThread(BASE_URL + (ido ? "pages/action/video_addattention.jsp" : "pages/action/video_deleteattention.jsp"), params);
    }

    /**
     * Works like doDZ, but relationtype is sc and the sc event pair is used; both methods share
     * the same two attention endpoints.
     */
    public static void doSC(int videoId, final boolean ido) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.i(data);
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        int errorcode = jobj.getIntValue("errorcode");
                        if (errorcode == 99999) {
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_SC_SUCCESS : Event.REP_S_VIDEO_UNSC_SUCCESS, null);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_SC_FAIL : Event.REP_S_VIDEO_UNSC_FAIL, resultMsg);
                        }
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("poid", videoId);
        params.put("relationtype", "sc");
        params.put("potype", "video");
        http.postInThread(BASE_URL + (ido ? "pages/action/video_addattention.jsp" : "pages/action/video_deleteattention.jsp"), params);
    }

    /**
     * Requests order parameters. On success, each element of the result array is converted to an
     * MOrderDetail, and the whole list is broadcast as REQ_ORDER_MORE_DETAIL_SUCESS; failures go
     * out as SYS_TOAST.
     */
    public static void RequestOrderDetail(HashMap<String, Object> params) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        ArrayList<MOrderDetail> details = new ArrayList<>();
                        int errorCode = jobj.getIntValue("errorcode");
                        if (errorCode == 99999) {
                            JSONArray arrays = jobj.getJSONArray("result");
                            // Elements are mapped by field name through fastjson, and the list
                            // keeps the server's order; an empty array still sends an empty list.
                            for (int i = 0; i < arrays.size(); i++) {
                                MOrderDetail detail = arrays.getObject(i, MOrderDetail.class);
                                details.add(detail);
                            }
                            MessageCenter.sendMessage(Event.REQ_ORDER_MORE_DETAIL_SUCESS, details);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST, resultMsg);
                        }
                    }
                }
            }
        });
        http.postInThread(BASE_URL + "pages/order/field_order_parameter.jsp", params);
    }

    /**
     * Loads the channel list into channelMondel objects the same way order details are built, but
     * failure has its own REQ_CHANNEL_FAIL event carrying errormsg.
     */
    public static void RequestChannel() {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        ArrayList<channelMondel> channelMondels = new ArrayList<>();
                        int errorCode = jobj.getIntValue("errorcode");
                        if (errorCode == 99999) {
                            JSONArray arrays = jobj.getJSONArray("result");
                            for (int i = 0; i < arrays.size(); i++) {
                                channelMondel detail = arrays.getObject(i, channelMondel.class);
                                channelMondels.add(detail);
                            }
                            MessageCenter.sendMessage(Event.REQ_CHANNEL_SUCCESS, channelMondels);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_CHANNEL_FAIL, resultMsg);
                        }
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        http.postInThread(BASE_URL + "pages/order/video_channellist.jsp", params);
    }

    /**
     * Uploads the caller's channel map unchanged; success sends the result field as text under
     * REQ_SUBMIT_CHANNEL_SUCCESS, and failure sends errormsg under REQ_SUBMIT_CHANNEL_FAIL.
     */
    public static void submitChannel(Map<String, Object> params) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int method, String data) {
                if (method == 1) {
                    NLog.e(data);
                    JSONObject jobj = JSON.parseObject(data);
                    if (jobj.containsKey("errorcode")) {
                        int errorCode = jobj.getIntValue("errorcode");
                        if (errorCode == 99999) {
                            String resultMsg = jobj.getString("result");
                            MessageCenter.sendMessage(Event.REQ_SUBMIT_CHANNEL_SUCCESS, resultMsg);
                        } else {
                            String resultMsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_SUBMIT_CHANNEL_FAIL, resultMsg);
                        }
                    }
                }
            }
        });
        http.postInThread(BASE_URL + "pages/order/order_upload_channellist.jsp", params);
    }


}
