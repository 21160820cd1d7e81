/*
 * Fixed Chinese message texts for favourite, like, comment result, order submission and
 * end-of-list notices, shared as constants.
 */
package com.velnotia.xpai.views.news;

public class TipMessage {

    public static final String SHOUCANG_SUCCESS  = "收藏成功";

    public static final String DIANZAN_SUCCESS  = "点赞成功";

    public static final String COMMENT_SUCESS     = "评论成功";

    public static final String COMMENT_FAIL     = "评论失败";

    public static final String NET_BAD  = "";

    public static final String ORDER_SUCCESS  = "你的订单已经成功提交";

    public static final String NO_MORE_DATA = "没有更多内容了";


}
