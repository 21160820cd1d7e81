/*
 * Connects the app to the RongIM chat SDK. It registers a provider that loads a user's nickname
 * and portrait from the server, connects with the stored IM token, and logs out. The volatile
 * fields carry the last fetched user info from the HTTP callback thread to the provider, which
 * reads it right after starting the request.
 */
package com.velnotia.xpai.common;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongImUtil {
    volatile int code = 0;
    volatile String userportraitURL,usernickname;
    volatile UserInfo userInfo = null;
    /**
     * 设置融云对用户的引用(用于聊天页面显示信息)
     */
    public void setUserMessage(){
        // The true argument asks RongIM to cache the UserInfo this provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                Log.e("单聊用户",userId);
                HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
                    @Override
                    public void onHttpReceive(int type, String values) {
                        // Only responses with type 1 are parsed, and only errorcode 99999 updates
                        // the fields and pushes the new info into RongIM's cache.
                        if (type == 1) {
                            try {
                                JSONObject jobj = JSON.parseObject(values);
                                code = jobj.getIntValue("errorcode");
                                if(code==99999){
                                    JSONObject result = jobj.getJSONObject("result");
                                    usernickname = result.getString("usernickname");
                                    userportraitURL = result.getString("userportraitURL");
                                    userInfo = new UserInfo(userId,usernickname,Uri.parse(userportraitURL));
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("clientuserid", userId);
                // The same userId is sent as both the requesting and the requested user.
                params.put("toclientuserID", userId);
                http.postInThread("https://api.example/zsz/pages/user/user_infoload.jsp", params);
                // The stored info is returned only when it belongs to this userId; otherwise the
                // callback's refreshUserInfoCache is what delivers the fresh info.
                final UserInfo cached = userInfo;
                if(cached != null && userId.equals(cached.getUserId())){
                    Log.e(userId+"单聊用户",String.valueOf(userportraitURL));
                    return cached;
                }else{
                    return null;
                }
            }


        },true);
    }

    /**
     * 融云注册
     */
    public String registerRongIM(){
        // A one-element array lets the anonymous callback write the id into this method's local
        // state.
        final String[] rongId = new String[1];
        RongIM.connect(RP.User.im_token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                //token已经过期，需要重新获取token才能链接成功
                Log.e("IMTAG", "onTokenIncorrect");
            }
            @Override
            public void onSuccess(String userId) { rongId[0] = userId;Log.e("IMTAG", "容云注册成功"+userId);}
            //连接融云成功
            //userId为当前融云链接用户Id,与token中包含的用户Id一致
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //连接融云失败
                Log.e("IMTAG", "onError");
            }
        });
        // This returns whatever onSuccess has stored by the time connect returns, which is null if
        // it has not run yet.
        return rongId[0];
    }
    /**
     * 退出登录   只需调用这个方法即可完成在Im的退出注册
     * */
    public void logout(){
        RongIM.getInstance().logout();
    }

}
