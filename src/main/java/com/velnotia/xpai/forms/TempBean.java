/*
 * Plain mutable data holder with no logic of its own. Each private field is read and written only
 * through its matching getter and setter, which store and return the value as given, with no
 * checks or copying. Nothing here requires any field to be set or any order of calls.
 */
package com.velnotia.xpai.forms;

public class TempBean {

    /**
     * Until their setters run, String fields read as null and int fields read as 0, so an unset
     * count looks the same as a real zero.
     */
    private String eltype;
    private String contenturl;
    private int orderno;
    private int type;
    private int video_playtime;
    private String url;
    private String dataname;
    private int discusscount;
    private String usernickname;
    private int dzcount;
    /**
     * The upload time is kept as the String it was given; nothing here parses it or checks its
     * format.
     */
    private String uploadtime;
    private int listid;
    private int dataid;
    private int play_count;
    /**
     * Proportion is held as a free-form String, unlike the int counts above, so any arithmetic on
     * it is left to the caller.
     */
    private String proportion;

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getEltype() {
        return eltype;
    }

    public void setEltype(String eltype) {
        this.eltype = eltype;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public int getOrderno() {
        return orderno;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideo_playtime() {
        return video_playtime;
    }

    public void setVideo_playtime(int video_playtime) {
        this.video_playtime = video_playtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDataname() {
        return dataname;
    }

    public void setDataname(String dataname) {
        this.dataname = dataname;
    }

    public int getDiscusscount() {
        return discusscount;
    }

    public void setDiscusscount(int discusscount) {
        this.discusscount = discusscount;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        this.usernickname = usernickname;
    }

    public int getDzcount() {
        return dzcount;
    }

    public void setDzcount(int dzcount) {
        this.dzcount = dzcount;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }
}
