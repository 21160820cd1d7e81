/*
 * Implemented by footer views to show their loading state on load-more.
 */
package com.velnotia.xpai.views.swipelayout;

/**
 * 上拉加载监听接口
 *
 */
public interface SwipeLoadMoreTrigger {

    void onLoadMore();

}
