/*
 * Wraps a native window surface built from any surface object, optionally sharing another handle;
 * getSurface yields its native value as a long, or 0 when none exists.
 */
package com.miberen.ntive;

/*
 *  本地窗口封装
 * */
public class NXSDKGLSurface {
	private long				handler = 0;

	private native long 	nativeCreate(Object surface, long share);
	
	private native void 	nativeDestroy(long handler);
	
	private native long  	nativeSurface(long handler);
	
	/*
	 * 创建窗口
	 * @param surface Any Surface class
	 * @param share other surface
	 * */
	public boolean create(Object surface, long share) {
		// Creation succeeds only while no handle is held; call destroy before creating again.
		if(handler <= 0) {
			handler = nativeCreate(surface, share);
			return (handler > 0);
		}
		
		return false;
	}
	
	/*
	 * 销毁窗口
	 * */
	public void destroy() {
		if (handler != 0) {
			nativeDestroy(handler);
			handler = 0;
		}
	}
	
	/*
	 * 获得窗口
	 * */
	public long getSurface() {
		if (handler != 0) {
			return nativeSurface(handler);
		}
		
		return 0;
	}
	
}
