/*
 * Holds one video entry in public fields; pages starts at 1 and every other field keeps its Java
 * default until assigned.
 */
package com.velnotia.xpai.models;

//关注视频列表
public class AttentionVideo {

    public int video_playtime;

    public String video_pic;

    public int videoid;

    public String videoname;

    public int play_count;

    public int dzcount;

    public String  uploadtime;

    public int  discusscount;

    public int  pages = 1;

    public int  userId;

    public int  proportion;
}
