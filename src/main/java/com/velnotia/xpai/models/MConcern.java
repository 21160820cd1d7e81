/*
 * Holds one user entry behind getter and setter pairs. Descriptions and nickname pass through
 * RP.Utils.formatText in their setters; the time, ids and portrait path are stored unchanged.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

public class MConcern {
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int clientuserid;
    private String descriptions;
    private String creattime;
    private String usernickname;
    private int dataid;
    private String userportraitdownloadpath;

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        // Stores the formatted result, so the getter never returns the raw argument.
        this.descriptions = RP.Utils.formatText(descriptions);
    }

    public String getUsernickname() {
        return usernickname;
    }
    public void setUsernickname(String usernickname) {
        // Also formatted through RP.Utils.formatText before storing.
        this.usernickname = RP.Utils.formatText(usernickname);
    }
    public String getCreattime() {
        return creattime;
    }
    public void setCreattime(String creattime) {
        // Stored unchanged.
        this.creattime = creattime;
    }
    public int getClientuserid() {
        return clientuserid;
    }
    public void setClientuserid(int clientuserid) {
        this.clientuserid = clientuserid;
    }
    public int getDataid() {
        return dataid;
    }
    public void setDataid(int dataid) {
        // Stored unchanged; reads 0 until set.
        this.dataid = dataid;
    }
    public String getUserportraitdownloadpath() {
        return userportraitdownloadpath;
    }
    public void setUserportraitdownloadpath(String userportraitdownloadpath) {
        // Stored unchanged, unlike the two text fields.
        this.userportraitdownloadpath = userportraitdownloadpath;
    }
}
