/*
 * Holds one drawable resource id, the sticker's image, read back through getId.
 */
package com.velnotia.video.library.imageviewtouch.imageviewoverlay;

/**
 * 类描述： 一个贴纸素材（图片资源）
 */
public class Addon {

    private int mId;

    public Addon(int drawableId) {
        mId = drawableId;
    }

    public int getId() {
        return mId;
    }
}
