package com.miberen.stub;

import com.miberen.ntive.NXSDKGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds the natives of NXSDKGLSurface to the stand-in MiberenGL (stubs/). */
@Implements(NXSDKGLSurface.class)
public class ShadowNXSDKGLSurface {
	@Implementation protected long nativeCreate(Object surface, long share) { return MiberenGL.createSurface(surface, share); }
	@Implementation protected void nativeDestroy(long handler) { MiberenGL.destroySurface(handler); }
	@Implementation protected long nativeSurface(long handler) { return MiberenGL.surfaceOf(handler); }
}
