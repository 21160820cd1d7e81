/*
 * Holds a comment-list response: an error message and code, plus one ResultBean that carries a
 * discusscount beside a list of DiscusspagelistBean entries. Data goes in and out only through
 * getters and setters, with no computation. A new instance has result null, so callers must check
 * it before reaching the list. Each entry carries its own id and parent ids as plain ints, and
 * nothing here links entries to one another or keeps them in any order.
 */
package com.velnotia.xpai.models.newapp;

import java.util.List;

public class MComment {

    /**
     * Null until setResult is called; getResult never creates a ResultBean on demand.
     */
    private ResultBean result;

    private String errormsg;
    private int errorcode;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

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

    public static class ResultBean {

        /**
         * Stored apart from the list below and never kept equal to its size, so a list of 10
         * entries can sit beside a discusscount of 250 or of 0.
         */
        private int discusscount;
        /**
         * The caller's list is stored and returned by reference, not copied, so changes made
         * through the getter's result show up in this object.
         */
        private List<DiscusspagelistBean> discusspagelist;

        public int getDiscusscount() {
            return discusscount;
        }

        public void setDiscusscount(int discusscount) {
            this.discusscount = discusscount;
        }

        public List<DiscusspagelistBean> getDiscusspagelist() {
            return discusspagelist;
        }

        public void setDiscusspagelist(List<DiscusspagelistBean> discusspagelist) {
            this.discusspagelist = discusspagelist;
        }

        /**
         * Flat record for one list entry. Its int fields read 0 and its String fields read null
         * when they were never set.
         */
        public static class DiscusspagelistBean {

            /**
             * An int rather than a boolean, so any value can be stored, not only 0 and 1, and this
             * class filters no entries on it.
             */
            private int isdelete;
            private int poid;
            /**
             * Kept as a single String; no splitting into separate ids happens here.
             */
            private String callclientuserids;
            /**
             * Held as text, not a date, so ordering entries by it needs parsing by the caller.
             */
            private String creattime;
            private int discussclientuserid;
            private String discusscontent;
            /**
             * firstparentdataid and lastparentdataid are plain ints, and no link to any other
             * entry's dataid is enforced here.
             */
            private int firstparentdataid;
            /**
             * An int kept apart from dzcount, so setting one never updates the other.
             */
            private int isdz;
            private int dzcount;
            private String videonameoriginal;
            private String usernickname;
            private String userportraitpath;
            private int lastparentdataid;
            private int dataid;

            public int getDiscussclientuserid() {
                return discussclientuserid;
            }

            public void setDiscussclientuserid(int discussclientuserid) {
                this.discussclientuserid = discussclientuserid;
            }

            public String getDiscusscontent() {
                return discusscontent;
            }

            public void setDiscusscontent(String discusscontent) {
                this.discusscontent = discusscontent;
            }

            public String getUserportraitpath() {
                return userportraitpath;
            }

            public void setUserportraitpath(String userportraitpath) {
                this.userportraitpath = userportraitpath;
            }

            public int getIsdelete() {
                return isdelete;
            }

            public void setIsdelete(int isdelete) {
                this.isdelete = isdelete;
            }

            public String getCallclientuserids() {
                return callclientuserids;
            }

            public void setCallclientuserids(String callclientuserids) {
                this.callclientuserids = callclientuserids;
            }

            public int getFirstparentdataid() {
                return firstparentdataid;
            }

            public void setFirstparentdataid(int firstparentdataid) {
                this.firstparentdataid = firstparentdataid;
            }

            public String getVideonameoriginal() {
                return videonameoriginal;
            }

            public void setVideonameoriginal(String videonameoriginal) {
                this.videonameoriginal = videonameoriginal;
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

            public int getLastparentdataid() {
                return lastparentdataid;
            }

            public void setLastparentdataid(int lastparentdataid) {
                this.lastparentdataid = lastparentdataid;
            }

            public String getCreattime() {
                return creattime;
            }

            public void setCreattime(String creattime) {
                this.creattime = creattime;
            }

            public int getPoid() {
                return poid;
            }

            public void setPoid(int poid) {
                this.poid = poid;
            }

            public int getIsdz() {
                return isdz;
            }

            public void setIsdz(int isdz) {
                this.isdz = isdz;
            }

            public int getDataid() {
                return dataid;
            }

            public void setDataid(int dataid) {
                this.dataid = dataid;
            }
        }
    }
}
