package com.miberen.export;

import android.graphics.Bitmap;

/**
 * Results of IRetriever. Note that onReceiveBitmap declares fTicks before index.
 */
public interface IRetrieverCallback {
	
	/**
	 * 开始获取关键帧.
	 * @param retriever
	 */
	public void onReceiveBegin(IRetriever retriever);
	
	/**
	 *  获取到一张图片.
	 * @param retriever
	 * @param bitmap 生成的Bitmap
	 * @param index 当前的索引
	 * @param fTicks 当前的时刻
	 */
	public void onReceiveBitmap(IRetriever retriever, 
			Bitmap bitmap, float fTicks, int index);
	
	/**
	 * 获取结束.
	 * @param retriever
	 */
	public void onReceiveComplete(IRetriever retriever);

}
