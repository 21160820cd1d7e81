/*
 * Declares the same fields as AttentionVideo plus the uploader's nickname and portrait. Because it
 * is Serializable, instances can be put into an Intent or Bundle as extras.
 */
package com.velnotia.xpai.models;

import java.io.Serializable;

//视频广场
public class AttentionVideoSquare implements Serializable {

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

    public String uploadusername;    //上传用户昵称

    public String uploaduserpic;  //上传用户头像
}
