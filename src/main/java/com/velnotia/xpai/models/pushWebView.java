package com.velnotia.xpai.models;

/**
 * 极光推送 推送内容模型
 */
public class pushWebView {
    public String dataid; //视频id   视频评论id   群 消息id   提示消息id
    /**
     * The code numbers below pick the target screen; dataid is read according to that code.
     */
    public String code;//视频接口调用时需要传递的code  //区分推送端
    //0:不重新加载
    //1：视频详情界面    dataid 为视频ID
    //2：正常加载网页
    //3：带token值加载网页
    //4 ：群信息    dataid id为群id
    //5：指定群视频缩略图界面   dataid 为群id   url 为 视频当前页id
    //6：系统消息界面
    //7：关注列表界面
    //8：粉丝列表界面
    //9:定制提示
    public String message;//message
    public String url;//url  加载网页地址
    public String title;//title为加载网页title
    public String pic_path;//分组图片  三角形的尖朝向
    public String place_code;//type为3时候判断是拷贝语法
    /**
     * 1 means the page is loaded with the token, 0 means it is not.
     */
    public int url_token; //0 不需要    1 需要token
    public String url_parameter; //加载网页出了token还需要传递的参数
    public String type;
}
