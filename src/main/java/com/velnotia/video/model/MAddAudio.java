package com.velnotia.video.model;

/**
 * 类描述： 添加的配音或音乐；mAudioStart / mAudioEnd are seconds on the clip timeline.
 */
public class MAddAudio {

    public String mAudioPath;
    public float mAudioStart;
    public float mAudioEnd;
}
