/*
 * State of one placed sticker: a rectangle kept unrotated plus an angle that is applied only when
 * drawing, so contains tests the unrotated rectangle even after the sticker has been turned.
 */
package com.velnotia.video.library.imageviewtouch.imageviewoverlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 类描述： 覆盖层上的一张贴纸：显示区域（覆盖层坐标）和旋转角度（度）
 */
public class MyHighlightView {

    final Addon mAddon;
    final EffectUtil.StickerCallback mCallback;
    private final Drawable mDrawable;
    private final RectF mRect = new RectF();
    private float mRotation = 0;

    MyHighlightView(Addon addon, Drawable drawable, EffectUtil.StickerCallback callback) {
        mAddon = addon;
        mDrawable = drawable;
        mCallback = callback;
    }

    /**
     * Returns a copy, so callers cannot move the sticker through it.
     */
    public RectF getDisplayRectF() {
        return new RectF(mRect);
    }

    public float getRotation() {
        return mRotation;
    }

    void setRect(float left, float top, float right, float bottom) {
        mRect.set(left, top, right, bottom);
    }

    void move(float dx, float dy) {
        mRect.offset(dx, dy);
    }

    /**
     * 以中心缩放并旋转
     */
    void scaleAndRotate(float scale, float degrees) {
        // Scaling keeps the centre: a 100 x 100 rect centred at (200, 200) scaled by 1.5 becomes
        // (125, 125) to (275, 275), and degrees add to the running total.
        float cx = mRect.centerX(), cy = mRect.centerY();
        float hw = mRect.width() * scale / 2, hh = mRect.height() * scale / 2;
        mRect.set(cx - hw, cy - hh, cx + hw, cy + hh);
        mRotation += degrees;
    }

    boolean contains(float x, float y) {
        return mRect.contains(x, y);
    }

    /**
     * Rotation is about the rect centre and undone by restore, so later drawing on the canvas is
     * not turned; the bounds are truncated to whole pixels and the border is drawn inside the same
     * rotation.
     */
    void draw(Canvas canvas, Paint border) {
        canvas.save();
        canvas.rotate(mRotation, mRect.centerX(), mRect.centerY());
        mDrawable.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
        mDrawable.draw(canvas);
        if (border != null) {
            canvas.drawRect(mRect, border);
        }
        canvas.restore();
    }
}
