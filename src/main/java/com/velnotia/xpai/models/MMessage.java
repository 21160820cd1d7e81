/*
 * Data holder for one user message: private fields with getters and setters, plus public fields
 * without accessors.
 */
package com.velnotia.xpai.models;

/**
 * 用户消息
 */
public class MMessage {
    private String message_id;      //消息ID
    private int message_type;       //消息类型
    /**
     * is_read is a String, so a check compares text, such as "0".equals(is_read), not a number.
     */
    private String is_read;         //"0" 未读
    private String create_time;     //yyyy-MM-dd HH:mm:ss
    private String message_text;    //消息内容
    /**
     * These three public fields have no getters or setters, unlike the private fields above.
     */
    public String message_title;    //消息标题
    public int contact_userid;      //订单联系人
    public String data_id;          //关联数据ID(订单)

    /**
     * Page counter starting at 1, not 0.
     */
    public int pages = 1;           //请求的页

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMessage_text() {
        return message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }
}
