/*
 * Searches the user's orders by order id and shows the results in a pull-to-refresh list whose row
 * buttons act on each order's numeric status. A search goes out as REQ_SEARCH_ORDER through
 * MessageCenter with the shared params map, and onMessage hands the returned result list to the
 * adapter or shows the empty view. Row taps arrive through the adapter's click callback, which
 * stores the tapped order in itemSendOrder. btnOnclick then maps the order's status to a payment,
 * feedback, evaluation or contract event, or to btnSubmit's confirmation dialog. The same params
 * map is resent when the form comes back to the front and after a delete, so those refreshes
 * repeat the last search.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.ReceiveOrderAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.OrderContractModel;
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
 * 搜索订单
 */
public class FormSearchOrder extends NForm {
    @ViewInject(R.id.edit_search)
    EditText edit_search;
    /**
     * Replaced, not merged, by every REQ_SEARCH_ORDER_SUCCESS reply; initData hands it to the
     * adapter.
     */
    List<SendOrder> sendOrderList = new ArrayList<>();
    @ViewInject(R.id.searchOrderList)
    PullToRefreshListView pullToRefreshListView;
    ReceiveOrderAdapter receiveOrderAdapter;
    /**
     * Holds the order behind the last row or button tap; the delete and status dialogs read it
     * later, when their buttons are pressed.
     */
    SendOrder itemSendOrder = null;
    /**
     * Status of the order last passed to btnOnclick, parsed from its status string.
     */
    int postionStatus = 0;
    //    删除订单下标
    int deletePostion;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    Context mContext;
    /**
     * One map is shared by the search, the refreshes in onPush and after a delete, and btnSubmit's
     * status request; keys put by any of them stay for the later requests.
     */
    Map<String, Object> params = new HashMap<>();
    String strMessage = null;
    /**
     * Unlike sendOrderList, this list keeps contracts from earlier replies once it holds data, and
     * new ones are appended.
     */
    List<OrderContractModel> sendContractList = new ArrayList<>();

    @Override
    public void onCreate(Context mContext, Object value) {
        setView(mContext, R.layout.form_order_search);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("搜索订单");

        // 初始化ViewUtils的查询
        x.view().inject(this, getView());
        this.mContext = mContext;
        // A String passed in only prefills the search box; no search is sent from here.
        if (value instanceof String) {
            edit_search.setText((String) value);
        }

        //订单item点击
        receiveOrderAdapter = new ReceiveOrderAdapter() {

            @Override
            public void click(View view, int postion) {
                setFormType(FormType.ONLY_ONE);
                // postion indexes the adapter's data directly here, unlike onItemClick, which
                // subtracts one.
                itemSendOrder = receiveOrderAdapter.getData().get(postion);
                switch (view.getId()) {
                    case R.id.order_check:
                        // status is a string field, so it is parsed on each tap; for 101 the form
                        // type set above is put back to ONLY_TOP before the toast.
                        if (Integer.valueOf(itemSendOrder.status) == 101) {
                            //退款中不可以查佣金
                            setFormType(FormType.ONLY_TOP);
                            sendMessage(Event.SYS_TOAST, "退款中");
                        } else {
                            RP.Constant.isclient_busness = false;
                            sendMessage(Event.REQ_FORM_ORDER_OTHERPAYlIST, itemSendOrder);
                        }
                        break;
                    case R.id.chatting:
                        setFormType(FormType.ONLY_ONE);
                        //打开开关，使在聊天处，头像|name可点击setMessageAttachedUserInfo
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        // Opens a Rong IM private chat with the team manager's id, using team_name
                        // as the chat title.
                        RongIM.getInstance().startPrivateChat(mContext, itemSendOrder.team_manager_id, itemSendOrder.team_name);
                        break;
                    case R.id.order_cancle:
                        // Stored so REQ_DETELE_ORDER_SUCCESS can drop this row from the adapter;
                        // the delete request is sent only if the dialog's confirm button is
                        // pressed.
                        deletePostion = postion;
                        new YesOrNoDialogView_sure_cancle.Builder(mContext)
                                .setTitle("确定删除订单吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendMessage(Event.REQ_DETELE_ORDER, itemSendOrder);
                                        dialog.dismiss();
                                    }
                                }).show();


                        break;
                    case R.id.order_progress:
                        //                        --------------------------订单记录------------------//

                        sendMessage(Event.REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD, itemSendOrder);
                        break;
                    case R.id.order_btn:
                        // The flag argument is passed as false; btnOnclick branches only on the
                        // order's status.
                        btnOnclick(itemSendOrder, false);
                        break;
                }
            }
        };
        pullToRefreshListView.setAdapter(receiveOrderAdapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                // The pull-to-refresh list counts its header as position 0, so list position 1 is
                // data index 0.
                itemSendOrder = receiveOrderAdapter.getData().get(postion - 1);
                RP.Constant.isfrom_team_client = false;
                setFormType(FormType.ONLY_ONE);
                // An empty order_parameters opens the plain detail form; any other value, null
                // included, opens the detail form that takes parameters.
                if ("".equals(itemSendOrder.order_parameters)) {
                    sendMessage(Event.REQ_ORDER_DETAIL, itemSendOrder);
                } else {
//                        带参数跳转
                    sendMessage(Event.REQ_ORDER_MORE_DETAIL, itemSendOrder);
                }
            }
        });

    }

    //    搜索功能
    public void search() {
        edit_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand icon, which this listener
                // treats as a clear button.
                Drawable drawable = edit_search.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A tap counts as on the icon when its x is beyond the width minus the right
                // padding minus the icon width; with width 600, padding 20 and a 40 px icon, any x
                // above 540 clears the text.
                if (event.getX() > edit_search.getWidth()
                        - edit_search.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    edit_search.setText("");
                }
                // Returning false lets the EditText still handle the touch as usual, for example
                // to place the cursor.
                return false;
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input that is only whitespace trims to empty and gets the toast instead of a
                    // request.
                    if (!("".equals(v.getText().toString().trim())) && v.getText() != null) {
                        String text = v.getText().toString().trim();
                        setFormType(FormType.ONLY_ONE);
                        params.put("clientuserid", RP.User.user_id);
                        params.put("order_id", text);
                        // Sent through MessageCenter with the shared params, so onPush can resend
                        // the same query later.
                        MessageCenter.sendMessage(Event.REQ_SEARCH_ORDER, params);
                    } else {
                        Toast.makeText(v.getContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    // Every search action is consumed, valid or not; other editor actions return
                    // false and keep their default handling.
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onPush(boolean fromback) {
        // 处理页面返回的刷新
        if (fromback) {
            // Only a return from another form triggers a refresh; the first display sends nothing.
            MessageCenter.sendMessage(Event.REQ_SEARCH_ORDER, params);
        }
    }


    public void btnOnclick(SendOrder itemSendOrder, boolean flag) {
        postionStatus = Integer.valueOf(itemSendOrder.status);
        // Statuses 5, 11 and 25 send REQ_PAY_MENT; 12, 16 and 20 send REQ_FORM_ORDERFEED; 28 and
        // 101 send REQ_ORDER_EVALUATE; the six stage statuses go to btnSubmit; any other value
        // does nothing.
        switch (postionStatus) {
            case 3:
                //确认其他客户签订的合同
                sendMessage(Event.REQ_FORM_CLIENT_CONFIRM_CONTRACT, this.itemSendOrder);
                break;
            case 5:
                //未付款
                sendMessage(Event.REQ_PAY_MENT, this.itemSendOrder);
                break;
            case 7:
                // Statuses 7, 9, 15, 19, 23 and 27 ask the user to confirm a finished stage before
                // the status moves on.
                btnSubmit(itemSendOrder, postionStatus);
                break;
            case 9:
                btnSubmit(itemSendOrder,postionStatus);
                break;
            case 11:
                //                支付尾款
                sendMessage(Event.REQ_PAY_MENT, this.itemSendOrder);
                break;
            case 12:
                sendMessage(Event.REQ_FORM_ORDERFEED, this.itemSendOrder);
                break;
            case 15:
                btnSubmit(itemSendOrder, postionStatus);
                break;
            case 16:
                sendMessage(Event.REQ_FORM_ORDERFEED, this.itemSendOrder);
                break;
            case 19:
                btnSubmit(itemSendOrder, postionStatus);
                break;
            case 20:
                sendMessage(Event.REQ_FORM_ORDERFEED, this.itemSendOrder);
                break;
            case 23:
                btnSubmit(itemSendOrder, postionStatus);
                break;
            case 25:
                sendMessage(Event.REQ_PAY_MENT, this.itemSendOrder);
                break;
            case 27:
                btnSubmit(itemSendOrder, postionStatus);
                break;
            case 28:
                sendMessage(Event.REQ_ORDER_EVALUATE, this.itemSendOrder);
                break;
            case 101:
                sendMessage(Event.REQ_ORDER_EVALUATE, this.itemSendOrder);
                break;

        }
    }

    public void btnSubmit(SendOrder itemSendOrder, int postionStatus) {
        // The only caller passes one of the six stage statuses; each picks the dialog text here
        // and the next status in the confirm handler below.
        if (postionStatus == 7) {
            strMessage = "请您确认该订单相关的“前期制作”工作，并认可服务商提交的工作内容：" + "\n" + "1、确认视频制作的文稿" + "\n" + "（解说词、中英文字幕、制作脚本等文字资料）。" + "\n" + "2、确认视频素材的拍摄" + "\n" + "（录音、录像、照片、图文等影像资料）。" + "\n" + "3、确认配音配乐的小样。";
        } else if (postionStatus == 9) {
            strMessage = "请您确认服务商已按照要求，完成了初稿视频。";
        } else if (postionStatus == 15) {
            strMessage = "请您确认服务商已按照“初次修改意见”，完成了初次的视频修改。";
        } else if (postionStatus == 19) {
            strMessage = "请您确认服务商已按照“二次修改意见”，完成了二次的视频修改。";
        } else if (postionStatus == 23) {
            strMessage = "请您确认服务商已按照“终次修改意见”，完成了终次的视频修改。";
        } else if (postionStatus == 27) {
            strMessage = "请您确认服务商交付的视频产品符合要求；并确认已完成该订单的视频制作工作。";
        }
        new YesOrNoDialogView_no_title.Builder(mContext)
                .setTitle(strMessage)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each new status is the current one plus one, so 15 becomes 16 and 27
                        // becomes 28.
                        if (postionStatus == 7) {
                            params.put("orderstatus", 8);
                        } else if (postionStatus == 9) {
                            params.put("orderstatus", 10);
                        } else if (postionStatus == 15) {
                            params.put("orderstatus", 16);
                        } else if (postionStatus == 19) {
                            params.put("orderstatus", 20);
                        } else if (postionStatus == 23) {
                            params.put("orderstatus", 24);
                        } else if (postionStatus == 27) {
                            params.put("orderstatus", 28);
                        }
                        params.put("team_id", itemSendOrder.team_id);
                        params.put("order_id", itemSendOrder.order_id);
                        params.put("contact_userid", itemSendOrder.contact_userid);
                        params.put("clientuserid", RP.User.user_id);
                        // order_abs is sent as null, and all these keys stay in params for later
                        // searches that reuse the map.
                        params.put("order_abs", null);
                        sendMessage(Event.REQ_ORDER_REVISE_State, params);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    @Override
    public boolean onMessage(Event msg, Object mess) {
        // Returns true only for the three events it handles.
        boolean result = true;
        switch (msg) {
            case REQ_SEARCH_ORDER_SUCCESS:
                if (sendContractList == null || sendContractList.size() == 0) {
                    // The contract list is replaced while it is null or empty, and later replies
                    // are appended to it.
                    sendContractList = (List<OrderContractModel>) ((Map<String, Object>) mess).get("contract");
                } else
                    sendContractList.addAll((List<OrderContractModel>) ((Map<String, Object>) mess).get("contract"));
                // Search results always replace the order list; they are not merged with earlier
                // pages.
                sendOrderList = (List<SendOrder>) ((Map<String, Object>) mess).get("result");
                // A null or empty result shows the empty view.
                if (sendOrderList == null || sendOrderList.size() == 0) {
                    //无数据页面展示
                    pullToRefreshListView.setVisibility(View.GONE);
                    null_message.setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                break;
            case REQ_SEARCH_ORDER_FAIL:
                sendMessage(Event.SYS_TOAST, mess);
                break;
            case REQ_DETELE_ORDER_SUCCESS:
                // Removes the row recorded when the delete dialog was opened, then repeats the
                // last search so the list is reloaded.
                receiveOrderAdapter.removedata(deletePostion);
                //重新刷新一次
                MessageCenter.sendMessage(Event.REQ_SEARCH_ORDER, params);
                sendMessage(Event.SYS_TOAST, mess);
                break;
            default:
                result = false;
        }
        return result;
    }

    public void initData() {
        // onRefreshComplete stops the pull-to-refresh indicator once the new data is set.
        receiveOrderAdapter.setData(sendOrderList, true);//更新数据
        receiveOrderAdapter.notifyDataSetChanged();//刷新adapter
        pullToRefreshListView.onRefreshComplete();
    }
}
