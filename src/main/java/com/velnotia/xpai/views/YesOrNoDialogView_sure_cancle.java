package com.velnotia.xpai.views;

import android.content.Context;

/**
 * Confirm dialog showing the setTitle text with 确定 before 取消.
 */
public class YesOrNoDialogView_sure_cancle extends YesOrNoDialogView {

    public YesOrNoDialogView_sure_cancle(Context context) {
        super(context);
    }

    public static class Builder extends YesOrNoDialogView.Builder {
        public Builder(Context context) {
            // The setTitle text becomes the message, and the positive button sits left of the
            // negative.
            super(context, LAYOUT_SURE_CANCLE);
        }
    }
}
