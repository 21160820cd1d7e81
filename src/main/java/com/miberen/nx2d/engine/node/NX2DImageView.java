/*
 * Draws a Bitmap into the base class's canvas, stretched to fill it, so the image becomes the
 * view's texture.
 */
package com.miberen.nx2d.engine.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class NX2DImageView extends NX2DDrawView {

    private Bitmap mImage = null;

    /**
     * Source and target rectangles are reused on each redraw instead of being allocated each time.
     */
    private Rect mDrawSource = new Rect();
    private Rect mDrawTarget = new Rect();

    /******************************************************************
     * 初始化类内的数据
     * @param width
     * @param height
     *****************************************************************/
    public NX2DImageView(float width, float height) {
        super(width, height);
    }

    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Storing a new image does not repaint anything; once the first draw is done, only a later
     * setRedraw or setReload makes it show.
     */
    public void setImage(Bitmap image) {
        mImage = image;
    }

    @Override
    protected void onDrawView(int width, int height, Canvas canvas, Paint paint) {
        // With no image the canvas stays as cleared, fully transparent.
        if(mImage!=null) {
            //将整张图片拉伸到整个画布
            mDrawSource.top = 0;
            mDrawSource.left = 0;
            mDrawSource.right = mImage.getWidth();
            mDrawSource.bottom = mImage.getHeight();

            mDrawTarget.top = 0;
            mDrawTarget.left = 0;
            mDrawTarget.right = width;
            mDrawTarget.bottom = height;

            //将图片画在画布上
            canvas.drawBitmap(mImage, mDrawSource, mDrawTarget, paint);
        }
    }
}
