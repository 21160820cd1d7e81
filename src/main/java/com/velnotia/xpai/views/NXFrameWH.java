/*
 * Sizes the frame to the parent-given width and derives its height from a "w:h" ratio string
 * stored as the view tag. Both dimensions are passed to FrameLayout as EXACTLY specs, so children
 * are measured inside the fixed box. The tag must be set, because it is read without a null check.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NXFrameWH extends FrameLayout {
    public NXFrameWH(Context context) {
        super(context);
    }

    public NXFrameWH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXFrameWH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        String[] ps = getTag().toString().split(":");
        // Height is ratio height times width over ratio width, in integer math; for example, tag
        // "16:9" with width 1080 gives 9*1080/16 = 607 after truncation.
        int height = (Integer.parseInt(ps[1]) * width / Integer.parseInt(ps[0]));

        int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(mw, wh);
    }
}
