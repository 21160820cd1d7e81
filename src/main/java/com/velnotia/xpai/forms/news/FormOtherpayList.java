/*
 * Lists the extra payments of one order and routes a tap to either the payment form or the payment
 * detail form. onCreate keeps the SendOrder passed in, injects the views and wires an adapter with
 * pull-to-refresh turned off. onPush sends REQ_ORDER_OTHERPAYlIST with the order's ids. The list
 * comes back through onMessage as REQ_ORDER_OTHERPAYlIST_SUCCESS, which either shows an empty
 * placeholder or hands the list to the adapter through initData. sendOrder is read in both onPush
 * and the item click, so the value given to onCreate must be a non-null SendOrder.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.OtherpayAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.otherPayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormOtherpayList extends NForm {
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;
    OtherpayAdapter adapter;
    @ViewInject(R.id.null_img)
    ImageView null_img;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    @ViewInject(R.id.null_text)
    TextView textView;
    List<otherPayModel> mList = new ArrayList<otherPayModel>();
    otherPayModel otherPay;
    SendOrder sendOrder = null;
    /**
     * Request parameters kept between pushes; each push overwrites the same four keys.
     */
    Map<String, Object> params = new HashMap<>();
    public boolean isfirst=true;
    /**
     * 初始化
     */
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_orderrecord);
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setTitle("其他款项");
        setFormType(FormType.ONLY_TOP);
        // A value of any other type throws ClassCastException here.
        sendOrder = (SendOrder) value;
        adapter = new OtherpayAdapter();
        ptv_listview.setAdapter(adapter);
        ptv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Set before leaving for another form; onPush sets ONLY_TOP again when this form
                // is shown.
                setFormType(FormType.ONLY_ONE);
                // The pull-to-refresh list counts its header row as position 0. The first data row
                // therefore arrives as position 1 and maps to index 0.
                otherPay = (otherPayModel) adapter.getListData().get(position-1);
                // Status "0" opens the payment form only for a user not flagged as a business
                // client. Any other status, or any business client, gets the read-only detail
                // form. Team name and contact user are copied from the order onto the model the
                // payment form receives.
                if ("0".equals(otherPay.status)&&!RP.Constant.isclient_busness) {
                    otherPay.teamName=sendOrder.team_name;
                    otherPay.contact_userid=sendOrder.contact_userid;
                    sendMessage(Event.REQ_PAY_MENT, otherPay);
                }else {
                    sendMessage(Event.REQ_FORM_PAY_RECORD_DETAIL, otherPay);
                }

            }
        });
    }

    @Override
    public void onPush(boolean fromback) {
        // fromback is not read, so the list is requested again on every push, including a return
        // from the payment form.
        params.put("team_id",sendOrder.team_id);
        params.put("order_id",sendOrder.order_id);
        params.put("contact_userid",sendOrder.contact_userid);
        params.put("clientuserid", RP.User.user_id);
        sendMessage(Event.REQ_ORDER_OTHERPAYlIST, params);
        setFormType(FormType.ONLY_TOP);
    }

    public void initData() {
        adapter.setData(mList);
        adapter.notifyDataSetChanged();
        ptv_listview.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {
            default:
                break;
            case REQ_ORDER_OTHERPAYlIST_SUCCESS:
                mList= (List<otherPayModel>) value;
                // A null or empty result hides the list and shows the no-payment placeholder.
                // Whatever the adapter held before stays in it, only hidden.
                if (mList==null||mList.size()==0){
                    null_img.setBackground(getView().getResources().getDrawable(R.mipmap.nopay));
                    ptv_listview.setVisibility(View.GONE);
                    null_message.setVisibility(View.VISIBLE);
                    textView.setText("没有待支付的款项哦～");
                }else {
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                break;
        }
        // Returns false for every event, including the one handled here.
        return false;
    }
}
