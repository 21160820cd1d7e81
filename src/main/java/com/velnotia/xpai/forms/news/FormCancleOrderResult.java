/*
 * Lets the user pick one of four cancellation reasons and then submit the cancellation. Each
 * reason-row tap highlights that row's text in blue and shows only that row's check image. It also
 * copies the row's label into cancelResult on the SendOrder passed to onCreate. Submit refuses an
 * empty cancelResult with a toast; otherwise it sends REQ_DETELE_ORDER with that same SendOrder,
 * followed by REQ_C_BACK.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 取消订单原因反馈form页面
 */

public class FormCancleOrderResult extends NForm {
    /**
     * The SendOrder given to onCreate, changed in place when a reason is chosen and sent whole on
     * submit.
     */
    SendOrder mSendorder;

    /**
     * Check marks for the four reasons; after any reason tap exactly one is VISIBLE, and INVISIBLE
     * keeps the space of the others so the rows do not shift.
     */
    @ViewInject(R.id.imageview1)
    ImageView imageview1;

    @ViewInject(R.id.imageview2)
    ImageView imageview2;

    @ViewInject(R.id.imageview3)
    ImageView imageview3;

    @ViewInject(R.id.imageview4)
    ImageView imageview4;

    /**
     * Reason labels; the tapped label's text becomes cancelResult.
     */
    @ViewInject(R.id.text1)
    TextView text1;

    @ViewInject(R.id.text2)
    TextView text2;

    @ViewInject(R.id.text3)
    TextView text3;

    @ViewInject(R.id.text4)
    TextView text4;


    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_cancle_order);
        x.view().inject(this,getView());
        setTitle("取消订单");
        setFormType(FormType.ONLY_TOP);
        setLeftIcon(R.mipmap.btn_back);
        // value must be a SendOrder, because the reason taps and submit write and send it.
        mSendorder = (SendOrder) value;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK,null);
                break;
            // Every branch sets all four colours and all four images, so the display always
            // matches the last tap.
            case R.id.relative1://选择原因1

                text1.setTextColor(getView().getResources().getColor(R.color.color_blue));
                text2.setTextColor(getView().getResources().getColor(R.color.text_black));
                text3.setTextColor(getView().getResources().getColor(R.color.text_black));
                text4.setTextColor(getView().getResources().getColor(R.color.text_black));

                imageview1.setVisibility(View.VISIBLE);
                imageview2.setVisibility(View.INVISIBLE);
                imageview3.setVisibility(View.INVISIBLE);
                imageview4.setVisibility(View.INVISIBLE);
                // Later taps overwrite this field, so only the last chosen reason is sent.
                mSendorder.cancelResult = text1.getText().toString();
                break;

            case R.id.relative2://选择原因2

                text1.setTextColor(getView().getResources().getColor(R.color.text_black));
                text2.setTextColor(getView().getResources().getColor(R.color.color_blue));
                text3.setTextColor(getView().getResources().getColor(R.color.text_black));
                text4.setTextColor(getView().getResources().getColor(R.color.text_black));

                imageview1.setVisibility(View.INVISIBLE);
                imageview2.setVisibility(View.VISIBLE);
                imageview3.setVisibility(View.INVISIBLE);
                imageview4.setVisibility(View.INVISIBLE);
                mSendorder.cancelResult = text2.getText().toString();
                break;

            case R.id.relative3://选择原因3

                text1.setTextColor(getView().getResources().getColor(R.color.text_black));
                text2.setTextColor(getView().getResources().getColor(R.color.text_black));
                text3.setTextColor(getView().getResources().getColor(R.color.color_blue));
                text4.setTextColor(getView().getResources().getColor(R.color.text_black));

                imageview1.setVisibility(View.INVISIBLE);
                imageview2.setVisibility(View.INVISIBLE);
                imageview3.setVisibility(View.VISIBLE);
                imageview4.setVisibility(View.INVISIBLE);
                mSendorder.cancelResult = text3.getText().toString();
                break;
            case R.id.relative4://选择原因4

                text1.setTextColor(getView().getResources().getColor(R.color.text_black));
                text2.setTextColor(getView().getResources().getColor(R.color.text_black));
                text3.setTextColor(getView().getResources().getColor(R.color.text_black));
                text4.setTextColor(getView().getResources().getColor(R.color.color_blue));

                imageview1.setVisibility(View.INVISIBLE);
                imageview2.setVisibility(View.INVISIBLE);
                imageview3.setVisibility(View.INVISIBLE);
                imageview4.setVisibility(View.VISIBLE);
                mSendorder.cancelResult = text4.getText().toString();
                break;

            case R.id.submit://提交选择
                // Submit is refused while cancelResult equals the empty string.
                if ("".equals(mSendorder.cancelResult)) {
                    sendMessage(Event.SYS_TOAST,"请选择取消订单的原因");
                } else {
                    // Sends the request and goes back at once, without waiting for a reply.
                    sendMessage(Event.REQ_DETELE_ORDER, mSendorder);
                    sendMessage(Event.REQ_C_BACK, null);

                }
                break;
        }
    }
}
