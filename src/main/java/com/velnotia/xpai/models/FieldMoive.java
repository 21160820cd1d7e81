package com.velnotia.xpai.models;

//剧组视频模型实体
public class FieldMoive {
    public int category_id;

    public int order;//是否是 我的发布

    public int video_count;//视频个数

    public String order_count;//接单数

    public String category_name;

    public String creator_name; //接单人

    public String pic_path; //接单图片

    /**
     * Page number for paged loading; starts at the first page.
     */
    public int  pages = 1;
}
