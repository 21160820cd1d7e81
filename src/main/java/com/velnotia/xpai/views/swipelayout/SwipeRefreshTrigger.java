/*
 * Implemented by header views to show their loading state on refresh.
 */
package com.velnotia.xpai.views.swipelayout;

/**
 * 下拉刷新监听接口
 *
 */
public interface SwipeRefreshTrigger {

    void onRefresh();

}
