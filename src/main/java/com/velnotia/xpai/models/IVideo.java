/*
 * MAd, MAlbum and MBanner implement getViewType, each returning an int parsed from an RP.MediaType
 * constant.
 */
package com.velnotia.xpai.models;

public interface IVideo {
    public int getViewType();
}
