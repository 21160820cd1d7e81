/*
 * Fills its whole drawing bitmap with one color, so the view shows as a solid rectangle once the
 * base class turns that bitmap into a texture.
 */
package com.miberen.nx2d.engine.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class NX2DColorView extends NX2DDrawView {

    /******************************************************************
     * 初始化类内的数据
     * @param width
     * @param height
     *****************************************************************/
    public NX2DColorView(float width, float height) {
        super(width, height);
    }

    //背景颜色
    private int backColor = Color.WHITE;

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    /**
     * A single color needs no detail, so the bitmap stays 16 by 16 pixels in both directions
     * whatever the view's size.
     */
    @Override
    protected int getCanvasWidth() {
        return 16;
    }

    @Override
    protected int getCanvasHeight() {
        return 16;
    }

    @Override
    protected void onDrawView(int width, int height, Canvas canvas, Paint paint) {
        if(backColor!=Color.TRANSPARENT)
            canvas.drawColor(backColor);
    }
}
