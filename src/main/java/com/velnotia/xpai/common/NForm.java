/*
 * Wraps a form's top bar, which is found inside the inherited mView. It sets the title and
 * switches each side between an image button and a text label. Each side shows exactly one of the
 * two: the icon setters show the button and hide the label, and the title setters do the reverse.
 * So the last call on a side decides what appears. Every method looks its views up in mView, so
 * mView must already hold a layout containing the topbar ids.
 */
package com.velnotia.xpai.common;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnotia.xpai.R;

public abstract class NForm extends Form {

	/**
	 * 设置标题名
	 * @param value
	 */
    public void setTitle(int value) {
        // The int overload goes to TextView.setText(int), so value must be a string resource id,
        // not a number to be shown as text.
        TextView title = (TextView) mView.findViewById(R.id.topbar_title);
        title.setText(value);
    }

	public void setTitle(String value) {
		TextView title = (TextView) mView.findViewById(R.id.topbar_title);
		title.setText(value);
	}

	/**
	 * Shows the left image button and removes the left label with GONE, so the button takes the
	 * label's place; a later setLeftTitle call switches back.
	 */
	public void setLeftIcon(int id) {
		TextView tv_backtitle = (TextView)mView.findViewById(R.id.topbar_left_title);
		ImageButton btn_back = (ImageButton)mView.findViewById(R.id.topbar_btn_left);
		btn_back.setVisibility(View.VISIBLE);
		tv_backtitle.setVisibility(View.GONE);
		btn_back.setImageResource(id);
	}

	/**
	 * Mirrors setLeftIcon for the right side; setRightTitle undoes it by hiding this button and
	 * showing the right label.
	 */
	public void setRightIcon(int id) {
		TextView tv_backtitle = (TextView)mView.findViewById(R.id.topbar_right_title);
		ImageButton btn_back = (ImageButton)mView.findViewById(R.id.topbar_btn_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_backtitle.setVisibility(View.GONE);
		btn_back.setImageResource(id);
	}

	public FragmentManager getSupportFragmentManager() {
		// Casts the view's context, so this works only while mView was inflated with a
		// FragmentActivity context; any other context throws ClassCastException.
		return ((FragmentActivity)this.mView.getContext()).getSupportFragmentManager();
	}


	public void setRightTitle(String str){
        /**
         * 设置右侧按钮的文字
         */
		TextView tv_backtitle = (TextView)mView.findViewById(R.id.topbar_right_title);
		ImageButton btn_back = (ImageButton)mView.findViewById(R.id.topbar_btn_right);
		// GONE takes the button out of the layout rather than leaving blank space, so the label
		// can use that room.
		btn_back.setVisibility(View.GONE);
		tv_backtitle.setVisibility(View.VISIBLE);
		tv_backtitle.setText(str);
	}
	public void setRightTitle(int strId){
        /**
         * 设置右侧按钮的文字
         */
		TextView tv_backtitle = (TextView)mView.findViewById(R.id.topbar_right_title);
		ImageButton btn_back = (ImageButton)mView.findViewById(R.id.topbar_btn_right);
		btn_back.setVisibility(View.GONE);
		tv_backtitle.setVisibility(View.VISIBLE);
		tv_backtitle.setText(strId);
	}
	public void setLeftTitle(String str){
		/**
		 * 设置返回按钮的文字
		 */
		TextView tv_backtitle = (TextView)mView.findViewById(R.id.topbar_left_title);
		ImageButton btn_back = (ImageButton)mView.findViewById(R.id.topbar_btn_left);
		// The id must be a string resource id, as in setTitle(int).
		btn_back.setVisibility(View.GONE);
		tv_backtitle.setVisibility(View.VISIBLE);
		tv_backtitle.setText(str);
	}
	public void setLeftTitle(int strId){
		/**
		 * 设置返回按钮的文字
		 */
		TextView tv_backtitle = (TextView)mView.findViewById(R.id.topbar_left_title);
		ImageButton btn_back = (ImageButton)mView.findViewById(R.id.topbar_btn_left);
		btn_back.setVisibility(View.GONE);
		tv_backtitle.setVisibility(View.VISIBLE);
		tv_backtitle.setText(strId);
	}
}
