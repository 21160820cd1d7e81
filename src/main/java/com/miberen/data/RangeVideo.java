/*
 * Describes one video clip by its source string, start and duration. It also holds an input
 * rectangle that defaults to x=0, y=0, width 1, height 1, and one opaque caller-owned payload.
 */
package com.miberen.data;

public class RangeVideo {

    String mVideo = null;
    float mStart = 0.0f;
    float mDuration = 0.0f;
    // 渲染输入
    float mInputX = 0.0f;
    float mInputY = 0.0f;
    float mInputH = 1.0f;
    float mInputW = 1.0f;

    private Object extraInfo = null;

    public RangeVideo(String video) {
        mVideo = video;
    }

    public String getVideo() {
        return mVideo;
    }

    public float getStart() {
        return mStart;
    }

    public void setStart(float mStart) {
        this.mStart = mStart;
    }

    public float getDuration() {
        return mDuration;
    }

    public void setDuration(float mDuration) {
        this.mDuration = mDuration;
    }

    public float getInputX() {
        return mInputX;
    }

    public float getInputY() {
        return mInputY;
    }

    public float getInputH() {
        return mInputH;
    }

    public float getInputW() {
        return mInputW;
    }

    /**
     * Arguments come in the order x, y, w, h, so width is given before height even though the
     * fields declare height first. No range check is made, so any floats are stored as given.
     */
    public void setInputRect(float x, float y, float w, float h) {
        mInputX = x;
        mInputY = y;
        mInputW = w;
        mInputH = h;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object object) {
        extraInfo = object;
    }

}
