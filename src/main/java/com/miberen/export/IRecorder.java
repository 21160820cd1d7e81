package com.miberen.export;

import android.graphics.SurfaceTexture;
import android.widget.FrameLayout;

/**
 * Video recorder contract: an external SurfaceTexture is the input and the FrameLayout is the
 * display target.
 */
public interface IRecorder {
	
	/**
	 * 打开录像机
	 * @param target 录像机的显示目标Layout
	 * @param cb 附加回调接口
	 * @return
	 */
	public boolean open(FrameLayout target, IRecorderCallback cb);
	
	/**
	 * 关闭录像机
	 * @return
	 */
	public boolean close();
	
	/**
	 * 设置外部的纹理源和宽高信息
	 * @param tex 外部纹理
	 * @param width 输入源的宽
	 * @param height 输入源的高
	 * @return
	 */
	public boolean setInputSource(SurfaceTexture tex, int width, int height);
	
	/**
	 * 设置外部变形后的角度
	 * @param rotate 根据Matrix计算出来的角度
	 * @return
	 */
	public boolean setInputRotate(float rotate);
	
	/**
	 * 是否显示镜像效果
	 * @param isMirror 是否显示镜像
	 * @return
	 */
	public boolean setMirrorMode(boolean isMirror);
	
	/**
	 * 设置是否允许录音
	 * @param isAllow 是否允许录音
	 * @return
	 */
	public boolean setAudioEnable(boolean isAllow);
	
	/**
	 * 设置音频输入设备的格式
	 * @param channels 输入通道数
	 * @param sampleBits 采样位数
	 * @return
	 */
	public boolean setAudioFormat(int channels, int sampleBits);
	
	/**
	 * 设置音频输入设备的频率
	 * @param sampleRate 采样频率
	 * @return
	 */
	public boolean setAudioRate(int sampleRate);
	
	/**
	 * 设置输出的视频文件信息
	 * @param width 视频宽
	 * @param height 视频高
	 * @return
	 */
	public boolean setVideoSize(int width, int height);
	
	/**
	 * 设置输出视频文件帧率
	 * @param fps 帧率30fps 或是 25 fps
	 * @return
	 */
	public boolean setVideoFps(int fps);
	
	/**
	 * 设置视频文件的码率
	 * @param rate 视频的码率
	 * @return
	 */
	public boolean setVideoRate(int rate);
	
	/**
	 * 开始预览
	 * @return
	 */
	public boolean startPreview();
	
	/**
	 * 暂停或是重启预览
	 * @return
	 */
	public boolean pausePreview(boolean pause);
	
	/**
	 * 停止预览
	 * @return
	 */
	public boolean stopPreview();
	
	/**
	 * 开始录像
	 * @param file 录像文件路径
	 * @return
	 */
	public boolean startRecording(String file);
	
	/**
	 * 停止录像
	 * @return
	 */
	public boolean stopRecording();
	
	/**
	 * set processor callback
	 * @param pro call processor
	 * @return true else false
	 */
	public boolean setProcessor(IProcessor pro);

}
