/*
 * Lays out a frame whose tag "w:h+dp" sets its height to the ratio height for the offered width
 * plus a fixed extra in dp. A tag without '+', or no tag, falls back to normal FrameLayout
 * measuring. The drawing overrides only delegate to FrameLayout.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velnotia.xpai.common.UIUtil;

public class NXSmallVideoLayout extends FrameLayout {
    public NXSmallVideoLayout(Context context) {
        super(context);
    }

    public NXSmallVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXSmallVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Paint paint = new Paint();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getTag() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (getTag().toString().indexOf('+') > -1) {
            String[] ps = getTag().toString().split("\\+");
            int width = MeasureSpec.getSize(widthMeasureSpec);
            String[] hs = ps[0].split(":");
            // For example, tag "16:9+40" with width 1080 gives 9*1080/16 = 607, and then adds 40
            // dp converted to pixels by UIUtil.dip2px.
            int height = (Integer.parseInt(hs[1]) * width / Integer.parseInt(hs[0]));
            height += UIUtil.dip2px(getContext(), Integer.parseInt(ps[1]));

            int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int mh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(mw, mh);
            // super.onMeasure is bypassed on this path, so children must be measured here against
            // the fixed size.
            measureChildren(mw, mh);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
