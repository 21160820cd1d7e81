/*
 * Holds a single-record response: an error message and code, plus one ResultBean of ids, counts,
 * paths and flag-like Strings. Most fields are reached through getters and setters, but three
 * public Strings are read and written directly. A new instance has result null, so getResult must
 * be checked before use. Several flag-like fields are Strings while the counters beside them are
 * ints. The class converts none of them, so callers compare the String values themselves.
 */
package com.velnotia.xpai.models.newapp;

public class MVideoPlayerInfo {

    /**
     * Null until setResult is called; the getter returns whatever reference was stored.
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
         * gz, sc, dz and zf are ints that start at 0, while isgz, issc, isdz and iszf are Strings
         * that start null. Setting any one of them never changes another.
         */
        private int gz;
        private String iszf;
        /**
         * videoPlayTime, commentCount, leftOrderId and rightOrderId use camelCase, unlike the
         * lower-case fields around them. Each accessor follows its own field's spelling, so
         * renaming a field means renaming its getter and setter to match.
         */
        private int videoPlayTime;
        private int clientuserid;
        private String isdz;
        private int upload_clientuserid;
        private String upload_user_pic;
        private String issc;
        private int commentCount;
        private int sc;
        private int dz;
        private int zf;
        private int leftOrderId;
        private String videoproportion;
        /**
         * Stored as given; no URL or path check happens here, and null is returned when it was
         * never set.
         */
        private String videodownloadpath;
        private String usernickname;
        private String proportion;
        private int playcount;
        private String beijingcooliewer_teamphone;
        private int videoid;
        /**
         * upload_clientuserphone, shareQudao and video_teamid are public with no accessors, so
         * code sets and reads them directly, outside the getter and setter pattern used by the
         * rest of this class.
         */
        public String upload_clientuserphone;
        public String shareQudao;
        public String video_teamid;
        private String videonameoriginal;
        private String uploadtime;
        private String video_topic;
        /**
         * nextvideo and lastvideo are plain ints. Because 0 is both the default and a value that
         * can be stored, this class cannot show whether either was ever set.
         */
        private int nextvideo;
        private String thumbnaildownloadpath;
        private int rightOrderId;
        private int lastvideo;
        private String videoDescription;
        /**
         * A String, not a number, so any size arithmetic needs the caller to parse it first.
         */
        private String videosize;

        public int getZf() {
            return zf;
        }

        public void setZf(int zf) {
            this.zf = zf;
        }

        public String getProportion() {
            return proportion;
        }

        public void setProportion(String proportion) {
            this.proportion = proportion;
        }

        public int getNextvideo() {
            return nextvideo;
        }

        public void setNextvideo(int nextvideo) {
            this.nextvideo = nextvideo;
        }

        public int getDz() {
            return dz;
        }

        public void setDz(int dz) {
            this.dz = dz;
        }

        public int getLastvideo() {
            return lastvideo;
        }

        public void setLastvideo(int lastvideo) {
            this.lastvideo = lastvideo;
        }

        public int getClientuserid() {
            return clientuserid;
        }

        public void setClientuserid(int clientuserid) {
            this.clientuserid = clientuserid;
        }

        public String getVideonameoriginal() {
            return videonameoriginal;
        }

        public void setVideonameoriginal(String videonameoriginal) {
            this.videonameoriginal = videonameoriginal;
        }

        public int getRightOrderId() {
            return rightOrderId;
        }

        public void setRightOrderId(int rightOrderId) {
            this.rightOrderId = rightOrderId;
        }

        public String getUsernickname() {
            return usernickname;
        }

        public void setUsernickname(String usernickname) {
            this.usernickname = usernickname;
        }

        public String getVideoDescription() {
            return videoDescription;
        }

        public void setVideoDescription(String videoDescription) {
            this.videoDescription = videoDescription;
        }

        public int getLeftOrderId() {
            return leftOrderId;
        }

        public void setLeftOrderId(int leftOrderId) {
            this.leftOrderId = leftOrderId;
        }

        public String getIszf() {
            return iszf;
        }

        public void setIszf(String iszf) {
            this.iszf = iszf;
        }

        public String getVideodownloadpath() {
            return videodownloadpath;
        }

        public void setVideodownloadpath(String videodownloadpath) {
            this.videodownloadpath = videodownloadpath;
        }

        public int getGz() {
            return gz;
        }

        public void setGz(int gz) {
            this.gz = gz;
        }

        public int getVideoPlayTime() {
            return videoPlayTime;
        }

        public void setVideoPlayTime(int videoPlayTime) {
            this.videoPlayTime = videoPlayTime;
        }

        public String getIssc() {
            return issc;
        }

        public void setIssc(String issc) {
            this.issc = issc;
        }

        public String getIsgz() {
            return isgz;
        }

        public void setIsgz(String isgz) {
            this.isgz = isgz;
        }

        /**
         * Declared after its getter and setter, which Java allows. Like the other String flags, it
         * stays null until setIsgz is called.
         */
        private String isgz;

        public int getSc() {
            return sc;
        }

        public void setSc(int sc) {
            this.sc = sc;
        }

        public int getPlaycount() {
            return playcount;
        }

        public void setPlaycount(int playcount) {
            this.playcount = playcount;
        }

        public String getVideoproportion() {
            return videoproportion;
        }

        public void setVideoproportion(String videoproportion) {
            this.videoproportion = videoproportion;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getThumbnaildownloadpath() {
            return thumbnaildownloadpath;
        }

        public void setThumbnaildownloadpath(String thumbnaildownloadpath) {
            this.thumbnaildownloadpath = thumbnaildownloadpath;
        }

        public String getVideosize() {
            return videosize;
        }

        public void setVideosize(String videosize) {
            this.videosize = videosize;
        }

        public int getUpload_clientuserid() {
            return upload_clientuserid;
        }

        public void setUpload_clientuserid(int upload_clientuserid) {
            this.upload_clientuserid = upload_clientuserid;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public void setUploadtime(String uploadtime) {
            this.uploadtime = uploadtime;
        }

        public String getIsdz() {
            return isdz;
        }

        public void setIsdz(String isdz) {
            this.isdz = isdz;
        }

        public String getVideo_topic() {
            return video_topic;
        }

        public void setVideo_topic(String video_topic) {
            this.video_topic = video_topic;
        }

        public String getUpload_user_pic() {
            return upload_user_pic;
        }

        public void setUpload_user_pic(String upload_user_pic) {
            this.upload_user_pic = upload_user_pic;
        }

        public int getVideoid() {
            return videoid;
        }

        public void setVideoid(int videoid) {
            this.videoid = videoid;
        }
    }
}
