/*
 * Draws one textured triangle list with shader program 1. It binds vertex positions and texture
 * coordinates as attributes, uploads the look and world matrices, binds the texture to unit 0 and
 * sets alpha, then issues the draw call.
 */
package com.miberen.nx2d.engine.draw;

import android.opengl.GLES20;

import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.node.NX2DShape;
import com.miberen.nx2d.engine.util.NX2DProgram;
import com.miberen.nx2d.engine.util.NX2DProgramManager;

import java.nio.FloatBuffer;

public class NX2DCommonDrawer implements NX2DDrawer{

    private NX2DProgramManager mProgramManager = null;

    public NX2DCommonDrawer(NX2DProgramManager programManager) {
        this.mProgramManager = programManager;
    }

    @Override
    public void drawSingleTexture(NX2DShape shape, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, int verticeCount, int textureID, NX2DMatrix.M4x4 lookMatrix, NX2DMatrix.M4x4 worldMatrix, float alpha) {
        NX2DProgram program = mProgramManager.getProgram(1);
        program.useProgram();

        int aLocPosistion = program.getAttributeLocation("a_Position");
        GLES20.glEnableVertexAttribArray(aLocPosistion);
        // Three floats per position with stride 0, so the buffer must be tightly packed x, y, z.
        GLES20.glVertexAttribPointer(aLocPosistion, 3, GLES20.GL_FLOAT, false,
                0, vertexBuffer);

        int aTexPositionLoc = program.getAttributeLocation("a_texCoord");
        GLES20.glEnableVertexAttribArray(aTexPositionLoc);
        GLES20.glVertexAttribPointer(aTexPositionLoc, 2, GLES20.GL_FLOAT, false,
                0, texCoordBuffer);

        int uLocLookMtx = program.getUniformLocation("u_LookMat");
        // transpose is false, so the column-major layout NX2DMatrix keeps is uploaded unchanged.
        GLES20.glUniformMatrix4fv(uLocLookMtx, 1, false, lookMatrix.mat, 0);

        int uLocWorldMtx = program.getUniformLocation("u_WorldMat");
        GLES20.glUniformMatrix4fv(uLocWorldMtx, 1, false, worldMatrix.mat, 0);

        int uLocSamplerRGBA = program.getUniformLocation("SamplerRGBA");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        // The sampler is set to 0 to match the GL_TEXTURE0 unit activated above, so changing one
        // means changing the other.
        GLES20.glUniform1i(uLocSamplerRGBA, 0);

        int uLocAlpha = program.getUniformLocation("u_Alpha");
        GLES20.glUniform1f(uLocAlpha, alpha);

        // GL_TRIANGLES reads vertices in independent groups of three, so verticeCount should be a
        // multiple of 3 and no larger than either buffer holds.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, verticeCount);


    }
}
