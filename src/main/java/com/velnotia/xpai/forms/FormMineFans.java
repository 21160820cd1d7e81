/*
 * Shows the current user's fans in a list that can be pulled down to reload or pulled up for more.
 * Both pulls send REQ_S_MYFANS with the MUser passed to onCreate, whose pages field is the page
 * cursor shared by the handlers, onPush and initData. onCreate must run before onPush, because
 * onPush sends mUser. REP_S_MYFANS_SUCCESS replies arrive in onMessage: a non-empty page goes to
 * the adapter, and an empty one shows null_message only until some page has been shown. Taps on
 * adapter rows come back through OnFansItemClick, which sends follow, unfollow or profile
 * requests.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FansListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MFans;
import com.velnotia.xpai.models.MUser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineFans extends NForm implements FansListViewAdapter.OnFansItemClick {
    
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;

    @ViewInject(R.id.null_message)
    LinearLayout null_message;

    FansListViewAdapter adapter;
    private MUser mUser;
    /**
     * Controls whether a pull-up moves to the next page. It is cleared once a short page is seen
     * and set again by a pull-down.
     */
    boolean flag = true;
    /**
     * Stays true until the first non-empty reply. After that, empty replies no longer hide the
     * list.
     */
    boolean first = true;
    /**
     * Holds the most recent reply page only, not every row shown so far.
     */
    private List<MFans> list=new ArrayList<>();
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_comment);
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_minefans);
        x.view().inject(this, this.getView());
//        注册字体的时候需要注册所有的界面
        RP.Font.setTypeface(this.getView());

        // value must be an MUser, or the cast throws; the refresh handlers and onPush read and
        // change this object.
        mUser= (MUser) value;

        setFormType(FormType.ONLY_ONE);
        // The adapter gets the logged-in user's id and this form as its row-click callback.
        adapter=new FansListViewAdapter(getView().getContext(),RP.User.user_id,this);
        ptv_listview.setAdapter(adapter);
        SetOnClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.topbar_btn_left:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:break;
        }
    }
    public void SetOnClick(){
        ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 and lets pull-ups advance again.
                mUser.pages = 1;
                flag = true;
                sendMessage(Event.REQ_S_MYFANS,mUser);
                RP.Utils.setRefreshLale(ptv_listview, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The size check below reads list as it stands when sendMessage returns. For
                // example, if the last page had 5 rows and pages becomes 3, flag turns false, so
                // later pull-ups resend page 3 without advancing.
                if (flag)
                    mUser.pages = mUser.pages + 1;
                sendMessage(Event.REQ_S_MYFANS,mUser);
                if (list.size() < 12&&mUser.pages>1) {// 上拉刷新的时候，如果数据少于12个的情况下
                    flag = false;
                    RP.Utils.setRefreshLale(ptv_listview, false);
                }

            }
        });
    }

    @Override
    public void onPush(boolean fromback) {
        try{
            StatService.onPageStart(getView().getContext(), "粉丝"); }
        catch (Exception e)
        {
            if(RP.ThirdKey.isDebug){
                Log.e("MTJ","FormMineFans");
            }
        }
        // Only a fresh push loads data; coming back from another form keeps the rows already
        // shown.
        if(!fromback) {
            sendMessage(Event.REQ_S_MYFANS, mUser);

        }

        setFormType(FormType.ONLY_TOP);
    }
    /**
     * Passes true to the adapter for page 1 and false for later pages, then redraws the list and
     * ends the refresh indicator.
     */
    public  void  initData(){
        if (mUser.pages==1){
            adapter.setData(list,true);
        }else {
            adapter.setData(list,false);
        }
        adapter.notifyDataSetChanged();
        ptv_listview.onRefreshComplete();
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        boolean isSuccessMessageBox= false;
        switch (event)
        {
            case REP_S_MYFANS_SUCCESS:
                // Replaces list with the reply through an unchecked cast.
                list= (List) value;
                if(list.size() != 0&&list!=null){
                    first = false;
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                else {
                    // An empty reply after data has been shown leaves the current rows visible.
                    if (first){
                        ptv_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    // initData is skipped on this path, so the refresh indicator is ended here.
                    ptv_listview.onRefreshComplete();
                }
                isSuccessMessageBox=true;
                break;
        }
        // Only REP_S_MYFANS_SUCCESS returns true; every other event returns false.
        return isSuccessMessageBox;
    }
    @Override
    public void onFANSATTClick(int posion, View view) {
        // posion indexes the adapter data, as onItemClick does.
        sendMessage(Event.REQ_VIDEO_UN_GZ,adapter.getData().get(posion).getClientuserid());
        // The follow count is lowered locally as soon as the request is sent, without waiting for
        // a reply.
        mUser.setGzcount(mUser.getGzcount()-1);
    }

    @Override
    public void onFANSADDATTClick(int posion, View view) {
        // Same index rule as the unfollow path; this raises the count by one.
        sendMessage(Event.REQ_VIDEO_GZ,adapter.getData().get(posion).getClientuserid());
        mUser.setGzcount(mUser.getGzcount()+1);
    }

    @Override
    public Animation getPushAnimation(boolean fromback) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }
    @Override
    public void onPop() {
        try{
            // As in onPush, a failed page-end call is only logged, and only in debug builds.
            StatService.onPageEnd(getView().getContext(), "粉丝"); }
        catch (Exception e)
        {
            if(RP.ThirdKey.isDebug){
                Log.e("MTJ","FormMineFans");
            }
        }
        super.onPop();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Set before the profile request, as in onCreate; the back button and onPush set ONLY_TOP.
        setFormType(FormType.ONLY_ONE);
        sendMessage(Event.REQ_FORM_PERSON_PAGE,adapter.getData().get(position).getClientuserid());
    }
}
