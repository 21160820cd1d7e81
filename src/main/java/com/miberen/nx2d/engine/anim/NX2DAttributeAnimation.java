/*
 * Base timing for animations that interpolate one target property. Each process call adds the
 * frame time to an elapsed total, waits out the delay, then maps the remaining time to a position
 * within one duration and passes it to the subclass's updateAnimFrame. Without repeat, the
 * animation ends after one duration by applying the final frame and returning false; with repeat
 * it loops forever, and with reverse every odd pass runs backwards. Start and stop notifications
 * reach the listener through the context's async mission queue, not by direct call.
 */
package com.miberen.nx2d.engine.anim;

import com.miberen.nx2d.engine.base.NX2DContext;

/**
 * 属性动画抽象基类
 *
 */
public abstract class NX2DAttributeAnimation implements NX2DAnimation
{
    protected float mDelay = 0f;
    protected float mDuration = 0f;
    /**
     * Position within the current pass, from 0 up to mDuration; it is the value handed to
     * updateAnimFrame.
     */
    protected float mProcessd = 0f;
    protected boolean mRepeat = false;
    protected boolean mReverse = false;
    /**
     * Total time summed over all process calls, including the delay.
     */
    protected float mTimeCost = 0f;
    protected NX2DAnimableTarget mTarget = null;
    private NX2DAnimationListener mListener = null;

    /**
     * Makes sure the start notification is posted only once, on the first process call, even while
     * the delay has not yet passed.
     */
    private boolean isStart = false;

    public NX2DAttributeAnimation(float delay, float duration)
    {
        this.mDelay = delay;
        this.mDuration = duration;
        this.mRepeat = false;
        this.mReverse = false;
    }

    public NX2DAttributeAnimation(float delay, float duration, NX2DAnimableTarget mTarget)
    {
        this.mDelay = delay;
        this.mDuration = duration;
        this.mRepeat = false;
        this.mReverse = false;
        this.mTarget = mTarget;
    }


    public NX2DAttributeAnimation(float delay, float duration, boolean repeat, boolean reverse)
    {
        this.mDelay = delay;
        this.mDuration = duration;
        this.mRepeat = repeat;
        this.mReverse = reverse;
    }

    public NX2DAnimableTarget getTarget()
    {
        return mTarget;
    }

    public void setTarget(NX2DAnimableTarget target)
    {
        this.mTarget = target;
    }

    public void setAnimationListener(NX2DAnimationListener listener)
    {
        this.mListener = listener;
    }

    protected abstract void updateAnimFrame(NX2DAnimableTarget target, float duration, float processd);

    public boolean process(NX2DContext vrContext, float timeFrame)
    {
        if(!isStart)
        {
            vrContext.postAsyncMission(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mListener != null)
                    {
                        mListener.onAnimationStart();
                    }
                }
            });

            isStart = true;
        }

        mTimeCost += timeFrame;

        float duration = mDuration;
        float animtime = mTimeCost - mDelay;

        if(animtime <= 0)
        {
            return true;
        }

        // Example: delay 1, duration 2 and elapsed 6 give animtime 5, numberRepeat 2 and processd
        // 1. Without repeat, processd is clamped to 2 and the animation ends. With repeat and
        // reverse, the even pass plays forward at 1, while animtime 3.5 would be the odd pass 1
        // and give 2 - 1.5 = 0.5.
        int numberRepeat = (int) (animtime / duration);

        mProcessd = animtime - numberRepeat * duration;
        if((!mRepeat) && numberRepeat >= 1)
        {
            mProcessd = duration;

            if (mTarget != null)
            {
                updateAnimFrame(mTarget, duration, mProcessd);
            }

            vrContext.postAsyncMission(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mListener != null)
                    {
                        mListener.onAnimationStop();
                    }
                }
            });

            return false;
        }
        else
        {
            if (numberRepeat % 2 > 0 && mReverse)
            {
                mProcessd = duration - mProcessd;
            }

            if (mTarget != null)
            {
                updateAnimFrame(mTarget, duration, mProcessd);
            }

            return true;
        }
    }

    public void release()
    {
    }

    public interface NX2DAnimationListener
    {
        void onAnimationStart();
        void onAnimationStop();
    }

}
