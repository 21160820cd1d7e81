/*
 * Lets the user pick distribution channels from a two-column grid and submit the picks. When the
 * screen is first pushed it asks for the channels already chosen for this user. The
 * comma-separated reply is split into `strings`, and only then is the full channel list requested.
 * When that list arrives, the matching entries are flagged and handed to the adapter. On submit,
 * the flagged ids are joined into one string and sent together with either the order from
 * `onCreate` or an authorized-distribution flag.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.ChannelAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.services.channelMondel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormChannel extends NForm {
    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;
    ChannelAdapter adapter;
    /**
     * Holds the last channel list received; on submit it is replaced by the adapter's current
     * data, whose `isSecelect` flags carry the user's picks.
     */
    public List<channelMondel> mondelList=new ArrayList<>();
    /**
     * One map object serves both the select request in `onPush` and the submit request, so keys
     * put by one call stay in it for later calls.
     */
    Map<String, Object> params=new HashMap<>();
    /**
     * Stays null when `onCreate` gets a null value; null makes submit send
     * `isauthorizeddistribute` instead of order id and number.
     */
    SendOrder sendOrder=null;
    /**
     * Ids of channels already selected, taken from `REQ_SELECTCHANNEL_SUCCESS`; they are read when
     * the channel list arrives.
     */
    String[] strings;
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_upchannel);
        x.view().inject(this,getView());
        setLeftIcon(R.mipmap.btn_back);
        setRightTitle("全选");
        setTitle("渠道同步");
        recycler_view.setLayoutManager(new GridLayoutManager(getView().getContext(), 2));
        sendOrder= (SendOrder) value;
        adapter=new ChannelAdapter(context);

        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK,null);
                break;
            case R.id.topbar_right_title:
                adapter.checkAll();
                break;
            case R.id.btn_submit:
                mondelList=adapter.getData();
                // Joins every flagged id with a trailing comma: picking ids 3 and 7 gives "3,7,",
                // which the substring at `channel_parameters` trims to "3,7".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mondelList.size(); i++) {
                    if (mondelList.get(i).isSecelect){
                        sb.append(mondelList.get(i).channelid+",");
                    }
                }
                // With nothing flagged, a toast is shown and no request is sent, so the substring
                // below always has at least one character to drop.
                if (sb.length()==0){
                    sendMessage(Event.SYS_TOAST,"请选择分发渠道");
                    return;
                }
                params.put("clientuserid", RP.User.user_id);
                if (sendOrder!=null){
                    params.put("orderid",sendOrder.order_id);
                    params.put("order_number",sendOrder.order_number);
                }else {
                    params.put("isauthorizeddistribute",1);
                }
                params.put("channel_parameters", sb.substring(0, sb.length() - 1));
                sendMessage(Event.REQ_SUBMIT_CHANNEL,params);
                break;
        }
    }

    @Override
    public void onPush(boolean fromback) {
        // Only a fresh push requests the saved selection; returning from a child form keeps the
        // grid as it is.
        if (!fromback){
            params.put("clientuserid", RP.User.user_id);
            sendMessage(Event.REQ_SELECTCHANNEL,params);
        }
        setFormType(FormType.ONLY_TOP);

    }

    @Override
    public boolean onMessage(Event msgId, Object data) {
        switch (msgId) {
            case REQ_SELECTCHANNEL_SUCCESS:
                if (data==null){
                    return true;
                }
                // A null reply returns early above, so the channel list is then never requested.
                strings = ((String) data).split(",");
                // The full list is requested only after `strings` is set, because its success
                // branch loops over `strings`.
                sendMessage(Event.REQ_CHANNEL,null);
                return true;
            case REQ_SELECTCHANNEL_FAIL:
                sendMessage(Event.SYS_TOAST,data);
                return true;
                case REQ_CHANNEL_SUCCESS:
                mondelList= (List<channelMondel>) data;
                // Flags every list entry whose `channelid` equals one of the saved ids. For
                // example, saved ids "3" and "7" against a list holding 3, 5 and 7 mark the first
                // and last entries. Entries that do not match are left unchanged, not cleared.
                for (int i = 0; i < strings.length; i++) {
                    for (int j = 0; j <mondelList.size() ; j++) {
                        if (strings[i].equals(mondelList.get(j).channelid)){
                            mondelList.get(j).isSecelect=true;
                        }
                    }
                }
                adapter.setData(mondelList);
                return true;
            case REQ_CHANNEL_FAIL:
                sendMessage(Event.SYS_TOAST,data);
                return true;
                case REQ_SUBMIT_CHANNEL_SUCCESS:
                sendMessage(Event.SYS_TOAST,data);
                // After the success toast the form closes itself through the same back event used
                // by the left button.
                sendMessage(Event.REQ_C_BACK,null);
                return true;
                case REQ_SUBMIT_CHANNEL_FAIL:
                sendMessage(Event.SYS_TOAST,data);

                return true;
            default:
                return false;
        }
    }

}
