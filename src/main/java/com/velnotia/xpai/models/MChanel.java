package com.velnotia.xpai.models;

import java.util.List;

/**
 * 首页栏目(频道). Parsed from the channel list and kept in the local database through SQLO2.
 */
public class MChanel {
    public int dataid;          //栏目ID
    public String name;         //栏目名称
    public String type;         //栏目类型
    public int visible;         //1 显示在用户栏目
    public int vorder;          //排序

    /**
     * Transient keeps these fields out of the SQLO2 table. They hold paging state for the running
     * session only.
     */
    public transient int page_request_;     //请求的页
    public transient int page_current_;     //当前的页
    public transient List videos;           //当前页的视频

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same channel as the server sends it: id, name and type. visible and vorder are the user's
     * own arrangement and are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MChanel))
            return false;
        MChanel mc = (MChanel) o;
        return dataid == mc.dataid
                && (name == null ? mc.name == null : name.equals(mc.name))
                && (type == null ? mc.type == null : type.equals(mc.type));
    }

    @Override
    public int hashCode() {
        // Equal channels share a dataid, so hashing on it alone agrees with equals. Channels with
        // the same id but another name share a bucket.
        return dataid;
    }
}
