/*
 * Abstracts drawing a shape with one texture from vertex and texture-coordinate buffers, look and
 * world matrices, and an alpha.
 */
package com.miberen.nx2d.engine.draw;

import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.node.NX2DShape;

import java.nio.FloatBuffer;

public interface NX2DDrawer {
    void drawSingleTexture(NX2DShape shape, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, int verticeCount, int textureID, NX2DMatrix.M4x4 lookMatrix, NX2DMatrix.M4x4 worldMatrix, float alpha);
}
