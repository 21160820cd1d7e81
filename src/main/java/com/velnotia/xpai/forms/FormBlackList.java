/*
 * Shows the user's blacklist as a paged pull-to-refresh list and lets them remove people or open a
 * person's page. The BlackList field doubles as the paging request sent with REQ_BLACKLIST.
 * onMessage fills the adapter through initData, and after a successful removal it drops the row
 * locally and reloads from page 1. Pull-down and pull-up drive the page number and stop advancing
 * once a page comes back with fewer than 10 rows.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.BlackListAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.BlackList;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormBlackList extends NForm {
    Context mContext;
    BlackListAdapter blackAdapter;
    @ViewInject(R.id.blacklist_listview)
    PullToRefreshListView blacklist_listview;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    BlackList blackList;
    /**
     * The type value set on an entry to ask the server to take it off the blacklist.
     */
    public int CANCLEBLACKLIST = 0;
    /**
     * Holds the row tapped for removal. Only the latest tap is kept, and it is read when the
     * removal succeeds.
     */
    int deletePostion;
    List<BlackList> blackLists = new ArrayList<>();
    /**
     * 上下拉刷新flag
     */
    boolean pagerFlag = true;
    private int mScreenWidth;

    @Override
    public void onCreate(Context context, Object arg) {
        setView(context, R.layout.form_blacklist);
        mContext = context;
        setFormType(FormType.ONLY_TOP);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("黑名单");
        x.view().inject(this, getView());
        blackList = new BlackList();
        initView();
        SetOnAttentionClick();
    }

    // 获取布局控件，监听
    public void initView() {
        // Measures the screen width in pixels once and passes it to the adapter.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // Taps inside a row arrive through the adapter's click hook, keyed by the id of the tapped
        // view.
        blackAdapter = new BlackListAdapter(mContext, mScreenWidth) {
            @Override
            public void click(View v, int postion) {
                switch (v.getId()) {
                    case R.id.cancle_black:
                        deletePostion = postion;
                        // This local shadows the field blackList, so the field stays the paging
                        // request. Setting type on the row's own item turns that item into the
                        // removal request.
                        BlackList blackList = (BlackList) blackAdapter.getItem(postion);
                        blackList.type = CANCLEBLACKLIST;
                        sendMessage(Event.REQ_ADD_CANCLE_BLACKLIST, blackList);
                        break;
                    case R.id.head_portrait:
                        // Switches the form type before opening the profile, and onPush sets
                        // ONLY_TOP again on return.
                        setFormType(FormType.ONLY_ONE);
                        BlackList blackListData = (BlackList) blackAdapter.getListData().get(postion);
                        sendMessage(Event.REQ_FORM_PERSON_PAGE, blackListData.user_id);
                        break;
                }
            }
        };
        blacklist_listview.setAdapter(blackAdapter);
    }

    @Override
    public void onPush(boolean fromback) {
        // Requests only on a fresh push, not when coming back from another form.
        if (!fromback) {
            sendMessage(Event.REQ_BLACKLIST, blackList);
        }
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public boolean onMessage(Event event, Object message) {
        boolean result = false;
        switch (event) {
            case REQ_BLACKLIST_SUCCESS:
                blackLists = (List<BlackList>) message;
                // On page 1 an empty result shows the empty-state view. Any later page shows the
                // list and goes through initData even when it is empty.
                if (blackList.pages == 1) {
                    if (blackLists.size() != 0 && blackLists != null) {
                        blacklist_listview.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        initData();
                    } else {
                        blacklist_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                } else {
                    blacklist_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                result = true;
                break;
            case REQ_ADD_CANCLE_BLACKLIST_SUCCESS://取消拉黑
                // The row leaves the adapter at once, then pages is reset to 1 and the list is
                // requested again so it matches the server.
                blackAdapter.removedata(deletePostion);
                blackList.pages = 1;
                sendMessage(Event.REQ_BLACKLIST, blackList);
                result = true;
                break;
            default:
                break;
        }
        return result;
    }


    public void SetOnAttentionClick() {
        blacklist_listview.setMode(PullToRefreshBase.Mode.BOTH);
        //blacklist_listview布局刷新
        blacklist_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉
                blackList.pages = 1;
                pagerFlag = true;
                sendMessage(Event.REQ_BLACKLIST, blackList);//刷新数据
                // setRefreshLale gets true on pull-down and false once paging stops.
                RP.Utils.setRefreshLale(blacklist_listview, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉
                if (pagerFlag) {
                    // While pagerFlag is false, pull-ups re-send the current page number.
                    blackList.pages += 1;
                }
                sendMessage(Event.REQ_BLACKLIST, blackList);
                // blackLists is the last page received. If page 3 returned 4 rows, the next
                // pull-up asks for page 4, then 4 < 10 with page 4 > 1 stops further advancing.
                if (blackLists.size() < 10 && blackList.pages > 1) {
                    pagerFlag = false;
                    RP.Utils.setRefreshLale(blacklist_listview, false);
                }
            }
        });
    }

    /**
     * 刷新列表数据
     */
    public void initData() {
        // Page 1 passes true and later pages pass false, marking a fresh first page for the
        // adapter. The refresh spinner stops in both cases.
        if (blackList.pages == 1) {
            blackAdapter.setData(blackLists, true);
        } else {
            blackAdapter.setData(blackLists, false);
        }
        blackAdapter.notifyDataSetChanged();
        blacklist_listview.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                // Back sends null, with no result for the previous form.
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }

    }
}
