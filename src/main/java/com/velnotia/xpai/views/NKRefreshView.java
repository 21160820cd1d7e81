/*
 * Pull-to-refresh video feed, built from a swipe refresh layout that wraps a RecyclerView with the
 * id list and a VideoAdapter. The view itself is the adapter's click listener, so row clicks reach
 * the host's RefershListener through onClick. Refresh gestures, scrolling and end-of-list paging
 * are sent to the same listener. Requests for the next page are delayed by one second through a
 * Handler. setListener must be called before the user interacts, because onRefresh and onClick
 * call the listener without a null check.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.OnVideoClickListener;
import com.velnotia.xpai.adapters.VideoAdapter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.views.gw.CustomSwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * Implementing OnVideoClickListener lets the adapter take this view directly, so setListener does
 * not need to pass anything on to the adapter.
 */
public class NKRefreshView extends CustomSwipeRefreshLayout implements CustomSwipeRefreshLayout.OnRefreshListener,
        OnVideoClickListener {

    public RecyclerView list;
    VideoAdapter adapter;
    RefershListener listener;

    public interface RefershListener {
        void onStart(NKRefreshView refreshView);

        void onClick(int type, int videoID, MVideo video);

        void onScrollChange(NKRefreshView refreshView);

        void onRequestNextPage(NKRefreshView refreshView);
    }

    public NKRefreshView(Context context) {
        super(context);
    }

    public NKRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnRefreshListener(this);

        list = (RecyclerView) findViewById(R.id.list);

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        adapter = new VideoAdapter(
                this);
        list.setAdapter(adapter);
        list.setItemAnimator(new DefaultItemAnimator());

        NLog.i("NKRefreshView onFinishInflate list:" + list);

        // Like the registration of this above, the anonymous listener calls listener.onStart, so a
        // refresh gesture reaches onStart whichever registration takes effect.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onStart(NKRefreshView.this);
            }
        });

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (listener != null)
                    listener.onScrollChange(NKRefreshView.this);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                final LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();


                final Object tag = new Object();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(list.getContext()).resumeTag(tag);
                    // Paging runs only once scrolling has stopped, and the first-row check wins,
                    // so a list that shows row 0 and the last row at the same time never asks for
                    // more items.
                    if (layout.findFirstVisibleItemPosition() == 0) {
                        NLog.i("onScrollStateChanged first");
                    } else if (layout.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        NLog.i("onScrollStateChanged last");
                        if (listener != null)
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRequestNextPage(NKRefreshView.this);
                                }
                            }, 1000);
                    }
                } else {

                    Picasso.with(list.getContext()).pauseTag(tag);
                }
            }
        });
    }

    /**
     * Created when the view is constructed, before onFinishInflate, so it exists when the scroll
     * listener first posts to it.
     */
    private Handler handler = new Handler();


    @Override
    public void onRefresh() {
        listener.onStart(NKRefreshView.this);
    }

    public void setListener(RefershListener l) {
        listener = l;
    }

    @Override
    public void onClick(final int type, int videoID, MVideo mv) {
        listener.onClick(type, videoID, mv);
    }

    /**
     * Replaces the adapter's videos and the album map together, then redraws every row instead of
     * animating changes.
     */
    public void setData(List l, Map albumMap) {
        adapter.setData(l, albumMap);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing window focus stops the refresh spinner so it isn't left running behind another
        // screen.
        if (!hasWindowFocus) {
            setRefreshing(false);
        }
    }

}
