/*
 * Shows the paged home feed in a pull-to-refresh list. The refresh and load-more listeners set
 * mCurrentPage and request that page through NewSHomePage, and onMessage turns a
 * REP_HOME_PAGE_SUCESS JSON string into two bean lists for the adapter. mCurrentPage is the shared
 * state: it picks which page is requested and, when the reply is handled, whether the adapter
 * replaces or appends. onPush and onPop report page start and end to Baidu statistics, and a guide
 * image is shown only while RP.User.isShowMain is set.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.HomePageRecycleViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*********
 * 首页
 ********/
public class FormHomePage extends NForm {

    /**
     * Page to request next, starting at 1. Refresh resets it, load-more increments it before the
     * request, and an empty reply for a later page decrements it again.
     */
    private int mCurrentPage = 1;

    private SuperRefreshRecyclerView mContainerHome;
    private HomePageRecycleViewAdapter mHomeRecycleAdapter;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private RelativeLayout mGoSearch;
    private ImageView mImageLinkPageMain;

    @Override
    public void onCreate(Context context, Object initData) {
        setView(context, R.layout.form_home_page);
        //刷新
        mOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, so its reply takes the replace branch in
                // onMessage.
                mCurrentPage = 1;
                NewSHomePage.getHomePageData(mCurrentPage);
            }
        };

        //加载更多
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so the reply is handled with the new number; for
                // example page 1 becomes 2 and that reply is appended.
                mCurrentPage++;
                NewSHomePage.getHomePageData(mCurrentPage);
            }
        };
        mImageLinkPageMain = (ImageView) getView().findViewById(R.id.image_link_page_main);
        mContainerHome = (SuperRefreshRecyclerView) getView().findViewById(R.id.container_home);
        mGoSearch = (RelativeLayout) getView().findViewById(R.id.go_search);
        // Both listeners are built above because init receives the field values here; if they were
        // assigned after this call, init would get null.
        mContainerHome.init(new LinearLayoutManager(getView().getContext()), mOnRefreshListener, mOnLoadMoreListener);
        mHomeRecycleAdapter = new HomePageRecycleViewAdapter(getView().getContext());
        mGoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCenter.sendMessage(Event.REQ_FORM_SEARCH_HOME, null);
            }
        });
        mContainerHome.setRefreshEnabled(true);
        mContainerHome.setAdapter(mHomeRecycleAdapter);
        mHomeRecycleAdapter.setAddHeadVew(true);

        // The guide image shows only while RP.User.isShowMain is true. Tapping it clears the flag
        // in memory, calls RP.User.save() and hides the image, so later creations read false.
        if (RP.User.isShowMain) {
            mImageLinkPageMain.setVisibility(View.VISIBLE);
        } else {
            mImageLinkPageMain.setVisibility(View.GONE);
        }
        mImageLinkPageMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首页加了引导
                RP.User.isShowMain = false;
                RP.User.save();
                mImageLinkPageMain.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPush(boolean out) {
        //********************************百度统计及错误报告  START*******************************//
        try {
            // Any exception from the statistics call is swallowed and logged only in debug builds,
            // so it cannot stop the page request below.
            StatService.onPageStart(getView().getContext(), "首页");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMineCollect");
            }
        }
        //********************************百度统计及错误报告  END*********************************//
        if (!out) { //不是重第二个页面返回
            // Only when out is false is the current page requested again; otherwise the list
            // already shown is kept as it is.
            NewSHomePage.getHomePageData(mCurrentPage);
        }
    }

    @Override
    public boolean onMessage(Event e, final Object m) {
        switch (e) {
            case REP_HOME_PAGE_SUCESS:
                // m is the raw JSON reply string. Any errorcode other than 99999 leaves both lists
                // empty, so such a reply is handled like an empty page, with the toast and page
                // undo below.
                JSONObject jobj = JSON.parseObject((String) m);
                int code = jobj.getIntValue("errorcode");
                List<MHomePage.ResultBean> resultBean = new ArrayList<>();
                List<MHomePage.NewResultBean> newResultBean = new ArrayList<>();
                if (code == 99999) {
                    JSONArray jo = jobj.getJSONArray("result");
                    for (int i = 0; i < jo.size(); i++) {
                        MHomePage.ResultBean info = jo.getObject(i, MHomePage.ResultBean.class);
                        resultBean.add(info);
                    }

                    // The album array under newresult is read only on the success code, together
                    // with the result array.
                    JSONArray jo2 = jobj.getJSONObject("newresult").getJSONArray("album");
                    for (int i = 0; i < jo2.size(); i++) {
                        MHomePage.NewResultBean info = jo2.getObject(i, MHomePage.NewResultBean.class);
                        newResultBean.add(info);
                    }
                }
                // An empty result undoes the increment from load-more, so the next load-more asks
                // for the same page again. After a refresh the page stays at 1.
                boolean firstPage = mCurrentPage == 1;
                // firstPage is taken before the decrement. So an empty reply to page 3 sets
                // mCurrentPage back to 2 but still takes the append branch and stops the load-more
                // spinner.
                if (resultBean.size() == 0) {
                    if (!firstPage) {
                        mCurrentPage--;
                    }
                    Toast.makeText(getView().getContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                }
                // Page 1 replaces the list and stops the refresh spinner; any other page appends
                // and stops the load-more spinner. The page requested decides the branch.
                if (firstPage) {
                    mContainerHome.setRefreshing(false);
                    mHomeRecycleAdapter.setResultBeen(resultBean, newResultBean, true);
                } else {
                    mContainerHome.setLoadingMore(false);
                    mHomeRecycleAdapter.setResultBeen(resultBean, newResultBean, false);
                }

                break;
            default:
                return super.onMessage(e, m);
        }
        // Handled events return true; any other event goes to NForm.
        return true;
    }

    @Override
    public void onPop() {
        //********************************百度统计及错误报告  START*******************************//
        try {
            // Ends the statistics page opened in onPush, with the same swallow-and-log handling,
            // before the base pop runs.
            StatService.onPageEnd(getView().getContext(), "FormHomePage");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMineCollect");
            }
        }
        //********************************百度统计及错误报告  END*********************************//

        super.onPop();
    }
}
