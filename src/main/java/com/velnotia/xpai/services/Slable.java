/*
 * Saves labels to a local store through SQLO2 and reads them all back on a new thread, reporting
 * through MessageCenter. A successful save sends no event; only a false return from save does.
 */
package com.velnotia.xpai.services;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.models.Mlable;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签的本地保存与读取
 * 
 */
public class Slable {
	public static void savelableToLocal(Mlable m) {
		boolean suc = SQLO2.save(m);
		if (!suc) {
			MessageCenter.sendMessage(Event.REP_DRAFT_SAVE_LOCAL_FAIL,
					Integer.valueOf(R.string.tip_deal_fail));
		}
	}

	public static void getDrafts() {
		new Thread() {
			@Override
			public void run() {
				try {
					List<Mlable> list = new ArrayList<Mlable>();
					// Any exception while reading is reported as REP_S_DRAFT_FAIL, carrying a
					// string resource id rather than message text.
					list = SQLO2.setlectAll();
					MessageCenter.sendMessage(Event.REP_S_LABLE_SUCCESS, list);
				} catch (Exception e) {
					MessageCenter.sendMessage(Event.REP_S_DRAFT_FAIL,
							Integer.valueOf(R.string.tip_deal_fail));
				}
			}
		}.start();
	}
}
