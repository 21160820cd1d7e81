/*
 * Shows the videos of one category, passed in as a `MHomePage.ResultBean`, in a two-column grid
 * that supports pull-to-refresh and load-more. `onCreate` builds the listeners, hands them to the
 * grid, then requests page 1 through `NewSHomePage.getClassfiyData`. Each reply comes back in
 * `onMessage`, where `mCurrentPage` decides whether it ends a refresh (page 1) or a load-more (any
 * later page). An optional cover image opens a web form with the category's content URL.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.ClassfiyVideosRecycleViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FormClassfiyVideos extends NForm {

    /**
     * Assigned from `value` in `onCreate`. The listeners read its data id only when they fire, so
     * creating them before this assignment works.
     */
    private MHomePage.ResultBean mAlbum;

    private ImageView mCoverClassfiy;
    private SuperRefreshRecyclerView mContainerClassfiy;
    private ImageButton mTopbarBtnLeft, mTopbarBtnRight;
    private TextView mTopbarTitle;

    //数据相关
    private List<MClassfiyVideos.ResultBean> mResultBeen = new ArrayList<>();
    private ClassfiyVideosRecycleViewAdapter mViewAdapter;
    /**
     * Page of the most recent request; `onMessage` reads it to tell a refresh reply from a
     * load-more reply.
     */
    private int mCurrentPage = 1;

    /**
     * Both listeners are created in `initSuperRecycle`, which must run before
     * `mContainerClassfiy.init`, or `init` would receive nulls.
     */
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_classfiy_videos);
        mCoverClassfiy = (ImageView) getView().findViewById(R.id.cover_classfiy);
        mContainerClassfiy = (SuperRefreshRecyclerView) getView().findViewById(R.id.container_classfiy);
        mTopbarTitle= (TextView) getView().findViewById(R.id.topbar_title);
        mTopbarBtnLeft= (ImageButton) getView().findViewById(R.id.topbar_btn_left);
        mTopbarBtnRight= (ImageButton) getView().findViewById(R.id.topbar_btn_right);

        //初始化recycleview
        initSuperRecycle();
        mContainerClassfiy.init(new GridLayoutManager(getView().getContext(),2),mOnRefreshListener,mOnLoadMoreListener);
        // Tapping a video first switches the form type to `ONLY_ONE`, then falls through to the
        // adapter's own click handling.
        mViewAdapter = new ClassfiyVideosRecycleViewAdapter(new ArrayList<>(), getView().getContext()){
            @Override
            public void click(View view, MClassfiyVideos.ResultBean data) {
                setFormType(FormType.ONLY_ONE);
                super.click(view, data);
            }
        };
        mContainerClassfiy.setAdapter(mViewAdapter);
        //获取categoryid
        mAlbum = (MHomePage.ResultBean) value;
        //加载数据
        NewSHomePage.getClassfiyData(mAlbum.getDataid(), mCurrentPage);
        //初始化界面
        if(!RP.Utils.stringIsNotEmpty(mAlbum.getUrl()) || !RP.Utils.stringIsNotEmpty(mAlbum.getContenturl())){
            // The cover is shown only when both `url` and `contenturl` are non-empty; otherwise it
            // is hidden.
            mCoverClassfiy.setVisibility(View.GONE);
        }else {
            Picasso.with(getView().getContext()).load(mAlbum.getUrl()).into(mCoverClassfiy);
        }
        mTopbarTitle.setText(mAlbum.getDataname());
        setLeftIcon(R.mipmap.btn_back);//设置左边返回按钮
        mTopbarBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(Event.REQ_C_BACK, null);
            }
        });
        //监听
        mCoverClassfiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the web form depends on `url` being non-empty, but it is `contenturl`
                // that gets shown.
                if(RP.Utils.stringIsNotEmpty(mAlbum.getUrl())){
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_WEB, mAlbum.getContenturl());
                }
            }
        });

    }

    @Override
    public void onPush(boolean fromback) {
        // Each push, including a return from a video, resets the type to `ONLY_TOP`, undoing the
        // `ONLY_ONE` set on click.
        setFormType(FormType.ONLY_TOP);
        super.onPush(fromback);
    }

    @Override
    public boolean onMessage(Event msgId, Object data) {
        switch (msgId) {
            case REP_CLASSFIY_VIDEOS_SUCESS: {
                // Cleared on each reply, so the list holds only the page just received before it
                // is passed to the adapter.
                mResultBeen.clear();
                JSONObject jobj = JSON.parseObject((String) data);
                int code = jobj.getIntValue("errorcode");
                // Any other `errorcode` leaves the list empty; it is still passed on and stops the
                // spinner.
                if (code == 99999) {
                    JSONArray jo = jobj.getJSONArray("result");
                    for (int i = 0; i < jo.size(); i++) {
                        MClassfiyVideos.ResultBean info = jo.getObject(i, MClassfiyVideos.ResultBean.class);
                        mResultBeen.add(info);
                    }
                }
                //刷新界面，更新适配器
                if (mCurrentPage == 1) {
                    // Page 1 stops the refresh spinner and passes `true` to the adapter; later
                    // pages stop the load-more spinner and pass `false`.
                    mContainerClassfiy.setRefreshing(false);
                    mViewAdapter.setVideoSquares(mResultBeen, true);
                } else {
                    mContainerClassfiy.setLoadingMore(false);
                    // An empty later page shows a "no more content" toast; `mCurrentPage` keeps
                    // its incremented value.
                    if(mResultBeen.size() == 0){
                        Toast.makeText(getView().getContext(),"没有更多内容了",Toast.LENGTH_SHORT).show();
                    }
                    mViewAdapter.setVideoSquares(mResultBeen, false);
                }
                return true;
            }
            default:
                // Events not handled here go to `NForm`'s default handling.
                return super.onMessage(msgId, data);
        }
    }


    private void initSuperRecycle() {
        mOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so the reply takes the page-1 branch in
                // `onMessage`.
                mCurrentPage = 1;
                NewSHomePage.getClassfiyData(mAlbum.getDataid(), mCurrentPage);
            }
        };
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so the first load-more after page 1 asks for
                // page 2.
                mCurrentPage++;
                NewSHomePage.getClassfiyData(mAlbum.getDataid(), mCurrentPage);
            }
        };
    }
}
