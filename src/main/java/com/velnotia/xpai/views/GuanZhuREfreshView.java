/*
 * Pull-to-refresh list of followed people, built from a swipe refresh layout that wraps a
 * RecyclerView with the id list. Refresh gestures, scrolling, reaching the end of the list and
 * item clicks are all passed to one RefershListener. The host must call setListener before the
 * user interacts, because onRefresh and onClick call the listener without a null check. setData
 * replaces the adapter's contents and redraws the whole list.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.AttentionAdapter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MConcernPeople;
import com.velnotia.xpai.views.gw.CustomSwipeRefreshLayout;

import java.util.List;

public class GuanZhuREfreshView extends CustomSwipeRefreshLayout implements CustomSwipeRefreshLayout.OnRefreshListener {

    public RecyclerView list;
    AttentionAdapter adapter;
    RefershListener listener;
    private int position;//点击条的位置


    /**
     * Callback set for the host; onStart means a refresh was requested, and onRequestNextPage
     * means the user stopped scrolling with the last row visible.
     */
    public interface RefershListener {
        public void onStart(GuanZhuREfreshView refreshView);

        public void onClick(int type, int position, MConcernPeople modle);

        public void onScrollChange(GuanZhuREfreshView refreshView);

        public void onRequestNextPage(GuanZhuREfreshView refreshView);
    }

    public GuanZhuREfreshView(Context context) {
        super(context);
    }

    public GuanZhuREfreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both this registration and the anonymous one below call listener.onStart, so a refresh
        // gesture reaches onStart whichever registration takes effect.
        setOnRefreshListener(this);

        list = ((RecyclerView) findViewById(R.id.list));

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        // At inflate time listener is still null; setListener later passes the real listener to
        // the adapter as well.
        adapter = new AttentionAdapter(
               listener);
        list.setAdapter(adapter);
        list.setItemAnimator(new DefaultItemAnimator());


        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onStart(GuanZhuREfreshView.this);
            }
        });

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (listener != null)
                    listener.onScrollChange(GuanZhuREfreshView.this);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                final LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();


                NLog.o("statesssss" + newState + "_" + layout.findLastVisibleItemPosition() + "_" + recyclerView.getAdapter().getItemCount());

                // Paging runs only once scrolling has stopped. The first-row check wins, so a list
                // short enough to show row 0 and the last row together never asks for a next page.
                // Example: with 20 items, scrolled so rows 12 to 19 are visible, the last visible
                // index 19 equals 20 - 1, so the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layout.findFirstVisibleItemPosition() == 0) {
                        NLog.i("onScrollStateChanged first");
                    } else if (layout.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        NLog.i("onScrollStateChanged last");
                        if (listener != null)
                            listener.onRequestNextPage(GuanZhuREfreshView.this);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        listener.onStart(GuanZhuREfreshView.this);
    }

    /**
     * Stores the listener here and in the adapter, which uses it for its own row clicks.
     */
    public void setListener(RefershListener l) {
        listener =l;
        adapter.setListener(l);
    }

    public void onClick(final int type, int position, MConcernPeople mt) {
        listener.onClick(type, position, mt);
    }

    /**
     * Hands the whole list and the stored position to the adapter, then redraws every row instead
     * of animating changes.
     */
    public void setData(List list) {
        Log.e("JSON","uuuuuuu"+ list.toString());
        adapter.setData(list,position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing window focus (for example, another screen covering this one) stops the refresh
        // spinner so it isn't left running.
        if (!hasWindowFocus) {
            setRefreshing(false);
        }
    }

}
