/*
 * Declares an NForm subclass whose onCreate does nothing, so it builds no view and holds no state.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;

import com.velnotia.xpai.common.NForm;

/**
 * 订单进度条
 */

public class FormBusinessOrderProgress extends NForm{

    @Override
    public void onCreate(Context context, Object value) {
    }

}
