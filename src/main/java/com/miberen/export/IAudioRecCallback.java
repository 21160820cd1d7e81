package com.miberen.export;

/**
 * Receives recorder events; every method passes the IAudioRec that raised the event so one
 * callback can serve several recorders.
 */
public interface IAudioRecCallback {

	/**
	 * 准备录音
	 * @param ar
	 */
	public void onRecordingStart(IAudioRec ar);
	
	/**
	 * 录音进度
	 * @param ar 回调对象
	 * @param duration 时间
	 */
	public void onRecordingProgress(IAudioRec ar, float duration);
	
	/**
	 * 录音结束
	 * @param ar 回调对象
	 * @param path 生成的音频文件的路径
	 */
	public void onRecordingFinish(IAudioRec ar, String path);
	
	/**
	 * 录音出错
	 * @param ar 回调对象
	 * @param error 错误信息
	 */
	public void onRecordingError(IAudioRec ar, String error);
}
