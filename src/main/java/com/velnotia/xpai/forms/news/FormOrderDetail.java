/*
 * Read-only order detail screen filled from the SendOrder passed to onCreate. The numeric order
 * status decides whether a cancel action and the contract button appear. Taps forward the same
 * SendOrder with events that open the progress record, contract, payment record or cancel flow.
 */
package com.velnotia.xpai.forms.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormOrderDetail extends NForm {

    /**
     * Integer form of sendOrder.status; it decides which actions the screen offers.
     */
    int OrderStatus=0;
    @ViewInject(R.id.order_status)
    TextView order_status;
    @ViewInject(R.id.edit_name)
    TextView edit_name;
    @ViewInject(R.id.edit_phone)
    TextView edit_phone;
    @ViewInject(R.id.edit_emil)
    TextView edit_emil;
    @ViewInject(R.id.edit_remark)
    TextView edit_remark;
    @ViewInject(R.id.video_money)
    TextView video_money;
    @ViewInject(R.id.edit_time)
    TextView edit_time;
    SendOrder sendOrder;
    StringBuffer stringBuffer;
    ClipboardManager clipboardManager;
    @ViewInject(R.id.btn_contract)
    TextView btn_contract;

    @Override
    public void onCreate(Context _context, Object _value) {
        setView(_context, R.layout.form_order_detail);
        x.view().inject(this,getView());
        setLeftIcon(R.mipmap.btn_back);
        setTitle("订单详情");
        // Kept for clipboard use, fetched from the Context passed to onCreate.
        clipboardManager = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The value must be a SendOrder, otherwise this cast throws ClassCastException.
        sendOrder = (SendOrder)_value;
        order_status.setText("订单进度:"+sendOrder.status_name);
        edit_name.setText(sendOrder.contact_name);
        edit_phone.setText(sendOrder.contact_phone);
        edit_emil.setText(sendOrder.contact_email);
        edit_remark.setText(sendOrder.contact_abs);
        edit_time.setText(sendOrder.create_time);
        // A quoted price of exactly "0" is shown as an empty field; any other value is shown as
        // given.
        if ("0".equals(sendOrder.quoted_price)) {
            video_money.setText("");
        } else {
            video_money.setText(sendOrder.quoted_price);
        }
        // Throws NumberFormatException if status is not a whole number.
        OrderStatus = Integer.valueOf(sendOrder.status);
        // The cancel title appears only outside the team client and below status 6, so status 5
        // gets it and status 6 does not.
        if (!RP.Constant. isfrom_team_client){
            if (OrderStatus < 6) {
                setRightTitle("取消订单");
            } else if (OrderStatus < 28) {
            }
        }
        // The contract button is shown from status 3 upward, for example 3 shows it and 2 hides
        // it.
        if (OrderStatus >= 3) {
            btn_contract.setVisibility(View.VISIBLE);
        } else {
            btn_contract.setVisibility(View.GONE);
        }
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onPush(boolean _fromback) {
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public boolean onMessage(Event event, Object _value) {
        return super.onMessage(event, _value);
    }

    @Override
    public void onClick(View _view) {
        switch(_view.getId()){
            case R.id.topbar_btn_left:      //返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.order_status:    //进度
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD, sendOrder);
                break;
            case R.id.btn_contract:
                setFormType(FormType.ONLY_ONE);
                // Sets the shared RP.Constant.isformOrderdetail flag before asking for the
                // contract form.
                RP.Constant.isformOrderdetail=true;
                sendMessage(Event.REQ_FORM_CLIENT_CONFIRM_CONTRACT, sendOrder);
                break;
            case R.id.topbar_right_title:
                // The right title carries text only when onCreate set "取消订单", so this tap sends
                // the cancel request for that order.
                sendMessage(Event.REQ_CANCLE_ORDER_RESULT, sendOrder);
                break;
            case R.id.btn_customer:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_ORDER_PAYRECORDlIST, sendOrder);
        }
    }
    public void callPhone() {
        // ACTION_CALL places the call directly rather than opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + RP.ServerInfo.parametersetting.servicePhoneNumer));
        startActivity(intent);
    }

    public void sendEmial() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, pre-filled with the
        // service address, subject and body.
        Intent data=new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:"+RP.ServerInfo.parametersetting.serviceMail));
        data.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
        data.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
        startActivity(Intent.createChooser(data, "请选择邮件类应用"));
    }
}
