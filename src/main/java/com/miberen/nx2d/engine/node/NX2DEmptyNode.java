/*
 * Placeholder node that marks a position in the tree, so other nodes can be inserted before it,
 * after it or in its place. Its own callbacks do nothing, but the base class still prepares,
 * visits, ghosts and releases any children attached to it.
 */
package com.miberen.nx2d.engine.node;

import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.draw.NX2DDrawer;

/***********************************************************************
 * 功    能: 空节点，不做任何操作，主要用于挂接到树形结构中时，做占位用途；
 *          例如，某一个灵活显隐的结构（称之为'状态组'）时，可以挂接一个空节点
 *          作为一组'状态组'的拍好位或参照节点，此后将此'状态组'插入到此空节点
 *          之前或之后，亦或替换此空节点，一切都变得井井有条。
 ***********************************************************************/
public class NX2DEmptyNode extends NX2DNode {

    @Override
    protected void onPrepare(NX2DContext vrContext) {

    }

    protected void onVisit(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep) {

    }

    protected void onGhost(NX2DContext vrContext, float timestep){

    }

    @Override
    protected void onRelease(NX2DContext vrContext) {

    }

}
