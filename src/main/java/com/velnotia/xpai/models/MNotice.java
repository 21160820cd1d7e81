/*
 * Maps one notice record to the xUtils table MNotice, with each annotated field stored in the
 * column named in its @Column annotation. The getters and setters do no conversion, so what is
 * stored is exactly what the caller set. A fresh object has isdelete at 1, its other ints and
 * close_time at 0, and its String fields at null. toString prints every mapped field and is the
 * only member with logic.
 */
package com.velnotia.xpai.models;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "MNotice")
public class MNotice {
    /**
     * 消息标识符
     */
    @Column(name = "key", isId = true)
    private int key;

    /**
     * 伙组ID
     */
    @Column(name = "poid")
    private int poid;

    /**
     * 消息的ID
     */
    @Column(name = "data_id")
    private int data_id;

    /**
     * 消息相关的图图标路径
     */
    @Column(name = "data_picPath")
    private String data_picPath;

    /**
     * 消息相关对象的名称
     */
    @Column(name = "data_name")
    private String data_name;

    /**
     * 消息的类型
     */
    @Column(name = "data_type")
    private String data_type;

    /**
     * 消息的内容
     */
    @Column(name = "contents")
    private String contents;

    /**
     * 信息发布时间
     */
    @Column(name = "release_time")
    private String release_time;

    /**
     * 跳转链接
     */
    @Column(name = "url")
    private String url;

    /**
     * 链接参数
     */
    @Column(name = "url_parameter")
    private String url_parameter;

    /**
     * 链接标题
     */
    @Column(name = "url_title")
    private String url_title;

    /**
     * 链接跳转类型
     */
    @Column(name = "url_token")
    private int url_token;

    /**
     * 关闭时间
     */
    @Column(name = "close_time")
    private long close_time;


    /**
     * 是否删除
     */
    @Column(name = "isdelete")
    private int isdelete = 1;

    /**
     * Reads 1 on any object built with new, because of the field initialiser, even before a setter
     * or a database load runs.
     */
    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }


    /**
     * key is the column marked isId, so it is the row identity xUtils uses when it saves or
     * updates this object.
     */
    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getPoid() {
        return poid;
    }

    public void setPoid(int poid) {
        this.poid = poid;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_parameter() {
        return url_parameter;
    }

    public void setUrl_parameter(String url_parameter) {
        this.url_parameter = url_parameter;
    }

    public String getUrl_title() {
        return url_title;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public int getUrl_token() {
        return url_token;
    }

    public void setUrl_token(int url_token) {
        this.url_token = url_token;
    }

    /**
     * close_time is a long, unlike release_time, which is kept as text, so the two times cannot be
     * compared without converting one of them.
     */
    public long getClose_time() {
        return close_time;
    }

    public void setClose_time(long close_time) {
        this.close_time = close_time;
    }

    public String getData_picPath() {
        return data_picPath;
    }

    public void setData_picPath(String data_picPath) {
        this.data_picPath = data_picPath;
    }

    public String getData_name() {
        return data_name;
    }

    public void setData_name(String data_name) {
        this.data_name = data_name;
    }

    @Override
    public String toString() {
        // Wraps the String fields in single quotes and leaves the ints and the long bare, so a
        // null String prints as 'null'.
        return "MNotice{" +
                "key=" + key +
                ", poid=" + poid +
                ", data_id=" + data_id +
                ", data_picPath='" + data_picPath + '\'' +
                ", data_name='" + data_name + '\'' +
                ", data_type='" + data_type + '\'' +
                ", contents='" + contents + '\'' +
                ", release_time='" + release_time + '\'' +
                ", url='" + url + '\'' +
                ", url_parameter='" + url_parameter + '\'' +
                ", url_title='" + url_title + '\'' +
                ", url_token=" + url_token +
                ", close_time=" + close_time +
                ", isdelete=" + isdelete +
                '}';
    }
}
