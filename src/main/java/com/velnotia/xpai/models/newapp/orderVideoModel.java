package com.velnotia.xpai.models.newapp;

/**
 * Field names mix camelCase and snake_case; each must match its incoming key exactly.
 */
public class orderVideoModel {
    public String videoId ;//'视频id',
    public String orderId ;//'订单id',
    public String videoname ;//  '视频名称',
    public String videopath;//上传视频存储路径',
    public String videothumbnailpath;//'上传视频截图路径',
    public String desc  ;//'视频描述',
    public String team_manager_id ;// '团队主id',
    public String upload_username ;//'上传者的姓名',
    public String upload_clientuserid ;//  '上传者的id',
    public String contact_userid ;//  '客户的id',
    public String orderStatus ;// '订单状态',
    public  String uploadtime ;//'上传时间',
    public  String video_status ;// '视频审核状态',
}
