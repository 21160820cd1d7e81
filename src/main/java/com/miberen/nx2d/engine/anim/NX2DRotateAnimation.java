/*
 * Rotates an animable target linearly from a start value to a stop value. Both are zero unless
 * set, except that the target constructor takes the start from the target's current rotation.
 */
package com.miberen.nx2d.engine.anim;

/**
 * 动画插件：旋转动画
 *
 */
public class NX2DRotateAnimation extends NX2DAttributeAnimation
{
	/**
	 * 动画起始旋转值
	 */
	protected float mStartRotate = 0.0f;

	/**
	 * 动画结束旋转值
	 */
	protected float mStopRotate = 0.0f;

	public NX2DRotateAnimation(float delay, float duration)
	{
		super(delay, duration);
	}

	public NX2DRotateAnimation(float delay, float duration, NX2DAnimableTarget mTarget)
    {
        super(delay, duration , mTarget);
        this.mStartRotate = this.mTarget.getAnimationRotate();
    }

	public NX2DRotateAnimation(float delay, float duration, boolean repeat, boolean reverse)
	{
		super(delay, duration, repeat, reverse);
	}

	public float getStartRotate()
	{
		return mStartRotate;
	}

	public void setStartRotate(float startRotate)
	{
		this.mStartRotate = startRotate;
	}

	public float getStopRotate()
	{
		return mStopRotate;
	}

	public void setStopRotate(float stopRotate)
	{
		this.mStopRotate = stopRotate;
	}

	protected void updateAnimFrame(NX2DAnimableTarget target, final float duration, final float processd)
	{
		// With start 0, stop 90, duration 2 and processd 0.5, the rotation set is 0 + 90 * 0.5 / 2
		// = 22.5.
		target.setAnimationRotate(mStartRotate + (mStopRotate - mStartRotate) * processd / duration);
	}

}
