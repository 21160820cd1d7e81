package com.velnotia.xpai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 界面基类: a screen is a plain object whose view FormManager stacks into its container.
 */
public abstract class Form {

	protected View mView;

	/**
	 * By default a form is dropped from the stack when another form opens over it.
	 */
	FormType mFormType = FormType.ONLY_TOP;

	boolean mFullScreen;

	/**
	 * 窗体创建
	 * @param context IFormExec.getContext()
	 * @param value the data sent with the event that opened the form
	 */
	public abstract void onCreate(Context context, Object value);

	public View getView() {
		return mView;
	}

	/**
	 * 加载界面布局
	 */
	public void setView(Context context, int layoutId) {
		// Inflated with no parent, so the layout_ attributes of the root in layoutId are not
		// applied.
		mView = LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void setFormType(FormType type) {
		mFormType = type;
	}

	public FormType getFormType() {
		return mFormType;
	}

	public void sendMessage(Event event, Object value) {
		MessageCenter.sendMessage(event, value);
	}

	/**
	 * 从子线程发送消息, delivered later on the UI thread by ActControl's handler
	 */
	public void sendMessageInThread(final Event event, final Object value) {
		// Each call starts its own thread, so two calls may arrive in either order.
		new Thread() {
			@Override
			public void run() {
				MessageCenter.sendMessage(event, value);
			}
		}.start();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) mView.getContext()).startActivityForResult(intent, requestCode);
	}

	public void startActivity(Intent intent) {
		mView.getContext().startActivity(intent);
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	public void onFullScreen(boolean full) {
		mFullScreen = full;
	}

	/**
	 * @return true when the event was handled
	 */
	public boolean onMessage(Event event, Object value) {
		return false;
	}

	public void onClick(View v) {
	}

	/**
	 * @param isBack false on the first show, true when the form is on top again
	 */
	public void onPush(boolean isBack) {
	}

	/**
	 * 窗体被覆盖或移除
	 */
	public void onPop() {
	}

	/**
	 * 窗体销毁
	 */
	public void onDestory() {
	}

	/**
	 * 返回到本界面时带回的数据
	 */
	public void newValue(Object value) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 进入动画: from the right when opened, from the left when coming back; null for none
	 */
	public Animation getPushAnimation(boolean isBack) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, isBack ? -1f : 1f,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		// Push and pop both slide one full parent width in 250 ms.
		anim.setDuration(250);
		return anim;
	}

	/**
	 * 退出动画: out to the right; null for none
	 */
	public Animation getPopAnimation() {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		anim.setDuration(250);
		return anim;
	}
}
