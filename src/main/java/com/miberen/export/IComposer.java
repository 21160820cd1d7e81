package com.miberen.export;

import android.widget.FrameLayout;

import com.miberen.data.Composition;

/**
 * Editor contract that binds to a FrameLayout and reports progress through IComposerCallback; each
 * operation reports success as a boolean.
 */
public interface IComposer {

	/**
	 * 打开编辑器
	 * @param target 编辑器需要绑定的Layout
	 * @param cb 投递播放相关的回调信息到当前线程
	 * @return
	 */
	public boolean open(FrameLayout target, IComposerCallback cb);
	
	/**
	 * 关闭编辑器
	 * @return
	 */
	public boolean close();
	
	/**
	 * pause player
	 * @return pause ok else false
	 */
	public boolean pause();
	
	/**
	 * replay compose
	 * @return replay ok return true else false.
	 */
	public boolean play();
	
	/**
	 * set source
	 * @param data
	 * @return
	 */
	public boolean setDataSource(Composition data);
	
	/**
	 * load src to composer
	 * @return
	 */
	public boolean loadSource();
	
	/**
	 * unload src from composer
	 * @return
	 */
	public boolean unloadSource();
	
	/**
	 * update source. if need.
	 * @return
	 */
	public boolean updateSource();
	
	/**
	 * set processor
	 * @param pro
	 * @return
	 */
	public boolean setProcessor(IProcessor pro);
	/**
	 * set audio enable or not
	 * @param isAllow 是否允许有声音
	 * @return finish operation return true else false
	 */
	public boolean setEnableAudio(boolean isAllow);
	
	/**
	 * build file path.
	 * @param path
	 * @return build started return true else false
	 */
	public boolean build(String path);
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
	/**
	 * seek to the given time
	 * @param fTicks
	 * @return
	 */
	public boolean seek(float fTicks);
	
}
