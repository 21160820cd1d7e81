/*
 * Holds a native GL context as a long handle: create makes it, setSurface binds a native surface,
 * makeCurrent and swapBuffers drive rendering, and destory frees it. Called without a handle,
 * these methods do nothing, and getConfig returns 0.
 */
package com.miberen.ntive;

public class NXSDKGLContext {
	private long 			handler = 0;
	
    private native long	nativeCreate(int version);
    
    private native void 	nativeDestory(long handler);
    
    private native long nativeGetConfig(long handler);
    
    private native void 	nativeMakeCurrent(long handler);
    
    private native void 	nativeSetSurface(long handler, long surface);
    
    private native void nativeSwapBuffers(long handler);
    
    /*
     * 创建GL上下文
     * */
    public boolean create(int version) {
    	// A second create while a handle exists returns false and keeps the existing context;
    	// after destory the handle is 0 again and create works.
    	if(handler <= 0) {
    		handler = nativeCreate(version);
    		return (handler > 0);
    	}
    	
    	return false;
    }
    
    /*
     * 销毁GL上下文
     * */
    public void destory() {
    	if (handler != 0) {
    		nativeDestory(handler);
    		handler = 0;
    	}
    }
    
    /*
     * 获取上下文的配置信息
     * */
    public long getConfig() {
    	if (handler != 0) {
    		return nativeGetConfig(handler);
    	}
    	
    	return 0;
    }
    
    /*
     * 激活上下文
     * */
    public void makeCurrent() {
    	if (handler != 0) {
    		nativeMakeCurrent(handler);
    	}
    }
    
    /*
     * 设置宿主Surface
     * */
    public void setSurface(long surface) {
    	if (handler != 0) {
    		nativeSetSurface(handler, surface);
    	}
    }
    
    /*
     * Swap GL buffer
     * */
    public void swapBuffers() {
    	if(handler != 0) {
    		nativeSwapBuffers(handler);
    	}
    }
    
}
