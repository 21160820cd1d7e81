package com.miberen.nx2d.engine.anim;

/**
 * 动画目标对象
 *
 */
public interface NX2DTarget
{
    /**
     * 作为父接口，不包含任何方法。
     * 它的子接口需要实现动画的作用域方法
     */
}
