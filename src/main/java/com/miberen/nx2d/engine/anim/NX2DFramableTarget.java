package com.miberen.nx2d.engine.anim;

/**
 * 逐帧动画目标接口
 *
 */
public interface NX2DFramableTarget extends NX2DTarget
{

    /**
     * 更新纹理
     *
     * @param texture
     *        新纹理
     */
    public void updateFrameTexture(int texture);

}
