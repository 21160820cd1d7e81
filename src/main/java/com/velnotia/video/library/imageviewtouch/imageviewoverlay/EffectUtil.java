/*
 * Keeps a static list of available stickers, filled once by the static block, and puts a chosen
 * sticker on an overlay by wrapping its drawable in a MyHighlightView that the overlay then sizes,
 * places and selects.
 */
package com.velnotia.video.library.imageviewtouch.imageviewoverlay;

import android.content.Context;

import com.velnotia.xpai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 贴纸工具：素材列表，以及把贴纸放到覆盖层上
 */
public class EffectUtil {

    public interface StickerCallback {
        void onRemoveSticker(Addon sticker);
    }

    public static List<Addon> addonList = new ArrayList<>();

    static {
        addonList.add(new Addon(R.drawable.video_sticker_00));
    }

    /**
     * 在覆盖层中央放一张贴纸并选中它；长按贴纸会将其移除并回调 callback
     */
    public static MyHighlightView addStickerImage(MyImageViewDrawableOverlay overlay, Context context,
                                                  Addon sticker, StickerCallback callback) {
        // The callback travels with the view so the overlay can report the sticker when a long
        // press removes it.
        MyHighlightView view = new MyHighlightView(sticker,
                context.getResources().getDrawable(sticker.getId()), callback);
        overlay.addHighlightView(view);
        return view;
    }
}
