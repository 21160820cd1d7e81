/*
 * Shows an order rating screen for the order passed in at creation. On submit it checks the
 * description text, then packs the order id, the current user id, the text and three star ratings
 * into a map and sends it as an evaluate request event. When the success event comes back, it
 * shows the payload as a toast and sends a back event. onCreate must run first, because it
 * inflates the layout, injects the views and stores the order that onClick reads.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormEvaluateOrder extends NForm {
    SendOrder sendOrder = null;
    @ViewInject(R.id.quality_count)
    RatingBar quality_count;
    @ViewInject(R.id.speed_count)
    RatingBar speed_count;
    @ViewInject(R.id.attitude_count)
    //服务态度
    RatingBar attitude_count;
    //描述
    @ViewInject(R.id.edit_evaluate)
    EditText edit_evaluate;

    @Override
    public void onCreate(Context context, Object data) {
        setView(context, R.layout.form_evaluate_order);
        // Injection needs the view from setView, so it must follow it; otherwise the annotated
        // fields stay null.
        x.view().inject(this, getView());
        setFormType(FormType.ONLY_TOP);
        // A data object that is not a SendOrder fails here, and null passes the cast but fails at
        // the map build when submitting.
        sendOrder = (SendOrder) data;
        setTitle("评价");
        setLeftIcon(R.mipmap.btn_back);
    }

    @Override
    public void onPush(boolean isFromBack) {
        super.onPush(isFromBack);
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        boolean result = true;
        switch (event) {
            case REQ_ORDER_DETAIL_EVALUATE_SUCCESS:
                MessageCenter.sendMessage(Event.SYS_TOAST, data);
                // Unlike the top-bar back, this back event carries a text payload.
                sendMessage(Event.REQ_C_BACK, "评论成功");
                break;
            default:
                // Returning false reports the event as not handled by this form.
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left://返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            //提交评论
            case R.id.submit_evaluate:
                //判断描述信息
                if ("".equals(edit_evaluate.getText().toString()) || edit_evaluate.getText().toString().length() > 200) {
                    // Reached when the description is empty or longer than 200 characters, for
                    // example 201. Whitespace-only text passes because it is not trimmed. The
                    // break skips the request.
                    sendMessage(Event.SYS_TOAST, R.string.order_evaluate);
                    break;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", sendOrder.order_id);
                map.put("clientuserid", RP.User.user_id);
                map.put("evaluate_abs", edit_evaluate.getText().toString());
                // getRating returns a float, so each rating goes into the map as a Float, such as
                // 3.5 for half a star.
                map.put("attitude_count", attitude_count.getRating());
                map.put("speed_count", speed_count.getRating());
                map.put("quality_count", quality_count.getRating());
                //发送评论
                sendMessage(Event.REQ_ORDER_DETAIL_EVALUATE, map);
                break;
        }
    }
}
