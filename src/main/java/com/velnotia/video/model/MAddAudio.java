package com.velnotia.video.model;

import com.miberen.data.TrackAudio;

/**
 * 类描述： 添加的配音或音乐；mAudioStart / mAudioEnd are seconds on the clip timeline.
 */
public class MAddAudio {

    public String mAudioPath;
    public float mAudioStart;
    public float mAudioEnd;
    /**
     * 配音界面最近一次排好的声音轨（原声、配音或音乐、原声），合成导出时用它
     */
    public TrackAudio mTrackAudio;
}
