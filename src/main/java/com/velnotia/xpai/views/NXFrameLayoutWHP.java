/*
 * FrameLayout whose size comes from its tag instead of the height it is offered. With no tag it
 * measures as a normal FrameLayout. A tag "w:h" uses the full available width and sets height to
 * width × h / w. A tag "x,w:h" first scales the width by factor x. Children are then measured
 * against the resulting exact size. The tag text must match one of these forms, since it is parsed
 * without checks.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NXFrameLayoutWHP extends FrameLayout {
    public NXFrameLayoutWHP(Context context) {
        super(context);
    }

    public NXFrameLayoutWHP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXFrameLayoutWHP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered height spec is never used once a tag is set; only the width spec's size
        // feeds the ratio.
        if (getTag() == null)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else if (getTag().toString().indexOf(',') > -1)//x,w:h
        {
            String[] ps = getTag().toString().split(",");
            // Example: tag "0.5,16:9" with 1080 px available gives width 540, then height 9 × 540
            // / 16 = 4860 / 16, which integer division rounds down to 303.
            int width = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * Float.parseFloat(ps[0]));
            String[] hs = ps[1].split(":");
            int height = Integer.parseInt(hs[1]) * width / Integer.parseInt(hs[0]);

            int mw = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int mh = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            setMeasuredDimension(mw, mh);
            // setMeasuredDimension receives full MeasureSpec values rather than bare sizes, and
            // children are measured with the same EXACTLY specs, so match_parent children fill the
            // computed box.
            measureChildren(mw,mh);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            String[] ps = getTag().toString().split(":");

            // Example: tag "16:9" with 1080 px available gives height 9 × 1080 / 16 = 607, since
            // the fraction .5 is dropped by integer division.
            int height = Integer.parseInt(ps[1]) * width / Integer.parseInt(ps[0]);

            int mw = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int mh = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

            setMeasuredDimension(mw, mh);

            measureChildren(mw,mh);
        }
    }
}
