/*
 * Draws a progress line centred vertically, with rounded ends, a brighter played section and a dot
 * bitmap at the current position, and turns touch drags into seek positions. When built from XML,
 * the dot and line sizes come from the view's tag. onDraw recomputes the inset off and the track
 * width w, which onTouch then uses to map a touch x to a value from 0 to v_max. During a drag,
 * setProgress updates are ignored so the dragged position stays put. On release, the position is
 * reported through SeekListener.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.UIUtil;

/**
 * 类似于bilibili的播放进度，横向居中线所示
 */
public class ProgressView extends TextView implements View.OnTouchListener {
    int v_max = 100, v_current = 0;
    /**
     * 是否支持拖动
     */
    boolean canseek = true;
    /**
     * 进度点的尺寸
     */
    int dot_wh;
    int line_h;
    /**
     * 起始偏移
     */
    int off;
    int w;

    Paint paint;
    /**
     * Decoded once and shared by every instance through this static field.
     */
    static Bitmap dot;

    public ProgressView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (dot == null) {
            dot = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point);
        }
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //预先获取
        String[] tags = this.getTag().toString().split(",");
        for (String s : tags) {
            if (s.indexOf("dot") > -1) {
                dot_wh = UIUtil.dip2px(context, Integer.parseInt(s.split(":")[1]));
            } else if (s.indexOf("line") > -1) {
                line_h = UIUtil.dip2px(context, Integer.parseInt(s.split(":")[1]));
            }
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (dot == null) {
            dot = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point);
        }
        setClickable(true);
        setOnTouchListener(this);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        off = dot_wh / 2 + 20;//需要+20px，为了拖动时滑出进度条范围，触发onTouch 的move
        int h = this.getHeight();
        // off and w are recomputed on every draw, so onTouch only has usable values after the
        // first draw.
        w = this.getWidth() - off * 2;
        //总的进度
        paint.setColor(0xccffffff);
        float left = off;
        float top = (h - line_h) / 2.0f;
        float right = left + w;
        float bottom = top + line_h;
        canvas.drawRect(left, top, right, bottom, paint);
        // Circles of radius line_h/2 at both ends round off the bar; line_h/2 uses integer
        // division.
        canvas.drawCircle(left, line_h / 2 + top, line_h / 2, paint);
        canvas.drawCircle(right, line_h / 2 + top, line_h / 2, paint);
        //已经播放的进度
        if (v_current > 0) {
            paint.setColor(0xffffffff);
            // For example, w 400 px and v_current 30 of 120 put the played end at off + 100.
            right = left + w * v_current * 1.0f / v_max;
            canvas.drawRect(left, top, right, bottom, paint);
            canvas.drawCircle(left, line_h / 2 + top, line_h / 2, paint);
            canvas.drawCircle(right, line_h / 2 + top, line_h / 2, paint);
        }
        //减去一半尺寸，避免超出显示区域，所以会找到绘制点的右边。
        left = w * v_current * 1.0f / v_max + left - dot_wh / 4;
        // The bitmap is drawn at half of dot_wh and centred vertically. With dot_wh 40 it is a 20
        // px square whose left edge is 10 px before the current point, so it spans 10 px on each
        // side.
        top = (h - dot_wh / 2) / 2;
        right = left + dot_wh / 2;
        bottom = top + dot_wh / 2;
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        canvas.drawBitmap(dot, null, rect, paint);
    }

    public void setProgress(int progress) {
        // Ignored during a drag so incoming progress updates do not pull the dot away from the
        // finger.
        if (!e_move) {
            this.v_current = progress;
            invalidate();
        }
    }

    public void setMax(int max) {
        // A maximum of 0 becomes 1, so the divisions by v_max in onDraw never divide by zero.
        this.v_max = max == 0 ? 1 : max;
    }

    public void setSeekable(boolean seekable) {
        this.canseek = seekable;
    }

    /**
     * True from the first move event until the finger is released or the gesture is cancelled.
     */
    boolean e_move;

    float e_x, e_y;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!canseek) {
            return false;
        }
        NLog.i("ProgressView onTouch....");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            e_move = false;
            e_x = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            e_move = true;
            e_x = event.getX();
            float seekoff = e_x - off;

            // Moves outside the track are ignored. Inside it, w 400, off 30 and x 230 give seekoff
            // 200, which maps to v_max/2.
            if (seekoff > 0 && seekoff < w) {
                v_current = (int) (v_max * seekoff / w);
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            e_move = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            e_x = event.getX();
            if (listener != null && v_max > 0) {
                //对音频进行拖动的操作
                float seekoff = e_x - off;
                // On release a position left of the line is ignored; a release past the right end
                // is capped at v_max.
                if (seekoff > 0) {
                    v_current = (int) (v_max * Math.min(seekoff, w) / w);
                    invalidate();
                    listener.onSeek(v_current);
                    NLog.i("ProgressView seekto:%d max:%d", v_current, v_max);
                }
            }
            e_move = false;
        }
        // Consumes every event while seeking is enabled, so the whole gesture stays with this
        // view.
        return true;
    }

    /**
     * 进度条拖动监听函数
     */
    SeekListener listener;

    /**
     * 当有拖动操作时触发，参数为拖动的目标时间
     */
    public interface SeekListener {
        /**
         * Receives a value in the same units as setMax, between 0 and v_max.
         */
        void onSeek(int position);
    }

    public void setSeekListener(SeekListener listener) {
        this.listener = listener;
    }
}
