package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

import java.util.ArrayList;
import java.util.List;

//轮播视频
public class MBanner implements IVideo {
    /**
     * Carousel row holding several videos under one banner id.
     */
    String bannerid;
    /**
     * Starts as an empty list so addItem works without a prior setVideos.
     */
    List<MVideo> videos = new ArrayList<>();

    public MBanner(){

    }

    public String getBannerid() {
        return bannerid;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public List<MVideo> getVideos() {
        return videos;
    }

    /**
     * Replaces the list itself; later addItem calls add to the list passed in here.
     */
    public void setVideos(List<MVideo> videos) {
        this.videos = videos;
    }

    public void addItem(MVideo mv){
        videos.add(mv);
    }

    @Override
    public int getViewType() {
        // View type is RP.MediaType.BANNER parsed as an int; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(RP.MediaType.BANNER);
    }
}
