/*
 * Holds one member row of a group: name, id, introduction, video count, join time, picture path
 * and a chief flag. Every field is private with a plain getter and setter, and toString prints all
 * seven fields.
 */
package com.velnotia.xpai.models;

public class MTribeUser {
    private String user_name;	//用户名称
    private int   user_id	; 		//用户ID
    private String introduction; //简介
    private int video_count; //视频数量
    /**
     * join_time is stored as text and never parsed here.
     */
    private String join_time; //加入时间
    private String user_pic; //头像图片路径
    /**
     * Stays a String here, while MTribe turns the same kind of flag into a boolean with
     * setIschief(String); comparing this value to "true" ignoring case reads it the way MTribe
     * does.
     */
    private String ischief; //是否是族长

    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public int getVideo_count() {
        return video_count;
    }
    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }
    public String getJoin_time() {
        return join_time;
    }
    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }
    public String getUser_pic() {
        return user_pic;
    }
    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }
    public String getIschief() {
        return ischief;
    }
    public void setIschief(String ischief) {
        this.ischief = ischief;
    }

    @Override
    public String toString() {
        // Quotes the String fields and leaves the ints bare, so a missing value prints as 'null'.
        return "MTribeUser{" +
                "user_name='" + user_name + '\'' +
                ", user_id=" + user_id +
                ", introduction='" + introduction + '\'' +
                ", video_count=" + video_count +
                ", join_time='" + join_time + '\'' +
                ", user_pic='" + user_pic + '\'' +
                ", ischief='" + ischief + '\'' +
                '}';
    }
}
