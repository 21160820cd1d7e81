/*
 * Logs the user in, either with phone and password or with a third-party account, sending device,
 * push, channel, version and location details with the credentials. On success, the ids and tokens
 * from the reply are written into the shared RP.User state and isLogin is set. RP.User.save()
 * persists this before the success event, so its listeners can read the new session. Both paths
 * hide the loading indicator on any reply and send REP_S_LOGIN_FAIL with errormsg when the server
 * rejects the login. RP.User and RP.Constant must already hold the device and location values.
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
import com.velnotia.xpai.models.MThrid;
import com.velnotia.xpai.models.MUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求
 *
 */
public class SLogin {

    /**
     * @param object 登录所需信息
     */
    public void deal(Object object) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                // Hidden before the flag check, so a network failure also clears the loading
                // indicator.
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (flag == 1) {
                    if (flag == 1) {
                        NLog.i(value);

                        try {
                            JSONObject jobj = JSON.parseObject(value);

                            if (jobj.getIntValue("errorcode") == 99999) {

                                // If result is missing, the next line throws and the catch
                                // swallows it, leaving RP.User unchanged and sending no event.
                                JSONObject result = jobj.getJSONObject("result");
                                // token
                                RP.User.im_token = result.getString("im_token");
                                RP.User.user_token = result.getString("token");
                                RP.User.user_id = result.getIntValue("clientuserid");
                                RP.User.isLogin = true;
                                JSONArray rank = result.getJSONArray("rank");
                                // appTokenA is rebuilt only when rank has exactly 10 entries,
                                // which gives a 10-character token. With any other size the
                                // previous appTokenA is kept. For example, an entry of 2 picks the
                                // table's third character.
                                if (rank.size() == 10) {
                                    // 按服务端返回的下标从字符表中取字符拼出appTokenA
                                    StringBuilder appTokenA = new StringBuilder();
                                    for (int t = 0; t < rank.size(); t++) {
                                        int itme = rank.getInteger(t);
                                        // An index outside the table throws
                                        // StringIndexOutOfBoundsException, and the catch swallows
                                        // it. By then the tokens, user_id and isLogin are already
                                        // set, but save() and the success event are skipped.
                                        char s = "TOKEN_ALPHABET_PLACEHOLDER".charAt(itme);
                                        appTokenA.append(s);
                                    }
                                    RP.User.appTokenA = appTokenA.toString();

                                }
                                // Saved only after every field is set, so the persisted session is
                                // complete before listeners react to the success event.
                                RP.User.save();
                                MessageCenter.sendMessage(Event.REP_S_LOGIN_SUCCESS, null);
                            } else {
                                String errormsg = jobj.getString("errormsg");
                                MessageCenter.sendMessage(Event.REP_S_LOGIN_FAIL, errormsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        Map<String, Object> parmes = new HashMap<>();
        MUser mUser = (MUser) object;
        parmes.put("clientuserphoneno", mUser.getPhone());
        parmes.put("clientuserpassword", mUser.getPassword());
        // 设备id
        parmes.put("equipmentid", RP.User.android_mac);
        // 推送类型 2:Android
        parmes.put("push_type", "2");
        // The version is prefixed, so for example version code 12 is sent as android_v12.
        parmes.put("source_key", RP.User.qudao_version);
        parmes.put("app_version", "android_v" + RP.User.app_version_code);
        // A missing push channel id is sent as "-1" rather than left out.
        if (RP.User.push_channelid == null) {
            parmes.put("push_channelid", "-1");
        } else {
            parmes.put("push_channelid", RP.User.push_channelid);
        }
        parmes.put("latitude", RP.Constant.latitude);
        parmes.put("longitude", RP.Constant.longitude);

        http.postInThread("https://app.service.example/zsz/pages/login/client_userlogin.jsp", parmes);
    }

    /**
     * Logs in with a third-party account described by an MThrid. The server replies with the same
     * tokens as a password login, plus extra_info and whether this is the account's first login.
     */
    public void dealThird(MThrid mThird) {
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int flag, String value) {
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (flag == 1) {
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        // A reply without errorcode is ignored entirely: no event is sent,
                        // although the loading indicator has already been hidden.
                        if (jobj.containsKey("errorcode")) {
                            if (jobj.getIntValue("errorcode") == 99999) {
                                // success
                                JSONObject res = jobj.getJSONObject("result");
                                RP.User.user_id = res.getIntValue("clientuserid");
                                RP.User.user_token = res.getString("token");
                                RP.User.extra_info = res.getString("extra_info");
                                RP.User.im_token = res.getString("im_token");
                                // 1 marks a first third-party login. Any other value, including a
                                // missing key read as 0, clears isThridFirst.
                                int isfirst = res.getIntValue("isfirst");
                                if (isfirst == 1) {
                                    RP.User.isThridFirst = true;
                                } else {
                                    RP.User.isThridFirst = false;
                                }

                                // Same rank rule as in deal. Here isLogin is set only afterwards,
                                // so a bad index leaves isLogin as it was, while user_id and the
                                // tokens are already overwritten.
                                JSONArray rank = res.getJSONArray("rank");
                                if (rank.size() == 10) {
                                    // 按服务端返回的下标从字符表中取字符拼出appTokenA
                                    StringBuilder appTokenA = new StringBuilder();
                                    for (int t = 0; t < rank.size(); t++) {
                                        int itme = rank.getInteger(t);
                                        char s = "TOKEN_ALPHABET_PLACEHOLDER".charAt(itme);
                                        appTokenA.append(s);
                                    }
                                    RP.User.appTokenA = appTokenA.toString();

                                }
                                RP.User.isLogin = true;
                                RP.User.save();
                                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                                MessageCenter.sendMessage(Event.REP_S_THRIDLOGIN_SUCCESS, null);

                            } else {
                                String errormsg = jobj.getString("errormsg");
                                // A rejected third-party login raises the same event as a password
                                // login, so one listener handles both cases.
                                MessageCenter.sendMessage(Event.REP_S_LOGIN_FAIL, errormsg);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Map<String, Object> parmes = new HashMap<>();
        // The _tp fields describe the third-party account. Unlike deal, no phone number or
        // password is sent.
        parmes.put("openid_tp", mThird.getOpenid_tp());
        parmes.put("usernickname_tp", mThird.getUsernickname_tp());
        parmes.put("userintroduction_tp", mThird.getUserintroduction_tp());
        parmes.put("usersex_tp", mThird.getUsersex_tp());
        parmes.put("comform_tp", mThird.getComform_tp());
        parmes.put("clientuserportrait", mThird.getClientuserportrait());
        // 设备id
        parmes.put("equipmentid", RP.User.android_mac);
        // 推送类型 2:Android
        parmes.put("push_type", "2");
        if (RP.User.push_channelid == null) {
            parmes.put("push_channelid", "-1");
        } else {
            parmes.put("push_channelid", RP.User.push_channelid);
        }
        parmes.put("source_key", RP.User.qudao_version);
        parmes.put("app_version", "android_v" + RP.User.app_version_code);
        parmes.put("latitude", RP.Constant.latitude);
        parmes.put("longitude", RP.Constant.longitude);

        http.postInThread("https://app.service.example/zsz/pages/login/client_threelogin.jsp", parmes);
    }
}
