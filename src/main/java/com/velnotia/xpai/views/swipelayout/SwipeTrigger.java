/*
 * Callbacks a header or footer view receives through the stages of a pull gesture.
 */
package com.velnotia.xpai.views.swipelayout;

public interface SwipeTrigger {

    void onPrepare();

    // yScrolled表示偏移量  isComplete 用于判断是否完成刷新  automatic表示是否是加载更多时脚部的动画
    void onMove(int yScrolled, boolean isComplete,boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();

}
