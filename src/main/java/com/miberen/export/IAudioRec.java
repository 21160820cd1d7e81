package com.miberen.export;

/**
 * Audio recorder contract. Only method signatures are declared here, so ordering between open,
 * format setup, recording and the worker thread is left to implementations.
 */
public interface IAudioRec {
	
	/**
	 * 打开录音机
	 * @param cb 数据回调接口
	 * @return
	 */
	public boolean open(IAudioRecCallback cb);
	
	/**
	 * 关闭录音机
	 * @return
	 */
	public boolean close();
	
	/**
	 * 设置音频格式
	 * @param channels 通道数
	 * @param sampleBits 采样位数
	 * @return
	 */
	public boolean setAudioFormat(int channels, int sampleBits);
	
	/**
	 * 设置音频频率
	 * @param sampleRate 采样频率
	 * @return
	 */
	public boolean setAudioRate(int sampleRate);
	
	/**
	 * 开始录音
	 * @param path 录音文件路径
	 * @return
	 */
	public boolean startRecording(String path);
	
	/**
	 * 停止录音,没有录音不做操作.
	 * @return
	 */
	public boolean stopRecording();
	/**
	 * 开启工作线程
	 * @return
	 */
	public boolean startWorker();
	
	/**
	 * 停止工作线程
	 * @return
	 */
	public boolean stopWorker();

}
