/*
 * An ImageView that draws a list of stickers over its own image and steers touches to the selected
 * one. DOWN selects the topmost sticker under the finger, MOVE drags it with one pointer or scales
 * and rotates it with two, and a long press inside it removes it. mLastX, mLastY, mLastSpan and
 * mLastAngle keep the previous sample between events, so each MOVE applies only the change since
 * the last one. List order is draw order, with the last entry on top.
 */
package com.velnotia.video.library.imageviewtouch.imageviewoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 视频预览上的贴纸覆盖层。单指拖动所选贴纸，双指缩放旋转，长按移除。
 */
public class MyImageViewDrawableOverlay extends ImageView {

    private final List<MyHighlightView> mOverlays = new ArrayList<>();
    private MyHighlightView mSelected;
    private final Paint mBorder = new Paint();
    private float mLastX, mLastY, mLastSpan, mLastAngle;
    private final GestureDetector mGesture;

    public MyImageViewDrawableOverlay(Context context) {
        this(context, null);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(3);
        mBorder.setColor(Color.WHITE);
        // Removes only when the press lands inside the selected sticker; the topmost remaining
        // sticker then becomes selected, and the callback runs after the view has left the list.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mSelected != null && mSelected.contains(e.getX(), e.getY())) {
                    MyHighlightView removed = mSelected;
                    mOverlays.remove(removed);
                    mSelected = mOverlays.isEmpty() ? null : mOverlays.get(mOverlays.size() - 1);
                    invalidate();
                    if (removed.mCallback != null) {
                        removed.mCallback.onRemoveSticker(removed.mAddon);
                    }
                }
            }
        });
    }

    public MyHighlightView getSelectedHighlightView() {
        return mSelected;
    }

    /**
     * 贴纸放在覆盖层中央，边长为覆盖层短边的三分之一
     */
    void addHighlightView(MyHighlightView view) {
        // Before layout getWidth and getHeight are 0, giving a zero-size rect at (0, 0); on a 900
        // x 600 overlay the sticker spans (350, 200) to (550, 400).
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        view.setRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        mOverlays.add(view);
        mSelected = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView view : mOverlays) {
            // Only the selected sticker gets the white border.
            view.draw(canvas, view == mSelected ? mBorder : null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first so it can time a long press; its result
        // does not stop the handling below.
        mGesture.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Searches from the top; a DOWN outside every sticker keeps the previous
                // selection, so a drag that starts elsewhere still moves it.
                for (int i = mOverlays.size() - 1; i >= 0; i--) {
                    if (mOverlays.get(i).contains(event.getX(), event.getY())) {
                        mSelected = mOverlays.get(i);
                        break;
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline for the two-finger gesture, taken from pointers 0 and 1 when another
                // finger lands.
                mLastSpan = span(event);
                mLastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When a finger lifts, the drag baseline moves to a finger that stays, so the next
                // one-finger MOVE does not jump: lifting index 0 keeps index 1, lifting any other
                // keeps index 0.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event), angle = angle(event);
                    // Scale is the ratio of finger distances since the last sample, so 200 px
                    // apart growing to 240 px gives 1.2, and a zero baseline gives 1; the angle
                    // change is added in degrees.
                    mSelected.scaleAndRotate(mLastSpan > 0 ? span / mLastSpan : 1, angle - mLastAngle);
                    mLastSpan = span;
                    mLastAngle = angle;
                } else {
                    mSelected.move(event.getX() - mLastX, event.getY() - mLastY);
                }
                // Also updated after a two-finger move, from pointer 0.
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                break;
        }
        // Consumes every event so the rest of the gesture keeps coming to this view.
        return true;
    }

    /**
     * Both helpers read pointers 0 and 1 only; they run on POINTER_DOWN or on a MOVE with more
     * than one pointer, so both indices always exist.
     */
    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
