/*
 * Shows the results for one search key in a two-column grid, with an empty-state layout when
 * nothing matches. The key arrives as initData, fills the edit box and is requested at once
 * through NewSHomePage.getSearchData; searching from the keyboard requests a new key on this same
 * screen. onMessage rebuilds mResultBeen from a REP_SEARCH_RESULT_SUCESS JSON reply and switches
 * between the list and null_message. Refresh and load-more are turned off, and tapping a result
 * sets FormType.ONLY_ONE before the adapter's click handling; onPush restores FormType.ONLY_TOP.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.SearchResultRecycleViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MHomeSearchResult;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*********
 * 搜索结果页面
 ********/
public class FormHomeSearchResult extends NForm {
    private EditText mEditSearch;
    private TextView mCancelSearch;
    private SuperRefreshRecyclerView mSearchResult;
    private SearchResultRecycleViewAdapter mResultAdapter;
    /**
     * Parsed results of the latest reply; the list is cleared at the start of each reply.
     */
    private List<MHomeSearchResult.ResultBean.SearchBean> mResultBeen = new ArrayList<>();

    private String mSearchText;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mCurrentPage = 1;
    LinearLayout null_message;

    @Override
    public void onCreate(Context context, Object initData) {
        setView(context, R.layout.form_home_search_result);
        mEditSearch = (EditText) getView().findViewById(R.id.edit_search);
        mCancelSearch = (TextView) getView().findViewById(R.id.cancel_search);
        mSearchResult = (SuperRefreshRecyclerView) getView().findViewById(R.id.search_result);
        null_message = (LinearLayout) getView().findViewById(R.id.null_message);
        //init
        mSearchText = (String) initData;
        // initData must be the search key String, because the cast above fails for any other
        // non-null type.
        mEditSearch.setText(mSearchText);
        //SuperRecycleView
        initSuperRecycle();
        // initSuperRecycle has already built both listeners, since init takes the field values and
        // would otherwise get null.
        mSearchResult.init(new GridLayoutManager(getView().getContext(), 2), mOnRefreshListener, mOnLoadMoreListener);
        // The adapter starts with its own empty list, and results reach it only through
        // setVideoSquares.
        mResultAdapter = new SearchResultRecycleViewAdapter(new ArrayList<MHomeSearchResult.ResultBean.SearchBean>(), getView().getContext()) {
            @Override
            public void click(View view, MHomeSearchResult.ResultBean.SearchBean search) {
                // The form type is set before super.click, so it is already in place when the
                // adapter's own click handling runs.
                setFormType(FormType.ONLY_ONE);
                super.click(view, search);
            }
        };
        mSearchResult.setRefreshEnabled(false);
        mSearchResult.setLoadingMoreEnable(false);
        mSearchResult.setAdapter(mResultAdapter);
        mSearchResult.showData();

        //初始化
        mEditSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consume = false;
                //编辑框内内置图片的点击事件
                Drawable drawable = mEditSearch.getCompoundDrawables()[2];
                if (drawable == null) return false;
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;

                // This is the same right-drawable hit test as on the search screen: a release past
                // width minus right padding minus icon width clears the text, and false is
                // returned so the EditText still gets the touch.
                if (motionEvent.getX() > mEditSearch.getWidth() - mEditSearch.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    mEditSearch.setText("");
                }
                return consume;
            }
        });

        //监听软键盘事件
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean consume = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // A new key is searched here without saving history or changing the form.
                    // Blank input only shows a toast, and the search action is consumed either
                    // way.
                    if (!"".equals(textView.getText().toString().trim()) && textView.getText() != null) {
                        String key = textView.getText().toString().trim();
                        NewSHomePage.getSearchData(key);
                    } else {
                        Toast.makeText(textView.getContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    consume = true;
                }
                return consume;
            }
        });
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(Event.REQ_C_BACK, null);
            }
        });

        //请求搜索数据
        NewSHomePage.getSearchData((String) initData);
    }

    @Override
    public void onPush(boolean out) {
        setFormType(FormType.ONLY_TOP);
        super.onPush(out);
    }

    @Override
    public boolean onMessage(Event e, Object m) {
        switch (e) {
            case REP_SEARCH_RESULT_SUCESS:
                // The list is cleared before the code check. So a reply with any errorcode other
                // than 99999 empties mResultBeen but leaves the adapter and both views as they
                // were.
                mResultBeen.clear();
                JSONObject jobj = JSON.parseObject((String) m);
                int code = jobj.getIntValue("errorcode");
                if (code == 99999) {
                    JSONObject jo1 = jobj.getJSONObject("result");
                    JSONArray jo2 = jo1.getJSONArray("search");
                    for (int i = 0; i < jo2.size(); i++) {
                        MHomeSearchResult.ResultBean.SearchBean info = jo2.getObject(i, MHomeSearchResult.ResultBean.SearchBean.class);
                        mResultBeen.add(info);
                    }
                    // With at least one result the list is shown and filled. With none, for
                    // example an empty search array, the list is hidden and null_message is shown
                    // instead.
                    if (mResultBeen.size() > 0) {
                        mSearchResult.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        mResultAdapter.setVideoSquares(mResultBeen, true);
                    } else {
                        mSearchResult.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Every event, handled or not, is passed on to NForm, and its return value is returned.
        return super.onMessage(e, m);
    }

    private void initSuperRecycle() {
        //刷新
        mOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
            }
        };

        //加载更多
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
            }
        };
    }
}
