package com.velnotia.xpai.views;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * Player callbacks that do nothing; callers override the ones they need.
 */
public class SampleListener implements StandardVideoAllCallBack {

    /**
     * These bodies are empty, so these callbacks have no effect unless a subclass overrides them.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
