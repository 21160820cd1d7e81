package com.miberen.export;

public interface IComposerCallback {
	
	/**
	 * Values passed as the statu argument of onComposerPlayerStatus; they are distinct ints from 1
	 * to 5, so 0 is not one of these states.
	 */
	public static final int COMPOSER_PLAYING = 1;
	public static final int COMPOSER_PAUSED = 2;
	public static final int COMPOSER_GOTEND = 3;
	public static final int COMPOSER_SEEKING = 4;
	public static final int COMPOSER_SEEKED = 5;
	
	/**
	 * start loader source.
	 * @param composer
	 * @param progress 进度
	 */
	public void onComposerLoadSource(IComposer composer, float progress);
	
	/**
	 * source unloaded.
	 * @param composer
	 */
	public void onComposerUnloadSource(IComposer composer);
	
	/**
	 * begin update source.
	 * @param composer
	 * @param progress current loading
	 */
	public void onComposerUpdateSource(IComposer composer, float progress);
	
	/**
	 * composer worker started.
	 * @param composer
	 */
	public void onComposerWorkerStart(IComposer composer);
	/**
	 * composer worker stoped.
	 * @param composer
	 */
	public void onComposerWorkerStop(IComposer composer);
	/**
	 * 回馈play的状态
	 * @param composer
	 * @param statu 当前状态
	 */
	public void onComposerPlayerStatus(IComposer composer, int statu);
	
	/**
	 * 获取播放器变化进度
	 * @param composer
	 * @param ftime
	 */
	public void onComposerPlayerProgress(IComposer composer, float ftime);
	
	/**
	 * 播放器播放结束
	 * @param composer
	 */
	public void onComposerPlayerEnd(IComposer composer);
	/**
	 * 播放器播放带有声音回调
	 * @param composer
	 * @param bAllow
	 */
	public void onComposerPlayerAudio(IComposer composer, boolean bAllow);
	/**
	 * 开始编成生成文件
	 * @param composer
	 */
	public void onComposerBuildBegin(IComposer composer);
	/**
	 * 编成生成结束
	 * @param composer
	 * @param path 生成的文件路径
	 */
	public void onComposerBuildFinish(IComposer composer, String path);
	/**
	 * 编成生成进度
	 * @param composer
	 * @param progress 生成的进度，范围[0-1]
	 */
	public void onComposerBuildProgress(IComposer composer, float progress);
	/**
	 * 编成生成失败
	 * @param composer
	 */
	public void onComposerBuildFailure(IComposer composer);
	/**
	 * 编辑器发生错误.
	 * @param composer
	 * @param err 错误信息
	 */
	public void onComposerError(IComposer composer, String err);
}
