/*
 * Image button that draws one of two bitmaps, chosen by a focus flag, in place of ImageButton's
 * normal image. Both bitmaps are static, so every instance shares them: calling setImageResource
 * on any button replaces and recycles the images for all of them. setFocus switches between the
 * two and triggers a redraw.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class NKImageButton extends ImageButton {

    /**
     * bitmapn is drawn when focus is false and bitmapf when it is true; both must be loaded
     * through setImageResource(int, int) before the first draw.
     */
    static Bitmap bitmapn;
    static Bitmap bitmapf;
    private boolean focus;

    public NKImageButton(Context context) {
        super(context);
    }

    public NKImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NKImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the ImageButton's own drawable is never painted; the
        // chosen bitmap is stretched over the whole padded content area.
        if (focus)
            canvas.drawBitmap(bitmapf, null, new Rect(getPaddingLeft(), getPaddingTop(),getWidth()- getPaddingRight(),getHeight() - getPaddingBottom()),null);
        else
            canvas.drawBitmap(bitmapn, null, new Rect(getPaddingLeft(), getPaddingTop(),getWidth()-getPaddingRight(),getHeight() - getPaddingBottom()),null);
    }

    /**
     * The old bitmaps are recycled before the new ones are decoded, so any other instance still
     * showing them will draw the new images from then on.
     */
    public void setImageResource(int idn, int idf) {
        if (bitmapn != null)
            bitmapn.recycle();
        if (bitmapf != null)
            bitmapf.recycle();
        bitmapn = BitmapFactory.decodeResource(getResources(), idn);
        bitmapf = BitmapFactory.decodeResource(getResources(), idf);
    }

    public void setFocus(boolean f) {
        focus = f;
        invalidate();
    }
}
