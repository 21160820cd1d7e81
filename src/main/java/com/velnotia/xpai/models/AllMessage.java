package com.velnotia.xpai.models;

/**
 * Unread notification counters for one user, one field per notice kind.
 */
public class AllMessage {
    public int clentuser_id;				//用户id
    public int notice_count;              //评论总数
    public int notice_message;            //系统消息总数
    public int notice_dz;                 //点赞数
    public int notice_discuss;            //回复数
    public int notice_followed;             //被关注数
    public int notice_order;             //下单数
    public int notice_ordermaterial;  //官方回复素材数
    public int notice_ordervideo;      //官方回复成片数
}
