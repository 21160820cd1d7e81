/*
 * Keeps a list of running animations and steps each one on every call to processAnimations,
 * removing and releasing any whose process returns false. Every access to the list is synchronized
 * on the list itself, so animations can be started or cancelled from other threads while frames
 * are being processed. Cancelling one animation, cancelling by target or clearing all of them also
 * calls release on each animation removed.
 */
package com.miberen.nx2d.engine.anim;

import com.miberen.nx2d.engine.base.NX2DContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画管理器
 *
 */
public class NX2DAnimationManager
{
    private List<NX2DAnimation> mAnimations = new ArrayList<NX2DAnimation>();

    public void startAnimation(NX2DAnimation animation)
    {
        synchronized (mAnimations)
        {
            mAnimations.add(animation);
        }
    }

    public void cancelAnimation(NX2DAnimation animation)
    {
        synchronized (mAnimations)
        {
            mAnimations.remove(animation);
            // release is called even when the animation was not in the list.
            animation.release();
        }
    }

    public void cancelAnimation(NX2DTarget target)
    {
        if (target == null)
        {
            return;
        }
        synchronized (mAnimations)
        {
            int count = mAnimations.size();
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited; targets are compared by identity, not by equals.
            for (int idx = count - 1; idx >= 0; idx--)
            {
                if (mAnimations.get(idx).getTarget() == target)
                {
                    NX2DAnimation animation = mAnimations.remove(idx);
                    animation.release();
                }
            }
        }
    }

    public void processAnimations(NX2DContext vrContext, float timestep)
    {
        synchronized (mAnimations)
        {
            int count = mAnimations.size();
            for (int idx = count - 1; idx >= 0; idx--)
            {
                NX2DAnimation animation = mAnimations.get(idx);
                if (!animation.process(vrContext ,timestep))
                {
                    mAnimations.remove(idx);
                    animation.release();
                }
            }
        }
    }

    public void releaseAllAnimations()
    {
        synchronized (mAnimations)
        {
            for (NX2DAnimation animation : mAnimations)
            {
                animation.release();
            }
            mAnimations.clear();
        }
    }
}
