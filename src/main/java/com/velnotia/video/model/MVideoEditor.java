package com.velnotia.video.model;

import android.graphics.Bitmap;

/**
 * 类描述： 视频编辑器中的一个片段
 * start and end are whole seconds; end is the length taken from start (the composition code uses
 * it as the range duration).
 */
public class MVideoEditor {

    private String mVideoPath;
    private String mAudioPath;
    private int mStart;
    private int mEnd;
    /**
     * The bitmap is held by reference. The filter screen draws it directly.
     */
    private Bitmap mCover;

    /**
     * There are no setters, so changing a clip's range or sources means building a new instance.
     */
    public MVideoEditor(String videoPath, String audioPath, int start, int end, Bitmap cover) {
        mVideoPath = videoPath;
        mAudioPath = audioPath;
        mStart = start;
        mEnd = end;
        mCover = cover;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public Bitmap getCover() {
        return mCover;
    }
}
