package com.velnotia.xpai.adapters;

import android.content.Context;

import com.velnotia.xpai.models.MChanel;

import java.util.List;

/**
 * Adapter of the user's column grid (DragGrid); it works like the other grid's adapter.
 */
public class DragAdapter extends OtherAdapter {

    /**
     * Shares the caller's list: addItem and remove() change that list itself.
     */
    public DragAdapter(Context context, List<MChanel> channelList) {
        super(context, channelList);
    }
}
