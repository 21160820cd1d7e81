/*
 * Generic contract: bind receives one value of type T to show.
 */
package com.velnotia.xpai.adapters;

/**
 * 绑定数据的接口
 */
interface IBinData<T> {

    public void bind(T t);
}
