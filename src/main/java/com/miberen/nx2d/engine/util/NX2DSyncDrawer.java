/*
 * Single callback: draws into the given Android Canvas with the given Paint, using the passed
 * width, height and parameters.
 */
package com.miberen.nx2d.engine.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

public interface NX2DSyncDrawer
{
    // 创建同步绘制的bitmap对象
    public void onDrawBitmap(final int width, final int height,
                             final Map<String, Object> newParams,
                             Canvas canvas, Paint paint) ;
}
