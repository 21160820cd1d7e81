package com.velnotia.xpai.views;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.util.AttributeSet;

/**
 * Gesture overlay view with only the stock constructors, usable under its own name in layouts.
 */
public class NXGuesture extends GestureOverlayView {
    public NXGuesture(Context context) {
        super(context);
    }

    public NXGuesture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXGuesture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
