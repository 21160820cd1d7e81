/*
 * Callback for a tapped video, passed two int ids and the MVideo.
 */
package com.velnotia.xpai.adapters;

import com.velnotia.xpai.models.MVideo;

public interface OnVideoClickListener {
    void onClick(int maxid, int id, MVideo videos);
}
