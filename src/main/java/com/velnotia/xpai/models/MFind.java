/*
 * Groups three lists of MClientuser, MNewvideo and MFindBanner entries. Each list is null until
 * its setter runs, and each getter returns the stored list itself.
 */
package com.velnotia.xpai.models;

import java.util.List;

public class MFind {
    private List<MClientuser> clientuser;//推荐达人
    private List<MNewvideo> newvideo;//最新上传
    private List<MFindBanner> banner;//热门推荐

    public List<MClientuser> getClientuser() {
        return clientuser;
    }
    public void setClientuser(List<MClientuser> clientuser) {
        // Stores the given list reference, so later changes to that list show here.
        this.clientuser = clientuser;
    }
    public List<MNewvideo> getNewvideo() {
        return newvideo;
    }
    public void setNewvideo(List<MNewvideo> newvideo) {
        this.newvideo = newvideo;
    }
    public List<MFindBanner> getBanner() {
        return banner;
    }
    public void setBanner(List<MFindBanner> banner) {
        this.banner = banner;
    }

}
