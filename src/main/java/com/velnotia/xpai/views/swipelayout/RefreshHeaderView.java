/*
 * Pull-to-refresh header that inflates layout_refresh_header and updates its tip text and spinning
 * progress image as the SwipeTrigger and SwipeRefreshTrigger methods are called. Pulling shows a
 * pull prompt, and passing the header's own height switches to a release prompt. Refreshing and
 * completion show a loading text, completion stops the spin, and reset restores the pull prompt.
 */
package com.velnotia.xpai.views.swipelayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;

public class RefreshHeaderView extends FrameLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private TextView tvTip;
    private ImageView progress;
    private RotateAnimation operatingAnim;
    private Context mcontext;
    private AnimationDrawable animationDrawable;

    public RefreshHeaderView(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        progress = (ImageView) findViewById(R.id.progress);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 the image spins about its own
        // centre. It makes one linear turn per second and repeats until cleared.
        operatingAnim = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
        operatingAnim.setDuration(1000);
    }

    @Override
    public void onRefresh() {
        tvTip.setText("正在载入...");
        progress.startAnimation(operatingAnim);
    }

    @Override
    public void onPrepare() {
        tvTip.setText("下拉刷新...");
        progress.startAnimation(operatingAnim);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            progress.startAnimation(operatingAnim);
            // The switch point is the header's measured height. With a 120 px header, an offset of
            // 119 shows the pull prompt and 120 shows the release prompt.
            if (yScrolled >= getHeight()) {
                tvTip.setText("放开以刷新...");
                tvTip.postInvalidate();
            } else {
                tvTip.setText("下拉刷新...");
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        // Clearing the animation stops the spin started in onPrepare, onMove or onRefresh.
        tvTip.setText("正在载入...");
        progress.clearAnimation();
    }

    @Override
    public void onReset() {
        tvTip.setText("下拉刷新...");
    }
}
