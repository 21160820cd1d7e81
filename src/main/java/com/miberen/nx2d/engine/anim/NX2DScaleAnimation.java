/*
 * Scales an animable target linearly on x, y and z from a start scale to a stop scale. Both
 * default to 1, so an animation whose endpoints are never changed leaves the size as it is.
 */
package com.miberen.nx2d.engine.anim;

import com.miberen.nx2d.engine.data.NX2DVector;

/**
 * 动画插件：缩放动画
 *
 */
public class NX2DScaleAnimation extends NX2DAttributeAnimation
{
    /**
     * 动画起始缩放比例
     */
    private NX2DVector.V3 mStartScale = new NX2DVector.V3(1, 1, 1);

    /**
     * 动画结束缩放比例
     */
    private NX2DVector.V3 mStopScale = new NX2DVector.V3(1, 1, 1);


    public NX2DScaleAnimation(float delay, float duration)
    {
        super(delay, duration);
    }

    public NX2DScaleAnimation(float delay, float duration, NX2DAnimableTarget mTarget)
    {
        super(delay, duration , mTarget);
        // Copies the target's current scale component by component into the animation's own
        // vector, so it serves as the start value regardless of later changes to the target.
        final NX2DVector.V3 nowScale = this.mTarget.getAnimationScale();
        this.mStartScale.v[0] = nowScale.v[0];
        this.mStartScale.v[1] = nowScale.v[1];
        this.mStartScale.v[2] = nowScale.v[2];
    }


    public NX2DScaleAnimation(float delay, float duration, boolean repeat, boolean reverse)
    {
        super(delay, duration, repeat, reverse);
    }

    /**
     * Returns the field itself; with no setter, the endpoints are set by writing its v components.
     */
    public NX2DVector.V3 getStartScale()
    {
        return mStartScale;
    }

    public NX2DVector.V3 getStopScale()
    {
        return mStopScale;
    }


    protected void updateAnimFrame(NX2DAnimableTarget target, float duration, float processd)
    {
        // Example: start 1, stop 2, duration 4 and processd 1 give 1 + 1 * 1 / 4 = 1.25 on this
        // axis.
        float scalex = mStartScale.v[0] + (mStopScale.v[0] - mStartScale.v[0]) * processd / duration;
        float scaley = mStartScale.v[1] + (mStopScale.v[1] - mStartScale.v[1]) * processd / duration;
        float scalez = mStartScale.v[2] + (mStopScale.v[2] - mStartScale.v[2]) * processd / duration;

        target.setAnimationScale(scalex, scaley, scalez);
    }

}
