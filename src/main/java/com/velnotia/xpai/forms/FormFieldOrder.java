/*
 * Collects a field order's contact name, phone, email, budget and production requirements, checks
 * them on submit, and sends a filled FieldOrder as a REQ_FIELD_ORDER_SUBMIT event. When
 * REQ_FIELD_ORDER_SUBMIT_SUCCESS comes back, it navigates back with the tag "doneOrder" and shows
 * the reply message as a toast. onCreate inflates the layout and injects the views. It then
 * creates the single FieldOrder that every submit reuses, and attaches watchers that keep minMoney
 * and maxMoney in step with the min and max budget fields.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.models.FieldOrder;
import com.velnotia.xpai.models.FieldTeam;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormFieldOrder extends NForm {
	@ViewInject(R.id.edit_mail)
	EditText edit_mail;
	@ViewInject(R.id.edit_minmoney)
	EditText edit_minMoney;
	@ViewInject(R.id.edit_maxmoney)
	EditText edit_maxMoney;
	@ViewInject(R.id.edit_Production_requirements)
	EditText edit_Production_requirements;
	@ViewInject(R.id.edit_phone)
	EditText edit_phone;
	@ViewInject(R.id.people_name)
	EditText people_name;
	@ViewInject(R.id.edit_money)
	EditText edit_Money;

	/**
	 * Created once in onCreate and changed in place on each submit, so a field a later submit
	 * skips keeps its earlier value. For example, leaving the budget empty keeps the previous
	 * lower_price and uper_price.
	 */
	FieldOrder fieldOrder;
	FieldTeam fieldTeam;
	/**
	 * Each holds the last value its watcher accepted; invalid or cleared input leaves it at that
	 * previous value, starting from 0.
	 */
	int minMoney = 0;
	int maxMoney = 0;

	@Override
	public void onCreate(Context context, Object msg) {
		this.setView(context, R.layout.form_field_order);
		// Injection needs the view set just above, and priceInterval must run after it because it
		// uses the injected budget fields.
		x.view().inject(this, this.getView());
		this.setLeftIcon(R.mipmap.btn_back);
		this.setTitle("订单");
		fieldOrder = new FieldOrder();
		priceInterval();

	}

	public void priceInterval() {
		edit_minMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only one to six ASCII digits pass, so the largest value, 999999, always fits an
				// int. For example, "1234567" has length 7 and only shows a toast. Deleting the
				// last digit also gives a toast.
				if (!"".equals(s.toString()) && s.length() < 7 && s.toString().matches("\\d+")) {
					minMoney = Integer.parseInt(s.toString());
				} else {
					sendMessage(Event.SYS_TOAST, "请输入合适的预算");
				}
			}
		});
		edit_maxMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(s.toString()) && s.length() < 7 && s.toString().matches("\\d+")) {
					maxMoney = Integer.parseInt(s.toString());
				} else {
					sendMessage(Event.SYS_TOAST, "请输入合适的预算");
				}

			}
		});

	}

	@Override
	public void onPush(boolean fromback) {
		super.onPush(fromback);

	}

	@Override
	public boolean onMessage(Event event, Object msg) {
		boolean handled = true;
		switch (event) {
		case REQ_FIELD_ORDER_SUBMIT_SUCCESS:
			// The back request carries "doneOrder" and is sent before the toast that shows the
			// server's message.
			sendMessage(Event.REQ_C_BACK, "doneOrder");
			sendMessage(Event.SYS_TOAST, msg);
			break;
		default:
			handled = false;
			;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		case R.id.submit_order:
			// After emoji filtering, the name must have 1 to 10 characters; an all-emoji name
			// filters to "" and is rejected.
			if ("".equals(EmojiUtil.filterEmoji(people_name.getText().toString()))
					|| EmojiUtil.filterEmoji(people_name.getText().toString()).length() > 10) {
				sendMessage(Event.SYS_TOAST, R.string.order_name);
			} else {
				// The phone must pass isMobileNO and also be exactly 11 characters long.
				if (StringUtil.isMobileNO(edit_phone.getText().toString())
						&& edit_phone.getText().length() == 11) {
					fieldOrder.contact_phone = edit_phone.getText().toString();
					fieldOrder.contact_email = edit_mail.getText().toString();
					// The budget is optional; one amount fills both bounds, so "500" gives
					// lower_price 500 and uper_price 500. Text that is not an int, such as "abc"
					// or "99999999999", throws; break then leaves the switch with no submit,
					// though phone and email are already written.
					if (RP.Utils.stringIsNotEmpty(edit_Money.getText().toString())) {
						try {
							fieldOrder.lower_price = Integer.parseInt(edit_Money.getText().toString());
							fieldOrder.uper_price = Integer.parseInt(edit_Money.getText().toString());
						} catch (NumberFormatException e) {
							sendMessage(Event.SYS_TOAST, "请输入合适的预算");
							break;
						}
					}
					fieldOrder.contact_name = EmojiUtil.filterEmoji(people_name.getText().toString());
					fieldOrder.contact_abs = EmojiUtil
							.filterEmoji(edit_Production_requirements.getText().toString());
					// Reached only after the name, phone and any budget have all passed their
					// checks.
					sendMessage(Event.REQ_FIELD_ORDER_SUBMIT, fieldOrder);
				} else {
					sendMessage(Event.SYS_TOAST, "请填写正确的手机号码");
				}

			}
			break;
		}
	}
}
