package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of the other columns in the column manager (FormChanel tells the two grids apart by type).
 */
public class OtherGridView extends MyGridView {

    /**
     * These mirror MyGridView's constructors so the grid can be built from code or from layout
     * XML.
     */
    public OtherGridView(Context context) {
        super(context);
    }

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
