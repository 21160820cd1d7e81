/*
 * Collects the client's revision notes for an order and submits them as a status change. onCreate
 * stores the SendOrder passed in. The right title button checks that the note is not blank, picks
 * the next status from the order's current one and sends REQ_ORDER_REVISE_State, and onMessage
 * shows the reply as a toast and goes back on success.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormSubmitOrderAdvice extends NForm {
	
	@ViewInject(R.id.text_order_feed)
	EditText text_order_feed;
	SendOrder sendOrder;

	@Override
	public void onCreate(Context mContext, Object value) {
		setView(mContext, R.layout.layout_orderfeed);
		setLeftIcon(R.mipmap.btn_back);
		setTitle("修改意见");
		setRightTitle("提交");

		// 初始化ViewUtils的查询
		x.view().inject(this, getView());

		setFormType(FormType.ONLY_TOP);
		sendOrder=(SendOrder) value;
	}

	@Override
	public boolean onMessage(Event msg, Object mess) {
		boolean result = true;
		switch (msg) {
		// Returns true for both reply events; success also closes the form, while failure leaves
		// it open for another try.
		case REQ_ORDER_REVISE_State_SUCCESS:
			sendMessage(Event.SYS_TOAST, mess);
			sendMessage(Event.REQ_C_BACK, null);
			break;
		case REQ_ORDER_REVISE_State_FAIL:
			sendMessage(Event.SYS_TOAST, mess);
			break;
		default:
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		case R.id.topbar_right_title:
			// A blank note stops here with a toast and no request.
			if(!RP.Utils.stringIsNotEmpty(text_order_feed.getText().toString())){
				sendMessage(Event.SYS_TOAST, "请填写修改意见");
				return ;
			}
			Map<String, Object>params=new HashMap<>();
			// Status 12 moves to 13, 16 to 17, and any other status to 21, so 20 gives 21.
			if(Integer.valueOf(sendOrder.status)==12){
			params .put("orderstatus", 13);
			}else if(Integer.valueOf(sendOrder.status)==16 ){
			params .put("orderstatus", 17);
			}else{
				params .put("orderstatus", 21);
			}
			params .put("team_id", sendOrder.team_id);
			params .put("order_id", sendOrder.order_id);
			params .put("contact_userid", sendOrder.contact_userid);
			params .put("clientuserid",RP.User.user_id);
			// order_abs carries the note as the EditText's Editable, not a String.
			params .put("order_abs", text_order_feed.getText());
			sendMessage(Event.REQ_ORDER_REVISE_State, params);
			break;

		}
	}
}
