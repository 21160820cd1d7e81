package com.velnotia.xpai.views;

import android.content.Context;

/**
 * Confirm dialog without a title line: the text given to setTitle is the message.
 */
public class YesOrNoDialogView_no_title extends YesOrNoDialogView {

    public YesOrNoDialogView_no_title(Context context) {
        super(context);
    }

    public static class Builder extends YesOrNoDialogView.Builder {
        public Builder(Context context) {
            // The setTitle text becomes the message, and setMessage has no effect in this variant.
            super(context, LAYOUT_NO_TITLE);
        }
    }
}
