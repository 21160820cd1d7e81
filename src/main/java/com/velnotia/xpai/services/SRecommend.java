/*
 * Fetches one page of recommended users for the current user (RP.User.user_id) and publishes them
 * as MConcernPeople objects on REQ_MY_RECOMMEND_SUCCESS. The callback acts only when task is 1 and
 * errorcode is 99999; other codes show errormsg through SYS_TOAST. Parse exceptions are only
 * printed, so in that case no event reaches listeners.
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
import com.velnotia.xpai.models.MConcernPeople;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRecommend {
   public static void deal(final int pages){
       HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
           @Override
           public void onHttpReceive(final int task, final String msg) {
               if (task == 1) {
                   try {
                       JSONObject jobj = JSON.parseObject(msg);
                       if (jobj.getIntValue("errorcode") == 99999) {
                           JSONArray jo = jobj.getJSONArray("result");
                           List<MConcernPeople> mlist = new ArrayList<>();
                           for (int i = 0; i < jo.size(); i++) {
                               MConcernPeople info = jo.getObject(i, MConcernPeople.class);
                               mlist.add(info);
                           }
                           // Logs only the count; an empty result still sends the success event
                           // with an empty list.
                           Log.e("JSON", "" + mlist.size());
                           MessageCenter.sendMessage(Event.REQ_MY_RECOMMEND_SUCCESS, mlist);
                       } else {
                           String errormsg = jobj.getString("errormsg");
                           MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                       }
                   } catch (Exception ex) {
                       ex.printStackTrace();
                   }
               }
           }
       });
       Map<String,Object> params=new HashMap<>();
       // pages is sent exactly as given; nothing here checks that it is positive.
       params.put("pages",pages);
       params.put("clientuserid", RP.User.user_id);
       http.postInThread("https://server.example/zsz/pages/user/recommend_user.jsp",params);
   }
}
