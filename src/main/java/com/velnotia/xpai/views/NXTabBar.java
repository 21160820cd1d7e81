/*
 * Keeps exactly one NXTabBarItem child focused and reports the selected child's index. Clicks are
 * routed through the public onClick, which callers must invoke, and focus(index) selects a tab
 * from code by the same path.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class NXTabBar extends LinearLayout {
    public NXTabBar(Context context) {
        super(context);
    }

    public NXTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    onTabSelectedListener listener;
    /**
     * The currently focused item, or null before the first selection.
     */
    NXTabBarItem focus;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    public void setSelectedListener(onTabSelectedListener l) {
        this.listener = l;
    }


    public boolean onClick(View view) {
        boolean result = false;
        // Ignores children that are not tab items, clicks on the focused tab, and a null view.
        // Those cases return false and send no callback.
        if (view instanceof NXTabBarItem && focus != view) {
            if (null != focus) {
                focus.setFocus(false);
            }
            focus = (NXTabBarItem) view;
            focus.setFocus(true);
            if (listener != null) {
                listener.onSelected(indexOfChild(view));
            }
            result = true;
        }
        return result;
    }

    public interface onTabSelectedListener {
        void onSelected(int index);
    }

    /**
     * An out-of-range index makes getChildAt return null, so nothing changes.
     */
    public void focus(int index) {
        onClick(getChildAt(index));
    }
}
