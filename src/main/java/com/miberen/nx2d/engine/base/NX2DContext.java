/*
 * Gives engine parts shared services: posting an async mission, the total frame count, and the
 * program and animation managers.
 */
package com.miberen.nx2d.engine.base;

import com.miberen.nx2d.engine.anim.NX2DAnimationManager;
import com.miberen.nx2d.engine.util.NX2DProgramManager;

public interface NX2DContext {
    void postAsyncMission(Runnable runnable);
    long getTotalFrames();

    NX2DProgramManager getProgramManager();
    NX2DAnimationManager getAnimationManager();
}
