/*
 * Shows one row per filter name, each with a thumbnail and a selection marker, and keeps exactly
 * one marker visible at the remembered position. Tapping a thumbnail moves the marker and asks the
 * hosting VideoEditorActivity to apply filter number pos%6. onBindViewHolder records which marker
 * view currently sits at each position in mSelected, and onClick and changFilterOne read that list
 * to switch markers on or off. setDatas must supply the names before the list is laid out, because
 * getItemCount reads mDatas directly.
 */
package com.velnotia.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.video.activity.VideoEditorActivity;
import com.velnotia.xpai.R;

import java.util.ArrayList;
import java.util.List;

public class FilterRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{


    private Context mContext;
    private List<String> mDatas ;
    /**
     * Indexed by adapter position; each slot holds the marker view currently bound there, or null
     * once that holder has been rebound to another position.
     */
    private List<ImageView> mSelected = new ArrayList<>();//图片是否被选中
    /**
     * Starts at 0, so the first filter shows as selected before any tap.
     */
    private int mPreviousPosition = 0;//上一次点击图片的角标
    /**
     * One thumbnail per position, read directly by position in onBindViewHolder.
     */
    private int[] drawable = {R.mipmap.video_filter_00,R.mipmap.video_filter_01,R.mipmap.video_filter_02, R.mipmap.video_filter_03,R.mipmap.video_filter_04,R.mipmap.video_filter_05};


    public FilterRecycleViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycle_editor_activity, parent, false));
        return viewHolder;
    }

    public void setDatas(List<String> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.tvName.setText(mDatas.get(position));
        // The position travels in the tag so onClick can recover which row was tapped.
        myHolder.imageShow.setTag(position);
        myHolder.imageShow.setImageResource(drawable[position]);
        // Visibility comes from mPreviousPosition rather than mSelected, so a recycled row shows
        // the right marker state.
        myHolder.mImageSelected.setVisibility(position == mPreviousPosition ? View.VISIBLE : View.INVISIBLE);
        myHolder.imageShow.setOnClickListener(this);
        // Markers are stored at their adapter position; a recycled marker is removed from its old slot.
        int oldIndex = mSelected.indexOf(myHolder.mImageSelected);
        // Example: a holder whose marker sat in slot 1 is rebound to position 4; slot 1 becomes
        // null, the list is padded to size 5, and slot 4 takes the marker.
        if (oldIndex >= 0) {
            mSelected.set(oldIndex, null);
        }
        while (mSelected.size() <= position) {
            mSelected.add(null);
        }
        mSelected.set(position, myHolder.mImageSelected);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        mSelected.get(pos).setVisibility(View.VISIBLE);
        ImageView previous = mSelected.get(mPreviousPosition);
        // The previous slot is null when its holder scrolled away and was rebound elsewhere.
        if (previous != null) {
            previous.setVisibility(View.INVISIBLE);
        }
        ((VideoEditorActivity) mContext).changeFilter(pos%6);
        mPreviousPosition = pos;
    }

    /**
     * Resets the selection to the first filter; only markers currently bound are changed, and rows
     * bound later take their state from mPreviousPosition.
     */
    public void changFilterOne(){
        for(int i = 0;i < mSelected.size();i++){
            if(i == 0){
                mPreviousPosition = 0;
                if (mSelected.get(0) != null) {
                    mSelected.get(0).setVisibility(View.VISIBLE);
                }
            }else if (mSelected.get(i) != null){
                mSelected.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private class MyHolder extends RecyclerView.ViewHolder{

        private ImageView imageShow;
        private TextView tvName;
        private ImageView mImageSelected;

        public MyHolder(View view) {
            super(view);
            imageShow = (ImageView) view.findViewById(R.id.image_show);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            mImageSelected = (ImageView) view.findViewById(R.id.image_selected);
        }
    }

}
