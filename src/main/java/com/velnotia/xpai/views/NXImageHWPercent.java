/*
 * Sizes an image view from its offered height, taking the width from an "a:b" ratio in the view
 * tag. When the tag is null, normal ImageView measuring is used instead.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NXImageHWPercent extends ImageView {

    public NXImageHWPercent(Context context) {
        super(context);
    }

    public NXImageHWPercent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXImageHWPercent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getTag() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);

        String[] ps = getTag().toString().split(":");

        // Width is b*height/a, truncated; for example, tag "4:3" with height 400 gives 3*400/4 =
        // 300.
        int width = (Integer.parseInt(ps[1]) * height / Integer.parseInt(ps[0]));
        int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(mw, wh);
    }
}
