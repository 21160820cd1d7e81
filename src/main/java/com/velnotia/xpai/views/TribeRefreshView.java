/*
 * Wraps a swipe-to-refresh container around a RecyclerView found by id and forwards its events to
 * one RefershListener. Pulling to refresh calls onStart, every scroll calls onScrollChange, and
 * coming to rest with the last item visible calls onRequestNextPage. Data and the listener are
 * handed to a TribeFragmentAdapter, and setData also records the position that getPosition
 * returns. setListener has to be called after inflation, since it uses the adapter created in
 * onFinishInflate.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.TribeFragmentAdapter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.views.gw.CustomSwipeRefreshLayout;

import java.util.List;

public class TribeRefreshView extends CustomSwipeRefreshLayout implements CustomSwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onFinishInflate from the child with id list; it is null before inflation
     * finishes.
     */
    public RecyclerView list;
    RefershListener listener;

    public TribeRefreshView(Context context) {
        super(context);
    }

    public TribeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    TribeFragmentAdapter adapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnRefreshListener(this);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        // The adapter receives the listener held at inflation time, which may still be null;
        // setListener later passes the real one to the adapter as well.
        adapter = new TribeFragmentAdapter(listener);
        list.setAdapter(adapter);
        list.setItemAnimator(new DefaultItemAnimator());
        NLog.i("NKRefreshView onFinishInflate list:" + list);
        // Pull-to-refresh calls onStart without a null check on listener, so a listener has to be
        // set before the user can refresh.
        setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onStart(TribeRefreshView.this);
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null) {
                    listener.onScrollChange(TribeRefreshView.this);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Checked only once scrolling stops. If item 0 is visible nothing is requested;
                // otherwise, if the last visible item is the adapter's last, the next page is
                // requested. For example, with 20 items, coming to rest with item 19 visible and
                // item 0 off screen fires onRequestNextPage. A list short enough to show item 0
                // never reaches the second check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最顶部
                    if (layout.findFirstVisibleItemPosition() == 0) {
                        NLog.i("onScrollStateChanged first");
                    } else if (layout.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        NLog.i("onScrollStateChanged last");
                        if (listener != null) {
                            listener.onRequestNextPage(TribeRefreshView.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        listener.onStart(this);
    }

    /**
     * Stored by setData and read back by getPosition.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setListener(RefershListener listener) {
        this.listener = listener;
        adapter.setListener(listener);
    }

    /**
     * Forwards a click on an MTribe item to the listener unchanged.
     */
    public void onClick(int what, int position, MTribe mt) {
        listener.onClick(what, position, mt);
    }


    /**
     * Passes the list and position to the adapter and redraws every row.
     */
    public void setData(List data, int position) {
        adapter.setData(data, position);
        adapter.notifyDataSetChanged();
        this.position = position;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // Losing window focus stops any refresh indicator that is still showing.
            setRefreshing(false);
        }
    }

    public interface RefershListener {
        void onStart(TribeRefreshView v);
        //点击项
        void onClick(int what, int position, MTribe item);
        /**
         * Overload for AttentionVideo items, alongside the MTribe one.
         */
        void onClick(int what, int position, AttentionVideo data);
        void onScrollChange(TribeRefreshView refreshView);
        //请求下一页时触发
        void onRequestNextPage(TribeRefreshView view);
    }
}
