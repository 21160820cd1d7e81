/*
 * Shows one frame of a frame animation at a time. updateFrameTexture receives the current frame's
 * OpenGL texture id, and onDraw draws that texture on the view's quad using the inherited vertex
 * and texture buffers.
 */
package com.miberen.nx2d.engine.node;

import com.miberen.nx2d.engine.anim.NX2DFramableTarget;
import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.draw.NX2DDrawer;

import java.nio.FloatBuffer;

/********************************************************************
 * 功    能: 本类用于展示帧动画（帧序列）；它是一个视图，具备基本的渲染
 *          并另外实现了帧动画所必须的接口，比如可绑定帧动画序列。
 *******************************************************************/
public class NX2DFramesView extends NX2DView implements NX2DFramableTarget{

    /**
     * Texture id of the current frame; 0 means nothing has been set yet, and in that case the view
     * draws nothing.
     */
    private int mTexture = 0;

    /****************************************************************
     * 视图构造器，使用以下形参构建一个视图对象
     * @param width
     * @param height
     ***************************************************************/
    public NX2DFramesView(float width, float height) {
        super(width, height);
    }

    /****************************************************************
     * 接口（NX2DFramableTarget）：用于更新当前帧的纹理（TextureId）
     * @param textureid： 切换的OpenGL纹理ID
     ***************************************************************/
    @Override
    public void updateFrameTexture(int textureid) {
        // Only stores the id; onDraw reads it on the next frame, and this class never deletes it.
        mTexture = textureid;
    }

    /****************************************************************
     * 视图绘制回调（系统回调）
     * @param drawer
     * @param projectMatrix
     * @param worldMatrix
     * @param parentAlpha
     ***************************************************************/
    @Override
    protected void onDraw(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep) {
        // Only a positive id is drawn, so the view stays blank until the first frame id arrives.
        if(mTexture>0) {
            //进行绘图参数拼装并调用绘图方法
            int vCount = this.getVertexCount();
            FloatBuffer vBuffer = this.getVertexBuffer();
            FloatBuffer tBuffer = this.getTextureBuffer();
            // The node's world matrix and the inherited alpha are passed straight through to the
            // drawer.
            drawer.drawSingleTexture(this, vBuffer, tBuffer, vCount, mTexture, projectMatrix, worldMatrix, parentAlpha);
        }
    }

    /****************************************************************
     * 子类重写本方法，执行正确的释放操作
     ***************************************************************/
    @Override
    protected void onRelease(NX2DContext vrContext) {

    }
}
