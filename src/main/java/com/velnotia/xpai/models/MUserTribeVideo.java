/*
 * Describes one user tribe together with its videos: identity, cover, creator, introduction,
 * counts, the viewer's relation and a list of MTribeVideo entries. All values except isallowupload
 * go through plain accessors that store and return them unchanged. toString prints most fields but
 * leaves out tribe_pic, isallowupload and the video list.
 */
package com.velnotia.xpai.models;

import java.util.List;

/**
 * 用户群视频
 */
public class MUserTribeVideo {

    /**
     * This is a public int with no accessor, so it reads 0 until someone assigns it directly.
     */
    public int isallowupload;
    private int tribe_id;
    private String tribe_name;
    private String tribe_pic;//封面
    private String creator_name;
    private String creator_pic;
    private String introduction;
    /**
     * These counts are stored as given and are not derived from videos, so video_count can differ
     * from videos.size().
     */
    private int video_count;
    private int people_count;
    private int user_relation;
    /**
     * This is null until setVideos is called. The setter keeps the passed list reference, so later
     * changes to that list show through getVideos.
     */
    private List<MTribeVideo>videos;

    public List<MTribeVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<MTribeVideo> videos) {
        this.videos = videos;
    }

    public String getTribe_pic() {
        return tribe_pic;
    }

    public void setTribe_pic(String tribe_pic) {
        this.tribe_pic = tribe_pic;
    }

    public int getTribe_id() {
        return tribe_id;
    }

    public void setTribe_id(int tribe_id) {
        this.tribe_id = tribe_id;
    }

    public String getTribe_name() {
        return tribe_name;
    }

    public void setTribe_name(String tribe_name) {
        this.tribe_name = tribe_name;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getCreator_pic() {
        return creator_pic;
    }

    public void setCreator_pic(String creator_pic) {
        this.creator_pic = creator_pic;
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

    public int getPeople_count() {
        return people_count;
    }

    public void setPeople_count(int people_count) {
        this.people_count = people_count;
    }

    public int getUser_relation() {
        return user_relation;
    }

    public void setUser_relation(int user_relation) {
        this.user_relation = user_relation;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and Java string concatenation prints a null
        // field as 'null' inside them.
        return "MUserTribeVideo{" +
                "tribe_id=" + tribe_id +
                ", tribe_name='" + tribe_name + '\'' +
                ", creator_name='" + creator_name + '\'' +
                ", creator_pic='" + creator_pic + '\'' +
                ", introduction='" + introduction + '\'' +
                ", video_count=" + video_count +
                ", people_count=" + people_count +
                ", user_relation=" + user_relation +
                '}';
    }

}
