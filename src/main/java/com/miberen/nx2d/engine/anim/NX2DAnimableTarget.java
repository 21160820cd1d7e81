/*
 * Declares the alpha, rotation, scale and move properties that attribute animations read to
 * capture start values and then write with interpolated values on each frame.
 */
package com.miberen.nx2d.engine.anim;

import com.miberen.nx2d.engine.data.NX2DVector;

/**
 * 可变换目标。
 * 支持透明度动画，位移动画、缩放动画和旋转动画
 *
 */
public interface NX2DAnimableTarget extends NX2DTarget
{

    float getAnimationAlpha();

    void setAnimationAlpha(float alpha);

    float getAnimationRotate();

    void setAnimationRotate(float rotate);

    NX2DVector.V3 getAnimationScale();

    void setAnimationScale(float scalex, float scaley, float scalez);

    NX2DVector.V3 getAnimationMove();

    void setAnimationMove(float movex, float movey, float movez);

}
