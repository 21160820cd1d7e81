/*
 * Keeps the screen size in static fields and wraps findViewById with casts for common view
 * settings.
 */
package com.velnotia.xpai.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 界面工具: screen size and small view helpers
 */
public class UIUtil {

	/** 屏幕宽高(像素), filled by toInit */
	public static float width;
	public static float height;

	/**
	 * 界面初始化完毕: records the screen size
	 */
	public static void toInit(Context context) {
		// Until this runs, width and height read 0.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5 instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void setText(View root, int id, CharSequence text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void setText(View root, int id, int resId) {
		((TextView) root.findViewById(id)).setText(resId);
	}

	public static void setImage(View root, int id, int resId) {
		((ImageView) root.findViewById(id)).setImageResource(resId);
	}

	public static void setVisible(View root, int id, boolean visible) {
		// Hidden views use GONE, so they give up their layout space rather than leaving a gap.
		root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static Button getButton(View root, int id) {
		return (Button) root.findViewById(id);
	}
}
