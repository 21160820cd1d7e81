/*
 * Adapts a list of T to a RecyclerView: subclasses inflate holders in createViewHolder and fill
 * them in the three-argument onBindViewHolder, which is handed the row's item already looked up by
 * position. The row count is the list's size, and each change through setDataList redraws every
 * row with notifyDataSetChanged.
 */
package com.velnotia.xpai.views.swipelayout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. setDataList(list, true) replaces the rows (refresh),
 * setDataList(list, false) appends them (load more).
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T> extends RecyclerView.Adapter<VH> {

    /**
     * Never null, since the constructor and setDataList both make sure of it, so getItemCount and
     * onBindViewHolder need no check.
     */
    private List<T> mDataList;

    public BaseRecyclerAdapter(List<T> dataList) {
        // A non-null list is kept as given, not copied, so the caller's own changes to it show
        // after a notify, until a clearing setDataList swaps in a fresh list.
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public void setDataList(List<T> dataList, boolean clear) {
        if (clear) {
            mDataList = new ArrayList<T>();
        }
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * The live list, not a copy; changing it without a notify leaves the rows out of step with the
     * data.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position, T data);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
