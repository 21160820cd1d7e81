/*
 * Holds one tribe request message: every field is a public String except is_reply, an int that
 * defaults to 0, so ids and counts arrive as text.
 */
package com.velnotia.xpai.models;

/**
 * 确认请求群
 */
public class Sure_Request_Tribe {

    public String  tribe_id ;
    public String  tribe_name ;
    public String  tribe_pic ;
    public String  creator_pic ;
    public String  creator_name ;
    public String  introduction  ;
    public String  create_time  ;

    public String  user_relation  ;

    public String  people_count  ;
    public String  video_count  ;
    public int is_reply  ;
    public String  messageid ;
}
