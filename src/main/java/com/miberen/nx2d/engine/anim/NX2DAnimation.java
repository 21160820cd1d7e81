/*
 * Contract for animations that are stepped by time: process returns false once the animation has
 * finished, and release frees what it holds.
 */
package com.miberen.nx2d.engine.anim;

import com.miberen.nx2d.engine.base.NX2DContext;

/**
 * 动画特效接口
 *
 */
public interface NX2DAnimation
{

    public NX2DTarget getTarget();

    /**
     * 特效处理
     *
     * @return false 表示不继续，否则返回true
     */
    public boolean process(NX2DContext vrContext, float timeFrame);

    public void release();

}
