/*
 * Data holder for a user shown in a follow or recommend list, with getters and setters for its
 * profile fields.
 */
package com.velnotia.xpai.models;

/**
 * 关注/推荐的用户
 */
public class MConcernPeople {
    private String user_id;         //用户ID
    private String user_name;       //用户名称
    private String user_pic;        //头像
    private String introduction;    //简介

    /**
     * Public and starting at 1 rather than 0; the profile fields have accessors but this one does
     * not.
     */
    public int attentionPager = 1;  //请求的页

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
