package com.velnotia.xpai.views.news;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager for a RecyclerView inside a scrolling parent: the support library's
 * manager auto-measures, so a wrap_content list takes the height of all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * This is a vertical grid with spanCount columns.
     */
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
