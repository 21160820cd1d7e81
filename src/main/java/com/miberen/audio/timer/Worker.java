/*
 * Callbacks a ComposerWorker makes on its timer thread: start, tick, message, stop.
 */
package com.miberen.audio.timer;

public interface Worker {
	public void onStart();
	public void onTick(float interval);
	public void onMessage(int code, Object payload);
	public void onStop();
}
