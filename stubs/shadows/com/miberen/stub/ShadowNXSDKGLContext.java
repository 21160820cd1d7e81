package com.miberen.stub;

import com.miberen.ntive.NXSDKGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds the natives of NXSDKGLContext to the stand-in MiberenGL (stubs/). */
@Implements(NXSDKGLContext.class)
public class ShadowNXSDKGLContext {
	@Implementation protected long nativeCreate(int version) { return MiberenGL.createContext(version); }
	@Implementation protected void nativeDestory(long handler) { MiberenGL.destroyContext(handler); }
	@Implementation protected long nativeGetConfig(long handler) { return MiberenGL.getConfig(handler); }
	@Implementation protected void nativeMakeCurrent(long handler) { MiberenGL.makeCurrent(handler); }
	@Implementation protected void nativeSetSurface(long handler, long surface) { MiberenGL.setSurface(handler, surface); }
	/**
	 * Besides swapping, each call here hands the swapped surface to ShadowSurfaceMediaCodec, which
	 * queues one input buffer if an encoder owns it.
	 */
	@Implementation protected void nativeSwapBuffers(long handler) { ShadowSurfaceMediaCodec.frame(MiberenGL.swapBuffers(handler)); }
}
