/*
 * Pairs an ImageView with a flag that records whether the view is in use.
 */
package com.velnotia.xpai.views;

import android.widget.ImageView;

class ImageData {
    ImageView view;
    boolean used;
}
