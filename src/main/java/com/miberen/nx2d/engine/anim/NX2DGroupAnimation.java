/*
 * Holds a list of child animations with add, remove and lookup by object or by index, and inherits
 * delay, duration, repeat and reverse timing from NX2DAttributeAnimation. Its own frame update
 * does nothing, so stepping it changes no target property.
 */
package com.miberen.nx2d.engine.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画组
 *
 */
public class NX2DGroupAnimation extends NX2DAttributeAnimation
{
    /**
     * Kept in insertion order; the index-based accessors follow ArrayList bounds rules.
     */
    private List<NX2DAnimation> animations = new ArrayList<NX2DAnimation>();

    public NX2DGroupAnimation(float delay, float duration)
    {
        super(delay, duration);
    }

    public NX2DGroupAnimation(float delay, float duration, boolean repeat, boolean reverse)
    {
        super(delay, duration, repeat, reverse);
    }


    protected void updateAnimFrame(NX2DAnimableTarget target, float duration, float processd)
    {

    }

    public void addAnimation(NX2DAnimation animation)
    {
        animations.add(animation);
    }

    public void removeAnimation(NX2DAnimation animation)
    {
        animations.remove(animation);
    }

    public void removeAnimation(int index)
    {
        animations.remove(index);
    }

    public int getAnimationCount()
    {
        return animations.size();
    }

    public NX2DAnimation getAnimation(int index)
    {
        return animations.get(index);
    }

}
