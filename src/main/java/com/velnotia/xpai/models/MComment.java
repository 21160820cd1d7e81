/*
 * Holds one comment in public fields, with getter and setter pairs for some of them. Only
 * setUsernickname and setDiscusscontent pass values through RP.Utils.formatText. Assigning those
 * public fields directly skips that step.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

//评论
public class MComment {
    public String creattime;

    public int dataid;

    /**
     * An int, while clientuserid in this same class is a String.
     */
    public int discussclientuserid;

    public String discusscontent;

    /**
     * Starts at 1, so a new instance counts as present until set otherwise.
     */
    public int isdelete =1;//1存在0删除

    public String usernickname;

    public String userportraitdownloadpath;

    /**
     * A String; no accessor is declared for it.
     */
    public String   clientuserid;

    public int   pagges;

    public int   dzcount;

    public int   isdz;

    public int    lastparentdataid;

    public int   firstparentdataid;

    public String callclientuserids;

    public int okorcancel;


    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        // Only this setter formats the nickname; writing usernickname directly stores the raw
        // text.
        this.usernickname = RP.Utils.formatText(usernickname);
    }

    public String getCreattime() {
        return creattime;
    }
    public void setCreattime(String creattime) {
        // Stored unchanged, with no formatting step.
        this.creattime = creattime;
    }
    public int getDataid() {
        return dataid;
    }
    public void setDataid(int dataid) {
        this.dataid = dataid;
    }
    public int getDiscussclientuserid() {
        return discussclientuserid;
    }
    public void setDiscussclientuserid(int discussclientuserid) {
        // Stored unchanged.
        this.discussclientuserid = discussclientuserid;
    }
    public String getDiscusscontent() {
        return discusscontent;
    }
    public void setDiscusscontent(String discusscontent) {
        // Formatted here too; writing discusscontent directly skips RP.Utils.formatText.
        this.discusscontent = RP.Utils.formatText(discusscontent);
    }

    public String getUserportraitdownloadpath() {
        return userportraitdownloadpath;
    }

    public void setUserportraitdownloadpath(String userportraitdownloadpath) {
        // Stored unchanged.
        this.userportraitdownloadpath = userportraitdownloadpath;
    }
}
