package com.velnotia.xpai.common;

/**
 * Selects which forms stay: only the top one, or the first of each name.
 */
public enum FormType {
	/** 
	 * 只保留顶部元素
	 */	
	ONLY_TOP,
	/**
	 * 保留同一名字所有元素的第一个
	 */
	ONLY_ONE
}
