/*
 * Extends FieldTeam but declares team_name, team_introduction, team_id, pic_path and pages again.
 * These hide the inherited fields, so code holding a FieldTeam reference reads the parent's
 * copies.
 */
package com.velnotia.xpai.models;

public class FieldMoiveVideo extends FieldTeam{
    //剧组视频模型实体
    public String dataid;

    public int dzcount;

    public int playcount;

    public String team_name;

    public String team_introduction;

    public String team_pic;

    public String team_id;

    public int  videoid;

    public String videoname;

    public String videodownloadpath;

    public int  pages = 1;

    public String pic_path;
}
