/*
 * Load-more footer that mirrors the refresh header, with pull-up prompts in place of pull-down
 * ones. It inflates the same layout_refresh_header and drives the same tip text and spinning image
 * from the SwipeTrigger and SwipeLoadMoreTrigger callbacks. Passing the footer's own height while
 * pulling switches to the release prompt. Load-more and completion show a loading text, and
 * completion stops the spin.
 */
package com.velnotia.xpai.views.swipelayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;

public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeLoadMoreTrigger, SwipeTrigger {
    private TextView tvTip;
    private ImageView progress;
    private RotateAnimation operatingAnim;
    private Context mContext;
    private AnimationDrawable animationDrawable;

    public SwipeLoadMoreFooterLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once per
        // instance.
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        progress = (ImageView) findViewById(R.id.progress);
        // Pivot type 1 (relative to self) at 0.5 spins the image about its centre. It makes one
        // linear turn per second and repeats until onComplete clears it.
        operatingAnim = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
        operatingAnim.setDuration(1000);
    }

    @Override
    public void onLoadMore() {
        tvTip.setText("正在载入...");
        progress.startAnimation(operatingAnim);
    }

    @Override
    public void onPrepare() {
        tvTip.setText("上拉刷新...");
        progress.startAnimation(operatingAnim);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            progress.startAnimation(operatingAnim);
            // This uses the same threshold as the header: an offset at or beyond this view's
            // height shows the release prompt.
            if (yScrolled >= getHeight()) {
                tvTip.setText("放开以刷新...");
                tvTip.postInvalidate();
            } else {
                tvTip.setText("上拉刷新...");
            }
        }
    }

    @Override
    public void onRelease() {
        Log.i("info", "onRelease");
    }

    @Override
    public void onComplete() {
        tvTip.setText("正在载入...");
        progress.clearAnimation();

    }

    @Override
    public void onReset() {
        tvTip.setText("上拉刷新...");
    }
}
