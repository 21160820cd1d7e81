package com.miberen.stub;

import com.miberen.nx2d.engine.util.NX2DUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * NX2DUtil.hasOpenGLContext asks the platform's EGL (javax.microedition.khronos.egl, native and
 * never loaded into Robolectric's sandbox, so it can't be shadowed itself) for the context current
 * on the calling thread. Here the GL stand-in MiberenGL answers it.
 */
@Implements(NX2DUtil.class)
public class ShadowNX2DUtil {
	@Implementation protected static boolean hasOpenGLContext() { return MiberenGL.currentContext() != 0; }
}
