// Stand-in for the EGL half of the native library libmiberen (the natives of
// com.miberen.ntive.NXSDKGLContext and NXSDKGLSurface), which can't be had. There is no GPU here:
// a context is a handle with its config and the window surface made current on it, a window
// surface is a handle on the Surface it was created for, and swapBuffers tells which Surface the
// frame went to (the shadows hand it on to an encoder's input surface). A context made current
// (or given a surface, which makes it current as eglMakeCurrent does) is the calling thread's
// current context until another is made current or it is destroyed. Robolectric shadows
// (stubs/shadows/com/miberen/stub) call into it.
package com.miberen.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MiberenGL {

	private static final class Context {
		long config;
		long surface;
	}

	private static final class Window {
		Object surface;
	}

	private static final AtomicLong handles = new AtomicLong(0);
	private static final Map<Long, Context> contexts = new ConcurrentHashMap<Long, Context>();
	private static final Map<Long, Window> windows = new ConcurrentHashMap<Long, Window>();
	private static final ThreadLocal<Long> current = new ThreadLocal<Long>();

	/** Only OpenGL ES 2 contexts are made, like the engine asks for; 0 means failure. */
	public static long createContext(int version) {
		if (version != 2) {
			return 0;
		}
		Context context = new Context();
		context.config = handles.incrementAndGet();
		long handle = handles.incrementAndGet();
		contexts.put(handle, context);
		return handle;
	}

	public static void destroyContext(long context) {
		contexts.remove(context);
		if (currentContext() == context) {
			current.remove();
		}
	}

	public static long getConfig(long context) {
		Context c = contexts.get(context);
		return c == null ? 0 : c.config;
	}

	public static void makeCurrent(long context) {
		current.set(contexts.containsKey(context) ? context : 0L);
	}

	/** The context current on the calling thread, or 0. */
	public static long currentContext() {
		Long context = current.get();
		return context == null || !contexts.containsKey(context) ? 0 : context;
	}

	public static void setSurface(long context, long surface) {
		Context c = contexts.get(context);
		if (c != null) {
			c.surface = windows.containsKey(surface) ? surface : 0;
			current.set(context);
		}
	}

	/** The Surface of the window current on this context, or null. */
	public static Object swapBuffers(long context) {
		Context c = contexts.get(context);
		Window w = c == null ? null : windows.get(c.surface);
		return w == null ? null : w.surface;
	}

	/** A window surface needs a Surface (or SurfaceTexture) and a config made by a context. */
	public static long createSurface(Object surface, long config) {
		if (surface == null || config == 0) {
			return 0;
		}
		Window window = new Window();
		window.surface = surface;
		long handle = handles.incrementAndGet();
		windows.put(handle, window);
		return handle;
	}

	public static long surfaceOf(long window) {
		return windows.containsKey(window) ? window : 0;
	}

	public static void destroySurface(long window) {
		windows.remove(window);
	}
}
