/*
 * Fills a "w:h" box taken from the view tag and narrows the surface when the video is taller than
 * it is wide. setVideoSize stores the video dimensions and requests a new layout, which makes
 * onMeasure recompute the box.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NXSurfaceView extends SurfaceView {

    /**
     * Both are 0 until setVideoSize is called, so the landscape branch runs and the division below
     * is not reached.
     */
    int video_w = 0;
    int video_h = 0;

    public NXSurfaceView(Context context) {
        super(context);
    }

    public NXSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getTag() == null) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            String[] ps = getTag().toString().split(":");

            int height = (Integer.parseInt(ps[1]) * width / Integer.parseInt(ps[0]));
            int mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            // For portrait video the box height stays and the width scales by video_w/video_h; for
            // example, width 1080 with "16:9" gives height 607, and a 720x1280 video gives width
            // 1080*720/1280 = 607.
            if (video_h > video_w) {
                mw = MeasureSpec.makeMeasureSpec(width * video_w / video_h, MeasureSpec.EXACTLY);
                wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                mw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                wh = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            setMeasuredDimension(mw, wh);
        }
    }

    public void setVideoSize(int w, int h) {
        this.video_w = w;
        this.video_h = h;

        // Needed so the new video size reaches onMeasure.
        requestLayout();
    }
}
