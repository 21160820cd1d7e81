/*
 * Drives a screen of the user's orders as two pull-to-refresh lists in a ViewPager: page 0 is fed
 * by REQ_SEND_ORDER and page 1 by REQ_RECEIVE_ORDER. Requests leave through sendMessage, and their
 * replies come back through onMessage, which stores that page of orders and the contract list from
 * the reply map and hands the orders to the matching adapter through initData or initTeamData. Row
 * clicks store the clicked order in itemSendOrder, which the dialogs, btnOnclick, btnSubmit and
 * the later FORM_CHANNEL event all read. Paging state lives in the pages field of sendOrder and
 * receiveOrder, plus two flags that stop pull-up from advancing. onCreate has to inject views and
 * set mContext before initViewPager builds the list views, and initView needs those list views to
 * attach its adapters.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.PersonPageAdapter;
import com.velnotia.xpai.adapters.ReceiveOrderAdapter;
import com.velnotia.xpai.adapters.SendOrderAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.newapp.OrderContractModel;
import com.velnotia.xpai.models.newapp.ReceiveOrder;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.views.YesOrNoDialogView_no_title;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements View.OnClickListener so that onClick can route the back button and the two tab
 * buttons.
 */
public class FormMyOrderController extends NForm implements View.OnClickListener {
    /**
     * Filled by x.view().inject in onCreate; each injected field is null until then, so nothing
     * that touches them may run earlier.
     */
    @ViewInject(R.id.viewpager_order)
    ViewPager viewpager_order;
    @ViewInject(R.id.form_send_order)
    Button form_send_order;
    @ViewInject(R.id.form_receive_order)
    Button form_receive_order;
    /**
     * Underline strips below the two tab buttons; changeView makes the selected one 2dp and the
     * other 1dp.
     */
    @ViewInject(R.id.view_send)
    View view_send;
    @ViewInject(R.id.view_receive)
    View view_receive;


    /**
     * Shown in place of the pager when the first page of the current list comes back null or
     * empty; onClick, onPageSelected and any non-empty reply hide it again.
     */
    @ViewInject(R.id.null_message)
    LinearLayout null_message;

    /**
     * Inflated by initViewPager rather than injected; the send list is pager page 0 and the
     * receive list is page 1.
     */
    PullToRefreshListView ptv_send_order_listview;
    PullToRefreshListView ptv_receive_order_listview;

    /**
     * Pager pages in index order, so a ViewPager position of 0 means the send list and 1 means the
     * receive list throughout the class.
     */
    List<View> listView = new ArrayList<>();
    /**
     * Holds only the orders of the latest reply, not every loaded page; pull-up reads its size to
     * decide whether more pages exist.
     */
    List<SendOrder> sendOrderList = new ArrayList<>();
    SendOrderAdapter sendOrderAdapter;
    /**
     * While true, each pull-up advances sendOrder.pages; it is cleared when a short page is seen
     * and set again by pull-down and by Updata.
     */
    boolean sendOrderFlag = true;
    /**
     * Request map for REQ_ORDER_REVISE_State, filled in the btnSubmit confirm handler; each
     * confirm overwrites the same keys in this one map.
     */
    Map<String, Object> params = new HashMap<>();

    /**
     * Null until the first REQ_RECEIVE_ORDER_SUCCESS, which is why the receive pull-up checks for
     * null before reading its size.
     */
    List<SendOrder> receiveOrderList;
    ReceiveOrderAdapter receiveOrderAdapter;
    boolean receiveOrderFlag = true;
    int status = 0;

    /**
     * Data index of the order to drop on REQ_DETELE_ORDER_SUCCESS; delete_send_receive picks the
     * adapter, true for the send list and false for the receive list.
     */
    int deletePostion;
    public boolean delete_send_receive = true;
    SendOrder sendOrder;
    ReceiveOrder receiveOrder;
    SendOrder Order;
    /**
     * Contracts carrying an order_id, built up by onMessage and searched in order to attach a
     * contract to a clicked order.
     */
    List<OrderContractModel> sendContractList = new ArrayList<>();
    List<OrderContractModel> receiveContractList = new ArrayList<>();
    /**
     * Set by changeView to the current pager position; Updata reloads the send list when it is 0
     * and the receive list otherwise.
     */
    int flagtype = 0;      // 0发布 1交易
    public Context mContext;
    /**
     * The order whose row or button was clicked last; dialog callbacks and the FORM_CHANNEL event
     * fired later in onMessage read this shared field when they run, not a value captured at click
     * time.
     */
    SendOrder itemSendOrder;
    /**
     * Parsed from the clicked order's status string by btnOnclick; a non-numeric status makes
     * Integer.valueOf throw NumberFormatException.
     */
    int postionStatus = 0;
    private int mScreenWidth;
    /**
     * Set when a status-27 confirmation is accepted; the next successful list reply opens
     * FORM_CHANNEL for itemSendOrder and clears the flag, so it fires once per confirmation.
     */
    public boolean showChannel = false;
    /**
     * Taken from an Integer param in onCreate; a positive value makes the first onPush open the
     * receive page instead of loading the send list.
     */
    int formMessageOrserId = 0;
    /**
     * Order matters here. The layout must be set before injection, and mContext must be set before
     * initViewPager inflates with it. initViewPager must run before initView, because initView
     * sets adapters on the list views it creates. sendOrder and receiveOrder are created after
     * initViewPager, which works because its listeners only read them when a page or refresh event
     * fires later.
     */
    @Override
    public void onCreate(Context context, Object param) {
        setView(context, R.layout.form_myorder);
        x.view().inject(this, getView());
        mContext = context;
        setLeftIcon(R.mipmap.btn_back);
        initViewPager();
        setTitle("\u8ba2\u5355");
        // Any other param type, null included, leaves formMessageOrserId at 0.
        if (param instanceof Integer) {
            formMessageOrserId = (int) param;
        }
        sendOrder = new SendOrder();
        receiveOrder = new ReceiveOrder();
        // Width of the default display in pixels, read once here into mScreenWidth.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        initView();
        Order = new SendOrder();
    }

    /**
     * Dialog text that btnSubmit picks for the status being confirmed.
     */
    String strMessage = null;

    /**
     * Routes the order button to an action by numeric status. Status 3 confirms the contract; 4,
     * 5, 11 and 25 open payment; 7, 9, 15, 19, 23 and 27 go to btnSubmit for confirmation; 12, 16
     * and 20 open order feedback; 28 and 101 open evaluation; any other status does nothing. Both
     * callers pass itemSendOrder as data, so the status read and the order sent with the events
     * are the same object. Example: status "9" parses to 9 and leads to a confirm dialog that asks
     * for status 10.
     */
    public void btnOnclick(final SendOrder data, final boolean isOrder) {
        postionStatus = Integer.valueOf(data.status);
        switch (postionStatus) {
            // isOrder selects the send-side or receive-side contract list. The first contract
            // whose order_id matches is attached and sent, and with no match this case sends
            // nothing.
            case 3:
                if (isOrder) {
                    for (int i = 0; i < sendContractList.size(); i++) {
                        OrderContractModel model = sendContractList.get(i);
                        if (itemSendOrder.order_id.equals(model.order_id)) {
                            itemSendOrder.SetOrderContractModel(model);
                            sendMessage(Event.REQ_FORM_CLIENT_CONFIRM_CONTRACT, itemSendOrder);
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < receiveContractList.size(); i++) {
                        OrderContractModel model = receiveContractList.get(i);
                        if (itemSendOrder.order_id.equals(model.order_id)) {
                            itemSendOrder.SetOrderContractModel(model);
                            sendMessage(Event.REQ_FORM_CLIENT_CONFIRM_CONTRACT, itemSendOrder);
                            return;
                        }
                    }
                }
                break;
            case 4:
                sendMessage(Event.REQ_PAY_MENT, itemSendOrder);
                break;
            case 5:
                sendMessage(Event.REQ_PAY_MENT, itemSendOrder);
                break;
            case 7:
                btnSubmit(data, postionStatus);
                break;
            case 9:
                btnSubmit(data, postionStatus);
                break;
            case 11:
                sendMessage(Event.REQ_PAY_MENT, itemSendOrder);
                break;
            case 12:
                sendMessage(Event.REQ_FORM_ORDERFEED, itemSendOrder);
                break;
            case 15:
                btnSubmit(data, postionStatus);
                break;
            case 16:
                sendMessage(Event.REQ_FORM_ORDERFEED, itemSendOrder);
                break;
            case 19:
                btnSubmit(data, postionStatus);
                break;
            case 20:
                sendMessage(Event.REQ_FORM_ORDERFEED, itemSendOrder);
                break;
            case 23:
                btnSubmit(data, postionStatus);
                break;
            case 25:
                sendMessage(Event.REQ_PAY_MENT, itemSendOrder);
                break;
            case 27:
                btnSubmit(data, postionStatus);
                break;
            case 28://评价
                sendMessage(Event.REQ_ORDER_EVALUATE, itemSendOrder);
                break;
            case 101://评价
                sendMessage(Event.REQ_ORDER_EVALUATE, itemSendOrder);
                break;
        }
    }

    /**
     * Shows a confirm dialog for a status that needs the client's sign-off. On confirm it asks for
     * the next status, which for each status btnOnclick passes in is one more than the current: 7
     * to 8, 9 to 10, 15 to 16, 19 to 20, 23 to 24 and 27 to 28. The reply,
     * REQ_ORDER_REVISE_State_SUCCESS or _FAIL, is handled in onMessage, where success reloads the
     * current tab through Updata.
     */
    public void btnSubmit(final SendOrder data, final int postionStatus) {
        if (postionStatus == 7) {
            strMessage = "\u8bf7\u60a8\u786e\u8ba4\u8be5\u8ba2\u5355\u76f8\u5173\u7684\u201c\u524d\u671f\u5236\u4f5c\u201d\u5de5\u4f5c\uff0c\u5e76\u8ba4\u53ef\u670d\u52a1\u5546\u63d0\u4ea4\u7684\u5de5\u4f5c\u5185\u5bb9\uff1a\n" +
                    "1\u3001\u786e\u8ba4\u89c6\u9891\u5236\u4f5c\u7684\u6587\u7a3f\n\uff08\u89e3\u8bf4\u8bcd\u3001\u4e2d\u82f1\u6587\u5b57\u5e55\u3001\u5236\u4f5c\u811a\u672c\u7b49\u6587\u5b57\u8d44\u6599\uff09\u3002\n" +
                    "2\u3001\u786e\u8ba4\u89c6\u9891\u7d20\u6750\u7684\u62cd\u6444\n\uff08\u5f55\u97f3\u3001\u5f55\u50cf\u3001\u7167\u7247\u3001\u56fe\u6587\u7b49\u5f71\u50cf\u8d44\u6599\uff09\u3002\n" +
                    "3\u3001\u786e\u8ba4\u914d\u97f3\u914d\u4e50\u7684\u5c0f\u6837\u3002";
        } else if (postionStatus == 9) {
            strMessage = "\u8bf7\u60a8\u786e\u8ba4\u670d\u52a1\u5546\u5df2\u6309\u7167\u8981\u6c42\uff0c\u5b8c\u6210\u4e86\u521d\u7a3f\u89c6\u9891\u3002";
        } else if (postionStatus == 15) {
            strMessage = "\u8bf7\u60a8\u786e\u8ba4\u670d\u52a1\u5546\u5df2\u6309\u7167\u201c\u521d\u6b21\u4fee\u6539\u610f\u89c1\u201d\uff0c\u5b8c\u6210\u4e86\u521d\u6b21\u7684\u89c6\u9891\u4fee\u6539\u3002";
        } else if (postionStatus == 19) {
            strMessage = "\u8bf7\u60a8\u786e\u8ba4\u670d\u52a1\u5546\u5df2\u6309\u7167\u201c\u4e8c\u6b21\u4fee\u6539\u610f\u89c1\u201d\uff0c\u5b8c\u6210\u4e86\u4e8c\u6b21\u7684\u89c6\u9891\u4fee\u6539\u3002";
        } else if (postionStatus == 23) {
            strMessage = "\u8bf7\u60a8\u786e\u8ba4\u670d\u52a1\u5546\u5df2\u6309\u7167\u201c\u7ec8\u6b21\u4fee\u6539\u610f\u89c1\u201d\uff0c\u5b8c\u6210\u4e86\u7ec8\u6b21\u7684\u89c6\u9891\u4fee\u6539\u3002";
        } else if (postionStatus == 27) {
            strMessage = "\u8bf7\u60a8\u786e\u8ba4\u670d\u52a1\u5546\u4ea4\u4ed8\u7684\u89c6\u9891\u4ea7\u54c1\u7b26\u5408\u8981\u6c42\uff1b\u5e76\u786e\u8ba4\u5df2\u5b8c\u6210\u8be5\u8ba2\u5355\u7684\u89c6\u9891\u5236\u4f5c\u5de5\u4f5c\u3002";
        }

        // The negative button only closes the dialog, so no request is sent unless the positive
        // button is pressed.
        YesOrNoDialogView_no_title.Builder builder = new YesOrNoDialogView_no_title.Builder(mContext);
        builder.setTitle(strMessage);

        builder.setNegativeButton("\u53d6\u6d88",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton("\u786e\u5b9a",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // postionStatus here is the final parameter captured by this listener, so
                        // the value used is the one passed when the dialog was built.
                        if (postionStatus == 7) {
                            params.put("orderstatus", 8);
                        }
                        else if (postionStatus == 9) {
                            params.put("orderstatus", 10);
                        }
                        else if (postionStatus == 15) {
                            params.put("orderstatus", 16);
                        }
                        else if (postionStatus == 19) {
                            params.put("orderstatus", 20);
                        }
                        else if (postionStatus == 23) {
                            params.put("orderstatus", 24);
                        }
                        else if (postionStatus == 27) {
                            // Accepting the final confirmation arms showChannel. After the status
                            // update succeeds, Updata reloads the list, and the success handler in
                            // onMessage then sends FORM_CHANNEL for itemSendOrder.
                            showChannel = true;
                            params.put("orderstatus", 28);
                        }
                        // The order identifiers come from data, while clientuserid is the
                        // signed-in user's id from RP.User.
                        params.put("team_id", data.team_id);
                        params.put("order_id", data.order_id);
                        params.put("contact_userid", data.contact_userid);
                        params.put("clientuserid", RP.User.user_id);
                        params.put("order_abs", null);
                        sendMessage(Event.REQ_ORDER_REVISE_State, params);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Creates both list adapters with their row-button handlers and hooks row taps to the detail
     * screens. Adapter click positions are used as data indexes directly, while row taps subtract
     * one, because the tap position counts one row ahead of the data.
     */
    public void initView() {
        sendOrderAdapter = new SendOrderAdapter() {

            @Override
            public void click(View view, int position) {
                setFormType(FormType.ONLY_ONE);
                // Stored in the shared field before any branch, so the dialog callbacks and
                // btnOnclick all act on this order.
                itemSendOrder = sendOrderAdapter.getData().get(position);
                switch (view.getId()) {
                    // Finishing an order needs a confirm. Accepting sends
                    // REQ_ORDER_COMPLETE_State, and its success reply reloads the current tab
                    // through Updata.
                    case R.id.order_end:
                        YesOrNoDialogView_no_title.Builder builder = new YesOrNoDialogView_no_title.Builder(mContext);
                        builder.setTitle("\u60a8\u786e\u8ba4\u670d\u52a1\u5546\u4ea4\u4ed8\u7684\u89c6\u9891\u4ea7\u54c1\u7b26\u5408\u8981\u6c42\uff1b\u5e76\u786e\u8ba4\u5df2\u5b8c\u6210\u8be5\u8ba2\u5355\u7684\u89c6\u9891\u5236\u4f5c\u5de5\u4f5c\u3002");
                        builder.setNegativeButton("\u53d6\u6d88",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.setPositiveButton("\u786e\u5b9a",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendMessage(Event.REQ_ORDER_COMPLETE_State, itemSendOrder);
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();

                        break;
                    case R.id.order_btn:
                        btnOnclick(itemSendOrder, true);
                        break;
                    case R.id.order_check:
                        // Status 101 only shows a toast here instead of opening the payment list.
                        if (Integer.valueOf(itemSendOrder.status) == 101) {
                            sendMessage(Event.SYS_TOAST, "\u9000\u6b3e\u4e2d");
                        } else {
                            RP.Constant.isclient_busness = false;
                            sendMessage(Event.REQ_FORM_ORDER_OTHERPAYlIST, itemSendOrder);
                        }
                        break;
                    case R.id.order_progress:
                        sendMessage(Event.REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD, itemSendOrder);
                        break;
                    case R.id.order_check_video:
                        // When the matching notice counter is positive, a REQ_S_DELETEMESSAGE with
                        // the given type code goes out before the video screen opens.
                        if (RP.User.notice_ordervideo > 0) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "8");
                        }
                        sendMessage(Event.Form_MINEORDER_VIDEO, itemSendOrder.order_id);
                        break;
                    case R.id.order_model_video:
                        if (RP.User.notice_ordermaterial > 0) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "7");
                        }
                        RP.Constant.isformTeamOrder = false;
                        sendMessage(Event.Form_UPORDER_FODDER, itemSendOrder);
                        break;
                    case R.id.chatting:
                        // Turns on attached user info for messages, then starts a RongIM private
                        // chat with team_manager_id as the target and team_name as the title.
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        RongIM.getInstance().startPrivateChat(mContext,
                                itemSendOrder.team_manager_id, itemSendOrder.team_name);
                        break;
                }
            }
        };
        ptv_send_order_listview.setAdapter(sendOrderAdapter);
        ptv_send_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps report list positions one ahead of the data, so position 1 is data index 0.
                itemSendOrder = sendOrderAdapter.getData().get(position - 1);
                // Attaches the first contract whose order_id matches; without a match, the order
                // goes to the detail screen with no contract set here.
                for (int i = 0; i < sendContractList.size(); i++) {
                    OrderContractModel model = sendContractList.get(i);
                    if (itemSendOrder.order_id.equals(model.order_id)) {
                        itemSendOrder.SetOrderContractModel(model);
                        break;
                    }
                }
                RP.Constant.isfrom_team_client = false;
                setFormType(FormType.ONLY_ONE);
                // 我/发布的订单
                deletePostion = position - 1;
                // The send list records its tapped row as the delete target here, so a later
                // REQ_DETELE_ORDER_SUCCESS removes it from the send adapter.
                delete_send_receive = true;
                // An empty order_parameters opens the plain detail. Any other value, null
                // included, opens the extended detail, since "".equals(null) is false.
                if ("".equals(itemSendOrder.order_parameters)) {
                    sendMessage(Event.REQ_ORDER_DETAIL, itemSendOrder);
                } else {
                    sendMessage(Event.REQ_ORDER_MORE_DETAIL, itemSendOrder);
                }
            }
        });
        // Receive-side adapter; unlike the send side, it offers deletion through order_cancle and
        // has no order_end case.
        receiveOrderAdapter = new ReceiveOrderAdapter() {

            @Override
            public void click(View view, int position) {
                setFormType(FormType.ONLY_ONE);
                itemSendOrder = receiveOrderAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.order_btn:
                        btnOnclick(itemSendOrder, false);
                        break;
                    case R.id.order_check:
                        if (Integer.valueOf(itemSendOrder.status) == 101) {
                            // For status 101 the form type is switched to ONLY_TOP before the
                            // toast, replacing the ONLY_ONE set at the top of this method.
                            setFormType(FormType.ONLY_TOP);
                            sendMessage(Event.SYS_TOAST, "\u9000\u6b3e\u4e2d");
                        } else {
                            RP.Constant.isclient_busness = false;
                            sendMessage(Event.REQ_FORM_ORDER_OTHERPAYlIST, itemSendOrder);
                        }
                        break;
                    case R.id.chatting:
                        setFormType(FormType.ONLY_ONE);
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        RongIM.getInstance().startPrivateChat(mContext,
                                itemSendOrder.team_manager_id, itemSendOrder.team_name);
                        break;
                    case R.id.order_cancle:
                        // The delete target is recorded before the dialog opens, so it stays set
                        // even if the user cancels; only a confirm sends REQ_DETELE_ORDER.
                        delete_send_receive = false;
                        // 我/接受的订单
                        deletePostion = position;
                        YesOrNoDialogView_sure_cancle.Builder builder1 = new YesOrNoDialogView_sure_cancle.Builder(mContext);
                        builder1.setTitle("\u786e\u5b9a\u5220\u9664\u8ba2\u5355\u5417\uff1f");
                        builder1.setNegativeButton("\u53d6\u6d88",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder1.setPositiveButton("\u786e\u5b9a",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendMessage(Event.REQ_DETELE_ORDER, itemSendOrder);
                                        dialog.dismiss();
                                    }
                                });
                        builder1.show();

                        break;
                    case R.id.order_check_video:
                        if (RP.User.notice_ordervideo > 0) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "8");
                        }
                        sendMessage(Event.Form_MINEORDER_VIDEO, itemSendOrder.order_id);
                        break;
                    case R.id.order_model_video:
                        if (RP.User.notice_ordermaterial > 0) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "7");
                        }
                        RP.Constant.isformTeamOrder = false;
                        sendMessage(Event.Form_UPORDER_FODDER, itemSendOrder);
                        break;
                    case R.id.order_progress:
                        sendMessage(Event.REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD, itemSendOrder);
                        break;
                }
            }
        };
        ptv_receive_order_listview.setAdapter(receiveOrderAdapter);
        ptv_receive_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike a send-list tap, this tap leaves deletePostion and delete_send_receive as
                // they were.
                RP.Constant.isfrom_team_client = false;
                // 接收的订单
                itemSendOrder = receiveOrderAdapter.getData().get(position - 1);
                // Same first-match contract lookup as the send list, run against the receive-side
                // contracts.
                for (int i = 0; i < receiveContractList.size(); i++) {
                    OrderContractModel model = receiveContractList.get(i);
                    if (itemSendOrder.order_id.equals(model.order_id)) {
                        itemSendOrder.SetOrderContractModel(model);
                        break;
                    }
                }
                setFormType(FormType.ONLY_ONE);
                if ("".equals(itemSendOrder.order_parameters)) {
                    sendMessage(Event.REQ_ORDER_DETAIL, itemSendOrder);
                } else {
                    sendMessage(Event.REQ_ORDER_MORE_DETAIL, itemSendOrder);
                }
            }
        });
    }

    /**
     * Inflates the same pull-to-refresh layout twice, one list per page, and adds them in
     * send-then-receive order before handing them to the pager adapter. Selecting a page requests
     * that list with whatever page number its request object already holds, hides the empty view
     * and restyles the tabs.
     */
    public void initViewPager() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ptv_send_order_listview = (PullToRefreshListView) layoutInflater.inflate(R.layout.layout_five_pulltolistview, null);
        ptv_receive_order_listview = (PullToRefreshListView) layoutInflater.inflate(R.layout.layout_five_pulltolistview, null);
        listView.add(ptv_send_order_listview);
        listView.add(ptv_receive_order_listview);
        setSendOrderListing();
        setReceiveOrderListing();
        PersonPageAdapter adapter = new PersonPageAdapter(getView().getContext(), listView);
        viewpager_order.setAdapter(adapter);
        viewpager_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // Each selection refetches, so switching tabs back and forth sends a new request
                // every time.
                if (position == 0) {
                    sendMessage(Event.REQ_SEND_ORDER, sendOrder);
                } else {
                    sendMessage(Event.REQ_RECEIVE_ORDER, receiveOrder);
                }
                // The empty view may still be showing from the other list, so it is hidden until
                // this list's reply decides again.
                viewpager_order.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                changeView(position);
            }
        });
    }

    /**
     * Pull-down restarts the send list at page 1 and re-enables paging; pull-up advances the page
     * only while sendOrderFlag is true. The end check reads sendOrderList as last stored by
     * onMessage. If it had fewer than 10 entries and pages is above 1, the check clears the flag
     * and sets the footer labels to R.string.nullmessage.
     */
    public void setSendOrderListing() {
        ptv_send_order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_send_order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                sendOrder.pages = 1;
                sendOrderFlag = true;
                sendMessage(Event.REQ_SEND_ORDER, sendOrder);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (sendOrderFlag) {
                    sendOrder.pages = sendOrder.pages + 1;
                }
                sendMessage(Event.REQ_SEND_ORDER, sendOrder);
                // Example: after a page 2 reply of 4 orders, a pull-up asks for page 3, then sees
                // 4 < 10 and 3 > 1 and clears the flag. Later pull-ups keep requesting page 3
                // until a pull-down or Updata resets it.
                if (sendOrderList.size() < 10 && sendOrder.pages > 1) {
                    sendOrderFlag = false;
                    ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(false, true);
                    loadingLayout.setPullLabel(getView().getContext().getText(R.string.nullmessage));
                    loadingLayout.setRefreshingLabel(getView().getContext().getText(R.string.nullmessage));
                    loadingLayout.setReleaseLabel(getView().getContext().getText(R.string.nullmessage));
                }
            }
        });
    }

    /**
     * Receive-list counterpart of setSendOrderListing, driving receiveOrder.pages and
     * receiveOrderFlag the same way.
     */
    public void setReceiveOrderListing() {
        ptv_receive_order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_receive_order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                receiveOrder.pages = 1;
                receiveOrderFlag = true;
                sendMessage(Event.REQ_RECEIVE_ORDER, receiveOrder);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (receiveOrderFlag) {
                    receiveOrder.pages = receiveOrder.pages + 1;
                }
                sendMessage(Event.REQ_RECEIVE_ORDER, receiveOrder);
                // A null receiveOrderList, which means no reply has been stored yet, counts as a
                // short page here.
                if ((receiveOrderList == null || receiveOrderList.size() < 10) && receiveOrder.pages > 1) {
                    receiveOrderFlag = false;
                    ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(false, true);
                    loadingLayout.setPullLabel(getView().getContext().getText(R.string.nullmessage));
                    loadingLayout.setRefreshingLabel(getView().getContext().getText(R.string.nullmessage));
                    loadingLayout.setReleaseLabel(getView().getContext().getText(R.string.nullmessage));
                }
            }
        });
    }


    /**
     * Every click first restores the pager and hides the empty view. The tab buttons only move the
     * pager; the page-change listener then loads that list and restyles the tabs.
     */
    @Override
    public void onClick(View v) {
        viewpager_order.setVisibility(View.VISIBLE);
        null_message.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.form_send_order:
                viewpager_order.setCurrentItem(0);
                break;
            case R.id.form_receive_order:
                viewpager_order.setCurrentItem(1);
                break;
        }
    }

    /**
     * Records the position in flagtype for Updata and restyles the tabs. The selected tab gets
     * blue text and a 2dp blue underline; the other gets black text and a 1dp divider-colored
     * line. A position other than 0 or 1 only updates flagtype.
     */
    public void changeView(int position) {
        flagtype = position;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_send.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view_receive.getLayoutParams();
        if (position == 0) {
            form_send_order.setTextColor(getView().getResources().getColor(R.color.color_blue));
            params.height = UIUtil.dip2px(mContext, 2);
            view_send.setLayoutParams(params);
            view_send.setBackgroundColor(getView().getResources().getColor(R.color.color_blue));
            form_receive_order.setTextColor(getView().getResources().getColor(R.color.black));
            params2.height = UIUtil.dip2px(mContext, 1);
            view_receive.setLayoutParams(params2);
            view_receive.setBackgroundColor(getView().getResources().getColor(R.color.color_divide_line));
        }
        if (position == 1) {
            form_receive_order.setTextColor(getView().getResources().getColor(R.color.color_blue));
            params.height = UIUtil.dip2px(mContext, 1);
            view_send.setLayoutParams(params);
            view_send.setBackgroundColor(getView().getResources().getColor(R.color.color_divide_line));
            params2.height = UIUtil.dip2px(mContext, 2);
            view_receive.setLayoutParams(params2);
            view_receive.setBackgroundColor(getView().getResources().getColor(R.color.color_blue));
            form_send_order.setTextColor(getView().getResources().getColor(R.color.black));
        }
    }


    /**
     * Starts page statistics, logging a failure only when RP.ThirdKey.isDebug is set. On first
     * entry it either jumps to the receive page, whose page-change listener loads that list, or
     * loads the send list. Coming back from another form, it switches to ONLY_TOP and reloads page
     * 1 of the current tab through Updata.
     */
    @Override
    public void onPush(boolean fromback) {
        try {
            StatService.onPageStart(this.getView().getContext(), "\u8ba2\u5355");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMyOrderController");
            }
        }
        if (!fromback) {
            if (formMessageOrserId > 0) {
                viewpager_order.setCurrentItem(1);
            } else {
                sendMessage(Event.REQ_SEND_ORDER, sendOrder);
            }
        } else {
            setFormType(FormType.ONLY_TOP);
            Updata();
        }
    }

    /**
     * Sends REQ_S_LOCAL_NOTICE_FIVE, then reloads page 1 of the tab recorded in flagtype and
     * re-enables pull-up paging for that tab.
     */
    public void Updata() {
        sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
        if (flagtype == 0) {
            sendOrder.pages = 1;
            sendOrderFlag = true;
            sendMessage(Event.REQ_SEND_ORDER, sendOrder);
        } else {
            receiveOrder.pages = 1;
            receiveOrderFlag = true;
            sendMessage(Event.REQ_RECEIVE_ORDER, receiveOrder);
        }
    }

    /**
     * Handles the replies to this form's requests; returns true for each event it handles and
     * false for any other.
     */
    @Override
    public boolean onMessage(Event event, Object param) {
        boolean res = true;
        switch (event) {
            case REQ_SEND_ORDER_SUCCESS:
                // Contracts accumulate across pages. The list is replaced on page 1 or while it is
                // empty or null, and every later response that carries contracts is appended. If a
                // replacing response has no "contract" entry, the list becomes null, and the next
                // response replaces it again.
                if (sendContractList == null || sendContractList.size() == 0 || sendOrder.pages == 1) {
                    sendContractList = (List<OrderContractModel>) ((Map) param).get("contract");
                } else if (((Map) param).get("contract") != null) {
                    sendContractList.addAll((List<OrderContractModel>) ((Map) param).get("contract"));
                }
                // Replaces the stored orders with just this reply's page; a missing "result" entry
                // leaves the field null.
                sendOrderList = (List<SendOrder>) ((Map) param).get("result");
                // On page 1, a null or empty result swaps the pager for the empty view. On later
                // pages, an empty result only stops the refresh indicator and leaves the adapter
                // untouched.
                if (sendOrder.pages == 1) {
                    if (sendOrderList == null || sendOrderList.size() == 0) {
                        viewpager_order.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    } else {
                        viewpager_order.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        initData();
                    }
                } else {
                    viewpager_order.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    if (sendOrderList != null && sendOrderList.size() > 0) {
                        initData();
                    } else {
                        ptv_send_order_listview.onRefreshComplete();
                    }
                }
                // Set by a status-27 confirmation. The chain runs confirm,
                // REQ_ORDER_REVISE_State_SUCCESS, Updata, this reply, then FORM_CHANNEL for
                // itemSendOrder; clearing the flag stops later reloads from repeating it.
                if (showChannel) {
                    setFormType(FormType.ONLY_ONE);
                    showChannel = false;
                    sendMessage(Event.FORM_CHANNEL, itemSendOrder);
                }

                break;
            case REQ_RECEIVE_ORDER_SUCCESS:
                // Same accumulate-or-replace rule as the send contracts, keyed on
                // receiveOrder.pages.
                if (receiveContractList == null || receiveContractList.size() == 0 || receiveOrder.pages == 1) {
                    receiveContractList = (List<OrderContractModel>) ((Map) param).get("contract");
                } else if (((Map) param).get("contract") != null) {
                    receiveContractList.addAll((List<OrderContractModel>) ((Map) param).get("contract"));
                }
                // The receive reply's "result" is cast to SendOrder items, matching
                // receiveOrderList's declared type.
                receiveOrderList = (List<SendOrder>) ((Map) param).get("result");
                if (receiveOrder.pages == 1) {
                    if (receiveOrderList == null || receiveOrderList.size() == 0) {
                        viewpager_order.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    } else {
                        viewpager_order.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        initTeamData();
                    }
                } else {
                    viewpager_order.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    if (receiveOrderList.size() > 0) {
                        initTeamData();
                    } else {
                        ptv_receive_order_listview.onRefreshComplete();
                    }
                }
                if (showChannel) {
                    setFormType(FormType.ONLY_ONE);
                    showChannel = false;
                    sendMessage(Event.FORM_CHANNEL, itemSendOrder);
                }
                break;
            case REQ_DETELE_ORDER_SUCCESS:
                // Removes the row at deletePostion from the adapter that delete_send_receive
                // picks. When that was index 0, the list also reloads from page 1. The reply param
                // is shown as a toast in both cases.
                if (delete_send_receive) {
                    sendOrderAdapter.removedata(deletePostion);
                    if (deletePostion == 0) {
                        sendOrder.pages = 1;
                        sendMessage(Event.REQ_SEND_ORDER, sendOrder);
                    }
                } else {
                    receiveOrderAdapter.removedata(deletePostion);
                    if (deletePostion == 0) {
                        receiveOrder.pages = 1;
                        sendMessage(Event.REQ_RECEIVE_ORDER, receiveOrder);
                    }
                }
                sendMessage(Event.SYS_TOAST, param);
                break;
            // A status change succeeded, so the current tab reloads from page 1; that reload also
            // fires the pending FORM_CHANNEL when showChannel is set.
            case REQ_ORDER_REVISE_State_SUCCESS:
                sendMessage(Event.SYS_TOAST, param);
                Updata();
                break;
            case REQ_ORDER_REVISE_State_FAIL:
                sendMessage(Event.SYS_TOAST, param);
                break;
            // A completion success reloads the current tab through Updata in the same way.
            case REQ_ORDER_COMPLETE_State_SUCCESS:
                sendMessage(Event.SYS_TOAST, param);
                Updata();
                break;
            case REQ_ORDER_COMPLETE_State_FAIL:
                sendMessage(Event.SYS_TOAST, param);
                break;
            default:
                res = false;
        }
        return res;
    }

    /**
     * Passes true to setData only for page 1 and false for later pages, then redraws the list and
     * ends the pull-to-refresh indicator.
     */
    public void initData() {
        if (sendOrder.pages == 1) {
            sendOrderAdapter.setData(sendOrderList, true);
        } else {
            sendOrderAdapter.setData(sendOrderList, false);
        }
        sendOrderAdapter.notifyDataSetChanged();
        ptv_send_order_listview.onRefreshComplete();
    }

    /**
     * Receive-list counterpart of initData, keyed on receiveOrder.pages.
     */
    public void initTeamData() {
        if (receiveOrder.pages == 1) {
            receiveOrderAdapter.setData(receiveOrderList, true);
        } else {
            receiveOrderAdapter.setData(receiveOrderList, false);
        }
        receiveOrderAdapter.notifyDataSetChanged();
        ptv_receive_order_listview.onRefreshComplete();
    }

    /**
     * Ends page statistics, logging a failure only when RP.ThirdKey.isDebug is set, then lets the
     * base form finish popping.
     */
    @Override
    public void onPop() {
        try {
            StatService.onPageEnd(this.getView().getContext(), "FormMyOrderController");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMyOrderController");
            }
        }
        super.onPop();
    }
}
