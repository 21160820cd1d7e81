/*
 * Holds one team video: counts, ids, name, download path and picture path, with pages starting at
 * 1.
 */
package com.velnotia.xpai.models;

public class FieldTeamVideo {
    public int dzcount;

    public int playcount;

    public String team_id;

    public int  videoid;

    public String videoname;

    public String videodownloadpath;

    public int  pages = 1;

    public String pic_path;
}
