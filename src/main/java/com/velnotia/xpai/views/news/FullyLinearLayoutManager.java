package com.velnotia.xpai.views.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for a RecyclerView inside a scrolling parent: the list is measured with
 * all its items (the support library's auto-measure), so a wrap_content list shows them all.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * orientation is VERTICAL or HORIZONTAL. reverseLayout lays the items out from the end.
     */
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
