/*
 * Static GLES20 and Android graphics helpers for the engine. Shaders compile and link into
 * programs, and bitmaps, raw RGBA bytes or solid colours are copied into direct buffers that
 * setTexture2DData uploads as 2D textures. Other helpers upload six-face cube maps, copy a
 * rectangle between textures through a temporary framebuffer, create a SurfaceTexture, draw into a
 * bitmap through an NX2DSyncDrawer callback, and test for a current EGL context. Every GL helper
 * needs a context current on the calling thread. The static Canvas and Paint are shared by all
 * syncDrawBitmap calls. Buffers are cast to Buffer before position(0) so the call resolves to the
 * Buffer method on every Java runtime.
 */
package com.miberen.nx2d.engine.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class NX2DUtil {
    /**
     * Reused by syncDrawBitmap for every call, which retargets it to a new bitmap each time.
     */
    private static Canvas canvas = new Canvas();
    /**
     * Shared across syncDrawBitmap calls and never reset, so colour or style set by one drawer
     * carries into the next.
     */
    private static Paint paint = new Paint();
    public static final int GL_TEXTURE_WRAP_R_OES        = 0x8072;
    public static final int GL_TEXTURE_EXTERNAL_OES      = 0x8D65;
    /**
     * Returns the shader handle even when compilation fails; the failure only shows as the info
     * log written to Log.e, and link status in buildProgram is the check callers see.
     */
    public static int buildShader(String shaderCode, int type) {
        int shaderHandle = GLES20.glCreateShader(type);
        if(shaderHandle > 0) {
        	 GLES20.glShaderSource(shaderHandle, shaderCode);
             GLES20.glCompileShader(shaderHandle);
             int[] compileStatus = new int[1];
             GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
             if (compileStatus[0] == 0) {
                 String logInfo = GLES20.glGetShaderInfoLog(shaderHandle);
                 Log.e("NX2D", logInfo);
             }
        }
        return shaderHandle;
    }

    /**
     * Returns a linked program handle, or 0 when linking fails, in which case the program is
     * deleted first.
     */
    public static int buildProgram(String vertexCode, String fragmentCode) {
        int vertexShader = buildShader(vertexCode, GLES20.GL_VERTEX_SHADER);
        int fragmentShader = buildShader(fragmentCode, GLES20.GL_FRAGMENT_SHADER);
        int programHandle = GLES20.glCreateProgram();
        if(programHandle > 0) {
        	 GLES20.glAttachShader(programHandle, vertexShader);
             GLES20.glAttachShader(programHandle, fragmentShader);
             GLES20.glLinkProgram(programHandle);
             int[] linkStatus = new int[1];
             GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
             if (linkStatus[0] == 0) {
                 String logInfo = GLES20.glGetProgramInfoLog(programHandle);
                 Log.e("NX2D", logInfo);
                 GLES20.glDeleteProgram(programHandle);
                 programHandle = 0;
             }
             // Deleting the shaders after linking only flags them; GL frees them once the program
             // that holds them is deleted.
             GLES20.glDeleteShader(vertexShader);
             GLES20.glDeleteShader(fragmentShader);
        }
        return programHandle;
    }
    
    /**
     * Returns a heap array of width*height*4 bytes filled by copyPixelsToBuffer, so it holds as
     * many bytes as a 4-byte-per-pixel bitmap provides.
     */
    public static byte[] loadPixelDataFromBitmap(Bitmap input) {
	   int wdth = input.getWidth();
	   int hgth = input.getHeight();
	   byte[] data = new byte[wdth*hgth*4];
	   ByteBuffer buffer = ByteBuffer.wrap(data);
	   input.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   return data;
   }
    
   public static int loadImageFromBitmap(Bitmap input) {
	   int wdth = input.getWidth();
	   int hgth = input.getHeight();
	   // GL uploads need a direct buffer; width*height*4 bytes fits one RGBA pixel per 4 bytes,
	   // e.g. 256x128 needs 131072.
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   input.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
       int[] textureid = new int[1];
       GLES20.glGenTextures(1, textureid, 0);
       // Uploads on texture unit 0, leaving unit 0 active with the new texture bound.
       setTexture2DData(0, textureid[0], wdth, hgth, buffer);
       return textureid[0];
   }
   
   /**
    * Returns a width x height ARGB_8888 bitmap filled entirely with the given colour.
    */
   public static Bitmap loadBitmapFromColor(int wdth, int hgth, int color) {
	    Bitmap bitmap = Bitmap.createBitmap(wdth, hgth, Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();  
        paint.setColor(color);  
        paint.setAntiAlias(true);//设置画笔的锯齿效果  
        paint.setStyle(Style.FILL);  
        canvas.drawRect(0, 0, wdth, hgth, paint);
        return bitmap;
   }
   
   /**
    * The byte array must hold at least width*height*4 bytes in RGBA order; put copies the array
    * from position 0 and throws if the array is larger than the buffer.
    */
   public static int loadImageFromData(byte[] data, int wdth, int hgth) {
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   buffer.put(data);
	   ((Buffer) buffer).position(0);
       int[] textureid = new int[1];
       GLES20.glGenTextures(1, textureid, 0);
       setTexture2DData(0, textureid[0], wdth, hgth, buffer);
       return textureid[0];
   }
   
   /**
    * Creates a texture filled with one solid colour by painting a bitmap and then uploading its
    * pixels.
    */
   public static int loadImageFromColor(int wdth, int hgth, int color) {
	   Bitmap bitmap = Bitmap.createBitmap(wdth, hgth, Config.ARGB_8888);  
       Canvas canvas = new Canvas(bitmap);
       Paint paint = new Paint();  
       paint.setColor(color);  
       paint.setAntiAlias(true);//设置画笔的锯齿效果  
       paint.setStyle(Style.FILL);  
       canvas.drawRect(0, 0, wdth, hgth, paint);
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   bitmap.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
       int[] textureid = new int[1];
       GLES20.glGenTextures(1, textureid, 0);
       setTexture2DData(0, textureid[0], wdth, hgth, buffer);
       return textureid[0];
  }

   /**
    * Re-specifies an existing texture with glTexImage2D, so the texture takes the bitmap's size
    * even if it differs from the old one.
    */
   public static void updateImageFromBitmap(int imageid, Bitmap input) {
	   int wdth = input.getWidth();
	   int hgth = input.getHeight();
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   input.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
       int[] textureid = new int[]{imageid};
       setTexture2DData(0, textureid[0], wdth, hgth, buffer);
   }
   
   /**
    * Data must hold at least width*height*4 bytes; the texture is re-specified at the given size
    * on unit 0.
    */
   public static void updateImageFromData(int imageid, byte[] data, int wdth, int hgth) {
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   buffer.put(data);
	   ((Buffer) buffer).position(0);
       int[] textureid = new int[]{imageid};
       setTexture2DData(0, textureid[0], wdth, hgth, buffer);
   }
   
   /**
    * Repaints an existing texture with one solid colour at the given size, using the same steps as
    * loadImageFromColor.
    */
   public static void updateImageFromColor(int imageid, int wdth, int hgth, int color) {
	   Bitmap bitmap = Bitmap.createBitmap(wdth, hgth, Config.ARGB_8888);  
       Canvas canvas = new Canvas(bitmap);
       Paint paint = new Paint();  
       paint.setColor(color);  
       paint.setAntiAlias(true);//设置画笔的锯齿效果  
       paint.setStyle(Style.FILL);  
       canvas.drawRect(0, 0, wdth, hgth, paint);
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   bitmap.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   int[] textureid = new int[]{imageid};
	   setTexture2DData(0, textureid[0], wdth, hgth, buffer);
  }
   
   /**
    * Builds a cube map from six bitmaps, one face each; each face takes its size from its own
    * bitmap. The cube map stays bound on whatever texture unit is active when the method returns.
    */
   public static int loadCubeMapFromBitmap(Bitmap posix, Bitmap negax, Bitmap posiy, Bitmap negay, Bitmap posiz, Bitmap negaz) {
	   int[] texture = new int[1];
	   GLES20.glGenTextures(1, texture, 0);
	   GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, texture[0]);
	   int wdth = posix.getWidth();
	   int hgth = posix.getHeight();
	   ByteBuffer buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   posix.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, 6408, wdth, hgth, 0, 6408, 5121, buffer);
	   wdth = negax.getWidth();
	   hgth = negax.getHeight();
	   buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   negax.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, 6408, wdth, hgth, 0, 6408, 5121, buffer);
	   wdth = posiy.getWidth();
	   hgth = posiy.getHeight();
	   buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   posiy.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, 6408, wdth, hgth, 0, 6408, 5121, buffer);
	   wdth = negay.getWidth();
	   hgth = negay.getHeight();
	   buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   negay.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, 6408, wdth, hgth, 0, 6408, 5121, buffer);
	   wdth = posiz.getWidth();
	   hgth = posiz.getHeight();
	   buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   posiz.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, 6408, wdth, hgth, 0, 6408, 5121, buffer);
	   wdth = negaz.getWidth();
	   hgth = negaz.getHeight();
	   buffer = ByteBuffer.allocateDirect(wdth*hgth*4).order(ByteOrder.nativeOrder());
	   negaz.copyPixelsToBuffer(buffer);
	   ((Buffer) buffer).position(0);
	   GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, 6408, wdth, hgth, 0, 6408, 5121, buffer);
	   // Linear filtering with no mipmaps and clamping on S, T and R through the OES wrap constant
	   // applies to all six faces.
	   GLES20.glTexParameteri (GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	   GLES20.glTexParameteri (GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	   GLES20.glTexParameteri (GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	   GLES20.glTexParameteri (GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	   GLES20.glTexParameteri (GLES20.GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_R_OES, GLES20.GL_CLAMP_TO_EDGE);
       return texture[0];
	   
   }
   
   /**
    * Binds the texture on unit GL_TEXTURE0 + index, uploads RGBA bytes, and leaves that unit
    * active with the texture bound. Linear filtering without mipmaps and CLAMP_TO_EDGE wrapping is
    * what GLES2 requires for textures whose sides are not powers of two.
    */
   public static void setTexture2DData(int index, int textureid, int wdth, int hgth, Buffer argb) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid);
	    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, wdth, hgth, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, argb);
	    GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	    GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
   }
   
   /**
    * Copies a width x height rectangle from texture viewtxt at (xoffSrc, yoffSrc) into texture at
    * (xOffDst, yOffDst). Attaching viewtxt to a temporary framebuffer lets glCopyTexSubImage2D
    * read from it. The caller's framebuffer binding is saved first and restored afterwards, and
    * texture stays bound on the active unit.
    */
   public static void copyPixelTextureToTexture(int viewtxt, int texture,  int wdth, int hwgt, 
		   int xoffSrc, int yoffSrc, int xOffDst, int yOffDst) {
	   int[] curb = new int[1];
	   int[] fb = new int[1];
	   GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curb, 0);
	   GLES20.glGenFramebuffers(1, fb, 0);
	   GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
	   GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, viewtxt, 0);
	   GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	   GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, xOffDst, yOffDst,xoffSrc, yoffSrc, wdth, hwgt);
	   GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, curb[0]);
	   GLES20.glDeleteFramebuffers(1, fb, 0);
   }
   
   @SuppressLint("NewApi")
   public static SurfaceTexture createSurfaceTexture() {
	   SurfaceTexture surface = null;
	   try {
		    // prefer the single-buffered constructor if the platform has it
		    String clazzName = "android.graphics.SurfaceTexture";
	    	Class<?> clazz = Class.forName(clazzName);
	    	Constructor<?> constructor = clazz.getConstructor(boolean.class);
	    	surface = (SurfaceTexture) constructor.newInstance(false);
	    } catch (Exception e) {
	    	// On API 16 and above the fallback detaches from the GL context right away, so the
	    	// surface can be attached to a texture name later.
	    	surface = new SurfaceTexture(0);
	    	if(Build.VERSION.SDK_INT >= 16) {
	    		surface.detachFromGLContext();
	    	}
	    }
	   return surface;
   }
   
   /**
    * Creates a width x height ARGB_8888 bitmap, points the shared canvas at it, and lets the
    * drawer paint into it with the shared paint before returning it.
    */
   public static Bitmap syncDrawBitmap(int wdth, int hgth, Map<String, Object> params, NX2DSyncDrawer drawer) {
	   Bitmap bitmap = Bitmap.createBitmap(wdth, hgth, Config.ARGB_8888);
	   NX2DUtil.canvas.setBitmap(bitmap);
	   drawer.onDrawBitmap(wdth, hgth, params, NX2DUtil.canvas, NX2DUtil.paint);
	   return bitmap;
   }
   
   /**
    * Checks for an EGL context current on the calling thread; both null and EGL_NO_CONTEXT count
    * as none.
    */
   public static boolean hasOpenGLContext() {
	   EGL10 egl = (EGL10) EGLContext.getEGL();
       EGLContext context = egl.eglGetCurrentContext();
       return null != context && !EGL10.EGL_NO_CONTEXT.equals(context);
   }
}
