/*
 * Lets a business user request a payment stage for the SendOrder passed to onCreate. onCreate
 * reads the order's numeric status to pick the stage label, the prefilled amount and the stage
 * code in PAYMENTWAY, and may lock one of the two radio buttons. The radio buttons change
 * PAYMENTWAY. Submit checks the stage, remark and amount, fills parmes, and then either calls
 * NewSFieldAngle directly for stage "804" or posts REQ_BUSSNESSMAN_REQUEST_PAYMENT, whose success
 * or failure comes back through onMessage.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.services.NewSFieldAngle;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormRequestPayMent extends NForm {

    @ViewInject(R.id.edit_money)
    public EditText edit_money;


    @ViewInject(R.id.edit_remark)
    public EditText edit_remark;

    /**
     * Stage code sent as pay_stage. "801", "802" and "803" follow the first radio button's label,
     * and "804" is the other option. It stays null until onCreate or a radio tap sets it.
     */
    public String PAYMENTWAY = null;//付款阶段

    @ViewInject(R.id.radiobutton)
    public RadioButton radiobutton;
    @ViewInject(R.id.otherRadio)
    public RadioButton otherRadio;

    SendOrder sendOrder = null;
    /**
     * Numeric copy of sendOrder.status that selects the payment stage.
     */
    int status = 0;

    /**
     * Reused across submits; each submit overwrites the same six keys.
     */
    Map<String, Object> parmes = new HashMap<>();

    Double money;

    @Override
    public void onCreate(Context context, Object object) {
        setView(context, R.layout.form_request_payment);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("申请付款");
        setFormType(FormType.ONLY_TOP);
        x.view().inject(this, getView());

        sendOrder = (SendOrder) object;
        // Integer.valueOf throws NumberFormatException if the status is not numeric.
        status = Integer.valueOf(sendOrder.status);
        edit_money.setFocusable(true);
        edit_money.setFocusableInTouchMode(true);
        edit_money.requestFocus();//设置为获取焦点
        // Focus is requested first so that the keyboard opened half a second later types into the
        // amount field.
        openKeyboard(new Handler(), 500);//打开软键盘

        // In the range 4 to 10, status 4 is the first stage, 10 is the middle stage, and 5 to 9
        // allow only the other option. Any other value up to 25, including values below 4, goes to
        // the last-stage branch.
        if (status >= 4 && status <= 10) {
            if (4 == status) {
                radiobutton.setText("首期款");
                // Prefills the stored amount and puts the cursor after it; for a first_pay of
                // "500" the selection index is 3.
                edit_money.setText(sendOrder.orderStatus.first_pay);//回显
                edit_money.setSelection(sendOrder.orderStatus.first_pay.length());//将光标设置到末尾
                PAYMENTWAY = "801";
                // The other option is locked and greyed out with the white colour, so only the
                // first stage can be chosen.
                otherRadio.setClickable(false);//单选按钮不能够选择
                otherRadio.setTextColor(otherRadio.getResources().getColor(R.color.app_bg_white));
            } else if (status == 10) {
                radiobutton.setText("中期款");
                edit_money.setText(sendOrder.orderStatus.middle_pay);//回显
                edit_money.setSelection(sendOrder.orderStatus.middle_pay.length());//将光标设置到末尾
                PAYMENTWAY = "802";
            } else {
                // The first button is disabled and unchecked and the other option is checked, so
                // PAYMENTWAY starts as "804".
                radiobutton.setText("中期款");
                PAYMENTWAY = "804";
                radiobutton.setClickable(false);//单选按钮不能够选择
                radiobutton.setChecked(false);
                otherRadio.setChecked(true);
                radiobutton.setTextColor(otherRadio.getResources().getColor(R.color.app_bg_white));
            }
        } else if (status <= 25) {
            // Status 24 offers the last stage with its stored amount; other values in this branch
            // lock the first button as for 5 to 9. Above 25 nothing is preset, and PAYMENTWAY
            // stays null until a radio button is tapped.
            if (status == 24) {
                radiobutton.setText("尾期款");
                edit_money.setText(sendOrder.orderStatus.last_pay);//回显
                edit_money.setSelection(sendOrder.orderStatus.last_pay.length());//将光标设置到末尾
                PAYMENTWAY = "803";
            } else {
                radiobutton.setText("尾期款");
                radiobutton.setClickable(false);//单选按钮不能够选择
                radiobutton.setChecked(false);
                otherRadio.setChecked(true);
                radiobutton.setTextColor(otherRadio.getResources().getColor(R.color.app_bg_white));
                PAYMENTWAY = "804";
            }
        }
    }

    //自动打开软键盘
    private void openKeyboard(Handler mHandler, int delayMillis) {
        // Posts to the given Handler so the toggle runs after delayMillis. toggleSoftInput flips
        // the current state, so it shows the keyboard only if the keyboard is hidden at that
        // moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) edit_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, delayMillis);
    }

    /** The typed amount, or 0 for text that is not a number, such as "." */
    private static double amount(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://单击提交按钮
                // Checks run in the order stage, remark, amount, and only the first failure is
                // shown as a toast.
                if (PAYMENTWAY==null){
                    sendMessage(Event.SYS_TOAST, "请选择付款选项");
                }else if (!RP.Utils.stringIsNotEmpty(edit_remark.getText().toString())) {
                    sendMessage(Event.SYS_TOAST, "请输入备注");
                } else if (edit_money.getText().length()==0||amount(edit_money.getText().toString())==0||amount(edit_money.getText().toString())<0.01) {
                    sendMessage(Event.SYS_TOAST, "请输入有效金额");
                } else {
                    // The ids come from the order passed to onCreate; the remark and amount go in
                    // as the EditText contents.
                    parmes.put("order_id", sendOrder.order_id);
                    parmes.put("team_id", sendOrder.team_id);
                    parmes.put("apply_abs", edit_remark.getText());
                    parmes.put("contact_userid", sendOrder.contact_userid);//对方联系人的用户id
                    parmes.put("applycount", edit_money.getText());// 付款金额
                    parmes.put("pay_stage", PAYMENTWAY);
                    // Stage "804" goes straight to NewSFieldAngle.bussnessManRequestOtherPay. The
                    // other stages are posted as an event, whose result comes back in onMessage.
                    if (PAYMENTWAY=="804") {
                        NewSFieldAngle.bussnessManRequestOtherPay(parmes);
                    } else {
                        sendMessage(Event.REQ_BUSSNESSMAN_REQUEST_PAYMENT, parmes);
                    }
                }
                break;
            case R.id.topbar_btn_left://返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.radiobutton:
                // The first button's code follows its current label; any label other than the
                // first or middle stage maps to "803".
                if (radiobutton.getText().equals("首期款")) {
                    PAYMENTWAY = "801";
                } else if (radiobutton.getText().equals("中期款")) {
                    PAYMENTWAY = "802";
                } else {
                    PAYMENTWAY = "803";
                }
                // Each radio handler unchecks the other button, so only one stays checked.
                otherRadio.setChecked(false);
                break;
            case R.id.otherRadio:
                radiobutton.setChecked(false);
                PAYMENTWAY = "804";
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMessage(Event type, Object param) {
        // On success a toast is shown and the form closes. On failure param is shown as the toast
        // text and the form stays open for another try.
        switch (type) {
            case REQ_BUSSNESSMAN_REQUEST_PAYMENT_SUCCESS:
                sendMessage(Event.SYS_TOAST, R.string.paymensuccess);
                sendMessage(Event.REQ_C_BACK, null);//当前事件返回
                break;
            case REQ_BUSSNESSMAN_REQUEST_PAYMENT_FAIL:
                sendMessage(Event.SYS_TOAST, param);
                break;
            default:
                break;
        }
        // Always returns false, including for the two payment replies handled above.
        return false;
    }

}
