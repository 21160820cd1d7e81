/*
 * Builds a forward-style dialog with an optional title, an optional thumbnail loaded through the
 * xUtils image binder, and up to two buttons. Callers fill the nested Builder with text, listeners
 * and an image path, then call create() or show(). Setters only store values and nothing is
 * inflated before create(), so the setters can be called in any order. create() inflates
 * view_dialog_forward into a dialog themed ContainImageDialog. Each visible button forwards its
 * click to the supplied DialogInterface.OnClickListener together with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.velnotia.xpai.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;

import org.xutils.x;

public class ForwardDialogView extends Dialog {

	public ForwardDialogView(Context c) {
		super(c);
	}

	public ForwardDialogView(Context context, int theme) {
		super(context, theme);
	}


	/**
	 * Collects dialog settings; a Builder can call create() more than once, and each call produces
	 * a new, independent dialog from the same stored values.
	 */
	public static class Builder {

		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mVideoThumbnailPath;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private OnClickListener mPositiveButtonClickListener;
		private OnClickListener mNegativeButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(int titleId) {
			// Resource ids are resolved right away through the builder's Context, so the string is
			// fixed when the setter runs, not when create() runs.
			this.mTitle = (String) mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.mMessage = (String) mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonTextId, final OnClickListener listener) {
			this.mPositiveButtonText = (String) mContext.getText(positiveButtonTextId);
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, final OnClickListener listener) {
			this.mPositiveButtonText = positiveButtonText;
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonTextId, final OnClickListener listener) {
			this.mNegativeButtonText = (String) mContext.getText(negativeButtonTextId);
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, final OnClickListener listener) {
			this.mNegativeButtonText = negativeButtonText;
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The path is only stored here; it is loaded into iv_forward by create(), and only when it
		 * is non-empty.
		 */
		public Builder setImg(String mVideoUrl) {
			this.mVideoThumbnailPath = mVideoUrl;
			return this;

		}


		/**
		 * Each optional piece is applied only when its text or path is non-empty; otherwise the
		 * layout's default content for that view stays as it is.
		 */
		public ForwardDialogView create() {
			final View layout = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_forward, null);
			final ForwardDialogView dialog = new ForwardDialogView(mContext, R.style.ContainImageDialog);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (!TextUtils.isEmpty(mTitle)) {
				TextView tvAlertTitle = ((TextView) layout.findViewById(R.id.dialog2_title));
				if (tvAlertTitle != null) {
					tvAlertTitle.setText(mTitle);
				}
			}

			if (!TextUtils.isEmpty(mVideoThumbnailPath)) {
				ImageView iv = ((ImageView) layout.findViewById(R.id.iv_forward));
				if (iv != null) {
					x.image().bind(iv, mVideoThumbnailPath);
				}
			}

			// A positive button with text but no listener stays visible without a click handler,
			// so tapping it neither calls back nor dismisses the dialog.
			Button btnAlertOk = ((Button) layout.findViewById(R.id.dialog2_ok));
			if (!TextUtils.isEmpty(mPositiveButtonText)) {
				btnAlertOk.setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					btnAlertOk.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// An empty or null positive text hides the button completely (GONE), so it takes
				// up no space in its row.
				btnAlertOk.setVisibility(View.GONE);
			}

			Button btnAlertCancel = ((Button) layout.findViewById(R.id.dialog2_cancel));
			if (!TextUtils.isEmpty(mNegativeButtonText)) {
				btnAlertCancel.setText(mNegativeButtonText);
				if (mNegativeButtonClickListener != null) {
					btnAlertCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else {
					// With text but no listener, the negative button falls back to dismissing the
					// dialog.
					btnAlertCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				btnAlertCancel.setVisibility(View.GONE);
			}

			// When only the positive button is left, it is widened to MATCH_PARENT to fill the
			// row; this cast assumes the buttons sit in a LinearLayout.
			if (btnAlertOk.getVisibility()==View.VISIBLE&&View.GONE==btnAlertCancel.getVisibility()){
				LinearLayout.LayoutParams layoutParams	= (LinearLayout.LayoutParams) btnAlertOk.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				btnAlertOk.setLayoutParams(layoutParams);
			}

			return dialog;
		}

		/**
		 * Shortcut for create() followed by Dialog.show(); it returns the dialog so the caller can
		 * dismiss it later.
		 */
		public ForwardDialogView show() {
			ForwardDialogView alert = create();
			alert.show();
			return alert;
		}
	}
}
