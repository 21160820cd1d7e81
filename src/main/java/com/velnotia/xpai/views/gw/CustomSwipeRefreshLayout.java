/*
 * SwipeRefreshLayout subclass that adds only the two constructors and a nested listener type.
 */
package com.velnotia.xpai.views.gw;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the older lists, on the support library's SwipeRefreshLayout.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Extends the library's listener and declares onRefresh again with the same signature, so an
     * implementation can be passed straight to setOnRefreshListener.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onRefresh();
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
