/*
 * Hooks that IRecorder and IComposer take through setProcessor, covering lifecycle and per-frame
 * processing.
 */
package com.miberen.export;

public interface IProcessor {

	public void onOpen();
	
	public void onClose();
	
	public int onProcess(float time, float duration, float fSpeed);
	
	public void onStart(int texture, int width, int height);
	
	public void onStop();
}
