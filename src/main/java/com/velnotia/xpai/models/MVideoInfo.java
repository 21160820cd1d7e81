/*
 * Holds the detail data for one video: uploader, counts, the current user's flags, media paths,
 * and paging and neighbour ids. The isdz, isgz, issc and iszf flags are strings. isDZ, isGZ and
 * isSC turn the first three into booleans by an exact match with "true", and iszf has no such
 * helper. The nickname and original-name setters pass their values through RP.Utils.formatText.
 * Many fields are public with no accessors and are written directly.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

/**
 * 视频详情的信息model
 */
public class MVideoInfo
{
    // 视频id
    public int videoid;
    // 用户id
    public int clientuserid;
    // 上传者id
    public int upload_clientuserid;
    // 上传者昵称
    public String usernickname;
    // 视频简介
    public String video_topic;
    // 视频所在的专区
    public String classificationname;
    // 是否被当前用户点赞
    public String isdz;
    // 是否被当前用户关注
    public String isgz;
    // 是否被当前用户收藏
    public String issc;
    // 是否被当前用户转发
    public String iszf;
    // 点赞（数量）
    public int dz;
    // 关注（数量）
    public int gz;
    // 转发（数量）
    public int zf;
    // 收藏
    public int sc;
    // 评论数
    public int discuss_count;
    // 播放数
    public int playcount;
    // 比例（视频或图集的高(在前)和宽(在后)，用逗号分隔）
    public String proportion;
    /**
     * This is separate from proportion and has no accessor, so it is read and written directly;
     * the two are never synced here.
     */
    public String videoproportion;
    // 视频缩略图访问路径
    public String thumbnaildownloadpath;
    // 上传时间
    public String uploadtime;
    // 文件大小（字节，0视频标题是图片）
    public String videosize;
    // 视频下载地址
    public String videodownloadpath;
    // 视频名称
    public String videonameoriginal;

    /**
     * Stored as a single String, not a list, with no accessor.
     */
    public String callclientuserids;

    /**
     * dataid and comment_type below both start at 0 until assigned directly.
     */
    public int dataid = 0;

    public int comment_type = 0;

    /**
     * poid and denounceto below are public ints that default to 0 and have no accessors.
     */
    public int poid;
    // 举报类型
    public String report;

    public int denounceto;

    /**
     * Both comment strings are null until assigned and have no accessors.
     */
    public String commentName;
    public String comment_;

    /**
     * Starts at 1 and is changed directly by callers.
     */
    public int pages = 1;

    /**
     * This is null until set and has no accessor.
     */
    public String shareQudao;

    public String getUpload_user_pic ()
    {
        return upload_user_pic;
    }

    public void setUpload_user_pic (String upload_user_pic)
    {
        this.upload_user_pic = upload_user_pic;
    }

    /**
     * Declared after its getter and setter, which is legal in Java; the accessors and direct
     * writes reach the same field.
     */
    public String upload_user_pic;

    /**
     * lastvideo and nextvideo are ints that default to 0, and their accessors store and return
     * them unchanged.
     */
    public int lastvideo;

    public int nextvideo;


    /**
     * Kept as a String starting at "0", not an int, so callers compare or parse it as text.
     */
    public String rightOrderId = "0" ;//上一条视频id

    /**
     * Also a String that starts at "0", like rightOrderId.
     */
    public String leftOrderId = "0" ;
    /**
     * Both parent ids default to 0 and have no accessors.
     */
    public int firstparentdataid ;
    public int lastparentdataid ;
    public int getLastvideo ()
    {
        return lastvideo;
    }

    public void setLastvideo (int lastvideo)
    {
        this.lastvideo = lastvideo;
    }

    public int getNextvideo ()
    {
        return nextvideo;
    }

    public void setNextvideo (int nextvideo)
    {
        this.nextvideo = nextvideo;
    }

    public String getClassificationname()
    {
        return classificationname;
    }

    public void setClassificationname(String classificationname)
    {
        this.classificationname = classificationname;
    }

    public int getClientuserid()
    {
        return clientuserid;
    }

    public void setClientuserid(int clientuserid)
    {
        this.clientuserid = clientuserid;
    }

    public int getDz()
    {
        return dz;
    }

    public void setDz(int dz)
    {
        this.dz = dz;
    }

    public int getGz()
    {
        return gz;
    }

    public void setGz(int gz)
    {
        this.gz = gz;
    }

    public String getIsdz()
    {
        return isdz;
    }

    public void setIsdz(String isdz)
    {
        this.isdz = isdz;
    }

    /**
     * Calls equals on the literal, so a null isdz returns false instead of throwing; the match is
     * case-sensitive, so "True" or "1" also give false.
     */
    public boolean isDZ()
    {
        return "true".equals(isdz);
    }

    /**
     * Applies the same exact "true" match as isDZ to issc.
     */
    public boolean isSC()
    {
        return "true".equals(issc);
    }

    public String getIsgz()
    {
        return isgz;
    }

    public void setIsgz(String isgz)
    {
        this.isgz = isgz;
    }

    /**
     * Applies the same exact "true" match to isgz; a null or any other text gives false.
     */
    public boolean isGZ()
    {
        return "true".equals(isgz);
    }

    public String getIssc()
    {
        return issc;
    }

    public void setIssc(String issc)
    {
        this.issc = issc;
    }

    public String getIszf()
    {
        return iszf;
    }

    public void setIszf(String iszf)
    {
        this.iszf = iszf;
    }

    public String getProportion()
    {
        return proportion;
    }

    public void setProportion(String proportion)
    {
        this.proportion = proportion;
    }

    public int getSc()
    {
        return sc;
    }

    public void setSc(int sc)
    {
        this.sc = sc;
    }

    public String getThumbnaildownloadpath()
    {
        return thumbnaildownloadpath;
    }

    public void setThumbnaildownloadpath(String thumbnaildownloadpath)
    {
        this.thumbnaildownloadpath = thumbnaildownloadpath;
    }

    public int getUpload_clientuserid()
    {
        return upload_clientuserid;
    }

    public void setUpload_clientuserid(int upload_clientuserid)
    {
        this.upload_clientuserid = upload_clientuserid;
    }

    public String getUploadtime()
    {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime)
    {
        this.uploadtime = uploadtime;
    }

    public String getUsernickname()
    {
        return usernickname;
    }

    public void setUsernickname(String usernickname)
    {
        // Stores the formatted nickname, so getUsernickname returns RP.Utils.formatText's result.
        this.usernickname = RP.Utils.formatText(usernickname);
    }

    public String getVideodownloadpath()
    {
        return videodownloadpath;
    }

    public void setVideodownloadpath(String videodownloadpath)
    {
        this.videodownloadpath = videodownloadpath;
    }

    public int getVideoid()
    {
        return videoid;
    }

    public void setVideoid(int videoid)
    {
        this.videoid = videoid;
    }

    public String getVideonameoriginal()
    {
        return videonameoriginal;
    }

    public void setVideonameoriginal(String videonameoriginal)
    {
        // The original video name is formatted the same way before it is stored.
        this.videonameoriginal = RP.Utils.formatText(videonameoriginal);
    }

    public String getVideosize()
    {
        return videosize;
    }

    public void setVideosize(String videosize)
    {
        this.videosize = videosize;
    }

    public int getZf()
    {
        return zf;
    }

    public void setZf(int zf)
    {
        this.zf = zf;
    }

}
