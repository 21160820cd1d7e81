/*
 * Callback that CommentDisneyWindow implements to request the next comment page.
 */
package com.velnotia.xpai.views.swipelayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
