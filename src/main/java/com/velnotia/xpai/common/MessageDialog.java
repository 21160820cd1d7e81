/*
 * Shows a text message in a popup sized to UIUtil.width by UIUtil.height and centred over the
 * given view, with a button that closes it. Only one popup is tracked, so each call dismisses the
 * one showing before building its replacement.
 */
package com.velnotia.xpai.common;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnotia.xpai.R;

public class MessageDialog extends PopupWindow {
	static MessageDialog instance;

	public MessageDialog(View view) {
		super(view);
	}

	public static void showDialog(View v, String msg) {
		if (null != instance && instance.isShowing()) {
			instance.dismiss();
		}
		instance = null;
		instance = new MessageDialog(v);
		instance.setOutsideTouchable(false);
		View cview = LayoutInflater.from(v.getContext()).inflate(R.layout.view_message_dialog, null);
		Button bt_alert = (Button) cview.findViewById(R.id.bt_alert);
		((TextView) cview.findViewById(R.id.view_message_dialog_content)).setText(msg);
		instance.setContentView(cview);
		instance.setWidth((int) UIUtil.width);
		instance.setHeight((int) UIUtil.height);
		instance.showAtLocation(v, Gravity.CENTER, 0, 0);
		// The listener closes whatever instance holds at click time, which is this popup unless a
		// later call has replaced it.
		bt_alert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.dismiss();
			}
		});
	}

}
