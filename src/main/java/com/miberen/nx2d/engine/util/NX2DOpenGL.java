/*
 * Saves and restores part of the OpenGL ES 2.0 pipeline state. saveEnviStatus copies face,
 * culling, depth-test, blending and active-texture settings into one-element arrays, and
 * restoreEnviStatus writes them back, so the two calls must come in that order. It also reads some
 * implementation limits and can log device limits.
 */
package com.miberen.nx2d.engine.util;

import android.opengl.GLES20;
import android.util.Log;

public class NX2DOpenGL
{
    /**
     * One-element arrays because the glGet calls write into an array at an offset.
     */
    private int []     mFrontFaceMode = new int[1] ;
    private boolean [] mIsCullFace    = new boolean[1] ;
    private int []     mCullFaceMode  = new int[1] ;
    private boolean [] mDepthTestMode = new boolean[1] ;
    private boolean [] mBlendMode     = new boolean[1] ;
    private int []     mBlendDstAlpha = new int[1] ;
    private int []     mBlendDstRGB   = new int[1] ;
    private int []     mBlendSrcAlpha = new int[1] ;
    private int []     mBlendSrcRGB   = new int[1] ;
    private int []     mActiveTexture = new int[1] ;
    /**
     * Implementation limits are read on save but cannot be set, so restore does not apply them.
     */
    private int []     mMaxVertexUniform  = new int[1] ;
    private int []     mMaxFragmtUniform  = new int[1] ;
    private int []     mMaxVaryingParams  = new int[1] ;

    /**
     * Until this runs the arrays hold 0 and false, which restore would pass to GL as they are.
     */
    public void saveEnviStatus()
    {
        GLES20.glGetIntegerv(   GLES20.GL_FRONT_FACE, mFrontFaceMode, 0) ;
        GLES20.glGetBooleanv(   GLES20.GL_CULL_FACE,  mIsCullFace, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_CULL_FACE_MODE, mCullFaceMode, 0) ;
        GLES20.glGetBooleanv(   GLES20.GL_DEPTH_TEST, mDepthTestMode, 0) ;
        GLES20.glGetBooleanv(   GLES20.GL_BLEND,      mBlendMode, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_BLEND_DST_ALPHA, mBlendDstAlpha, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_BLEND_DST_RGB,   mBlendDstRGB, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_BLEND_SRC_ALPHA, mBlendSrcAlpha, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_BLEND_SRC_RGB,   mBlendSrcRGB, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_ACTIVE_TEXTURE,  mActiveTexture, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS,    mMaxVertexUniform, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS,  mMaxFragmtUniform, 0) ;
        GLES20.glGetIntegerv(   GLES20.GL_MAX_VARYING_VECTORS,           mMaxVaryingParams, 0) ;
    }

    public void restoreEnviStatus()
    {
        // The front-face winding decides which side culling treats as front.
        GLES20.glFrontFace( mFrontFaceMode[0]) ;
        if ( mIsCullFace[0] ) {
            GLES20.glEnable(GLES20.GL_CULL_FACE) ;
        } else {
            GLES20.glDisable(GLES20.GL_CULL_FACE) ;
        }
        // The cull mode is restored even when culling is off, so a later enable by the caller uses
        // its own mode.
        GLES20.glCullFace(mCullFaceMode[0]) ;
        // Depth test and blending are switched on or off exactly as recorded.
        if ( mDepthTestMode[0] ) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST) ;
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST) ;
        }
        if ( mBlendMode[0] ) {
            GLES20.glEnable(GLES20.GL_BLEND) ;
        } else {
            GLES20.glDisable(GLES20.GL_BLEND) ;
        }
        // Separate source and destination factors for RGB and alpha, matching the four values read
        // by save; plain glBlendFunc would merge them.
        GLES20.glBlendFuncSeparate(mBlendSrcRGB[0], mBlendDstRGB[0], mBlendSrcAlpha[0], mBlendDstAlpha[0]) ;

        // Only the active unit is restored, not which textures are bound to the units.
        GLES20.glActiveTexture(mActiveTexture[0]) ;
    }

    /**
     * Logs vendor, version and several limits, reusing one array for every query.
     */
    public void printOpenGLParams()
    {
        Log.i("NX2D","OpenGLES vendor: "   + GLES20.glGetString(GLES20.GL_VENDOR) ) ;
        Log.i("NX2D","OpenGLES version: "   + GLES20.glGetString(GLES20.GL_VERSION) ) ;
        // GL_MAX_VIEWPORT_DIMS yields two values (width, height)
        final int [] result = new int[2] ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_TEXTURE_SIZE = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_VIEWPORT_DIMS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_VIEWPORT_DIMS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_ATTRIBS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_VERTEX_ATTRIBS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_VERTEX_UNIFORM_VECTORS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_VARYING_VECTORS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_VARYING_VECTORS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_TEXTURE_IMAGE_UNITS = " + result[0]) ;

        GLES20.glGetIntegerv(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, result, 0) ;
        Log.i("NX2D","OpenGLES GL_MAX_FRAGMENT_UNIFORM_VECTORS = " + result[0]) ;
    }

}
