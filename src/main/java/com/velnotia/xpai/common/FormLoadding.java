/*
 * Shows at most one loading popup at a time, kept in the static iam. Each show call first hides
 * and drops any earlier popup, then builds a 600x600 focusable popup from the form_loading layout
 * and centres it on the parent. setInfo changes its tip text only while it is showing, and
 * isShowed reports whether it is visible. The optional callback gets true when the back key closes
 * the popup, and false when it is dismissed some other way while cancelling is allowed.
 */
package com.velnotia.xpai.common;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnotia.xpai.R;

/**
 * 载入信息 (单件模式)
 *
 */
public class FormLoadding extends PopupWindow {
	/**
	 * The single shared instance; it is null before the first show and after hide.
	 */
	static FormLoadding iam = null;
	boolean mCanCancel = false;

	OnDismissDo mOnDismiss = null;

	public FormLoadding(View vw) {
		super(vw);
	}

	public static interface OnDismissDo {
		/**
		 * 消失时触发的动作
		 * @param setting true - 设置消失的原因, false - 外部消失或其他
		 */
		public void onDismiss(boolean setting);
	}

	/**
	 * 显示一个窗体让用户查看
	 * @param parent 父容器
	 * @param allowCancel 是否可以手动取消
	 */
	public static void show(View parent, boolean allowCancel) {
		show(parent, null, allowCancel);
	}

	/**
	 * 显示一个窗体让用户查看
	 * @param parent 父容器
	 * @param onDismiss 被取消后的事件
	 */
	public static void show(View parent, OnDismissDo onDismiss) {
		show(parent, onDismiss, true);
	}

	/**
	 * 显示一个窗体让用户查看
	 * @param parent 父容器
	 * @param onDismiss 被取消后的事件
	 * @param allowCancel 是否可以被取消
	 */
	public static void show(final View parent, OnDismissDo onDismiss, final boolean allowCancel) {
		// Hiding first means a second show replaces the visible popup instead of stacking another
		// one on top.
		hide(); 
		
		iam = new FormLoadding(parent);
		iam.mCanCancel = allowCancel;
		iam.setWidth(600);
		iam.setHeight(600);
		iam.setFocusable(true);
		iam.setOutsideTouchable(false);
		iam.mOnDismiss = onDismiss;
		
		View vw = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_loading, null);
		vw.setFocusable(true);
		vw.setFocusableInTouchMode(true);
		vw.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				NLog.i("FormLoadding onkey");
				boolean result = false;
				// Back closes the popup only when allowCancel is set; otherwise result stays false
				// and the key is not consumed here, while menu is always consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && allowCancel) {
					//处理返回按钮事件
					if (iam != null) {
						if (iam.mOnDismiss != null) {
							// The callback is cleared right after being called with true, so the
							// dismiss listener that dismiss() triggers finds it null and does not
							// call it again with false.
							iam.mOnDismiss.onDismiss(true);
							iam.mOnDismiss = null;
						}
						iam.dismiss();
					}
					result = true;
				} 
				else if (keyCode == KeyEvent.KEYCODE_MENU) {
					//处理菜单按钮事件
					result = true;
				}
				return result;
			}
		});
		iam.setContentView(vw);
		try {
			iam.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
		}

		iam.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// With allowCancel false, this listener never calls the callback, whatever caused
				// the dismissal.
				if (iam.mCanCancel && iam.mOnDismiss != null) {
					NLog.i("FormLoadding dismiss ondismiss false");
					iam.mOnDismiss.onDismiss(false);
				}
			}
		});

		// The content view needs focus so its key listener receives the back and menu keys.
		vw.requestFocus();
	}
	/**
	 * 进行隐藏动作
	 */
	public static void hide() {
		if (iam != null) {
			if (iam.isShowing()) {
				iam.dismiss();
			}
			iam = null;
		}
	}
	/**
	 * 设置新信息
	 * @param msg 要设置的信息
	 */
	public static void setInfo(String msg) {
		if (iam != null && iam.isShowing()) {
			TextView txt = (TextView) iam.getContentView().findViewById(R.id.txt_loading_tip);
			txt.setText(msg);
			txt.invalidate();
		}
	}
	/**
	 * 判断 对话框 是否显示 
	 * @return 返回对架框是否显示
	 */
	public static boolean isShowed(){
		// Returns false when no instance exists, for example after hide.
		return iam!=null?iam.isShowing():false;
	}
}
