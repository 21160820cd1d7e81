/*
 * Holds one entry of a user's own video list: id, name, size, thumbnail and play paths, upload
 * time, delete flag, zone name, counts, and the viewer's forward, like and collect flags. The
 * private fields use boxed types behind accessors, so any unset one reads as null, and the setters
 * store values unchanged. pages, video_playtime, play_count and discusscount are public ints
 * written directly, with defaults of 1, 0, 0 and 0.
 */
package com.velnotia.xpai.models;

/**
 * 视频信息表实体类
 */
public class MmyVideos {
    // 视频id
    private Integer videoid;
    // 视频名称
    private String videonameoriginal;
    // 视频大小
    private String videosize;
    // 缩略图url
    private String thumbnaildownloadURL;
    /**
     * This path is kept separate from thumbnaildownloadURL and is stored as given.
     */
    private String videoPlayPath;
    // 上传时间
    private String uploadtime;
    // 是否删除
    private String isdelete;
    // 所属专区
    private String classificationname;
    // 转发数量
    private Integer zfcount;
    // 点赞数量
    private Integer dzcount;
    // 收藏数量
    private Integer sccount;
    // 是否转发
    private Boolean iszf;
    // 是否点赞
    private Boolean isdz;
    // 是否收藏
    private Boolean issc;

    /**
     * Returns a boxed Boolean that is null until set; using it directly in a condition unboxes it
     * and throws NullPointerException when null, and the same holds for iszf and issc.
     */
    public Boolean getIsdz() {
        return isdz;
    }

    public void setIsdz(Boolean isdz) {
        this.isdz = isdz;
    }

    public Boolean getIszf() {
        return iszf;
    }

    public void setIszf(Boolean iszf) {
        this.iszf = iszf;
    }

    public Boolean getIssc() {
        return issc;
    }

    public void setIssc(Boolean issc) {
        this.issc = issc;
    }

    public Integer getVideoid() {
        return videoid;
    }

    public void setVideoid(Integer videoid) {
        this.videoid = videoid;
    }

    public Integer getZfcount() {
        return zfcount;
    }

    public void setZfcount(Integer zfcount) {
        this.zfcount = zfcount;
    }

    public Integer getDzcount() {
        return dzcount;
    }

    public void setDzcount(Integer dzcount) {
        this.dzcount = dzcount;
    }

    public Integer getSccount() {
        return sccount;
    }

    public void setSccount(Integer sccount) {
        this.sccount = sccount;
    }

    public String getVideoPlayPath() {
        return videoPlayPath;
    }

    public void setVideoPlayPath(String videoPlayPath) {
        this.videoPlayPath = videoPlayPath;
    }

    public String getVideonameoriginal() {
        return videonameoriginal;
    }

    public void setVideonameoriginal(String videonameoriginal) {
        this.videonameoriginal = videonameoriginal;
    }

    public String getVideosize() {
        return videosize;
    }

    public void setVideosize(String videosize) {
        this.videosize = videosize;
    }

    public String getThumbnaildownloadURL() {
        return thumbnaildownloadURL;
    }

    public void setThumbnaildownloadURL(String thumbnaildownloadURL) {
        this.thumbnaildownloadURL = thumbnaildownloadURL;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    /**
     * Unlike the three Boolean flags, this is a String, so callers compare text; nothing here
     * defines which values it takes.
     */
    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public String getClassificationname() {
        return classificationname;
    }

    public void setClassificationname(String classificationname) {
        this.classificationname = classificationname;
    }
    public int pages = 1;


    // 播放时长
    public int video_playtime ;
    // 播放次数
    public int play_count ;
    //评论数量
    public int discusscount ;
}
