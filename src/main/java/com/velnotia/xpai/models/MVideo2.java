/*
 * Groups several MVideo items into one list row whose view type is RP.MediaType.VIDEO_SMALL parsed
 * as an int; items are appended and read back by index.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

import java.util.ArrayList;
import java.util.List;

/**
 * 群视频列表
 */
public class MVideo2 implements IVideo{

    List<MVideo>videos = new ArrayList<>();

    public int size(){
        return videos.size();
    }
    public void addItem(MVideo mv){
        videos.add(mv);
    }

    @Override
    public int getViewType() {
        return Integer.parseInt(RP.MediaType.VIDEO_SMALL);
    }

    public MVideo getVideo(int index){
        return videos.get(index);
    }

}
