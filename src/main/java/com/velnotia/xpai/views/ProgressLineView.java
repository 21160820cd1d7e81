/*
 * Draws a plain horizontal bar: a translucent white background over the whole view, then a solid
 * fill from the left in proportion to v_current out of v_max. It redraws on each setProgress call.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 最简单的进度条，不支持拖动和滑动
 */
public class ProgressLineView extends TextView {
    int v_max = 100, v_current = 0;

    Paint paint;

    public ProgressLineView(Context context) {
        this(context, null);
    }

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public ProgressLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = this.getHeight();
        int w = this.getWidth();

        paint.setColor(0xb2ffffff);
        canvas.drawRect(0, 0, w, h, paint);

        paint.setColor(0xFFFF1F4E);
        if (v_current > 0) {
            // The fill width scales linearly: progress 25 of 100 on a 400 px view ends at 100 px.
            // A progress of 0 or less draws no fill.
            float right = v_current * w * 1.0f / v_max;
            canvas.drawRect(0, 0, right, h, paint);
        }
    }

    public void setProgress(int progress) {
        this.v_current = progress;
        invalidate();
    }

    /**
     * Does not invalidate, so the new maximum shows on the next draw.
     */
    public void setMax(int max) {
        this.v_max = max;
    }
}
