/*
 * Callback that CommentDisneyWindow implements to reload comments from page one.
 */
package com.velnotia.xpai.views.swipelayout;

public interface OnRefreshListener {
    void onRefresh();
}
