/*
 * Carries one entry of a video feed: ids, title, cover, uploader details, counts, playback URL and
 * a display kind for list rows. The constructor sets show_type to 1, but getViewType, which
 * implements IVideo, returns type, not show_type. Only the dataname and usernickname setters run
 * RP.Utils.formatText. Every field is also public, so writing one directly skips that step.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

/**
 * 视频model
 */
public class MVideo implements IVideo
{

    public String getUploadtime ()
    {
        return uploadtime;
    }

    public void setUploadtime (String uploadtime)
    {
        this.uploadtime = uploadtime;
    }

    public String getUserintroduction ()
    {
        return userintroduction;
    }

    public void setUserintroduction (String userintroduction)
    {
        this.userintroduction = userintroduction;
    }

    public String getUploaduserid ()
    {
        return uploaduserid;
    }

    public void setUploaduserid (String uploaduserid)
    {
        this.uploaduserid = uploaduserid;
    }

    public int getDzcount ()
    {
        return dzcount;
    }

    public void setDzcount (int dzcount)
    {
        this.dzcount = dzcount;
    }

    // 影片id，后台ID
    public int dataid;
    // 视频名称
    public String dataname;
    // 视频封面地址Url
    public String bannerid;
    // 版块type 或 视频类型
    public int type;
    // 顺序no
    public int orderno;
    // 比例
    public String proportion;
    /**
     * Stored and returned unchanged; nothing in this class reads it.
     */
    public String eltype;
    // 视频更新时间
    public String uploadtime;

    // 上传者简介
    public String userintroduction;

    // 上传者ID
    public String uploaduserid;

    // 上传者昵称
    public String usernickname;

    //播放数量
    public int play_count ;

    //播放时长
    public int video_playtime;



    //评论数量
    public int discusscount ;
    //点赞数量
    public int dzcount ;

    //群id   不属于群页赋值-1
    public int sourceid = -1;

    //群视频id
    public int sourcetype ;

    public int channel_id;//频道id 视频拍摄问题建议4

    public String contenturl; //视频服务

    /**
     * Sets show_type to 1 for every new object unless a caller changes it. The semicolon after the
     * body is an empty declaration and has no effect.
     */
    public MVideo(){
        show_type = 1;
    };

    public String getEltype()
    {
        return eltype;
    }

    public void setEltype(String eltype)
    {
        this.eltype = eltype;
    }

    public String getBannerid()
    {
        return bannerid;
    }

    public void setBannerid(String bannerid)
    {
        this.bannerid = bannerid;
    }

    public String getContenturl()
    {
        return contenturl;
    }

    public void setContenturl(String contenturl)
    {
        this.contenturl = contenturl;
    }

    public int getDataid()
    {
        return dataid;
    }

    public void setDataid(int dataid)
    {
        this.dataid = dataid;
    }

    public String getDataname()
    {
        return dataname;
    }

    public void setDataname(String dataname)
    {
        // Keeps the formatted title; assigning dataname directly bypasses RP.Utils.formatText.
        this.dataname = RP.Utils.formatText(dataname);
    }

    public int getOrderno()
    {
        return orderno;
    }

    public void setOrderno(int orderno)
    {
        this.orderno = orderno;
    }

    public String getProportion()
    {
        return proportion;
    }

    public void setProportion(String proportion)
    {
        this.proportion = proportion;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }




    /**
     * getViewType does not read this field, so code that needs this row kind must read show_type
     * itself.
     */
    public int show_type;//数据类型 0：频道标题 1：视频数据 2：横幅广告 3: 无视频 4：底部加载框
    // 视频url
    public String url;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUsernickname()
    {
        return usernickname;
    }

    public void setUsernickname(String usernickname)
    {
        // Stores the formatted nickname, as setDataname does for the title.
        this.usernickname = RP.Utils.formatText(usernickname);
    }

    /**
     * Returns type, so the same field serves as both the section type and the view type; for
     * example, type 3 yields view type 3.
     */
    @Override
    public int getViewType()
    {
        return getType();
    }
}
