/*
 * Clips the image's drawing to a rounded rectangle the size of the view, with the corner radius
 * converted from 5dp to pixels once at construction.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (5dp).
 */
public class RoundAngleImageView extends ImageView {

    /**
     * Path and rectangle are reused on every draw so onDraw allocates nothing.
     */
    private Path path = new Path();
    private RectF rect = new RectF();
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Example: at density 2.0 the radius is 10 pixels.
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring to that count afterwards keeps the clip from
        // affecting anything drawn later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
