/*
 * Wraps a swipe-to-refresh container around the RecyclerView with id list, backed by a
 * TribeVideoAdapter, and sends its events to one RefershListener. Pulling to refresh calls
 * onStart, every scroll calls onScrollChange, and coming to rest on the last item calls
 * onRequestNextPage. setData hands the list to the adapter together with the private position
 * field, which nothing in this class assigns, so it stays 0. setListener has to follow inflation,
 * because it uses the adapter built in onFinishInflate.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.TribeVideoAdapter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MTribeVideo;
import com.velnotia.xpai.views.gw.CustomSwipeRefreshLayout;

import java.util.List;

public class TribeVideoREfreshView extends CustomSwipeRefreshLayout implements CustomSwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onFinishInflate from the child with id list; it is null before inflation
     * finishes.
     */
    public RecyclerView list;
    RefershListener listener;

    public TribeVideoREfreshView(Context context) {
        super(context);
    }

    public TribeVideoREfreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    TribeVideoAdapter adapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnRefreshListener(this);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        NLog.o("lllllll22222222222222");
        // Built with the listener held at inflation time, which may still be null; setListener
        // later passes the real one to the adapter.
        adapter = new TribeVideoAdapter(listener);
        NLog.o("lllllll222222222222223333");
        list.setAdapter(adapter);
        list.setItemAnimator(new DefaultItemAnimator());
        NLog.i("NKRefreshView onFinishInflate list:" + list);
        // Refresh calls onStart without a null check, so a listener must be set before a pull can
        // happen.
        setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onStart(TribeVideoREfreshView.this);
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null) {
                    listener.onScrollChange(TribeVideoREfreshView.this);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                NLog.o("statesssss" + newState + "_" + layout.findLastVisibleItemPosition() + "_" + recyclerView.getAdapter().getItemCount());
                // Only once scrolling stops: item 0 visible requests nothing; otherwise, a last
                // visible position equal to itemCount-1 requests the next page. For example, with
                // 10 items, resting with item 9 visible and item 0 off screen fires it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最顶部
                    if (layout.findFirstVisibleItemPosition() == 0) {
                        NLog.i("onScrollStateChanged first");
                    } else if (layout.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        NLog.i("onScrollStateChanged last");
                        if (listener != null) {
                            listener.onRequestNextPage(TribeVideoREfreshView.this);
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
     * Never assigned in this class, so setData always passes 0 to the adapter.
     */
    private int position;

    public void setListener(RefershListener listener) {
        this.listener = listener;
        // Keeps the adapter's listener in step with this view's listener.
        adapter.setListener(listener);
    }

    public void onClick(int what, int position, MTribeVideo mt) {
        listener.onClick(what, position, mt);
    }


    /**
     * Replaces the adapter's data and redraws every row.
     */
    public void setData(List data) {
        adapter.setData(data, position);
        adapter.notifyDataSetChanged();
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
        void onStart(TribeVideoREfreshView v);

        //点击项
        void onClick(int what, int position, MTribeVideo item);

        void onScrollChange(TribeVideoREfreshView refreshView);

        //请求下一页时触发
        void onRequestNextPage(TribeVideoREfreshView view);
    }
}
