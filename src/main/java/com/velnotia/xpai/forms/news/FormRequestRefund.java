/*
 * Lets the user request a refund on an order, with the amount capped by what has already been
 * paid. onCreate takes either a SendOrder or, for any other value, a ReceiveOrder and keeps it in
 * one of two fields. onClick validates the entered amount, the reason and the cap in that order,
 * then sends REQ_USER_REQUEST_REFUND with a parameter map built from whichever order is set.
 * onMessage reacts to the success and failure replies.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.ReceiveOrder;
import com.velnotia.xpai.models.newapp.SendOrder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormRequestRefund extends NForm {

    @ViewInject(R.id.edit_refund)
    public EditText edit_refund;
    @ViewInject(R.id.refund_money)
    public EditText refund_money;
    @ViewInject(R.id.refund_remark)
    public TextView refund_remark;

    public String money;
    /**
     * Exactly one of sendOrder and receiveOrder is set by onCreate; onClick tests sendOrder for
     * null to choose which order the refund is for.
     */
    SendOrder sendOrder = null;
    ReceiveOrder receiveOrder = null;

    @Override
    public void onCreate(Context mContext, Object value) {
        setView(mContext, R.layout.request_refund);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("申请退款");
        setFormType(FormType.ONLY_TOP);

        // Injection runs after setView so the annotated fields are bound before refund_remark is
        // used below.
        x.view().inject(this, getView());
        // Any value that is not a SendOrder goes to the else branch and is cast to ReceiveOrder.
        if (value instanceof SendOrder) {
            sendOrder = (SendOrder) value;
            refund_remark.setText("(退款金额不可以超过已付金额" + sendOrder.orderStatus.has_paid + "元)");
        } else {
            receiveOrder = (ReceiveOrder) value;
            refund_remark.setText("(退款金额不可以超过" + receiveOrder.orderStatus.has_paid + "元)");
        }
    }

    /** The typed amount, or 0 for text that is not a whole number */
    private static int amount(String text) {
        try {
            // Integer.valueOf throws NumberFormatException for decimals, blanks and values beyond
            // int range, so "1.5" and "99999999999" both come back as 0.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.btn_submit:
                // An empty amount, and text that is not a whole number such as "1.5", count as 0.
                if ("".equals(refund_money.getText().toString())
                        || amount(refund_money.getText().toString()) == 0) {
                    sendMessage(Event.SYS_TOAST, "请输入退款金额");
                    break;
                } else {
                    // The reason is checked only after the amount passes, so with both fields
                    // empty the user sees the amount prompt first.
                    if (!RP.Utils.stringIsNotEmpty(edit_refund.getText().toString())) {
                        sendMessage(Event.SYS_TOAST, "请输入退款原因");
                        break;
                    } else {
                        money = refund_money.getText().toString();
                        Map<String, Object> parmes = new HashMap<String, Object>();
                        if (sendOrder != null) {
                            // money has already parsed to a nonzero int above, and the cap parses
                            // has_paid the same way; with has_paid "200", an entry of "250" shows
                            // the toast and sends nothing, while "200" goes through.
                            if (Integer.valueOf(money) > Integer.valueOf(sendOrder.orderStatus.has_paid)) {
                                sendMessage(Event.SYS_TOAST, "退款金额不可以超过" + sendOrder.orderStatus.has_paid + "元");
                                break;
                            } else {
                                parmes.put("order_id", sendOrder.order_id);
                                parmes.put("team_id", sendOrder.team_id);
                            }
                        } else {
                            if (Integer.valueOf(money) > Integer.valueOf(receiveOrder.orderStatus.has_paid)) {
                                sendMessage(Event.SYS_TOAST, "退款金额不可以超过" + receiveOrder.orderStatus.has_paid + "元");
                                break;
                            } else {
                                parmes.put("order_id", receiveOrder.order_id);
                                parmes.put("team_id", receiveOrder.team_id);
                            }
                        }
                        // The typed text, not the parsed int, is sent as applybackpaycount, and
                        // reson carries the EditText's Editable rather than a String.
                        parmes.put("contact_userid", RP.User.user_id);
                        parmes.put("applybackpaycount", money);
                        parmes.put("reson", edit_refund.getText());
                        sendMessage(Event.REQ_USER_REQUEST_REFUND, parmes);
                        break;
                    }
                }
        }
    }

    /**
     * Returns false for every event, including the two it handles.
     */
    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {
            case REQ_USER_REQUEST_REFUND_SUCCESS:
                // On success the form shows the toast and then leaves through REQ_C_BACK; on
                // failure it stays open and shows the reply value as the toast.
                sendMessage(Event.SYS_TOAST, R.string.refundsuccess);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case REQ_USER_REQUEST_REFUND_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                break;
            default:
                break;
        }
        return false;
    }
}
