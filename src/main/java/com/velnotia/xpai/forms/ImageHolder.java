package com.velnotia.xpai.forms;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * Row of FormThumbSelect's thumbnail strip: the row is the ImageView itself.
 */
public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View itemView) {
        super(itemView);
        // The row view passed in must itself be an ImageView, or this cast fails.
        imageView = (ImageView) itemView;
    }
}
