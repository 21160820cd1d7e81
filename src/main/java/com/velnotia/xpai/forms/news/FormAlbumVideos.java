/*
 * Category video browser form. The caller passes a start index and a category list; each category
 * gets a radio-button tab in a horizontal strip and a ViewPager page, all sharing one index.
 * Checking a tab centres it and moves the pager, and selecting a page checks its tab and asks
 * NewSHomePage for page 1 of that category. Replies come back as REP_ALBUM_VIDEOS_SUCESS in
 * onMessage, are parsed from JSON and are fed into one adapter that every page shares. Refresh and
 * load-more reuse mCurrentPageID and mCurrentPage to request more pages.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.adapters.news.AlbumVideosRecycleViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormAlbumVideos extends NForm {

    private HorizontalScrollView mContainerAlbumVideos;
    private RadioGroup mRgContainer;
    /**
     * Left edge in pixels of the last checked tab, used to centre that tab in the strip.
     */
    private float mCurrentCheckedRadioLeft;
    private ImageView backView;
    private ViewPager mViewpagerAlbumVideos;
    /**
     * Index of the checked tab; it starts from the caller's "pos" and is updated in
     * onCheckedChanged.
     */
    private int mCurrentRBID = 0;
    /**
     * Index of the selected page; refresh and load-more request videos for the category at this
     * index.
     */
    private int mCurrentPageID = 0;
    private AlbumVideoPagerAdapter mAlbumVideoPagerAdapter;
    /**
     * Holds only the most recently built page, since instantiateItem overwrites it for each page.
     */
    private SuperRefreshRecyclerView mSuperRefreshRecyclerView;
    private AlbumVideosRecycleViewAdapter mAdapter;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * One-based page number of the latest request. It is reset to 1 on page select and refresh and
     * increased on load-more.
     */
    private int mCurrentPage = 1;
    /**
     * Category list from the caller; its size sets how many tabs and pages exist.
     */
    private List<MHomePage.ResultBean> mClassfiy = new ArrayList<>();
    /**
     * Only the latest parsed batch of videos, cleared at each reply.
     */
    private List<MClassfiyVideos.ResultBean> mClassfiyVideos = new ArrayList<>();

    @Override
    public void onCreate(Context context, Object object) {
        setView(context, R.layout.form_album_videos);
        HashMap<String, Object> Mobject = new HashMap<>();
        // The object must be a HashMap holding an Integer under "pos" and a List under "data". A
        // different type fails the cast, and a missing "pos" throws when null is unboxed.
        Mobject = (HashMap<String, Object>) object;
        mCurrentRBID = (int) Mobject.get("pos");
        mCurrentPageID=(int) Mobject.get("pos");
        mClassfiy=(List<MHomePage.ResultBean>) Mobject.get("data");
        // This must come after mClassfiy is set, because the pager, its page limit and the tabs
        // are all sized from it.
        initViews();
        setFormType(FormType.ONLY_ONE);
        // Loads page 1 for the start category; "pos" must be within 0..size-1 or get() throws.
        NewSHomePage.getAlbumVideosData(mClassfiy.get(mCurrentRBID).getDataid(), 1);
        final RadioButton childAt = (RadioButton) mRgContainer.getChildAt(mCurrentRBID);
        // This fires onCheckedChanged, which moves the pager. For a start index above 0 that also
        // fires onPageSelected, which sends a second page-1 request.
        childAt.setChecked(true);
        // Waits 500 ms so the tabs are measured before the strip is scrolled. The offset treats
        // every tab as being as wide as the pre-checked one.
        mContainerAlbumVideos.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("btn", "run: "+mCurrentRBID );
                if (mCurrentRBID == -1) {
                    // A tab index of -1 scrolls the strip to its right end.
                    mContainerAlbumVideos.fullScroll(View.FOCUS_RIGHT);
                }else if (mCurrentRBID==5){
                    // Index 5 is placed as if it were eight tab widths from the start rather than
                    // five.
                    mContainerAlbumVideos.scrollTo(childAt.getWidth()*8 - XPaiApplication.getInstance().getScreenWidth()/2+ childAt.getWidth()/2,
                            0);
                }
                else {
                    // This centres the tab on screen. Example: a width of 200, index 3 and a
                    // screen of 1080 give 600 - 540 + 100 = 160. Index 0 gives -440, which the
                    // scroll view clamps to 0.
                    mContainerAlbumVideos.scrollTo(childAt.getWidth()*mCurrentRBID - XPaiApplication.getInstance().getScreenWidth()/2+ childAt.getWidth()/2,
                            0);
                }

            }
        }, 500);



    }

    @Override
    public void onPush(boolean fromback) {
        // The analytics call is wrapped so its failure cannot block the push; the error is logged
        // only in debug builds.
        try {
            StatService.onPageStart(getView().getContext(), "分类详情");
        }catch (Exception e){
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ","FormAlbumVideos");
            }
        }
        super.onPush(fromback);
    }

    private void initViews() {
        backView = (ImageView) getView().findViewById(R.id.image_back);
        mContainerAlbumVideos = (HorizontalScrollView) getView().findViewById(R.id.container_album_videos);
        mRgContainer = (RadioGroup) getView().findViewById(R.id.rg_container);
        mViewpagerAlbumVideos = (ViewPager) getView().findViewById(R.id.viewpager_album_videos);
        // Starts empty; onMessage fills it.
        mAdapter = new AlbumVideosRecycleViewAdapter(new ArrayList<>());
        // A limit equal to the page count keeps every page alive once built, so onMessage can
        // always find the current page by its id.
        mViewpagerAlbumVideos.setOffscreenPageLimit(mClassfiy.size());
        mAlbumVideoPagerAdapter = new AlbumVideoPagerAdapter();
        mViewpagerAlbumVideos.setAdapter(mAlbumVideoPagerAdapter);
        initListener();
        // instantiateItem hands mOnRefreshListener and mOnLoadMoreListener to each page, so they
        // must be set before any page is built.
        initSuperRecycle();
        initHorizoantalNaviBar();
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        boolean handled=true;
        switch (event) {
            case REP_ALBUM_VIDEOS_SUCESS:
                // Clearing first means the list holds only this reply's batch.
                mClassfiyVideos.clear();
                JSONObject jobj = JSON.parseObject((String) value);
                int code = jobj.getIntValue("errorcode");
                List<MClassfiyVideos.ResultBean> s = new ArrayList<>();
                // Only errorcode 99999 fills the list. Any other code leaves it empty, which on
                // page 1 passes an empty list to the adapter and on later pages shows the no-more
                // toast.
                if (code == 99999) {
                    JSONArray jo = jobj.getJSONArray("result");
                    for (int i = 0; i < jo.size(); i++) {
                        MClassfiyVideos.ResultBean info = jo.getObject(i, MClassfiyVideos.ResultBean.class);
                        mClassfiyVideos.add(info);
                    }
                }
                // each page view carries its position as id
                SuperRefreshRecyclerView childAt = (SuperRefreshRecyclerView) mViewpagerAlbumVideos.findViewById(mViewpagerAlbumVideos.getCurrentItem());
                // A reply is matched to its request only through the current mCurrentPage and
                // pager item. Page 1 counts as a refresh and passes true to the adapter; later
                // pages count as load-more and pass false.
                if (mCurrentPage == 1) {
                    childAt.setRefreshing(false);
                    mAdapter.setVideoSquares(mClassfiyVideos, true);
                } else {
                    childAt.setLoadingMore(false);
                    if (mClassfiyVideos.size() == 0){
                        Toast.makeText(getView().getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.setVideoSquares(mClassfiyVideos, false);
                }
                break;
            default:
                // Other events go to NForm's own handling.
                handled = super.onMessage(event, value);
                break;
        }
        return handled;
    }

    private void initListener() {
        mRgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 按选中按钮在组中的位置取序号
                int i = group.indexOfChild(group.findViewById(checkedId));
                mCurrentRBID = i;
                final RadioButton rb = (RadioButton) group.getChildAt(i);
                // If the group is cleared, checkedId is -1, indexOfChild returns -1 and getChildAt
                // returns null, so nothing moves.
                if (rb != null) {
                    mCurrentCheckedRadioLeft = rb.getLeft();
                    // Example: a left edge of 600, a screen of 1080 and a tab width of 200 give
                    // 600 - 540 + 100 = 160.
                    mContainerAlbumVideos.smoothScrollTo(
                            (int) mCurrentCheckedRadioLeft - XPaiApplication.getInstance().getScreenWidth() / 2 + rb.getWidth() / 2,
                            0);
                    // The tab and pager listeners call each other, but the loop stops because
                    // checking an already checked button, or selecting the current page, fires no
                    // further event.
                    mViewpagerAlbumVideos.setCurrentItem(i);
                }

            }
        });
        mViewpagerAlbumVideos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPageID = position;
                Log.e("www", "pageselect" + position);
                // A new category starts its paging again from page 1.
                mCurrentPage = 1;
                ((RadioButton) mRgContainer.getChildAt(position)).setChecked(true);
                NewSHomePage.getAlbumVideosData(mClassfiy
                        .get(position).getDataid(), mCurrentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Tabs are added in list order, so child i of the group is category i, which matches pager
     * position i. Inflating with a null parent is why the layout params are set explicitly.
     */
    private void initHorizoantalNaviBar() {
        for (int i = 0; i < mClassfiy.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getView().getContext())
                    .inflate(R.layout.radio_button_album_videos, null, false);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            rb.setText("\t\t" + mClassfiy.get(i).getDataname() + "\t\t");
            mRgContainer.addView(rb);
        }
    }

    public void goBack() {
        // Changes the form type from the ONLY_ONE set in onCreate to ONLY_TOP, then sends
        // REQ_C_BACK with no payload.
        setFormType(FormType.ONLY_TOP);
        sendMessage(Event.REQ_C_BACK, null);
    }

    private class AlbumVideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mClassfiy.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works here because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view passed in as object.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page gets a fresh list view, but all of them share mAdapter and the two
            // listeners.
            mSuperRefreshRecyclerView = (SuperRefreshRecyclerView) LayoutInflater.from(getView().getContext())
                    .inflate(R.layout.super_recycle_album_videos, null, false);
            mSuperRefreshRecyclerView.init(new GridLayoutManager(getView().getContext(), 2), mOnRefreshListener, mOnLoadMoreListener);
            mSuperRefreshRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Leaves a 1-pixel gap under each grid item.
                    outRect.set(0, 0, 0, 1);
                }
            });
            mSuperRefreshRecyclerView.setRefreshEnabled(true);
            mSuperRefreshRecyclerView.setLoadingMoreEnable(true);
            mSuperRefreshRecyclerView.setAdapter(mAdapter);
            mSuperRefreshRecyclerView.showData();
            // The id is the page position, and onMessage uses it to find the visible page with
            // findViewById(getCurrentItem()).
            mSuperRefreshRecyclerView.setId(position);
            container.addView(mSuperRefreshRecyclerView);
            return mSuperRefreshRecyclerView;
        }
    }

    private void initSuperRecycle() {
        mOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at 1 for the selected page's category.
                mCurrentPage = 1;
                NewSHomePage.getAlbumVideosData(mClassfiy.get(mCurrentPageID).getDataid(), mCurrentPage);
            }
        };
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter goes up before the request, and onMessage reads it to treat the
                // reply as load-more.
                mCurrentPage++;
                NewSHomePage.getAlbumVideosData(mClassfiy.get(mCurrentPageID).getDataid(), mCurrentPage);
            }
        };
    }

    @Override
    public void onPop() {
        try {
            // Ends the analytics page with the same guard as onPush, before the base class pops
            // the form.
            StatService.onPageEnd(getView().getContext(), "FormAlbumVideos");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormAlbumVideos");
            }
        }
        super.onPop();
    }
}
