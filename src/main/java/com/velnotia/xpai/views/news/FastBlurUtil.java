package com.velnotia.xpai.views.news;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap for the frosted background behind the comment windows.
 */
public class FastBlurUtil {

    /**
     * Returns a blurred copy: three passes of a box blur of the given radius (close to a
     * gaussian), horizontally and vertically. The source is left as it is.
     */
    public static Bitmap toBlur(Bitmap source, int radius) {
        // The mutable ARGB_8888 copy is what setPixels writes into. With a radius below 1, the
        // copy is returned unblurred.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two buffers of w*h ints each. For example, a 1000x1000 bitmap needs 4 MB per buffer.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes into temp and the vertical pass writes back, so each pass
            // ends with its result in pixels.
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along rows (horizontal) or
     * columns, edges repeated, using a running sum per channel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        // For example, radius 2 averages 5 pixels.
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            // This is the window for the first pixel. Indices before the start are clamped to
            // pixel 0.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha from sign-extending into a negative value.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel average stays within 0..255, so the four channels never overlap
                // when packed.
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // The window slides by one: pixel i-radius leaves and pixel i+radius+1 enters,
                // both clamped at the edges.
                int pOut = in[start + clamp(i - radius, length) * step];
                int pIn = in[start + clamp(i + radius + 1, length) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
