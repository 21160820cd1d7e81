/*
 * Shows a read-only detail of one payment, either a payRecord or an otherPayModel passed to
 * onCreate, and labels it as a refund or a payment. Both types fill the same amount, time and
 * remark fields. The back button sends REQ_C_BACK.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.otherPayModel;
import com.velnotia.xpai.models.newapp.payRecord;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormPayRecordDetail extends NForm {

    @ViewInject(R.id.pay_money)
    TextView pay_money;
    @ViewInject(R.id.pay_type)
    TextView pay_type;
    @ViewInject(R.id.pay_time)
    TextView pay_time;
    @ViewInject(R.id.pay_remark)
    TextView pay_remark;


    payRecord record = null;
    String fundInstruction = null;
    otherPayModel payModel = null;


    /**
     * 初始化
     */
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.payrecord_detail);
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setTitle("付款详情");
        setFormType(FormType.ONLY_TOP);
        // Any value that is not a payRecord is cast to otherPayModel, so another type throws
        // ClassCastException. A null value also takes that branch and fails on the first field
        // read.
        if (value instanceof  payRecord){
            record = (payRecord) value;
            pay_money.setText(record.pay_count);
            pay_time.setText(record.pay_time);
            pay_remark.setText(record.pay_abs);
            fundInstruction=record.fundInstruction;
        }else {
            payModel= (otherPayModel) value;
            pay_money.setText(payModel.pay_count);
            pay_time.setText(payModel.create_time);
            pay_remark.setText(payModel.pay_abs);
            // Extra payments get a fixed "804" code, which never equals "888", so they always show
            // as a payment.
            fundInstruction="804";
        }
        // Code "888" marks a refund. A payRecord with a null fundInstruction shows
        // as a payment.
        if ("888".equals(fundInstruction)) {
            pay_type.setText("退款");
        } else {
            pay_type.setText("支付");
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

}
