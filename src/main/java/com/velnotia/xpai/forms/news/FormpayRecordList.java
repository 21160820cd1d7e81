/*
 * Lists the payRecord entries of one order in a form. onCreate inflates the layout, injects the
 * list and empty-state views and keeps the SendOrder it is given. onPush then sends a list request
 * built from that order's ids and the current user id. onMessage takes the result and shows either
 * the list or the empty-message view. Tapping a row switches the form type to ONLY_ONE and sends
 * that record with the detail event; coming back restores ONLY_TOP.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.payRecordAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.payRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormpayRecordList extends NForm{

    /**
     * Backs the list; a row click reads its record back through getListData().
     */
    payRecordAdapter adapter;
    /**
     * Replaced as a whole by each success message; earlier results are not merged in.
     */
    List<payRecord> mList=new ArrayList<>();
    /**
     * Set from onCreate's value; onPush reads its ids, so it must be non-null before onPush runs
     * with fromback false.
     */
    SendOrder sendOrder=null;
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;
    /**
     * Reused across pushes; the same four keys are overwritten each time.
     */
    Map<String, Object> params = new HashMap<>();
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_orderrecord);
        // Must follow setView, because injection looks up the annotated ids inside getView().
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setTitle("付款记录");
        setFormType(FormType.ONLY_TOP);
        // Unchecked cast: another type throws ClassCastException here, while null passes and only
        // fails later in onPush.
        sendOrder=(SendOrder)value;
        adapter=new payRecordAdapter();
        ptv_listview.setAdapter(adapter);
        // Pull gestures are off; data arrives through the request sent in onPush.
        ptv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFormType(FormType.ONLY_ONE);
                // position counts the header row that PullToRefreshListView puts before the
                // adapter's items, so position 1 maps to adapter index 0.
                sendMessage(Event.REQ_FORM_PAY_RECORD_DETAIL,adapter.getListData().get(position-1));
            }
        });
    }

    @Override
    public void onPush(boolean fromback) {
        if(!fromback){
            params.put("team_id", sendOrder.team_id);
            params.put("order_id",sendOrder.order_id);
            params.put("contact_userid",sendOrder.contact_userid);
            params.put("clientuserid", RP.User.user_id);
            sendMessage(Event.REQ_ORDER_PAYRECORDlIST,params);
        }else setFormType(FormType.ONLY_TOP);
    }

    public void initData(){
        adapter.setData(mList);
        adapter.notifyDataSetChanged();
        // Ends any refreshing state left on the list.
        ptv_listview.onRefreshComplete();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.topbar_btn_left:  //返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {

            case REQ_ORDER_PAYRECORDlIST_SUCCESS:
                mList=(List<payRecord>)value;
                // A null or zero-size list hides the list and leaves the adapter as it was; a list
                // of three records shows the list and hands all three to the adapter.
                if (mList==null||mList.size()==0) {
                    ptv_listview.setVisibility(View.GONE);
                    null_message.setVisibility(View.VISIBLE);
                }else {
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                break;
            default:
                break;
        }
        // Returns false for every event, including the one handled here.
        return false;
    }
}
