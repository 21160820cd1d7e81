/*
 * Holds one comment tied to a video. Private fields sit behind getter and setter pairs that store
 * and return values unchanged, with no formatting step. video_id and pages are public, and pages
 * starts at 1.
 */
package com.velnotia.xpai.models;

//评论
public class MCommentToSb {
    
    /**
     * A primitive int, so it reads 0 until setPoid runs.
     */
    private int poid;
    private String creattime;// 创建时间
    private int dataid;// 数据id
    private String  thumbnaildownloadpath;
    /**
     * A separate field from video_name; setting one leaves the other untouched.
     */
    private String  videonameoriginal;
    private String discusscontent;//内容
    private String  dis_message;
    /**
     * Read and written only through its own getter and setter, independent of videonameoriginal.
     */
    private String  video_name;
    /**
     * Kept apart from thumbnaildownloadpath; each has its own accessors.
     */
    private String video_pic;
    /**
     * A separate string from creattime; neither setter touches the other field.
     */
    private String dis_time;
    /**
     * Public and also exposed by getVideo_id and setVideo_id, so both routes reach the same field.
     */
    public int video_id;
    /**
     * Reachable only as a public field; no accessor is declared.
     */
    public int pages = 1;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getDis_time() {
        return dis_time;
    }

    public void setDis_time(String dis_time) {
        this.dis_time = dis_time;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getDis_message() {
        return dis_message;
    }

    public void setDis_message(String dis_message) {
        this.dis_message = dis_message;
    }

    public String getVideonameoriginal() {
        return videonameoriginal;
    }
    public void setVideonameoriginal(String videonameoriginal) {
        this.videonameoriginal = videonameoriginal;
    }
    public String getDiscusscontent() {
        return discusscontent;
    }
    public void setDiscusscontent(String discusscontent) {
        // Stored as given, with no RP.Utils.formatText pass, unlike MComment.setDiscusscontent.
        this.discusscontent = discusscontent;
    }
    public String getCreattime() {
        return creattime;
    }
    public void setCreattime(String creattime) {
        // Stored unchanged.
        this.creattime = creattime;
    }
    public int getPoid() {
        return poid;
    }
    public void setPoid(int poid) {
        this.poid = poid;
    }
    public int getDataid() {
        return dataid;
    }
    public void setDataid(int dataid) {
        this.dataid = dataid;
    }
    public String getThumbnaildownloadpath() {
        return thumbnaildownloadpath;
    }
    public void setThumbnaildownloadpath(String thumbnaildownloadpath) {
        // Stored unchanged.
        this.thumbnaildownloadpath = thumbnaildownloadpath;
    }
    
   



}
