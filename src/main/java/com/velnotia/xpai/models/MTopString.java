/*
 * Data holder for a topic name and its search type, with a public page counter starting at 1.
 */
package com.velnotia.xpai.models;

/**
 * 话题 / 搜索关键字
 */
public class MTopString {
    private String topicname;   //话题名称
    private String type;        //搜索类型

    public int pages = 1;       //请求的页

    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
