/*
 * Shows the merchant's revision advice for an order and lets the user confirm it. onCreate takes a
 * SendOrder from the value. onPush sends REQ_REQUEST_ORDER_ADVICE with the team, order, contact
 * and client ids, and the success reply fills text_order_feed with the advice whose detail_type
 * matches the order status. Submitting reuses the same params map, adds the next orderstatus and a
 * null order_abs, and sends REQ_ORDER_REVISE_State. A success reply shows a toast and goes back.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.OrderAdvice;
import com.velnotia.xpai.models.newapp.SendOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家确认修改意见form页面
 */

public class FormBussinessSureAdvice extends NForm {

    @ViewInject(R.id.text_order_feed)
    TextView text_order_feed;
    SendOrder sendOrder = null;
    /**
     * Shared by onPush and submit, so the submit request also carries the ids that onPush put in;
     * onPush must run first.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    private List<OrderAdvice> orderAdviceList = new ArrayList<OrderAdvice>();

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_bussiness_sure_advice);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("确认修改意见");
        // value must be a non-null SendOrder, since onPush and onClick read its fields.
        sendOrder = (SendOrder) value;
        x.view().inject(this, getView());
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onPush(boolean fromback) {
        params.put("team_id", sendOrder.team_id);
        params.put("order_id", sendOrder.order_id);
        params.put("contact_userid", sendOrder.contact_userid);
        params.put("clientuserid", RP.User.user_id);
        sendMessage(Event.REQ_REQUEST_ORDER_ADVICE, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left://返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.submit_order:
                // 根据当前订单状态决定提交的新状态
                if (Integer.valueOf(sendOrder.status).intValue() == 13)
                {
                    params.put("orderstatus", 14);
                } else if (Integer.valueOf(sendOrder.status).intValue() == 17)
                {
                    params.put("orderstatus", 18);
                } else
                {
                    params.put("orderstatus", 22);
                }
                params.put("order_abs", (String) null);
                sendMessage(Event.REQ_ORDER_REVISE_State, params);
                break;
        }
    }

    @Override
    public boolean onMessage(Event evt, Object msg) {
        switch (evt) {
            case REQ_REQUEST_ORDER_ADVICE_SUCCESS: {
                orderAdviceList = (List<OrderAdvice>) msg;
                // If several entries match, the last one wins; if none match, the text is left
                // unchanged.
                for (int i = 0; i < orderAdviceList.size(); i++) {
                    if (sendOrder.status.equals(orderAdviceList.get(i).detail_type)) {
                        text_order_feed.setText(orderAdviceList.get(i).advice);
                    }
                }
                return true;
            }
            case REQ_REQUEST_ORDER_ADVICE_FAIL:
                sendMessage(Event.SYS_TOAST, msg);
                return true;
            case REQ_ORDER_REVISE_State_SUCCESS:
                sendMessage(Event.SYS_TOAST, msg);
                sendMessage(Event.REQ_C_BACK,null);
                return true;
            case REQ_ORDER_REVISE_State_FAIL:
                sendMessage(Event.SYS_TOAST, msg);
                return true;
        }
        // Events not listed above are neither consumed nor passed to super.onMessage.
        return false;
    }
}
