/*
 * Sizes and positions a video surface inside a frame. onMeasure fixes the frame's own size from
 * the given width: 16:9 when RP.Constant.VIDEO_SCALE is 1, square otherwise, half-height once
 * shrunk, or the stored full-screen size. onLayout then places surfaceView centred, sized from the
 * video's aspect ratio. setVideoSize, zoom and doFullScreen only change fields that both passes
 * read. setVideoSize and zoom request a new layout, while doFullScreen waits for the next pass.
 * Children are bound by xUtils injection on the first measure, so onLayout depends on onMeasure
 * having run before it.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.NLog;
import android.support.v4.widget.ViewDragHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放窗口布局，activity中必须指定宽高
 */
public class PlayerLayout extends FrameLayout {
    /**
     * Duration in milliseconds of the shrink animation started by zoom.
     */
    public static final int SECOND = 200;
    @ViewInject(R.id.btn_back)
    ImageButton btn_back;
    @ViewInject(R.id.surfaceView)
    NXSurfaceView surfaceView;
    @ViewInject(R.id.progress_view)
    NKProgressC progress_container;
    @ViewInject(R.id.btn_menu)
    ImageButton btn_menu;
    @ViewInject(R.id.btn_full)
    ImageButton btn_full;
    /**
     * Frame size chosen by the last onMeasure; onLayout uses it to place the surface before the
     * video size is known and in the windowed cases.
     */
    int w, h;
    /**
     * Kept between layout passes: the video size computed by the last onLayout pass.
     */
    int vw, vh;
    /**
     * Screen size stored by doFullScreen and used as the measured size while fullscreen is true.
     */
    int full_width, full_height;
    /**
     * 是否以动画方式放小
     */
    boolean zoomin = true;
    /**
     * 记录视频宽度和高度
     */
    int video_w = 0, video_h = 0;

    /**
     * 是否全屏
     */
    boolean fullscreen = false;
    private ViewDragHelper mDragger;

    public PlayerLayout(Context context) {
        super(context);
    }

    public PlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drag callback lets any child be captured and leaves it wherever it is dragged, with
        // no clamping on either axis.
        mDragger = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return top;
            }
        });
    }

    public PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    boolean init;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int top, left;
        //首次初始化
        if (video_w == 0 && video_h == 0) {
            if (RP.Constant.VIDEO_SCALE == 1) {
                surfaceView.layout(0, 0, w, h);
            } else {
                top = (b - t - w * 9 / 16) / 2;
                surfaceView.layout(0, top, w, top + w * 9 / 16);
            }
        }

        //全屏
        if (fullscreen && video_w > 0) {
            int sw = r - l;
            int sh = b - t;
            // Compares the two aspect ratios by cross-multiplying instead of dividing. A screen
            // wider than the video gets full height with bars at the sides; otherwise it gets full
            // width with bars above and below.
            if (sw * video_h > sh * video_w) {
                // For example, sw 1920, sh 1080 and video 640x480: 1920*480 > 1080*640, so
                // vw=640*1080/480=1440 and left=240.
                int vw = video_w * sh / video_h;
                left = (sw - vw) / 2;
                surfaceView.layout(left, 0, left + vw, sh);
            } else {
                // For example, sw 1080, sh 1920 and a 1280x720 video give vh=720*1080/1280=607 and
                // top=(1920-607)/2=656.
                int vh = video_h * sw / video_w;
                top = (sh - vh) / 2;
                surfaceView.layout(0, top, sw, top + vh);
            }
        } else if (video_w > 0)//全屏，切换为窗口
        {
            //竖屏视频
            if (video_h > video_w) {
                // A portrait video fills the measured height h and takes its width from the ratio.
                // For example, h 1080 and a 720x1280 video give vw 607.
                vh = h;
                vw = vh * video_w / video_h;
            } else if (RP.Constant.VIDEO_SCALE == 1)
            {
                vw = w;
                vh = vw * video_h / video_w;
            } else if (!zoomin)//缩小动画执行完成后
            {
                // Starts from the measured width w, halves the height for the aspect ratio and uses a
                // square box. For example, w 1080 and 16:9 video give 607, then 303, so the box
                // is 303x303.
                vh = w * video_h / video_w;
                vh = vh / 2;
                vw = vh;
            } else
            {
                vw = w;
                vh = vw * video_h / video_w;
            }

            // Centres the chosen box inside the frame's current bounds.
            top = (b - t - vh) / 2;
            left = (r - l - vw) / 2;
            surfaceView.layout(left, top, left + vw, top + vh);
        }
        NLog.i("PlayerLayout onLayout w:%d h:%d", surfaceView.getWidth(), surfaceView.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // xUtils binds the annotated fields here rather than in a constructor, so surfaceView
        // stays null until the first measure.
        if (!init) {
            x.view().inject(this, this);
            init = true;
        }
        if (RP.Constant.VIDEO_SCALE == 1) {
            w = MeasureSpec.getSize(widthMeasureSpec);
            h = w * 9 / 16;
        } else {
            w = MeasureSpec.getSize(widthMeasureSpec);
            h = w;
        }

        // The stored full-screen size overrides the width from the spec. Once shrunk (zoomin
        // false), the height becomes half the width, so a width of 1080 gives 540.
        if (fullscreen) {
            w = full_width;
            h = full_height;
        } else if (!zoomin) {
            h = w / 2;
        }

        // Both sizes become EXACTLY specs, so the children are measured against the frame's final
        // size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        surfaceView.measure(heightMeasureSpec, heightMeasureSpec);
        NLog.i("PlayerLayout onMeasure w:%d h:%d", w, h);
    }

    /**
     * 显示视频的宽度和高度，用于动态调整窗口大小
     */
    public void setVideoSize(int width, int height) {
        // Passing 0 for both values puts onLayout back on its initial placement, which does not
        // depend on the video.
        this.video_w = width;
        this.video_h = height;
        requestLayout();
    }

    /**
     * 放缩:zoomin=不放小 ,传true 就滑出来。
     */
    public void zoom(boolean zoomin) {
        // Only a change of state does anything; a repeated call with the same value is ignored.
        // Shrinking plays a 200 ms vertical scale down to 0.3, anchored at the top, then clears
        // zoomin and lays out again. Growing sets zoomin and lays out at once.
        if (!zoomin && this.zoomin) {
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 0.3f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            TranslateAnimation tran = new TranslateAnimation(0, 0, 0, 0);
            set.addAnimation(anim);
            set.addAnimation(tran);
            anim.setDuration(SECOND);
            anim.setFillAfter(true);
            this.startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is cleared only when the animation ends, so the half-height measure
                    // starts afterwards. The layout request is posted to the view's queue rather
                    // than made inside the animation callback.
                    PlayerLayout.this.zoomin = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (zoomin && !this.zoomin) {
            this.zoomin = true;
            //通过width 尺寸变化来达到放小欲厅的效果
            requestLayout();
        }
    }

    /**
     * 设置窗口的尺寸
     *
     * @param fullscreen 全屏？
     */
    public void doFullScreen(int widthPixels, int heightPixels, boolean fullscreen) {
        // Only stores the values and requests no layout, so the change shows on the next measure
        // and layout pass.
        this.fullscreen = fullscreen;
        this.full_width = widthPixels;
        this.full_height = heightPixels;
    }

}
