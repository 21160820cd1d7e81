/*
 * Stacks a header, the RecyclerView and a hidden footer in a vertical LinearLayout, and turns
 * gestures and scroll position into refresh and load-more states. The header is pulled into view
 * through a negative top margin set in onMeasure from headerOffset, so every change of offset goes
 * through setHeaderOffset, which asks for a new layout. Touches reach the list until
 * onInterceptTouchEvent sees a downward pull at the top; from then on onTouchEvent moves the
 * header by half the finger's travel and, on release, either starts a refresh or snaps the header
 * back. A load is not started while refreshing, and a pull is not taken while loading.
 */
package com.velnotia.xpai.views.swipelayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * RecyclerView with pull-down refresh (RefreshHeaderView) and load-more at the end of the list
 * (SwipeLoadMoreFooterLayout). Pulling down at the top further than the header's height starts
 * a refresh; scrolling or pulling up at the end starts a load. The listeners are told once per
 * start, and the owner ends each with setRefreshing(false) / setLoadingMore(false). Both are
 * enabled until switched off.
 */
public class SuperRefreshRecyclerView extends LinearLayout {

    /**
     * Made in the constructor and kept for the view's life; the order of the addView calls is
     * their top-to-bottom order.
     */
    private RefreshHeaderView header;
    private RecyclerView recyclerView;
    private SwipeLoadMoreFooterLayout footer;

    /**
     * Either may be null until init; the start methods check before calling them.
     */
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set by the start methods and cleared only by setRefreshing(false) / setLoadingMore(false);
     * the start methods use them to drop repeated starts.
     */
    private boolean refreshing;
    private boolean loadingMore;

    /**
     * Pixels a finger must move before a move counts as a pull; downY is where the current gesture
     * went down, set in both touch methods because either may get the DOWN.
     */
    private int touchSlop;
    private float downY;
    /**
     * True from the moment a pull is taken until UP or CANCEL; only then do moves change the
     * header.
     */
    private boolean dragging;
    /**
     * Full height of the header, and how much of it is pulled into view.
     */
    private int headerHeight;
    private int headerOffset;

    public SuperRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new RefreshHeaderView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        // Height 0 with weight 1: the list gets whatever height the header and footer leave, so a
        // pulled header pushes it down instead of covering it.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new SwipeLoadMoreFooterLayout(context);
        // Hidden until a load starts, so an idle list gives it no space.
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 means scrolling toward the end, and canScrollVertically(1) false means
                // the last row is fully in; further calls during the load are dropped by
                // startLoadMore.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    /**
     * Without a layout manager the RecyclerView lays out no rows, so this is needed before data is
     * shown; a null listener is simply not told.
     */
    public void init(RecyclerView.LayoutManager layoutManager, OnRefreshListener refreshListener,
                     OnLoadMoreListener loadMoreListener) {
        recyclerView.setLayoutManager(layoutManager);
        this.refreshListener = refreshListener;
        this.loadMoreListener = loadMoreListener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Only the flag changes: a refresh already running is not ended.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadingMoreEnable(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * Shows the list (rather than nothing) once data is there.
     */
    public void showData() {
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * true starts a refresh as a pull would; false ends one only if it is running, so a repeated
     * or stray false does nothing.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            startRefresh();
        } else if (refreshing) {
            // The header is told the work is done, taken out of view, then reset for the next
            // pull.
            refreshing = false;
            header.onComplete();
            setHeaderOffset(0);
            header.onReset();
        }
    }

    public void setLoadingMore(boolean loading) {
        if (loading) {
            startLoadMore();
        } else if (loadingMore) {
            loadingMore = false;
            footer.onComplete();
            footer.setVisibility(GONE);
            footer.onReset();
        }
    }

    private void startRefresh() {
        // A second start while one runs is dropped, so the listener hears once per refresh.
        if (refreshing || !refreshEnabled) {
            return;
        }
        refreshing = true;
        // Keeps the whole header in view while the work runs, using the height from the last
        // measure.
        setHeaderOffset(headerHeight);
        header.onRelease();
        header.onRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Scrolling and touching both call here, often several times per gesture; this guard keeps
        // the listener to one call per load and none during a refresh.
        if (loadingMore || refreshing || !loadingMoreEnabled) {
            return;
        }
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        footer.onLoadMore();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * requestLayout makes onMeasure place the header at the new offset; setting the field alone
     * would not move it.
     */
    private void setHeaderOffset(int offset) {
        headerOffset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header sits above the top edge by the part of it that is not pulled into view.
        header.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Measured at the given width with no height limit, giving its full natural height. For
        // the margin below: a 120 px header at offset 50 gets topMargin 50 - 120 = -70, so 50 px
        // show; an offset of 300 is capped at 120, margin 0, so the header never pushes the list
        // down further than its own height.
        headerHeight = header.getMeasuredHeight();
        ((LayoutParams) header.getLayoutParams()).topMargin = Math.min(headerOffset, headerHeight) - headerHeight;
        // Runs after the margin is set, so the LinearLayout measures the children with it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * All must hold: refresh on, neither refresh nor load running, the finger more than touchSlop
     * below its DOWN point, and the list already at its top.
     */
    private boolean canPullDown(float y) {
        return refreshEnabled && !refreshing && !loadingMore && y - downY > touchSlop
                && !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on a pull takes the gesture from the list, and later events of it come to
        // onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each gesture starts undragged, so no state from an earlier one carries over.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPullDown(ev.getY())) {
                    dragging = true;
                    header.onPrepare();
                    return true;
                }
                // A short list cannot scroll, so pulling up at its end asks for more as well.
                if (downY - ev.getY() > touchSlop && !recyclerView.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reached when no child took the DOWN; claiming it while refresh is on keeps the
                // rest of the gesture coming here.
                return refreshEnabled;
            case MotionEvent.ACTION_MOVE:
                // Also needed here, since a gesture that began on this view never went through the
                // check in onInterceptTouchEvent.
                if (!dragging && canPullDown(ev.getY())) {
                    dragging = true;
                    header.onPrepare();
                }
                if (dragging) {
                    // Half the finger's travel and never negative: a 300 px pull shows 150 px of
                    // header, and moving back above downY gives 0.
                    int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
                    setHeaderOffset(offset);
                    header.onMove(offset, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Refresh only on a real release with the header fully in view; a short pull
                    // or a cancel sends it back out of sight.
                    if (headerOffset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderOffset(0);
                        header.onReset();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
