/*
 * Shows one payment due and carries it through to WeChat Pay, Alipay, a bank transfer form or an
 * activity payment. The value given to onCreate is either a SendOrder, for a staged order payment,
 * or an otherPayModel, for an extra payment. Exactly one of sendOrder and payModel is then set,
 * and submit checks which one to pick the request and its parameters. Submitting sends
 * REQ_ORDER_PAY or REQ_ORDER_OTHERPAY, and the success event carries a payMessageModel that
 * orderPay hands to the chosen payment SDK. Alipay results return through mHandler, while a WeChat
 * success is picked up in onPause through the shared RP.Constant.WEIPAYSUCCESS flag.
 */
package com.velnotia.xpai.forms.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.DateUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.alipay.AlipayRequest;
import com.velnotia.xpai.common.alipay.PayCallback;
import com.velnotia.xpai.common.alipay.PayResult;
import com.velnotia.xpai.common.alipay.WxPayUtils;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.otherPayModel;
import com.velnotia.xpai.models.newapp.payMessageModel;
import com.velnotia.xpai.services.NewSFieldAngle;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormPayMent extends NForm {
    @ViewInject(R.id.edit_money)
    public TextView edit_money;
    @ViewInject(R.id.edit_remark)
    public TextView edit_remark;
    @ViewInject(R.id.business_name)
    public TextView business_name;
    @ViewInject(R.id.weixin_pay)
    public RadioButton weixin_pay;
    @ViewInject(R.id.alipay)
    public RadioButton alipay;
    @ViewInject(R.id.huodongPay)
    public RadioButton huodongPay;
    @ViewInject(R.id.bankPay)
    public RadioButton bankPay;
    @ViewInject(R.id.pay_name)
    public TextView pay_name;
    @ViewInject(R.id.lout1)
    public LinearLayout lout1;
    @ViewInject(R.id.order_beizhu)
    public LinearLayout order_beizhu;
    @ViewInject(R.id.order_describe)
    public TextView order_describe;

    /**
     * Payment method code, one of the four strings below. It starts as the server's pay_type and
     * changes when the user taps a method.
     */
    public String stringPay = null;
    SendOrder sendOrder = null;
    Map<String, Object> params = new HashMap<>();
    otherPayModel payModel = null;
    public String WECHATPAY = "1";
    public String ALIPAY = "2";
    /**
     * "0" counts as no method chosen and blocks submit with a toast.
     */
    public String NOWAYPAY = "0";
    public String BANKPAY = "3";
    private String orderID;
    payMessageModel payMessage = null;
    IWXAPI wxapi;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_payment);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("付款详情");
        x.view().inject(this, getView());
        setFormType(FormType.ONLY_TOP);
        // Anything else is cast to otherPayModel, so a value of another type throws
        // ClassCastException. A null value also takes the else branch and fails on the first field
        // read.
        if (value instanceof SendOrder) {
            sendOrder = (SendOrder) value;
            edit_money.setText(sendOrder.orderStatus.apply_pay_count);
            edit_remark.setText(sendOrder.orderStatus.detail_abs);
            business_name.setText("商家：" + sendOrder.team_name);
            // Maps the stage code to the first, middle or final payment label; only the first
            // stage shows the order description. An unknown code leaves the label and description
            // as the layout sets them.
            if ("801".equals(sendOrder.orderStatus.fundInstruction)) {
                pay_name.setText("款项：首期款");
                order_describe.setVisibility(View.VISIBLE);
            } else if ("802".equals(sendOrder.orderStatus.fundInstruction)) {
                pay_name.setText("款项：中期款");
                order_describe.setVisibility(View.GONE);
            } else if ("803".equals(sendOrder.orderStatus.fundInstruction)) {
                pay_name.setText("款项：尾期款");
                order_describe.setVisibility(View.GONE);
            }

            stringPay = sendOrder.orderStatus.pay_type;
            orderID = sendOrder.order_id;
        } else {
            payModel = (otherPayModel) value;
            edit_money.setText(payModel.pay_count);
            edit_remark.setText(payModel.pay_abs);
            business_name.setText("商家：" + payModel.teamName);
            pay_name.setText("款项：其他款");
            stringPay = payModel.pay_type;
            orderID = payModel.order_id;
        }

        // Checks the method the server chose and hides the other two. An unmatched code, "0"
        // included, leaves every button unchecked.
        if (WECHATPAY.equals(stringPay)) {
            weixin_pay.setChecked(true);
            alipay.setVisibility(View.GONE);
            bankPay.setVisibility(View.GONE);
        } else if (ALIPAY.equals(stringPay)) {
            alipay.setChecked(true);
            weixin_pay.setVisibility(View.GONE);
            bankPay.setVisibility(View.GONE);
        } else if (BANKPAY.equals(stringPay)) {
            bankPay.setChecked(true);
            weixin_pay.setVisibility(View.GONE);
            alipay.setVisibility(View.GONE);
        }
        // Replaces whatever visibility the block above set, so only the checked state from above
        // remains. Activity mode hides all three methods and shows only the activity option, while
        // normal mode shows all three again.
        if (RP.ServerInfo.parametersetting.isactivity) {
            bankPay.setVisibility(View.GONE);
            weixin_pay.setVisibility(View.GONE);
            alipay.setVisibility(View.GONE);
            huodongPay.setVisibility(View.VISIBLE);
            pay_name.setText("款项：视频制作款");
            order_beizhu.setVisibility(View.GONE);
            lout1.setVisibility(View.GONE);
        } else {
            bankPay.setVisibility(View.VISIBLE);
            weixin_pay.setVisibility(View.VISIBLE);
            alipay.setVisibility(View.VISIBLE);
            huodongPay.setVisibility(View.GONE);
            order_beizhu.setVisibility(View.VISIBLE);
            lout1.setVisibility(View.VISIBLE);
        }
        // Registers the app with the WeChat API once; wxPay sends its requests through this
        // instance.
        wxapi = new WxPayUtils().regiestWxAPP(getView().getContext());
    }

    @Override
    public void newValue(Object value) {
        // Another form can close this one by passing this exact string as the new value.
        if ("关闭付款界面".equals(value)) {
            back();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.topbar_btn_left:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.weixin_pay:
                // Each method tap clears the other two buttons so at most one stays checked.
                stringPay = WECHATPAY;
                alipay.setChecked(false);
                bankPay.setChecked(false);
                break;
            case R.id.alipay:
                stringPay = ALIPAY;
                weixin_pay.setChecked(false);
                bankPay.setChecked(false);
                break;
            case R.id.bankPay:
                stringPay = BANKPAY;
                weixin_pay.setChecked(false);
                alipay.setChecked(false);
                break;
            case R.id.btn_submit:
                // Activity mode is tested first, so the selected method is ignored. The activity
                // payment request goes out directly through NewSFieldAngle rather than as an
                // event.
                if (RP.ServerInfo.parametersetting.isactivity){
                    if (sendOrder==null){
                        params.put("order_id", payModel.order_id);
                        params.put("team_id", payModel.team_id);
                        params.put("clientuserid", RP.User.user_id);
                    }else {
                        params.put("order_id", sendOrder.order_id);
                        params.put("team_id", sendOrder.team_id);
                        params.put("clientuserid", RP.User.user_id);
                    }
                    NewSFieldAngle.clientgjhPay(params);
                }  else if (NOWAYPAY.equals(stringPay)) {
                    sendMessage(Event.SYS_TOAST, "请选择支付方式");
                } else if (BANKPAY.equals(stringPay)) {
                    setFormType(FormType.ONLY_ONE);
                    if (payModel != null) {
                        sendMessage(Event.REQ_FORM_ORDERBANKPAY, payModel);
                    } else {
                        sendMessage(Event.REQ_FORM_ORDERBANKPAY, sendOrder);
                    }
                } else {
                    // Any other code, WeChat or Alipay, asks the server for a prepaid order. The
                    // params map is reused across taps, so keys from an earlier submit stay in it.
                    if (payModel != null) {
                        params.put("ipaddress", DateUtil.getIPAddress(getView().getContext()));
                        params.put("order_id", payModel.order_id);
                        params.put("team_id", payModel.team_id);
                        params.put("contact_userid", payModel.contact_userid);
                        params.put("clientuserid", RP.User.user_id);
                        params.put("paytype", stringPay);
                        params.put("data_id", payModel.data_id);
                        params.put("orderstatus", "");
                        // getText returns the displayed CharSequence, not a String, so the amount
                        // is sent as shown on screen.
                        params.put("applycount", edit_money.getText());
                        sendMessage(Event.REQ_ORDER_OTHERPAY, params);
                    } else {
                        params.put("ipaddress", DateUtil.getIPAddress(getView().getContext()));
                        params.put("order_id", sendOrder.order_id);
                        params.put("team_id", sendOrder.team_id);
                        params.put("contact_userid", sendOrder.contact_userid);
                        params.put("clientuserid", RP.User.user_id);
                        params.put("paytype", stringPay);
                        // The staged-order request also carries the order status, the detail id
                        // and the stage code of the payment.
                        params.put("orderstatus", sendOrder.status);
                        params.put("detail_id", sendOrder.orderStatus.detail_id);
                        params.put("pay_stage", sendOrder.orderStatus.fundInstruction);
                        params.put("applycount", edit_money.getText());
                        sendMessage(Event.REQ_ORDER_PAY, params);
                    }

                }
                break;
        }
    }


    /**
     * Message tag for Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" counts as success and closes the form. Any other status shows a
                    // failure toast and leaves the form open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getView().getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        back();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(getView().getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void Alipay(String orderInfo) {
        // The cast requires the view's context to be an Activity. The result map is wrapped in a
        // Message instead of being handled inside the callback.
        AlipayRequest.StartAlipay((Activity) getView().getContext(), orderInfo, new PayCallback() {
            @Override
            public void payResult(Map<String, String> r) {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = r;
                mHandler.sendMessage(msg);
            }
        });
    }

    public void wxPay(payMessageModel payMessage) {
        PayReq req = new PayReq();
        req.appId = payMessage.appid;
        req.partnerId = payMessage.mch_id;
        req.prepayId = payMessage.prepay_id;
        req.nonceStr = payMessage.nonce_str;
        req.timeStamp = payMessage.create_time;
        // Fixed package value for a WeChat app payment. The other fields come straight from the
        // server's prepay reply, signature included.
        req.packageValue = "Sign=WXPay";
        req.sign = payMessage.sign;
        wxapi.sendReq(req);

    }

    @Override
    public void onPush(boolean fromback) {
        setFormType(FormType.ONLY_TOP);
    }

    public void orderPay(payMessageModel payMessage) {
        // Any method other than WeChat goes to Alipay, which gets prepay_id as its whole order
        // info string.
        if (WECHATPAY.equals(stringPay)) {
            wxPay(payMessage);
        } else {
            Alipay(payMessage.prepay_id);
        }
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {
            // Both request kinds end the same way: the server's payMessageModel is stored and
            // passed to orderPay. Failure events only show the server's message as a toast.
            case REQ_ORDER_PAY_SUCCESS:
                payMessage=(payMessageModel)value;
                orderPay(payMessage);
                break;
            case REQ_ORDER_PAY_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                break;
            case REQ_ORDER_OTHERPAY_SUCCESS:
                payMessage=(payMessageModel)value;
                orderPay(payMessage);
                break;
            case REQ_ORDER_OTHERPAY_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                break;
            // Activity payment success shows the message and leaves the form; failure keeps it
            // open.
            case REQ_GJH_PAY_SUCCESS:
                sendMessage(Event.SYS_TOAST, value);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case REQ_GJH_PAY_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                break;
        }
        return false;
    }

    public void back() {
        setFormType(FormType.ONLY_TOP);
        sendMessage(Event.REQ_C_BACK, null);
    }

    @Override
    public void onPause() {
        Log.e("MSG", "onPause");
        // The flag is shared app-wide and set outside this class. It is cleared before going back
        // so a later pause does not leave a second time.
        if (RP.Constant.WEIPAYSUCCESS) {
            RP.Constant.WEIPAYSUCCESS = false;
            setFormType(FormType.ONLY_TOP);
            sendMessage(Event.REQ_C_BACK, null);
        }
        super.onPause();
    }


    @Override
    public void onDestory() {
        // Drops any Alipay result still queued so it is not handled after the form is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestory();
    }
}
