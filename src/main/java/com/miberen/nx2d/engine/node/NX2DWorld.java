/*
 * Root of a node tree: its four hook overrides do nothing, and doPrepare, doRelease and doVisit
 * forward to the inherited prepare, release and visit. doVisit supplies the drawer, the identity
 * model matrix and this node's alpha, so a caller passes only the context, projection matrix and
 * timestep.
 */
package com.miberen.nx2d.engine.node;

import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.draw.NX2DCommonDrawer;
import com.miberen.nx2d.engine.draw.NX2DDrawer;

public class NX2DWorld extends NX2DNode
{
    private NX2DCommonDrawer mWorldDrawer     = null ;

    @Override
    public void onPrepare( final NX2DContext vrContext )
    {
    }

    @Override
    protected void onRelease(final NX2DContext vrContext)
    {
    }

    @Override
    protected void onVisit( final NX2DContext vrContext, final NX2DDrawer drawer,
            final NX2DMatrix.M4x4 projectMatrix,
            final NX2DMatrix.M4x4 modelMatrix, final float parentAlpha, final float timestep )
    {
    }

    @Override
    protected void onGhost(final NX2DContext vrContext, final float timestep) {

    }

    public void doPrepare(final NX2DContext vrContext)
    {
        prepare(vrContext) ;
    }

    public void doRelease(final NX2DContext vrContext)
    {
        release(vrContext) ;
    }

    public void doVisit(final NX2DContext vrContext,
            final NX2DMatrix.M4x4 projectMatrix,
            final float timestep)
    {
        // Built on the first visit from the context's program manager and reused on later frames.
        if ( mWorldDrawer == null ) {
            mWorldDrawer = new NX2DCommonDrawer(vrContext.getProgramManager()) ;
        }
        visit(vrContext, mWorldDrawer, projectMatrix, NX2DMatrix.IDENTITY_M4X4, mNodeAlpha, timestep ) ;
    }



}
