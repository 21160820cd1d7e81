/*
 * Wraps one GL program linked from a vertex and a fragment shader source, and caches attribute and
 * uniform locations by name so each found location is queried from GL once. releaseProgram deletes
 * the program and empties both caches.
 */
package com.miberen.nx2d.engine.util;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NX2DProgram
{
    private String      mVertexShader               = null ;
    private String      mFragmentShader             = null ;
    private int         mOpenGLProgramId            = -1 ;
    // 属性变量列表
    private Map<String, Integer>  mAttributeLocations     = new HashMap<String, Integer>() ;
    // 全局变量列表
    private Map<String, Integer>  mUniformLocations       = new HashMap<String, Integer>() ;

    public NX2DProgram(final String vxs, final String fxs)
    {
        mVertexShader   = vxs ;
        mFragmentShader = fxs ;

        mOpenGLProgramId = NX2DUtil.buildProgram(mVertexShader, mFragmentShader) ;
    }

    public int getProgramID()
    {
        return mOpenGLProgramId ;
    }

    public int getAttributeLocation(final String key)
    {
        Integer loc = mAttributeLocations.get(key) ;
        // Only non-negative locations are cached; a name the program lacks is queried again on
        // every call and yields -1.
        if ( loc == null ) {
            final int location = GLES20.glGetAttribLocation(mOpenGLProgramId, key) ;
            if ( location >= 0 ) {
                mAttributeLocations.put(key, location) ;
                loc = location ;
            }
        }
        return loc == null ? -1 : loc ;
    }

    public void useProgram()
    {
        GLES20.glUseProgram(mOpenGLProgramId) ;
    }

    public Set<String>  getAttributeNames()
    {
        // A view of the cache keys: only the names looked up successfully so far, not every
        // attribute in the shader.
        return mAttributeLocations.keySet() ;
    }

    public Set<String>  getUniformNames()
    {
        return mUniformLocations.keySet() ;
    }

    public int  getUniformLocation(final String key)
    {
        Integer loc = mUniformLocations.get(key) ;
        if ( loc == null ) {
            final int location = GLES20.glGetUniformLocation(mOpenGLProgramId, key) ;
            if ( location >= 0 ) {
                mUniformLocations.put(key, location) ;
                loc = location ;
            }
        }
        return loc == null ? -1 : loc ;
    }

    public void releaseProgram()
    {
        GLES20.glDeleteProgram(mOpenGLProgramId) ;
        // After release the id is -1 and the caches are empty, since their locations belonged to
        // the deleted program.
        mOpenGLProgramId = -1 ;
        mAttributeLocations.clear();
        mUniformLocations.clear();
    }
}
