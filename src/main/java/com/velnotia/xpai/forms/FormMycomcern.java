/*
 * Shows the current user's followed people as a paged pull-to-refresh list. onCreate builds the
 * request object tribes with page 1 and the user id, onPush sends REQ_MY_ATTENTION through
 * MessageCenter while still on page 1, and pulls change tribes.attentionPager before resending.
 * onMessage takes REQ_MY_ATTENTION_SUCCESS, hands the list to the adapter and switches between the
 * list and null_message. onPush and onPop bracket the page with StatService start and end
 * tracking.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.AttentionListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MConcernPeople;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMycomcern extends NForm implements AttentionListViewAdapter.OnItemClick {
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    AttentionListViewAdapter adapter;
    /**
     * Request object reused for every fetch: attentionPager is the page number, and user_id is the
     * id text captured once in onCreate.
     */
    MConcernPeople tribes;
    List<MConcernPeople> listattention = new ArrayList<>();
    /**
     * flag lets pull-ups advance the page until the end is detected. first stays true until a
     * non-empty reply arrives and decides whether an empty reply shows null_message.
     */
    boolean flag = true;
    boolean first = true;

    @Override
    public void onCreate(Context context, Object extra) {
        setView(context, R.layout.my_comcern);
        x.view().inject(this, getView());
        tribes = new MConcernPeople();
        setTitle("关注");
        setLeftIcon(R.mipmap.btn_back);
        setRightIcon(R.mipmap.search_black);
        tribes.attentionPager = 1;
        tribes.setUser_id("" + RP.User.user_id);
        adapter = new AttentionListViewAdapter(context, this);
        ptv_listview.setAdapter(adapter);
        SetOnAttentionClick();
    }

    @Override
    public void onATTClick(int position, View view) {

    }

    @Override
    public void onADDATTClick(int position, View view) {

    }

    @Override
    public void onPush(boolean back) {
        // Tracking failures are caught so the screen still loads; they are logged only when
        // RP.ThirdKey.isDebug is set.
        try {
            StatService.onPageStart(getView().getContext(), "关注");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMycomcren");
            }
        }
        // The list is only fetched when the page is still 1; after pull-ups have moved the page
        // on, a push sends nothing.
        if (tribes.attentionPager == 1) {
            MessageCenter.sendMessage(Event.REQ_MY_ATTENTION, tribes);
        }
        setFormType(FormType.ONLY_TOP);
    }

    public void SetOnAttentionClick() {
        ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                tribes.attentionPager = 1;
                flag = true;
                MessageCenter.sendMessage(Event.REQ_MY_ATTENTION, tribes);
                RP.Utils.setRefreshLale(ptv_listview, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // End detection uses 12 as the page size. Example: if the last reply had 5 items
                // and attentionPager is now 2, then 5 < 12 and 2 > 1, so flag turns false and
                // further pull-ups resend page 2 without advancing.
                if (flag) {
                    tribes.attentionPager++;
                }
                MessageCenter.sendMessage(Event.REQ_MY_ATTENTION, tribes);
                if (listattention.size() < 12 && tribes.attentionPager > 1) {
                    flag = false;
                    RP.Utils.setRefreshLale(ptv_listview, false);
                }
            }
        });
    }

    public void initAttentionData() {
        // setData receives true for page 1 and false for later pages.
        if (tribes.attentionPager == 1 && listattention.size() >= 0) {
            adapter.setData(listattention, true);
        } else {
            adapter.setData(listattention, false);
        }
        adapter.notifyDataSetChanged();
        ptv_listview.onRefreshComplete();
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        boolean handle = false;
        switch (event) {
            case REQ_MY_ATTENTION_SUCCESS:
                listattention = (List<MConcernPeople>) data;
                if (listattention.size() > 0) {
                    first = false;
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initAttentionData();
                } else {
                    if (listattention.size() == 0) {
                        initAttentionData();
                    }
                    if (first) {
                        ptv_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    ptv_listview.onRefreshComplete();
                }
                // The listener is reinstalled on each reply. pos - 1 skips the pull-to-refresh
                // header row, and the user id text must parse as an int.
                ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        setFormType(FormType.ONLY_ONE);
                        sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.parseInt(adapter.getData().get(pos - 1).getUser_id()));
                    }
                });
                handle = true;
                break;
        }
        return handle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and search set different form types before sending their events; search passes
            // "3" as its argument.
            case R.id.topbar_btn_left:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.topbar_btn_right:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SEARCH, "3");
                break;
        }
    }

    @Override
    public Animation getPushAnimation(boolean back) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public void onPop() {
        try {
            StatService.onPageEnd(getView().getContext(), "关注");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMycomcren");
            }

        }
        super.onPop();
    }
}
