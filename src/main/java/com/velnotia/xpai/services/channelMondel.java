/*
 * Plain holder for one channel's name, thumbnail URL, id and selection flag, which starts
 * unselected.
 */
package com.velnotia.xpai.services;

public class channelMondel {
    public String channelname;
    public String channelthumbnailurl;
    public String channelid;
    public boolean isSecelect ;

    public channelMondel() {
        isSecelect = false;
    }
}
