/*
 * Holds one entry of a received list: a count and user names kept as text, plus a video id,
 * picture and name.
 */
package com.velnotia.xpai.models;

public class MReceiveLove {
    /**
     * Kept as a String, so any arithmetic on it needs the caller to parse it.
     */
    private String dz_count; // 点赞数
    private String dz_user_names; // 点赞用户名称
    private int video_id; // 视频ID
    private String video_pic; // 视频图片
    private String video_name; //视频名称
    /**
     * Public with no accessor and starting at 1, so callers read and change it directly to track
     * which page comes next.
     */
    public  int pages=1; //当前页数

    public String getDz_count() {
        return dz_count;
    }

    public void setDz_count(String dz_count) {
        this.dz_count = dz_count;
    }

    public String getDz_user_names() {
        return dz_user_names;
    }

    public void setDz_user_names(String dz_user_names) {
        this.dz_user_names = dz_user_names;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }
}
