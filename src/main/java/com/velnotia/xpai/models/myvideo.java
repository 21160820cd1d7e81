/*
 * Holds a page number that starts at 1 and a userId that defaults to -1.
 */
package com.velnotia.xpai.models;

public class myvideo {
    // 页数
    public int pages = 1;
    public int userId = -1;
}
