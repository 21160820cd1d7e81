/*
 * Holds a response with errormsg, errorcode and a list typed to ResultBean, accessed only through
 * getters and setters. There are two nested record types. ResultBean is the one the list holds.
 * NewResultBean shares most field names, but no field or method of the outer class refers to it.
 * ResultBean adds userintroduction, bannerid, uploaduserid and show_type, while NewResultBean has
 * listid and a public sourceid instead. Nothing converts between the two types, so a value set on
 * one is never visible on the other.
 */
package com.velnotia.xpai.models.newapp;

import java.util.List;

public class MHomePage {

    private String errormsg;
    private int errorcode;
    /**
     * Typed to ResultBean, so a NewResultBean cannot be added. It is stored and returned by
     * reference and stays null until setResult is called.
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
     * A standalone record with no link to ResultBean. It is filled and read only through its own
     * accessors and the public sourceid.
     */
    public static class NewResultBean {

        private String proportion;
        private int play_count;
        private String eltype;
        private String contenturl;
        private int orderno;
        private int type;
        /**
         * Kept as an int exactly as set; nothing here converts units or formats it.
         */
        private int video_playtime;
        private String url;
        private String dataname;
        private int discusscount;
        private String usernickname;
        private int dzcount;
        private String uploadtime;
        private int listid;
        private int dataid;
        /**
         * Public and without a getter or setter, unlike every other field in this class, so it is
         * read and written directly. As an int it reads 0 until assigned.
         */
        public int sourceid;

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

    /**
     * The record type held in the envelope's result list. Its Strings start null and its ints
     * start at 0, and no field is derived from another.
     */
    public static class ResultBean {

        private int dataid;
        private String contenturl;
        private int orderno;
        private String uploadtime;
        private String url;
        /**
         * Held as text. Nothing here parses it into numbers, so whatever format is stored is
         * returned verbatim.
         */
        private String proportion;
        private String usernickname;
        private int video_playtime;
        private int discusscount;
        private String dataname;
        private int type;
        private int dzcount;
        private String eltype;
        private int play_count;
        /**
         * Present only on ResultBean and not on NewResultBean, so code that copies values between
         * the two types has nowhere to put this one.
         */
        private String userintroduction;
        /**
         * bannerid and uploaduserid are Strings while dataid is an int, so code that mixes these
         * ids must convert explicitly.
         */
        private String bannerid;

        private String uploaduserid;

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

        public String getUploaduserid() {
            return uploaduserid;
        }

        public void setUploaduserid(String uploaduserid) {
            this.uploaduserid = uploaduserid;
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

        public String getBannerid() {
            return bannerid;
        }

        public void setBannerid(String bannerid) {
            this.bannerid = bannerid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUserintroduction() {
            return userintroduction;
        }

        public void setUserintroduction(String userintroduction) {
            this.userintroduction = userintroduction;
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

        public int getDzcount() {
            return dzcount;
        }

        public void setDzcount(int dzcount) {
            this.dzcount = dzcount;
        }

        public String getUsernickname() {
            return usernickname;
        }

        public void setUsernickname(String usernickname) {
            this.usernickname = usernickname;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public void setUploadtime(String uploadtime) {
            this.uploadtime = uploadtime;
        }

        public int getDataid() {
            return dataid;
        }

        public void setDataid(int dataid) {
            this.dataid = dataid;
        }


        /**
         * Declared after most of the accessors but still an ordinary instance field. It reads 0
         * until setShow_type is called, and no check limits its values.
         */
        private int show_type;

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }
    }
}
