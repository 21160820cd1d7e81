/*
 * Wraps one MVideo, which is null until setVideo runs, and reports the ad view type.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

//广告视频
public class MAd implements IVideo {
    private MVideo video;

    public MAd(){

    }

    @Override
    public int getViewType() {
        // Parsed on every call; it throws NumberFormatException if the constant is not a decimal
        // integer.
        return Integer.parseInt(RP.MediaType.AD);
    }

    public MVideo getVideo() {
        return video;
    }

    public void setVideo(MVideo video) {
        this.video = video;
    }
}
