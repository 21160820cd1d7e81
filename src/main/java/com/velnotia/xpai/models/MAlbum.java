package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

//相册视频
public class MAlbum implements IVideo {
    private MVideo video;

    public MAlbum(){

    }

    @Override
    public int getViewType() {
        // View type is RP.MediaType.ALBUM parsed as an int; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(RP.MediaType.ALBUM);
    }

    public MVideo getVideo() {
        return video;
    }

    public void setVideo(MVideo video) {
        this.video = video;
    }
}
