/*
 * Shows one tab's focus by setting ImageButton children to selected, which lets state-list
 * drawables switch. TextView children, including subclasses such as Button, get the focus or
 * normal tab colour from resources. Other children are left as they are.
 */
package com.velnotia.xpai.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;

public class NXTabBarItem extends LinearLayout {
    public NXTabBarItem(Context context) {
        super(context);
    }

    public NXTabBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXTabBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NXTabBarItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setFocus(boolean focus) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ImageButton) {
                view.setSelected(focus);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(focus ? R.color.tab_bottom_text_focus : R.color.tab_bottom_text_normal));
            }
        }
    }
}
