/*
 * Keeps video size, frame rate, bitrate and an ordered list of video clips, with the same list
 * handling as the audio track.
 */
package com.miberen.data;

import java.util.ArrayList;
import java.util.List;

public class TrackVideo {

    int mWidth = 0;
    int mHeight = 0;
    int mFrameRate = 0;
    int mBitRate = 0;
    List mRanges = new ArrayList();

    public int addRange(RangeVideo range) {
        mRanges.add(range);
        return mRanges.size();
    }

    public int getRangeCount() {
        return mRanges.size();
    }

    /**
     * Uses List.remove(int), so idx is a position; any index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public int removeIndex(int idx) {
        mRanges.remove(idx);
        return mRanges.size();
    }

    public int removeRange(RangeVideo range) {
        mRanges.remove(range);
        return mRanges.size();
    }

    /**
     * Entries added through addRange are RangeVideo, so the cast succeeds for them.
     */
    public RangeVideo getRangeIndex(int index) {
        return (RangeVideo) mRanges.get(index);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getBitRate() {
        return mBitRate;
    }

}
