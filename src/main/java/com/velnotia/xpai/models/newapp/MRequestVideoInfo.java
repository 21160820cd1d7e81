/*
 * Plain holder of four integer request values with getters and setters; any field never set reads
 * as 0.
 */
package com.velnotia.xpai.models.newapp;

/**
 * 请求播放视频信息的参数 (play_video.jsp)
 */
public class MRequestVideoInfo {
    private int dataid;
    private int orderno;
    private int sourceid;
    /**
     * No set of allowed values is checked here; any int is stored as given.
     */
    private int sourcetype;

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public int getOrderno() {
        return orderno;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }
}
