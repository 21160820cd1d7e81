/*
 * A node of fixed width and height that builds its quad once in the constructor and never rebuilds
 * it, so mWidth and mHeight only record the size it was made with. A drawer reads the quad through
 * getVertexBuffer, getTextureBuffer and getVertexCount. Visiting multiplies the incoming alpha by
 * this node's mNodeAlpha and passes everything else unchanged to the subclass's onDraw; the
 * prepare and ghost steps do nothing here.
 */
package com.miberen.nx2d.engine.node;

import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.draw.NX2DDrawer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A visible node of width x height centred on its origin: two triangles (6 vertices, xyz) with
 * their texture coordinates, the top-left corner on texture (0,0). Subclasses draw it in onDraw.
 */
public abstract class NX2DView extends NX2DNode implements NX2DShape {

    protected float mWidth = 0.0f;
    protected float mHeight = 0.0f;

    private FloatBuffer mVertexBuffer = null;
    private FloatBuffer mTextureBuffer = null;

    public NX2DView(float width, float height) {
        mWidth = width;
        mHeight = height;

        float w = width / 2;
        float h = height / 2;
        // The two triangles are top-left, bottom-left, bottom-right and then top-left,
        // bottom-right, top-right; for a 100 x 50 view the corners sit at x ±50 and y ±25.
        float[] vertexArray = new float[] {
                -w,  h, 0,
                -w, -h, 0,
                 w, -h, 0,
                -w,  h, 0,
                 w, -h, 0,
                 w,  h, 0,
        };
        // Four bytes per float, in a direct native-order buffer so GL can read it as attribute
        // data; the position is reset to 0 so reads start at the first vertex.
        mVertexBuffer = ByteBuffer.allocateDirect(4 * vertexArray.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertexArray);
        ((Buffer) mVertexBuffer).position(0);

        // Each pair belongs to the vertex in the same place above: top vertices get v 0 and bottom
        // ones v 1.
        float[] textureArray = new float[] {
                0, 0,
                0, 1,
                1, 1,
                0, 0,
                1, 1,
                1, 0,
        };
        mTextureBuffer = ByteBuffer.allocateDirect(4 * textureArray.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(textureArray);
        ((Buffer) mTextureBuffer).position(0);
    }

    /**
     * Six, matching the two triangles; the buffers carry no count of their own.
     */
    public int getVertexCount() {
        return 6;
    }

    public FloatBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return mTextureBuffer;
    }

    @Override
    protected void onPrepare(NX2DContext vrContext) {

    }

    @Override
    protected void onVisit(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep) {
        // Alpha multiplies down the tree: a parent alpha of 0.5 and an mNodeAlpha of 0.8 give
        // onDraw 0.4.
        this.onDraw(vrContext, drawer, projectMatrix, worldMatrix, parentAlpha * mNodeAlpha, timestep);
    }

    @Override
    protected void onGhost(NX2DContext vrContext, float timestep) {

    }

    protected abstract void onDraw(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep);
}
