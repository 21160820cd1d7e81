package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of the user's columns in the column manager (FormChanel tells the two grids apart by type).
 */
public class DragGrid extends MyGridView {

    /**
     * These mirror MyGridView's constructors so the grid can be built from code or from layout
     * XML.
     */
    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
