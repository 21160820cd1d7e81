/*
 * Keeps audio format numbers and an ordered list of audio clips; the add and remove methods return
 * the list size after the change.
 */
package com.miberen.data;

import java.util.ArrayList;
import java.util.List;

public class TrackAudio {

    int mSampleRate = 0;
    int mChannels = 0;
    /**
     * Defaults to 16, and Composition.createTrackAudio sets the other format fields but not this
     * one.
     */
    int mBitCount = 16;
    int mBitRate = 0;
    List mRanges = new ArrayList();

    public int addRange(RangeAudio range) {
        mRanges.add(range);
        return mRanges.size();
    }

    public int getRangeCount() {
        return mRanges.size();
    }

    public int removeIndex(int idx) {
        mRanges.remove(idx);
        return mRanges.size();
    }

    /**
     * Removes the first element equal to range, which for RangeAudio means the same instance; an
     * absent range leaves the count unchanged.
     */
    public int removeRange(RangeAudio range) {
        mRanges.remove(range);
        return mRanges.size();
    }

    public RangeAudio getRangeIndex(int index) {
        return (RangeAudio) mRanges.get(index);
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getBitCount() {
        return mBitCount;
    }

    public int getBitRate() {
        return mBitRate;
    }

}
