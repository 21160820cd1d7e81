/*
 * Public-field record in which getVideoPath just returns videopath, so direct field access and the
 * getter always give the same value.
 */
package com.velnotia.xpai.models.newapp;

public class Mineorderchannel {
    public String videopath;
    public String order_number;
    public int ditributestatus;
    public String distribute_videoname;
    public String team_id;
    public String team_manager_id;
    public String statusname;
    public String contact_userid;
    public String videothumbnailpath;
    public String channelid;
    public String channelname;
    public String channelthumbnailurl;
    public String ditributetime;

    public String getVideoPath() {
        return videopath;
    }
}
