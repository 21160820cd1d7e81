package com.velnotia.xpai.models;

/**
 * 消息开关model
 */
public class NoticeSwitch {
    /**
     * Each flag uses 1 for on and 0 for off; as ints they default to 0, which means off.
     */
    public int isallow_pushmessage; //1:开启 0:关闭
    public int isallow_pushcomment; //1:开启 0:关闭
    public int isallow_pushfans; //1:开启 0:关闭
    public int isallow_pushtribevideo; //1:开启 0:关闭
    public int isallow_pushcall; //1:开启 0:关闭
    public int isallow_pushinvitate; //1:开启 0:关闭
    public int isallow_pushreviewed; //1:开启 0:关闭
}
