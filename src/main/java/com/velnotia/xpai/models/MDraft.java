/*
 * Holds a video draft in public fields, with getter and setter pairs for context, name, thumbnail
 * array and video path. copyDBData pulls a fixed set of fields from another MDraft into this one
 * and leaves the rest as they were.
 */
package com.velnotia.xpai.models;

import android.content.Context;
import android.content.Intent;

public class MDraft {
    /**
     * Public and also set by setContext; both routes reach the same field.
     */
    public Context context;
    public String name;                     //视频名称

    /**
     * Starts as an empty string, as do cutpicname, tag and tribeId.
     */
    public String descript = "";            //描述
    public int thumbnil_index;              //缩略图索引
    /**
     * Null until assigned.
     */
    public String[] thumbnils;              //缩略图数组
    public String cutpicname = "";          //截图名称
    public String dir;

    public String time;
    public String video_path;               //视频地址
    public int video_playtime;              //视频时长
    public int channel;                     //频道
    public String tag = "";                 //频道的标签，中间以，号隔开
    public String tribeId = "";             //部落ID
    public String keyid;                    //标识
    public String videotopic;                  //视频话题
    public int videoproportion;                //视频比例


    /**
     * Null until assigned; copyDBData does not touch it.
     */
    public Intent data;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getThumbnils() {
        return thumbnils;
    }

    public void setThumbnils(String[] thumbnils) {
        // Stores the array reference, so later changes to that array show through getThumbnils.
        this.thumbnils = thumbnils;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    //将DB查询出来的数据复制到MDraft
    public void copyDBData(MDraft md) {
        // Copies nine fields from md. context, thumbnils, cutpicname, dir, time, video_path,
        // video_playtime and data keep this object's own values, and a null md throws
        // NullPointerException here.
        name = md.name;
        descript = md.descript;
        thumbnil_index = md.thumbnil_index;
        channel = md.channel;
        tag = md.tag;
        tribeId = md.tribeId;
        keyid = md.keyid;
        videotopic = md.videotopic;
        videoproportion = md.videoproportion;
    }
}
