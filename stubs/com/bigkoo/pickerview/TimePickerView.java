// Stand-in for Bigkoo Android-PickerView's date picker (com.bigkoo.pickerview.TimePickerView, 2.x API),
// which no package registry serves in this API: a small working date dialog over the platform's
// DatePicker that hands the chosen day back as a Date. The platform's spinners do not wrap around,
// so setCyclic has nothing to switch.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

	/**
	 * Only YEAR_MONTH_DAY in this stub; Android-PickerView's Type also has layouts with hours and
	 * minutes, which this stub can't show.
	 */
	public enum Type {
		YEAR_MONTH_DAY
	}

	private final Context context;
	private final DatePicker datePicker;
	private boolean cancelable = true;
	private OnTimeSelectListener listener;
	private AlertDialog dialog;

	public TimePickerView(Context context, Type type) {
		this.context = context;
		this.datePicker = new DatePicker(context);
	}

	/** Years that can be picked, from startYear's first day to endYear's last. */
	public void setRange(int startYear, int endYear) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(startYear, Calendar.JANUARY, 1);
		datePicker.setMinDate(c.getTimeInMillis());
		c.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
		datePicker.setMaxDate(c.getTimeInMillis());
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public void setCyclic(boolean cyclic) {
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context)
					.setView(datePicker)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (listener != null) {
								Calendar c = Calendar.getInstance();
								c.clear();
								c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
								listener.onTimeSelect(c.getTime());
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.create();
		}
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
