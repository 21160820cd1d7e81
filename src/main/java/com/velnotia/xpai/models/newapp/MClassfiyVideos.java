/*
 * Holds one response: an error message, an integer error code and a list of ResultBean records.
 * Each record is a flat set of ids, counts and strings, read and written only through plain
 * getters and setters. No method computes, checks or converts anything, so each value comes back
 * exactly as it was stored, and calls may come in any order. A new instance has errormsg null,
 * errorcode 0 and result null, so code that reads the list must not assume it exists until
 * setResult has been called.
 */
package com.velnotia.xpai.models.newapp;

import java.util.List;

/**
 * 根据分类获取video
 *
 */

public class MClassfiyVideos {

    private String errormsg;
    /**
     * A primitive int, so an instance that was never set reports 0, and nothing in this class
     * tells an unset code apart from a stored 0.
     */
    private int errorcode;
    /**
     * setResult keeps the caller's list by reference and getResult returns that same list, so
     * adding to or clearing the returned list changes this object's contents.
     */
    private List<ResultBean> result;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One record in the result list. Its ints start at 0 and its Strings at null, and no rule ties
     * fields together, such as dataid being unique across the list.
     */
    public static class ResultBean {

        private int orderno;
        private String url;
        private int listid;
        private String proportion;
        /**
         * Kept as an int with no unit conversion, range check or formatting, so a negative value
         * set here is returned unchanged.
         */
        private int video_playtime;
        private int discusscount;
        private int dataid;
        private String usernickname;
        private String dataname;
        private int type;
        private int dzcount;
        /**
         * Held as text, while type is an int; the two are independent and neither is derived from
         * the other.
         */
        private String eltype;
        private String contenturl;
        private int source_type;
        /**
         * A String, not a parsed date, so sorting records by this value compares text unless the
         * caller parses it first.
         */
        private String uploadtime;
        private int play_count;

        public int getSource_type() {
            return source_type;
        }

        public void setSource_type(int source_type) {
            this.source_type = source_type;
        }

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
}
