package com.velnotia.xpai.views.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: each page is moved vertically instead of horizontally, and
 * touch events reach the pager with x and y swapped, so a vertical swipe turns the page.
 */
public class VerticalViewPager extends ViewPager {

    private final PageTransformer transformer = new PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            // Undo the horizontal slide and move the page by the same fraction vertically.
            page.setTranslationX(page.getWidth() * -position);
            // For example, at position 1 (the next page) the page is shifted back by one width and
            // moved down by one height.
            page.setTranslationY(position * page.getHeight());
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering the transformer here means every page is placed vertically from the first
        // layout on.
        setPageTransformer(true, transformer);
        // Edge glow is off, since the pager would draw it for a horizontal edge.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When only the height changes no page scrolls, so the pages are moved by their new height here.
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Each page's position is its offset from the current scroll, measured in page widths.
            transformer.transformPage(page, (float) (page.getLeft() - getScrollX()) / getWidth());
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // This maps proportionally between the axes. For example, on a 1080x1920 view, y = 960
        // becomes x = 540.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The swap is undone because the same event goes on to the children when it is not
        // intercepted. Swapping twice restores the original coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
