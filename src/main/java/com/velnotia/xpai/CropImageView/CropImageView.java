/*
 * Keeps two rectangles in view coordinates: where the fitted bitmap is drawn, and the crop window
 * over it. resetCropRect recomputes both whenever the bitmap, the ratio settings or the view size
 * change. onDraw shades the picture around the window, and touches move the window without
 * resizing it. getCroppedImage maps the window back to bitmap pixels through the ratio of real to
 * drawn bitmap width.
 */
package com.velnotia.xpai.CropImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap (fitted into the view) with a crop window over it. With a fixed aspect ratio the
 * window is the largest one of that ratio inside the picture; the user drags it to choose the
 * part, and getCroppedImage cuts that part out of the bitmap at its own resolution. Guidelines:
 * 0 none, 1 while dragging, 2 always (the window split in thirds).
 */
public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private int mGuidelines = 1;

    /** Where the bitmap is drawn, and the crop window, both in view coordinates. */
    private RectF mImageRect = new RectF();
    private RectF mCropRect = new RectF();
    /**
     * True from ACTION_DOWN until UP or CANCEL; onDraw reads it for guideline mode 1, and
     * ACTION_MOVE does nothing without it.
     */
    private boolean mDragging;
    /**
     * Finger position at the previous event; each move shifts the window by the difference from
     * that point, not from the down point.
     */
    private float mLastX, mLastY;

    private Paint mBorderPaint = new Paint();
    private Paint mGuidelinePaint = new Paint();
    private Paint mShadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER matches the Matrix.ScaleToFit.CENTER mapping in resetCropRect, so mImageRect
        // lines up with what ImageView draws.
        setScaleType(ScaleType.FIT_CENTER);
        float dp = context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setStrokeWidth(2 * dp);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setColor(0xaaffffff);
        mGuidelinePaint.setStrokeWidth(1);
        mShadePaint.setColor(0xb0000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Values of zero or below are ignored and the old ratio kept, which keeps the ratio
        // division in resetCropRect away from zero.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
        }
        resetCropRect();
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // An empty image rect means there has been no layout yet, so there is no window to map and
        // the whole bitmap is returned.
        if (mImageRect.isEmpty()) {
            return Bitmap.createBitmap(mBitmap);
        }
        // A 2000x1000 bitmap fitted to a 1000x1000 view is drawn at (0,250)-(1000,750), so scale
        // is 2. A window at (250,250)-(750,750) then becomes x 500, y 0 and 1000x1000 pixels.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = clamp(Math.round((mCropRect.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((mCropRect.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        // Clamping keeps x and y inside the bitmap, and each size at least 1 and no more than what
        // is left from x or y, so rounding cannot push createBitmap past an edge.
        int w = clamp(Math.round(mCropRect.width() * scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(mCropRect.height() * scale), 1, mBitmap.getHeight() - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    /**
     * Finds where the bitmap is drawn and puts the crop window in its middle.
     */
    private void resetCropRect() {
        mImageRect.setEmpty();
        mCropRect.setEmpty();
        // Without a bitmap, or before layout, both rects stay empty; that turns off drawing,
        // touches and the mapping in getCroppedImage.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF bitmapRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            RectF viewRect = new RectF(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            Matrix m = new Matrix();
            m.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
            m.mapRect(mImageRect, bitmapRect);

            float w = mImageRect.width();
            float h = mImageRect.height();
            if (mFixAspectRatio) {
                float ratio = (float) mAspectRatioX / mAspectRatioY;
                // The window takes the picture's full height when the picture is wider than the
                // ratio, and its full width otherwise: a 1000x500 picture at 1:1 gives 500x500.
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            } else {
                // Without a fixed ratio the window covers 80% of each side, e.g. 800x400 centred
                // over a 1000x500 picture.
                w = w * 0.8f;
                h = h * 0.8f;
            }
            float left = mImageRect.centerX() - w / 2;
            float top = mImageRect.centerY() - h / 2;
            mCropRect.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When a window exists, four bands cover the picture above, below, left and right of it
        // without overlapping, so the shade is applied once everywhere.
        if (mCropRect.isEmpty()) {
            return;
        }
        // Shade the picture outside the window.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadePaint);
        // Two vertical and two horizontal lines, at one and two thirds of the window.
        if (mGuidelines == 2 || (mGuidelines == 1 && mDragging)) {
            float tw = mCropRect.width() / 3;
            float th = mCropRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mCropRect.left + tw * i, mCropRect.top, mCropRect.left + tw * i, mCropRect.bottom, mGuidelinePaint);
                canvas.drawLine(mCropRect.left, mCropRect.top + th * i, mCropRect.right, mCropRect.top + th * i, mGuidelinePaint);
            }
        }
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mLastX = event.getX();
                mLastY = event.getY();
                // Keeps parent views from taking the gesture while the window is dragged; this is
                // undone on UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Move the window with the finger, kept inside the picture.
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    // Each delta is clamped between the gaps to the picture edges, so the window
                    // can at most touch an edge: 30 px from the left edge, a move of -50 becomes
                    // -30.
                    dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
                    dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
                    mCropRect.offset(dx, dy);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
