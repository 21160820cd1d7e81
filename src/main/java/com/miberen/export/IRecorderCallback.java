package com.miberen.export;

/**
 * Recorder event sink; every method passes the IRecorder that raised the event.
 */
public interface IRecorderCallback {

	/**
	 * onRecorderError
	 * @param recorder recorder
	 * @param err error message
	 */
	public void onRecorderError(IRecorder recorder, String err);
	
	/**
	 * onPreviewStarted
	 * @param recorder recorder
	 */
	public void onPreviewStarted(IRecorder recorder);
	
	/**
	 * onPreviewStoped
	 * @param recorder recorder
	 */
	public void onPreviewStoped(IRecorder recorder);
	
	/**
	 * onRecordingStart
	 * @param recorder recorder
	 */
	public void onRecordingStart(IRecorder recorder);
	
	/**
	 * onRecordingFinish
	 * @param recorder recorder
	 * @param path output path
	 */
	public void onRecordingFinish(IRecorder recorder, String path);
	
	/**
	 * onRecordingFrame
	 * @param recorder recorder
	 * @param time time
	 */
	public void onRecordingFrame(IRecorder recorder, float time);
	
	/**
	 * onPreviewSizeChange
	 * @param recorder recorder
	 * @param width width
	 * @param height height
	 */
	public void onPreviewSizeChange(IRecorder recorder, int width, int height);
	
	/**
	 * onVideoSizeChanged
	 * @param recorder recorder
	 * @param width width
	 * @param height height
	 */
	public void onVideoSizeChanged(IRecorder recorder, int width, int height);
	
}
