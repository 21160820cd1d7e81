/*
 * Models one group as it appears in lists: id, name, picture path or file, counts, the user's
 * relation to it and a selection flag. equals and hashCode both use only tribe_id and Tribe_name,
 * so two objects built separately for the same group match in sets and maps even when their counts
 * differ. Several fields, such as page_current_, creator_name, userId and isallowupload, are
 * public and have no accessors.
 */
package com.velnotia.xpai.models;

import android.content.Context;

import java.io.File;

public class MTribe {
    private int tribe_id; //群组ID
    private String Tribe_name;//群组名称
    private String Pic_path;//群组图片路径
    /**
     * Starts at 1, so a new object refers to the first page.
     */
    public int page_current_=1;//浏览群组时间流的当前页
    private boolean ischief;//是否是族长
    private int video_count;//视频数量
    private int people_count;//群组成员数量
    private boolean isSelected; //是否被选中
    private int user_relation;//用户与群组的关系
    public String creator_name; //创建者昵称
    private String introduction; //简介
    public int userId;//用户ID
    public int isallowupload;//是否允许发布视频
    private File tribePicFile; //群组头像文件
    private Context context; //应用程序运行时的 Context
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getUser_relation() {
        return user_relation;
    }

    public void setUser_relation(int user_relation) {
        this.user_relation = user_relation;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public File getTribePicFile() {
        return tribePicFile;
    }

    public void setTribePicFile(File tribePicFile) {
        this.tribePicFile = tribePicFile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getTribe_id() {
        return tribe_id;
    }

    public void setTribe_id(int tribe_id) {
        this.tribe_id = tribe_id;
    }

    /**
     * The boolean can be set either directly or through the String overload below; both write the
     * same field.
     */
    public boolean ischief() {
        return ischief;
    }

    public void setIschief(boolean ischief) {
        this.ischief = ischief;
    }

    /**
     * "true", "TRUE" or "True" give true; anything else, including "1", "yes" and null, gives
     * false, because equalsIgnoreCase returns false for null.
     */
    public void setIschief(String ischief) {
        if ("true".equalsIgnoreCase(ischief)) {
            this.ischief = true;
        } else {
            this.ischief = false;
        }

    }
    public String getPic_path() {
        return Pic_path;
    }

    public void setPic_path(String pic_path) {
        Pic_path = pic_path;
    }

    public String getTribe_name() {
        return Tribe_name;
    }

    public void setTribe_name(String tribe_name) {
        Tribe_name = tribe_name;
    }

    public int getPeople_count() {
        return people_count;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }
    @Override
    public String toString() {
        // Prints ischief in quotes and leaves out isSelected, user_relation, creator_name,
        // introduction, userId, isallowupload, the picture file and the Context.
        return "MTribe{" +
                "tribe_id=" + tribe_id +
                ", tribe_name='" + Tribe_name + '\'' +
                ", Pic_path='" + Pic_path + '\'' +
                ", page_current_=" + page_current_ +
                ", ischief='" + ischief + '\'' +
                ", video_count=" + video_count +
                ", people_count=" + people_count +
                '}';
    }

    /**
     * Counts, the selection flag and the other fields play no part, so a refreshed copy of a group
     * with new counts still matches the old one.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MTribe) {
            MTribe mc = (MTribe) o;
            // mc.Tribe_name is called on, so the other object's name must be set before the
            // comparison.
            return ((mc.tribe_id == tribe_id &&(mc.Tribe_name.equals(Tribe_name))));
        }
        return false;
    }

    /**
     * Uses the same two fields as equals, so equal objects hash equally. The int sum simply wraps
     * on overflow, and Tribe_name must be set first.
     */
    @Override
    public int hashCode() {
        return tribe_id + Tribe_name.hashCode();
    }
}
