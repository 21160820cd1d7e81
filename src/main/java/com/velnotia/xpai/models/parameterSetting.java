/*
 * Holds app-wide settings as public fields: input length limits, tag and upload counts, search
 * recommendations, share title, default pages, recording limits, and font and contact settings.
 * Fields with initializers keep those defaults until overwritten, and the rest start as 0 or null,
 * as Java sets them.
 */
package com.velnotia.xpai.models;

// 相关参数设置
public class parameterSetting
{

    public int nickNameMaxLen = 10;//4、9	用户昵称输入限制
    public int videoNameMaxLen = 10;//5、10	视频标题输入限制
    public int tribeNameMaxLen = 10;//6、11	群标题输入限制
    public int topicNameMaxLen = 10;//7、12	视频主题输入限制
    /**
     * Defaults to 4 tags per uploaded video, while allowUpTribeCount below has no initializer and
     * starts at 0.
     */
    public int allowUpVideoTopicCount = 4;// 上传视频允许输入标签的个数
    public int allowUpTribeCount;
    /**
     * This is a boxed Boolean, so it is null rather than false until set, and unboxing it unset
     * throws.
     */
    public Boolean isactivity ;
    public String environment;

    public String serchRecommend_tribe;
    public String serchRecommend_video;
    public String serchRecommend_user;
    /**
     * The default share title is written as Unicode escape sequences, which Java converts to
     * characters when the source is compiled.
     */
    public String shareTitle = "\u6211\u6b63\u5728\u89c2\u770b\u89c6\u9891";
    public String beijingcooliewer_teamphone;
    public int shiChangeDefaultPage;//14、17	频道场景九宫播放第几个条目默认播放
    public int shiChangeFenLeiLayout;//15、18	频道场景分类默认展开0收起 1展开
    public int sheQuDefaultPage;//16、19	频道社区页面默认选中项 0：精彩推荐 1：群
    public int noticeIntervalTime = 24;//17、29	公告信息提示时间隔多少小时提示一次，当为0时不提示

    public int quPaiMinDuration;// 20、31	趣拍录制视频最短时长
    public int quPaiMaxDuration;// 21、32	趣拍录制视频最长时长
    public int quPaiBitRate;// 22、33	趣拍录制视频码率
    public String quPaiShowMusic;// 23、34	趣拍录制默认音乐配置

    public int followSystemFontSize;// 25、36	是否跟随系统字体 是：1 否：0

    public String servicePhoneNumer;// 26、37	客户服务电话

    public String serviceMail;// 27、38	客户邮箱号

    /**
     * Defaults to 200 characters, a value that applies until the field is overwritten.
     */
    public int discusslength = 200;//28	评论字数限制
}
