/*
 * Holds one team entry in public fields. pages starts at 1 and teamvideoid at -1, so an unset
 * teamvideoid reads -1 rather than 0.
 */
package com.velnotia.xpai.models;

public class FieldTeam{
    public String team_name;

    public String team_introduction;

    public String pic_path;

    public String team_id;

    public int order_count;

    public int order; //是否是我的 接单

    public String creator_name;

    public int  pages = 1;

    public int teamvideoid = -1;//影视代拍  视频返回的ID

    public int video_count;//视频个数
}
