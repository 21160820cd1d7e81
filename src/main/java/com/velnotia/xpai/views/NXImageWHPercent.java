/*
 * Sizes an image view from its offered width, deriving the height from a ratio held in the view
 * tag. A tag such as "0.5,16:9" first scales the width by the leading factor, and a plain "16:9"
 * keeps the full width. When the tag is null, normal ImageView measuring applies.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NXImageWHPercent extends ImageView {

    public NXImageWHPercent(Context context) {
        super(context);
    }

    public NXImageWHPercent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXImageWHPercent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getTag() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (getTag().toString().indexOf(',') > -1) {
            String[] ps = getTag().toString().split(",");
            // The factor is applied as a float and the result is truncated; for example, width
            // 1000 with "0.5,16:9" gives 500, then 9*500/16 = 281.
            int width = (int) ((MeasureSpec.getSize(widthMeasureSpec) * Float.parseFloat(ps[0])));
            String[] hs = ps[1].split(":");
            int height = (Integer.parseInt(hs[1]) * width / Integer.parseInt(hs[0]));

            int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(mw, wh);
            return;
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            String[] ps = getTag().toString().split(":");

            int height = (Integer.parseInt(ps[1]) * width / Integer.parseInt(ps[0]));
            int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(mw, wh);
        }
    }
}
