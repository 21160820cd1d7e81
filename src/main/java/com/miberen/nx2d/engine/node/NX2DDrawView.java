/*
 * Renders a view's content with the platform Canvas into a Bitmap and uploads that Bitmap as an
 * OpenGL ES texture, which is then drawn on the view's quad. onDraw rebuilds the bitmap and
 * texture while mDrawValid is false, and sets it to true only after the texture has been drawn.
 * Subclasses paint in onDrawView and may size the bitmap by overriding getCanvasWidth and
 * getCanvasHeight. setRedraw repaints into the existing bitmap, while setReload also drops the
 * bitmap so it is recreated at the current canvas size.
 */
package com.miberen.nx2d.engine.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.draw.NX2DDrawer;
import com.miberen.nx2d.engine.util.NX2DUtil;

import java.nio.FloatBuffer;

/*********************************************************************
 * 功    能: 受平台绘制机制影响，当CPU资源充裕时，可选择该类进行图形绘制实现
 * 功能扩展: 该类所绘制的内容其实是绘制于一个BITMAP上，然后转换为一张纹理贴图；
 *           因此根据显示的大小，系统将自动调整BITMAP尺寸以确保最佳显示效果；
 *           通过平台Canvas绘制的CPU损耗远大于扫描OpenGLES，当CPU资源充裕时，建议用此方法实现。
 *********************************************************************/
public abstract class NX2DDrawView extends NX2DView {

    //绘制重置状态标志 => 为false时会触发绘制（且绘制完成后置true）
    private boolean mDrawValid = false;

    //绘制对象：画布和纹理
    private Bitmap mDrawBitmap = null;
    /**
     * Held in a one-element array because glDeleteTextures takes an int array; -1 means no texture
     * has been created yet.
     */
    private int mDrawTexture[] = { -1 };
    private Canvas mDrawCanvas = new Canvas();
    private Paint mDrawPaint = new Paint();

    /*****************************************************************
     * 对类内的数据进行初始化
     * @param width
     * @param height
     *****************************************************************/
    public NX2DDrawView(float width, float height) {
        super(width, height);
    }

    /*****************************************************************
     * 绘制入口调用（系统回调）
     * @param drawer: 绘图对象
     * @param projectMatrix: 投影矩阵
     * @param worldMatrix: 世界矩阵
     * @param parentAlpha: 父节点Alpha
     * @param timestep: 时间步长（绘制间隔）
     ****************************************************************/
    @Override
    protected void onDraw(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep) {
        // The content stays marked stale until a texture is actually drawn, so a call that ends
        // without a texture retries the build on the next call.
        if(!mDrawValid)
            this.onBuildCanvas();

        //进行绘图参数拼装并调用绘图方法
        if(mDrawTexture[0]>=0) {
            int vCount = this.getVertexCount();
            FloatBuffer vBuffer = this.getVertexBuffer();
            FloatBuffer tBuffer = this.getTextureBuffer();
            drawer.drawSingleTexture(this, vBuffer, tBuffer, vCount, mDrawTexture[0], projectMatrix, worldMatrix, parentAlpha);
            mDrawValid = true;
        }
    }

    //生成绘图数据：Bitmap和OpenGLES纹理
    private void onBuildCanvas() {
        // Creates the bitmap only when none exists, so a plain redraw reuses it; the first build
        // creates a texture from the bitmap and later builds update that same texture id.
        if (!mDrawValid) {
            //根据尺寸要求进行Bitmap生成和绑定
            if (mDrawBitmap == null) {
                mDrawBitmap = Bitmap.createBitmap(getCanvasWidth(), getCanvasHeight(), Bitmap.Config.ARGB_8888);
                mDrawCanvas.setBitmap(mDrawBitmap);
            }

            //重置Paint和清空画布
            mDrawPaint.reset();
            // Paint is reset and every pixel is cleared to transparent so that settings and
            // content from the previous onDrawView call do not carry over.
            mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            //回调的Canvas绘制方法执行
            onDrawView(mDrawBitmap.getWidth(), mDrawBitmap.getHeight(), mDrawCanvas, mDrawPaint);

            //利用Bitmap生成OpenGL Texture（包含新创建和更新）
            if(mDrawTexture[0]<0)
                mDrawTexture[0] = NX2DUtil.loadImageFromBitmap(mDrawBitmap);
            else
                NX2DUtil.updateImageFromBitmap(mDrawTexture[0], mDrawBitmap);
        }
    }

    /***************************************************************
     * 触发重新绘制
     **************************************************************/
    public void setRedraw() {
        mDrawValid = false;
    }

    /***************************************************************
     * 触发重新加载纹理
     **************************************************************/
    public void setReload() {
        mDrawValid = false;
        mDrawBitmap = null;
    }

    /****************************************************************
     * 获取画布的切图和绘制宽度（默认：等于视图的尺寸）
     * @return
     ***************************************************************/
    protected int getCanvasWidth(){
        // Truncates the view size to whole pixels with a floor of 1, since Bitmap.createBitmap
        // rejects zero sizes; for example 0.4 gives 1 and 120.7 gives 120.
        return (int) Math.max(mWidth, 1.0f);
    }

    protected int getCanvasHeight(){
        return (int) Math.max(mHeight, 1.0f);
    }

    /****************************************************************
     * 子类重写本方法，执行正确的释放操作
     ***************************************************************/
    @Override
    protected void onRelease(NX2DContext vrContext) {
        // Clearing mDrawValid after deleting the texture makes the next onDraw build and upload a
        // new texture from the kept bitmap.
        if(mDrawTexture[0]>0) {
            GLES20.glDeleteTextures(1, mDrawTexture, 0);
            mDrawTexture[0] = -1;
            mDrawValid = false;
        }
    }

    /*****************************************************************
     * 绘制回调（子类重写）
     * @param canvas: 画布
     ****************************************************************/
    protected abstract void onDrawView(int width, int height, Canvas canvas, Paint paint);
}
