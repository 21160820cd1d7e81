package com.miberen.composer.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.miberen.nx2d.engine.util.NX2DUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the latest image of a SurfaceTexture (camera or video decoder) into the bound target of
 * outWidth x outHeight. The input rect (0..1, from the top-left) crops the source of srcWidth x
 * srcHeight, the crop is turned by rotation degrees and scaled to cover the output. Runs on the
 * thread owning the GL context: initialize attaches the texture to that context, release detaches
 * it so the SurfaceTexture can be attached again.
 */
public final class ExternalTextureRenderer {

    private static final String VERTEX_SHADER =
            "uniform   mat4 u_Project;    \n" +
            "uniform   mat4 u_TexMatrix;  \n" +
            "attribute vec4 a_Position;   \n" +
            "attribute vec4 a_texCoord;   \n" +
            "varying mediump vec2 v_texCoord; \n" +
            "void main()                  \n" +
            "{                            \n" +
            "   gl_Position = u_Project * a_Position;\n" +
            "   v_texCoord  = (u_TexMatrix * a_texCoord).xy;\n" +
            "}                            \n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require \n" +
            "varying mediump vec2 v_texCoord;         \n" +
            "uniform samplerExternalOES SamplerOES;   \n" +
            "void main()                              \n" +
            "{                                        \n" +
            "   gl_FragColor = texture2D(SamplerOES, v_texCoord);\n" +
            "}                                        \n";

    private SurfaceTexture surfaceTexture = null;
    /**
     * texture[0] is 0 while no texture exists.
     */
    private int[] texture = new int[1];
    private int program = 0;

    /**
     * Fractions of the source, 0..1 from the top-left.
     */
    private float inputX = 0.0f, inputY = 0.0f, inputW = 1.0f, inputH = 1.0f;

    private float[] project = new float[16];
    /**
     * Projection with mirror and flip applied, rebuilt on every draw.
     */
    private float[] draw = new float[16];
    private float[] texMatrix = new float[16];
    private FloatBuffer vertexBuffer = null;
    private FloatBuffer textureBuffer = null;

    public boolean initialize(SurfaceTexture surfaceTexture, int outWidth, int outHeight,
                              int srcWidth, int srcHeight,
                              float inputX, float inputY, float inputW, float inputH,
                              float rotation) {
        this.surfaceTexture = surfaceTexture;
        this.inputX = inputX;
        this.inputY = inputY;
        this.inputW = inputW;
        this.inputH = inputH;

        // A program id of 0 or below makes initialize return false and draw do nothing.
        program = NX2DUtil.buildProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        GLES20.glGenTextures(1, texture, 0);
        // External textures need this target and samplerExternalOES in the shader.
        GLES20.glBindTexture(NX2DUtil.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(NX2DUtil.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(NX2DUtil.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External textures accept only clamp-to-edge wrapping.
        GLES20.glTexParameteri(NX2DUtil.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(NX2DUtil.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // The SurfaceTexture comes detached (MIBEREN.createSurface) and is bound to this context
        // here, so updateTexImage can be called while drawing.
        if (surfaceTexture != null) {
            surfaceTexture.attachToGLContext(texture[0]);
        }

        setupGeometry(outWidth, outHeight, srcWidth, srcHeight, rotation);

        return program > 0;
    }

    /**
     * Rebuilds the quad and projection; the input rect stays the one given to initialize.
     */
    public void setupGeometry(int outWidth, int outHeight, int srcWidth, int srcHeight, float rotation) {
        // Crop size in source pixels, at least 1 so the scale below never divides by zero.
        float cropW = Math.max(1.0f, srcWidth * inputW);
        float cropH = Math.max(1.0f, srcHeight * inputH);

        // A quarter turn swaps the sides that have to cover the output.
        boolean quarter = ((int) Math.abs(rotation) / 90) % 2 == 1;
        float coverW = quarter ? cropH : cropW;
        float coverH = quarter ? cropW : cropH;
        // Source 1920x1080 into 720x1280: unrotated scale is max(0.375, 1.185) = 1.185, so the
        // sides are cut; at 90 degrees both ratios are 0.667 and it fits exactly.
        float scale = Math.max(outWidth / coverW, outHeight / coverH);

        float w = cropW * scale / 2;
        float h = cropH * scale / 2;
        // Triangle strip order: top-left, bottom-left, top-right, bottom-right, matching
        // textureArray.
        float[] vertexArray = new float[] {
                -w,  h, 0,
                -w, -h, 0,
                 w,  h, 0,
                 w, -h, 0,
        };
        vertexBuffer = ByteBuffer.allocateDirect(4 * vertexArray.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexArray);
        ((Buffer) vertexBuffer).position(0);

        // Texture space of a SurfaceTexture has v going up, the input rect has y going down.
        float left = inputX, right = inputX + inputW;
        // inputY 0.25 and inputH 0.5 give top 0.75 and bottom 0.25.
        float top = 1.0f - inputY, bottom = 1.0f - inputY - inputH;
        // The fourth component is 1 so the translation part of u_TexMatrix applies.
        float[] textureArray = new float[] {
                left,  top,    0, 1,
                left,  bottom, 0, 1,
                right, top,    0, 1,
                right, bottom, 0, 1,
        };
        textureBuffer = ByteBuffer.allocateDirect(4 * textureArray.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureArray);
        ((Buffer) textureBuffer).position(0);

        // Centred on the origin with one unit per output pixel.
        Matrix.orthoM(project, 0, -outWidth / 2.0f, outWidth / 2.0f, -outHeight / 2.0f, outHeight / 2.0f, -1, 1);
        // The quad is turned about its centre before projection.
        Matrix.rotateM(project, 0, rotation, 0, 0, 1);
    }

    public boolean draw(boolean mirror, boolean flip) {
        if (surfaceTexture == null || program <= 0) {
            return false;
        }

        // Latches the newest image; must run on the thread owning the GL context it is attached
        // to.
        surfaceTexture.updateTexImage();
        // The transform can change with each image, so it is read every frame.
        surfaceTexture.getTransformMatrix(texMatrix);

        // Mirror negates x and flip negates y in the quad's own space, before its rotation.
        Matrix.scaleM(draw, 0, project, 0, mirror ? -1 : 1, flip ? -1 : 1, 1);

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_Project"), 1, false, draw, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_TexMatrix"), 1, false, texMatrix, 0);

        int posAttrib = GLES20.glGetAttribLocation(program, "a_Position");
        int txtAttrib = GLES20.glGetAttribLocation(program, "a_texCoord");
        GLES20.glEnableVertexAttribArray(posAttrib);
        GLES20.glEnableVertexAttribArray(txtAttrib);
        GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(txtAttrib, 4, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(NX2DUtil.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerOES"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(posAttrib);
        GLES20.glDisableVertexAttribArray(txtAttrib);
        return true;
    }

    public void release() {
        // Detaching deletes the texture that was attached; the SurfaceTexture itself belongs to
        // its producer (camera or decoder).
        if (surfaceTexture != null) {
            surfaceTexture.detachFromGLContext();
            surfaceTexture = null;
        } else if (texture[0] != 0) {
            GLES20.glDeleteTextures(1, texture, 0);
        }
        texture[0] = 0;

        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
