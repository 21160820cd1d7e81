/*
 * Shows a paged list of recommended people to follow. One MConcernPeople object, holding the
 * current user id and a page number, is the request sent as REQ_MY_RECOMMEND on the first push and
 * on every pull. onMessage receives each page and feeds it to the adapter through
 * initAttentionData. Pull-down resets to page 1, pull-up advances the page until a short page
 * stops it, and tapping a row opens that person's page.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.AttentionListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MConcernPeople;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAttention extends NForm implements AttentionListViewAdapter.OnItemClick {

    AttentionListViewAdapter adapter;
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;
    List<MConcernPeople> listattention = new ArrayList<>();
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    MConcernPeople tribes;
    /**
     * flag says whether pull-up may still advance the page, and first stays true until a non-empty
     * page arrives, so the empty-state view can only appear before any data.
     */
    boolean flag = true;
    boolean first = true;

    /**
     * 推荐关注
     *
     * @param context
     * @param arg
     */
    @Override
    public void onCreate(Context context, Object arg) {
        setView(context, R.layout.form_mine_comment);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("推荐关注");
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        setFormType(FormType.ONLY_TOP);
        tribes = new MConcernPeople();
        // Page numbering starts at 1.
        tribes.attentionPager = 1;
        tribes.setUser_id(RP.User.user_id + "");
        adapter = new AttentionListViewAdapter(context, this);
        ptv_listview.setAdapter(adapter);
        SetOnAttentionClick();
    }

    @Override
    public void onPush(boolean fromback) {
        if (!fromback) {
            // Returning from a pushed form keeps the list already shown and does not request
            // again.
            sendMessage(Event.REQ_MY_RECOMMEND, tribes);
        }
    }


    @Override
    public void onATTClick(int posi, View v) {

    }


    @Override
    public void onADDATTClick(int posi, View v) {

    }

    @Override
    public boolean onMessage(Event event, Object message) {
        boolean result = false;
        switch (event) {
            case REQ_MY_RECOMMEND_SUCCESS:
                listattention = (List<MConcernPeople>) message;
                Log.e("MConcernPeople", listattention.toString());
                // An empty page that arrives after data has been shown leaves the list visible and
                // only stops the refresh spinner.
                if (listattention.size() > 0) {
                    first = false;
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initAttentionData();
                } else {
                    if (first) {
                        ptv_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    ptv_listview.onRefreshComplete();
                }

                //点击item监听
                ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        setFormType(FormType.ONLY_TOP);
                        sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.parseInt(adapter.getData().get(position - 1).getUser_id()));
                    }
                });
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:
                break;
        }
    }

    @Override
    public Animation getPushAnimation(boolean fromback) {
        // Returns null for both push and pop, so no Animation object is supplied to the form host.
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    /**
     * 上下拉刷新
     */
    public void SetOnAttentionClick() {
        ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        //ptv_listview布局刷新
        ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉
                tribes.attentionPager = 1;
                // Pull-down starts over at page 1 and allows paging again.
                flag = true;
                sendMessage(Event.REQ_MY_RECOMMEND, tribes);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉
                if (flag) {
                    // Once flag is false, later pull-ups re-send the same page number instead of
                    // advancing.
                    tribes.attentionPager += 1;
                }
                sendMessage(Event.REQ_MY_RECOMMEND, tribes);
                // The check reads listattention as it stood when the pull began, that is, the last
                // page received. If page 2 returned 6 rows, the next pull-up sends page 3, then 6
                // < 10 with page 3 > 1 clears flag and sets the end-of-data labels.
                if (listattention.size() < 10 && tribes.attentionPager > 1) {
                    flag = false;
                    // 只修改上拉部分的提示文字
                    ILoadingLayout startLabels = refreshView
                            .getLoadingLayoutProxy(false, true);
                    startLabels.setPullLabel("没有更多数据了");
                    startLabels.setRefreshingLabel("没有更多数据了");
                    startLabels.setReleaseLabel("没有更多数据了");
                }
            }
        });
    }

    /**
     * 刷新列表数据
     */
    public void initAttentionData() {
        // Only page 1 passes true, which tells the adapter the rows start a fresh first page, and
        // later pages pass false. The refresh spinner is stopped either way.
        if (tribes.attentionPager == 1) {
            adapter.setData(listattention, true);
        } else {
            adapter.setData(listattention, false);
        }
        adapter.notifyDataSetChanged();
        ptv_listview.onRefreshComplete();
    }
}
