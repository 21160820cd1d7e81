/*
 * Draws a bar with two pins that sit on ticks 0..mTickCount, and lets one finger drag the pin
 * nearer to where it went down. Each touch x is rounded to a tick, and the listener hears the new
 * pair only when it changes.
 */
package com.velnotia.video.library.videorangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 类描述： 区间选择条；两个滑块落在 0..tickCount 的刻度上，拖动后回调左右刻度的序号。
 */
public class RangeSlider extends View {

    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider view, int leftPinIndex, int rightPinIndex);
    }

    private OnRangeChangeListener mRangeChangeListener;
    /**
     * Never below 1, because tickX and onTouchEvent divide by it; the pins keep 0 <= mLeftIndex <=
     * mRightIndex <= mTickCount.
     */
    private int mTickCount = 1;
    private int mLeftIndex = 0;
    private int mRightIndex = 1;
    private boolean mDragLeft;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSlider(Context context) {
        super(context);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        mRangeChangeListener = listener;
    }

    /**
     * 设置刻度数，滑块回到两端
     */
    public void setTickCount(int count) {
        mTickCount = Math.max(1, count);
        mLeftIndex = 0;
        mRightIndex = mTickCount;
        invalidate();
    }

    private float tickX(int index) {
        // Width 500 with 10 ticks puts index 3 at x 150; the float cast keeps the division from
        // truncating.
        return getWidth() * index / (float) mTickCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        mPaint.setColor(0x66000000);
        canvas.drawRect(0, 0, getWidth(), h, mPaint);
        mPaint.setColor(0x66FFC107);
        canvas.drawRect(tickX(mLeftIndex), 0, tickX(mRightIndex), h, mPaint);
        mPaint.setColor(Color.WHITE);
        // The 8 px white handles sit inside the selected range, so pins at 0 or mTickCount stay on
        // screen.
        canvas.drawRect(tickX(mLeftIndex), 0, tickX(mLeftIndex) + 8, h, mPaint);
        canvas.drawRect(tickX(mRightIndex) - 8, 0, tickX(mRightIndex), h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        // Width 500, 10 ticks and a touch at x 123 give round(2.46) = 2; a touch past either edge
        // is clamped to 0 or mTickCount.
        int index = Math.round(event.getX() * mTickCount / getWidth());
        index = Math.max(0, Math.min(mTickCount, index));
        // Equal distances pick the left pin, and the down event itself already moves the chosen
        // pin to the touched tick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时取离得近的滑块
            mDragLeft = Math.abs(event.getX() - tickX(mLeftIndex)) <= Math.abs(event.getX() - tickX(mRightIndex));
        }
        // A dragged pin stops at the other pin and may meet it, so the range can shrink to zero
        // ticks but never invert.
        int left = mDragLeft ? Math.min(index, mRightIndex) : mLeftIndex;
        int right = mDragLeft ? mRightIndex : Math.max(index, mLeftIndex);
        // Only a real change redraws and notifies, so moves within one tick send nothing.
        if (left != mLeftIndex || right != mRightIndex) {
            mLeftIndex = left;
            mRightIndex = right;
            invalidate();
            if (mRangeChangeListener != null) {
                mRangeChangeListener.onRangeChange(this, mLeftIndex, mRightIndex);
            }
        }
        return true;
    }
}
