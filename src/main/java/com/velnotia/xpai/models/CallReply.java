/*
 * Carries the ids that identify a reply target: video, data item, first and last parent, and the
 * user being answered.
 */
package com.velnotia.xpai.models;

/**
 * 回复用户
 */
public class CallReply {
    public String videoid;

    /**
     * Integer fields stay null until assigned.
     */
    public Integer dataid;

    public Integer firstparentdataid;

    public Integer lastparentdataid;

    public String callbackusername;

    public String callbackuserid;
}
