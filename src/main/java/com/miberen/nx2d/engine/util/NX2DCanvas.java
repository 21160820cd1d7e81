/*
 * Off-screen render target. create allocates an RGBA texture of the given size and a framebuffer
 * that uses it as colour attachment; begin redirects drawing into it, end switches back, and
 * texture() hands the result on for sampling. create must run before begin, every call needs a
 * current GL context, and destroy frees both objects.
 */
package com.miberen.nx2d.engine.util;

import android.opengl.GLES20;
import android.util.Log;

public class NX2DCanvas
{
    private int       mWidth          = 0 ;
    private int       mHeight         = 0 ;
    private int []    mRenderTexture  = new int[1] ;
    /**
     * The framebuffer that was bound before create or begin, rebound afterwards.
     */
    private int []    mOFrameBuffer   = new int[1] ;
    private int []    mTFrameBuffer   = new int[1] ;

    public NX2DCanvas(final int width, final int height)
    {
        mWidth                  = width ;
        mHeight                 = height ;
        mRenderTexture[0]       = 0 ;
    }

    public void create()
    {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOFrameBuffer, 0) ;

        GLES20.glGenTextures(1, mRenderTexture, 0);
        // This leaves unit 0 active with the new texture bound to it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRenderTexture[0]);

        // A null pixel pointer allocates storage only; the contents are undefined until something
        // is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                mWidth, mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        // Clamp-to-edge wrapping and non-mipmap filters keep a non-power-of-two texture complete
        // under OpenGL ES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glGenFramebuffers(1, mTFrameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mTFrameBuffer[0] );
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mRenderTexture[0], 0);
        if ( GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
                != GLES20.GL_FRAMEBUFFER_COMPLETE ) {
            Log.e( "NX2D","frame buffer bind to texture failure!!!" );
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOFrameBuffer[0] );
    }

    public void begin()
    {
        // Read again on each begin, so end restores whatever the caller bound most recently; begin
        // does not change the viewport.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOFrameBuffer, 0) ;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mTFrameBuffer[0] );
    }

    public void end()
    {
        GLES20.glFlush() ;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOFrameBuffer[0] );
    }

    public int texture()
    {
        return mRenderTexture[0] ;
    }

    public void destroy()
    {
        // A zero id means not created or already destroyed, so a second destroy does nothing.
        if ( mRenderTexture[0] != 0 ) {
            GLES20.glDeleteTextures(1, mRenderTexture, 0);
            GLES20.glDeleteFramebuffers(1, mTFrameBuffer, 0) ;
            mRenderTexture[0] = 0 ;
            mTFrameBuffer[0]  = 0 ;
        }
    }



}
