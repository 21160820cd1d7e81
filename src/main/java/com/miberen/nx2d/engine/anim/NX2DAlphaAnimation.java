/*
 * Fades an animable target's alpha linearly between a start and a stop value.
 * NX2DAttributeAnimation supplies the timing and calls updateAnimFrame on each frame.
 */
package com.miberen.nx2d.engine.anim;

/**
 * 动画插件：透明度动画
 *
 */
public class NX2DAlphaAnimation extends NX2DAttributeAnimation
{
    /**
     * 动画起始alpha值
     */
    private float mStartAlpha = 0.5f;

    /**
     * 动画结束alpha值
     */
    private float mStopAlpha = 1.0f;

    public NX2DAlphaAnimation(float delay, float duration)
    {
        super(delay, duration);
    }

    public NX2DAlphaAnimation(float delay, float duration, NX2DAnimableTarget mTarget)
    {
        super(delay, duration , mTarget);
        // Takes the target's current alpha as the start value, so the target passed here must be
        // non-null because it is read at once.
        mStartAlpha = this.mTarget.getAnimationAlpha();
    }

    public NX2DAlphaAnimation(float delay, float duration, boolean repeat, boolean reverse)
    {
        super(delay, duration, repeat, reverse);
    }

    public float getStartAlpha()
    {
        return mStartAlpha;
    }

    public void setStartAlpha(float minAlpha)
    {
        this.mStartAlpha = minAlpha;
    }

    public float getStopAlpha()
    {
        return mStopAlpha;
    }

    public void setStopAlpha(float maxAlpha)
    {
        this.mStopAlpha = maxAlpha;
    }

    protected void updateAnimFrame(NX2DAnimableTarget target, float duration, float processd)
    {
        // processd runs from 0 up to duration; with start 0.5, stop 1.0, duration 2 and processd 1
        // the alpha set is 0.5 + 0.5 * 1 / 2 = 0.75.
        target.setAnimationAlpha(mStartAlpha + (mStopAlpha - mStartAlpha) * processd / duration);
    }

}
