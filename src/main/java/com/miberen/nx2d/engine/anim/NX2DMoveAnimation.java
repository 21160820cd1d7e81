/*
 * Moves an animable target linearly on x, y and z from a start offset to a stop offset, each held
 * as a three-component vector that starts at zero.
 */
package com.miberen.nx2d.engine.anim;

import com.miberen.nx2d.engine.data.NX2DVector;

/**
 * 动画插件：移动动画
 *
 */
public class NX2DMoveAnimation extends NX2DAttributeAnimation
{
    /**
     * 动画起始移动坐标
     */
    private NX2DVector.V3 mStartMove = new NX2DVector.V3(0, 0, 0);

    /**
     * 动画结束移动坐标
     */
    private NX2DVector.V3 mStopMove = new NX2DVector.V3(0, 0, 0);

    public NX2DMoveAnimation(float delay, float duration)
    {
        super(delay, duration);
    }

    public NX2DMoveAnimation(float delay, float duration, NX2DAnimableTarget mTarget)
    {
        super(delay, duration , mTarget);
        // Copies the components instead of keeping the target's vector, so later changes to the
        // target's move do not shift the start point.
        final NX2DVector.V3 nowMove = this.mTarget.getAnimationMove();
        this.mStartMove.v[0] = nowMove.v[0];
        this.mStartMove.v[1] = nowMove.v[1];
        this.mStartMove.v[2] = nowMove.v[2];
    }


    public NX2DMoveAnimation(float delay, float duration, boolean repeat, boolean reverse)
    {
        super(delay, duration, repeat, reverse);
    }

    /**
     * Returns the field itself; with no setter, the endpoints are changed by writing its v
     * components.
     */
    public NX2DVector.V3 getStopMove()
    {
        return mStopMove;
    }

    public NX2DVector.V3 getStartMove()
    {
        return mStartMove;
    }

    protected void updateAnimFrame(NX2DAnimableTarget target, float duration, float processd)
    {
        // Each axis is interpolated separately by processd / duration, which runs from 0 to 1.
        float movex = mStartMove.v[0] + (mStopMove.v[0] - mStartMove.v[0]) * processd / duration;
        float movey = mStartMove.v[1] + (mStopMove.v[1] - mStartMove.v[1]) * processd / duration;
        float movez = mStartMove.v[2] + (mStopMove.v[2] - mStartMove.v[2]) * processd / duration;

        target.setAnimationMove(movex, movey, movez);
    }

}
