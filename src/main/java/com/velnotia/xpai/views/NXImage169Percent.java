/*
 * Sizes an image view from the height it is offered, with the width fixed at 16/9 of that height.
 * The tag acts only as a switch: when it is null, normal ImageView measuring applies, and its
 * contents are never read.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NXImage169Percent extends ImageView {

    public NXImage169Percent(Context context) {
        super(context);
    }

    public NXImage169Percent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXImage169Percent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getTag() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);

        String[] ps = "9:16".toString().split(":");

        // For example, height 900 gives width 16*900/9 = 1600.
        int width = (Integer.parseInt(ps[1]) * height / Integer.parseInt(ps[0]));
        int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(mw, wh);
    }
}
