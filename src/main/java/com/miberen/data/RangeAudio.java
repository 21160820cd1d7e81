/*
 * Describes one audio clip by its source string plus a start and a duration, and can carry one
 * caller-owned object through the extra-info accessors.
 */
package com.miberen.data;

public class RangeAudio {

    String mAudio = null;
    float mStart = 0.0f;
    float mDuration = 0.0f;

    /**
     * Opaque payload that this class only stores and returns.
     */
    private Object extraInfo = null;

    public RangeAudio(String audio) {
        mAudio = audio;
    }

    public String getAudio() {
        return mAudio;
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

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object object) {
        extraInfo = object;
    }

}
