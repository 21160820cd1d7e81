/*
 * Builds a confirm dialog entirely in code. The Builder collects texts and listeners, and create()
 * turns them into a white panel with rounded corners holding an optional title, a message, a
 * divider and a row of up to two equal-width buttons. The layout code fixed in the Builder's
 * constructor decides which text fills which line and the order of the buttons. The public
 * constructor picks title plus message, and the subclasses pass the other codes through the
 * package-private one. A click goes to the button's listener with the dialog and the
 * DialogInterface button constant, or dismisses the dialog when that button has no listener.
 */
package com.velnotia.xpai.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button confirm dialog built by its Builder. The same dialog serves the three variants:
 * with a title above the message (this class), the title text alone as the message
 * (YesOrNoDialogView_no_title) and the title alone with 确定 before 取消
 * (YesOrNoDialogView_sure_cancle). An empty button text hides that button.
 */
public class YesOrNoDialogView extends Dialog {

    /**
     * Layout codes handed to the Builder; only code 0 shows mTitle and mMessage as separate lines.
     */
    static final int LAYOUT_TITLE_MESSAGE = 0;
    static final int LAYOUT_NO_TITLE = 1;
    static final int LAYOUT_SURE_CANCLE = 2;

    public YesOrNoDialogView(Context context) {
        super(context);
    }

    public static class Builder {

        private Context mContext;
        private int mLayout;
        private String mTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        /**
         * Resolves to DialogInterface.OnClickListener, which is inherited through Dialog.
         */
        private OnClickListener mPositiveButtonClickListener;
        private OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            this(context, LAYOUT_TITLE_MESSAGE);
        }

        /**
         * Package-private so that only classes in this package can choose a layout other than
         * title plus message.
         */
        Builder(Context context, int layout) {
            this.mContext = context;
            this.mLayout = layout;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.mNegativeButtonText = negativeButtonText;
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and new views, so the same Builder can create several
         * dialogs.
         */
        public YesOrNoDialogView create() {
            final YesOrNoDialogView dialog = new YesOrNoDialogView(mContext);
            // Window features must be requested before content is set, so this comes before
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float dp = mContext.getResources().getDisplayMetrics().density;

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * dp);
            layout.setBackground(bg);

            // Example: with layout 1, setTitle("Delete?") and setMessage("x"), title is null and
            // the message line shows "Delete?"; mMessage is not used at all.
            String title = mLayout == LAYOUT_TITLE_MESSAGE ? mTitle : null;
            String message = mLayout == LAYOUT_TITLE_MESSAGE ? mMessage : mTitle;
            // A null or empty title leaves the title line out, so the message becomes the top
            // line.
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = new TextView(mContext);
                tvTitle.setText(title);
                tvTitle.setTextSize(18);
                tvTitle.setTextColor(0xff333333);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), 0);
                layout.addView(tvTitle, new LinearLayout.LayoutParams(-1, -2));
            }
            TextView tvMessage = new TextView(mContext);
            // A null message gives an empty line that still keeps its 16dp padding.
            tvMessage.setText(message);
            tvMessage.setTextSize(15);
            tvMessage.setTextColor(0xff666666);
            tvMessage.setGravity(Gravity.CENTER);
            tvMessage.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
            layout.addView(tvMessage, new LinearLayout.LayoutParams(-1, -2));

            View line = new View(mContext);
            line.setBackgroundColor(0xffdddddd);
            // A 1-pixel grey line separates the texts from the buttons.
            layout.addView(line, new LinearLayout.LayoutParams(-1, 1));

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Either button is null when its text is empty, and addButton skips a null button.
            TextView btnOk = button(mPositiveButtonText, mPositiveButtonClickListener, dialog,
                    DialogInterface.BUTTON_POSITIVE, 0xffff1f4e, dp);
            TextView btnCancel = button(mNegativeButtonText, mNegativeButtonClickListener, dialog,
                    DialogInterface.BUTTON_NEGATIVE, 0xff666666, dp);
            // For layout 2 the positive button sits on the left; in the other layouts the negative
            // button is on the left.
            if (mLayout == LAYOUT_SURE_CANCLE) {
                addButton(buttons, btnOk);
                addButton(buttons, btnCancel);
            } else {
                addButton(buttons, btnCancel);
                addButton(buttons, btnOk);
            }
            // The button row keeps its 48dp height even when both buttons are left out.
            layout.addView(buttons, new LinearLayout.LayoutParams(-1, (int) (48 * dp)));

            // Fixed width of 280dp, for example 560 pixels at density 2.0; the height follows the
            // content.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    (int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        private static void addButton(LinearLayout buttons, TextView button) {
            if (button != null) {
                // Zero width with weight 1 shares the row equally: one button fills the whole row,
                // two buttons get half each.
                buttons.addView(button, new LinearLayout.LayoutParams(0, -1, 1));
            }
        }

        /**
         * Null for an empty text. A button without listener only closes the dialog.
         */
        private TextView button(String text, final OnClickListener listener, final YesOrNoDialogView dialog,
                                final int which, int color, float dp) {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            TextView button = new TextView(mContext);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener the dialog stays open unless the listener itself
                        // dismisses it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        /**
         * Creates and shows in one step and returns the dialog so the caller can dismiss it later.
         */
        public YesOrNoDialogView show() {
            YesOrNoDialogView dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
