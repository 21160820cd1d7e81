/*
 * Holds one uploaded video entry behind getter and setter pairs. Only setUsernickname passes its
 * value through RP.Utils.formatText; every other field is stored unchanged.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

public class MLatestUpload {
    private String userportraitdownloadpath;

    /**
     * A primitive int, so it reads 0 until set, as dzcount and userid do.
     */
    private int videoid;

    private int dzcount;

    private int userid;

    /**
     * Stored unchanged, with no formatting, unlike the nickname.
     */
    private String videonameoriginal;

    private String thumbnaildownloadpath;

    private String usernickname;

    public String getUserportraitdownloadpath() {
        return userportraitdownloadpath;
    }
    public void setUserportraitdownloadpath(String userportraitdownloadpath) {
        // Stored unchanged.
        this.userportraitdownloadpath = userportraitdownloadpath;
    }
    public int getVideoid() {
        return videoid;
    }
    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }
    public int getDzcount() {
        return dzcount;
    }
    public void setDzcount(int dzcount) {
        this.dzcount = dzcount;
    }
    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }
    public String getVideonameoriginal() {
        return videonameoriginal;
    }
    public void setVideonameoriginal(String videonameoriginal) {
        // Stored unchanged.
        this.videonameoriginal = videonameoriginal;
    }

    public String getThumbnaildownloadpath() {
        return thumbnaildownloadpath;
    }

    public void setThumbnaildownloadpath(String thumbnaildownloadpath) {
        // Stored unchanged.
        this.thumbnaildownloadpath = thumbnaildownloadpath;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        // Stores the formatted result, so getUsernickname never returns the raw argument.
        this.usernickname = RP.Utils.formatText(usernickname);
    }
}
