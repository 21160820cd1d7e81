/*
 * Drives a 2D scene renderer on OpenGL ES 2.0. create builds an engine around an empty NX2DWorld,
 * and each pump runs animations, prepares and draws the current world, runs queued missions and
 * flushes GL. pumpExclusive measures its own frame interval and clears the viewport, while
 * pumpOverlayer takes the interval from the caller and draws over existing contents. Worlds form a
 * stack through enterWorld and leaveWorld, and scene nodes reach the managers, frame count and
 * mission queue through one NX2DContext that forwards to the engine. postAsyncMission is the only
 * method guarded by a lock.
 */
package com.miberen.nx2d.engine;

import android.opengl.GLES20;

import com.miberen.nx2d.engine.anim.NX2DAnimationManager;
import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.node.NX2DWorld;
import com.miberen.nx2d.engine.util.NX2DProgramManager;
import com.miberen.nx2d.engine.util.NX2DUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class NX2DEngine {

    public interface INX2DNativeView {
        public abstract int getRectW();
        public abstract int getRectH();
        public abstract int getRectX();
        public abstract int getRectY();
    }

    /**
     * Supplies the viewport rectangle and frustum size; it is read on every draw, so size changes
     * take effect on the next pump.
     */
    private INX2DNativeView                mVRTarget = null;
    private NX2DMatrix.M4x4             mProjectMatrix = new NX2DMatrix.M4x4();
    /**
     * Worlds suspended by enterWorld, newest last; the active world is kept separately in
     * mVRWorld.
     */
    private Vector<NX2DWorld> mWorldStack = new Vector<NX2DWorld>();
    private NX2DWorld             mVRWorld = null;
    /**
     * Missions posted from any thread go into mAsyncJobs under its lock; loopAsync moves them into
     * mAsyncRuns, which only the pumping thread touches.
     */
    private List<Runnable>              mAsyncJobs = new LinkedList<Runnable>();
    private List<Runnable>              mAsyncRuns = new LinkedList<Runnable>();

    private long                        mLastLoopTick = 0;
    private long                        mTotalFrames = 0;
    private boolean                     mDrawBothSide = true;

    private NX2DProgramManager    mProgramManager = new NX2DProgramManager();
    private NX2DAnimationManager mAnimationManager = new NX2DAnimationManager();

    private NX2DContext mEngineContext = new NX2DContext() {

        @Override
        public NX2DProgramManager getProgramManager() {
            return NX2DEngine.this.getProgramManager();
        }

        @Override
        public NX2DAnimationManager getAnimationManager() {
            return NX2DEngine.this.getAnimationManager();
        }

        @Override
        public long getTotalFrames() {
            return NX2DEngine.this.getTotalFrames();
        }

        @Override
        public void postAsyncMission(Runnable r) {
            NX2DEngine.this.postAsyncMission(r);
        }
    };

    /*
     *  Private Construction Function
     */
    private NX2DEngine() {

    }

    /*
     *  Create Engine entry
     */
    static public NX2DEngine create(INX2DNativeView nativeView) {
        NX2DEngine engine = new NX2DEngine();
        engine.mVRTarget = nativeView;
        engine.mVRWorld = new NX2DWorld();
        engine.initEngine();
        return engine;
    }

    /*
     *  Init Engine precall.
     */
    private void initEngine() {

    }

    /*
     *  Loop begin call.
     */
    private void loopBegin(boolean bOverLayer, float fInterval) {

    }

    /*
     *  Loop async missions
     */
    private void loopAsync(boolean bOverLayer, float fInterval) {
        // merge async runnables
        synchronized (mAsyncJobs) {
            // Jobs are moved out under the lock and run outside it, so a running job can post new
            // missions without blocking; those land in mAsyncJobs and run on the next pump.
            mAsyncRuns.addAll(mAsyncJobs);
            mAsyncJobs.clear();
        }   // merge all async jobs.

        // run async jobs.
        while (mAsyncRuns.size() > 0) {
            Runnable job = mAsyncRuns.remove(0);
            job.run();
        }
    }

    /*
     * Loop draw animations
     */
    private void loopAnims(boolean bOverLayer, float fInterval) {
        // update animation
        mAnimationManager.processAnimations(mEngineContext, fInterval);
    }

    /*
     *  Loop draw entries
     */
    private void loopDraw(boolean bOverLayer, float fInterval) {
        // Drawing is skipped when there is no current world, as after releaseAllObjects, or when
        // NX2DUtil reports no GL context; the pump then still animates, runs missions and flushes.
        if (mVRWorld != null && NX2DUtil.hasOpenGLContext()) {
            // update frustum
            updateFrustum();

            // prepare draw MIBEREN Models
            mVRWorld.doPrepare(mEngineContext);

            // begin draw
            updateOpenGL();

            // view rect
            int vx = mVRTarget.getRectX();
            int vy = mVRTarget.getRectY();
            int vw = mVRTarget.getRectW();
            int vh = mVRTarget.getRectH();

            // Overlay pumps keep the existing viewport and framebuffer contents, so the world is
            // composited over whatever was drawn before.
            if (!bOverLayer) {
                GLES20.glViewport(vx, vy, vw, vh);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            // loop visit
            mVRWorld.doVisit(mEngineContext, mProjectMatrix, fInterval);
        }
    }

    /*
     * Loop draw finished
     */
    private void loopFinish(boolean bOverLayer, float fInterval) {
        GLES20.glFlush();
    }

    /*
     *  Public pump exclusively
     */
    public void pumpExclusive() {
        // interval
        long interval_ticks = System.currentTimeMillis();
        // On the first call the previous tick is set to now, so the first interval is 0 rather
        // than the whole epoch time.
        if (mLastLoopTick < 1) {
            mLastLoopTick = interval_ticks;
        }

        // Milliseconds to seconds: a 16 ms gap gives 0.016.
        float finterval = ((float)(interval_ticks - mLastLoopTick))* 0.001f;
        mLastLoopTick = interval_ticks;

        // loop draw
        loopBegin(false, finterval);
        loopAnims(false, finterval);
        loopDraw(false, finterval);
        // Missions run after drawing, so one posted during prepare or visit still executes within
        // this same pump.
        loopAsync(false, finterval);
        loopFinish(false, finterval);

        // frames step
        mTotalFrames++;
    }

    /*
     *  Public pump over layer
     */
    public void pumpOverlayer(float fInterval) {
        // loop draw.
        loopBegin(true, fInterval);
        loopAnims(true, fInterval);
        loopDraw(true, fInterval);
        loopAsync(true, fInterval);
        loopFinish(true, fInterval);

        // frames step
        mTotalFrames++;
    }

    /*
     *  Update OpenGL status
     */
    public void updateOpenGL() {
        // mDrawBothSide starts true, so culling is off and faces show from both sides; glCullFace
        // only matters after setDrawBothSide(false).
        GLES20.glFrontFace(GLES20.GL_CCW);
        // both side
        if(mDrawBothSide) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
        else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }

        GLES20.glCullFace(GLES20.GL_BACK);
        // keep z order.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // enable alpha
        GLES20.glEnable(GLES20.GL_BLEND );
        // Depth testing is off, so nodes drawn later cover earlier ones. Colour blends by source
        // alpha, while alpha adds up coverage: source alpha 0.5 over destination alpha 0 gives
        // 0.5.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /*
     *  Update view frustum
     */
    private void updateFrustum() {
        int w = mVRTarget.getRectW();
        int h = mVRTarget.getRectH();
        // Origin at the view centre, one unit per pixel, with integer halves: a width of 1081
        // gives -540..540.
        NX2DMatrix.makeOrtho2D(mProjectMatrix, -w / 2, w / 2, -h / 2, h / 2, 1000, -1000);
        GLES20.glFrontFace(GLES20.GL_CCW);
    }

    private void updateFrustum(int w, int h, boolean verRev) {
        float left, right, bottom, top;
        // A minimum of 60x40 keeps the projection valid for a zero-size view: 0x0 becomes -30..30
        // by -20..20.
        w = Math.max(60, w);
        h = Math.max(40, h);

        // frustum left,right,bottom,top,near,far
        left = -w / 2;     right  =    w / 2;
        bottom = -h / 2;   top    =    h / 2;
        NX2DMatrix.makeOrtho2D(mProjectMatrix, left, right, bottom, top, 1000, -1000);

        if (verRev) {
            // Flipping Y mirrors the scene and reverses triangle winding, so the front face
            // switches to clockwise to match.
            NX2DMatrix.applyScaleLeft(mProjectMatrix, 1.0f, -1.0f, 1.0f);
            GLES20.glFrontFace(GLES20.GL_CW);
        }
        else {
            GLES20.glFrontFace(GLES20.GL_CCW);
        }
    }

    /*
     * Enter world
     */
    public void enterWorld(NX2DWorld vrWorld) {
        if (vrWorld != null) {
            // The current world is pushed even when it is null, and leaveWorld later restores that
            // null.
            mWorldStack.add(mVRWorld);
            mVRWorld = vrWorld;
        }
    }

    /*
     * leave world
     */
    public NX2DWorld leaveWorld() {
        NX2DWorld vrWorld = null;
        // With an empty stack nothing changes and null is returned, so the root world cannot be
        // left.
        if (mWorldStack.size() == 0) {

        }
        else {
            vrWorld = mVRWorld;
            // The leaving world is released before it is returned, so callers receive an already
            // released object.
            vrWorld.doRelease(mEngineContext);

            NX2DWorld vrParent = mWorldStack.lastElement();
            mWorldStack.remove(vrParent);
            mVRWorld = vrParent;
        }

        return vrWorld;
    }

    /*
     * Get current world
     */
    public NX2DWorld getWorld() {
        return mVRWorld;
    }

    /*
     * release all objects
     */
    public void releaseAllObjects() {
        if (mVRWorld != null) {
            mVRWorld.doRelease(mEngineContext);
            mVRWorld = null;
        }

        for (NX2DWorld vrWorld : mWorldStack) {
            vrWorld.doRelease(mEngineContext);
        }
        mWorldStack.clear();

        // The managers are released and set to null, so their getters, and the context that
        // forwards to them, return null afterwards.
        if (mAnimationManager != null) {
            mAnimationManager.releaseAllAnimations();
            mAnimationManager = null;
        }

        if (mProgramManager != null) {
            mProgramManager.releaseAllPrograms();
            mProgramManager = null;
        }

        // mTotalFrames is reset but mLastLoopTick is not, so the next exclusive pump measures its
        // interval from the last pump before the release.
        mTotalFrames = 0;
    }

    /*
     * get Animation manager
     */
    public NX2DAnimationManager getAnimationManager() {
        return mAnimationManager;
    }

    /*
     *  get program manager
     */
    public NX2DProgramManager getProgramManager() {
        return mProgramManager;
    }

    /*
     * post async missions
     */
    public void postAsyncMission(Runnable r) {
        synchronized (mAsyncJobs) {
            mAsyncJobs.add(r);
        }
    }

    /*
     * set draw both side
     */
    public void setDrawBothSide(boolean draw_both) {
        mDrawBothSide = draw_both;
    }

    /*
     * get draw both side
     */
    public boolean isDrawBothSide() {
        return  mDrawBothSide;
    }

    /*
     * get total frames
     */
    public long getTotalFrames() {
        return mTotalFrames;
    }
}
