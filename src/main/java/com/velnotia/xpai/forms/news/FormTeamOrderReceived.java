/*
 * Shows a team's received orders in a pull-to-refresh list and turns taps into navigation events,
 * order state changes and deletions. One paging request object, teamReceiveOrder, has its pages
 * field reset to 1 on push, on pull-down and after a successful state change, and advanced on
 * pull-up. Each reset or advance is followed by a request through NewSFieldAngle, and onMessage
 * takes the replies, filling the adapter or showing the empty view. Row taps store the tapped
 * order in itemTeamSendorder. For the action button, the order's numeric status picks either a
 * direct request or a confirmation dialog that submits the next status, built in the shared params
 * map.
 */
package com.velnotia.xpai.forms.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.TeamOrderAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.ReceiveOrder;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.services.NewSFieldAngle;
import com.velnotia.xpai.views.YesOrNoDialogView_no_title;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormTeamOrderReceived extends NForm {
	@ViewInject(R.id.form_mine_comment_list)
	PullToRefreshListView ptv_send_order_listview;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    @ViewInject(R.id.null_img)
    ImageView null_img;
    @ViewInject(R.id.null_text)
    TextView null_text;

    TeamOrderAdapter teamOrderAdapter;
    /**
     * Holds only the most recent page delivered by REQ_RECEIVE_ORDER_SUCCESS, since each reply
     * replaces it; pull-up paging reads its size.
     */
    List<SendOrder> teamOrderList = new ArrayList<SendOrder>();
    /**
     * Row index saved when delete is chosen, so REQ_DETELE_ORDER_SUCCESS can remove that row; a
     * later delete tap overwrites it.
     */
    public int deletePostion;

    /**
     * Paging request reused for every list request; only its pages field is changed here.
     */
    SendOrder teamReceiveOrder;

    /**
     * Order of the last tapped row, read later by dialog listeners and by OrderBtnOnclick's
     * forwarding cases.
     */
    SendOrder itemTeamSendorder;
    /**
     * While true, a pull-up advances the page; cleared when a short page is seen, and set again by
     * every reset to page 1.
     */
    boolean teamReceiveOrderFlag = true;
    Context mContext;
    /**
     * Numeric status of the last order acted on; onMessage checks it for 1 after a state change
     * succeeds.
     */
    int status = 0;
    private boolean statusFlag = false;
    /**
     * Shared by every state-change request; keys are overwritten on each use, not cleared.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    String strMessage = null;

	@Override
	public void onCreate(Context context, Object parameter) {
		setView(context, R.layout.form_mine_team_order);
		setTitle("收到的订单");
        // Resolves the @ViewInject fields from the layout just set, so it must follow setView and
        // come before any use of the list or empty-view fields.
        x.view().inject(this, getView());

        teamReceiveOrder = new ReceiveOrder();
        setLeftIcon(R.mipmap.btn_back);
        setRightTitle("帮助");
        mContext = context;

        // Uses getView(), so it must run after setView.
        openBDsendMessage();
        teamOrderAdapter = new TeamOrderAdapter() {
            @SuppressLint("NewApi")
            @Override
            public void click(View v, int position) {
                // Here position is already a data index, unlike the list's own item click, which
                // is offset by the header row.
                itemTeamSendorder = teamOrderAdapter.getData().get(position);
                 // Integer.valueOf throws NumberFormatException if status is not numeric text.
                 status = Integer.valueOf(itemTeamSendorder.status);
                 setFormType(FormType.ONLY_ONE);
                switch (v.getId()) {
                    case R.id.order_check:
                        RP.Constant.isclient_busness = true;
                        sendMessage(Event.REQ_FORM_ORDER_OTHERPAYlIST, itemTeamSendorder);
                        break;
                    case R.id.order_model_video: //完善素材
                    	// The clear-notice message is sent only while the material notice counter
                    	// is positive.
                    	if (RP.User.notice_ordermaterial > 0) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "7");
    					}
                        RP.Constant.isformTeamOrder = true;
                        sendMessage(Event.Form_UPORDER_FODDER, itemTeamSendorder);
                        break;
                    case R.id.order_check_video: //查看视频
                    	if (RP.User.notice_ordervideo > 0) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "8");
    					}
                    	sendMessage(Event.Form_MINEORDER_VIDEO, itemTeamSendorder.order_id);
                        break;
                    case R.id.order_end:
                        sendMessage(Event.REQ_REQUEST_PAY_MENT, itemTeamSendorder);
                        break;
                    case R.id.order_cancle: //删除订单
                        // 删除操作
                    	 setFormType(FormType.ONLY_TOP);
                     	// Set before the dialog opens, so the index is ready even though the
                     	// delete result arrives later through onMessage.
                     	deletePostion = position;
     					new YesOrNoDialogView_sure_cancle.Builder(mContext).setTitle("确定删除订单吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
     						@Override
     						public void onClick(DialogInterface dialog, int which) {
     							dialog.cancel();
     						}
     					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
     						@Override
     						public void onClick(DialogInterface dialog, int which) {
     							// Reads itemTeamSendorder when the button is pressed, not when the
     							// dialog was built.
     							NewSFieldAngle.DeteleTeamReceiveOrder(itemTeamSendorder);
     							dialog.dismiss();
     						}
     					}).show();
                        break;
                    case R.id.order_progress:
                        sendMessage(Event.REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD, itemTeamSendorder);
                        break;
                    case R.id.order_btn:
                        // The action button's effect depends on the order's status; see
                        // OrderBtnOnclick.
                        OrderBtnOnclick(itemTeamSendorder);
                        break;
                    case  R.id.chatting:
                        RongIM.getInstance().startPrivateChat(mContext, itemTeamSendorder.contact_userid,itemTeamSendorder.contact_username);
                            break;
                    default:
                        break;
                }
            }
        };
        ptv_send_order_listview.setDividerPadding(5);
        ptv_send_order_listview.setAdapter(teamOrderAdapter);
        setTeamOrderListing();

        ptv_send_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The pull-to-refresh list counts its own header row in item positions, so
                    // position 1 is data index 0. Taps on the header row itself arrive with
                    // position 0 and are ignored.
                    if (position < 1) {
                        return;
                    }
                    itemTeamSendorder =teamOrderAdapter.getData().get(position - 1);
                    setFormType(FormType.ONLY_ONE);
                     RP.Constant.isformTeamOrder = true;
                    // "".equals is null-safe: a null order_parameters is not equal to "", so it
                    // takes the more-detail branch.
                    if ("".equals(itemTeamSendorder.order_parameters)) {
                    sendMessage(Event.REQ_ORDER_DETAIL,itemTeamSendorder);
                    } else {
                    sendMessage(Event.REQ_ORDER_MORE_DETAIL,itemTeamSendorder);
                    }
            }
        });
	}

    public void openBDsendMessage()
    {
        // The prompt appears only when notifications are off; the positive button sends the user
        // to settings through RP.Utils.toSetting.
        if(!RP.Utils.isNotificationEnabled(this.getView().getContext())){
            new YesOrNoDialogView_no_title.Builder(this.getView().getContext()).setTitle("打开消息推送及时获取订单最新信息，确认开启？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RP.Utils.toSetting(getView().getContext());
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Status 1 sends orderstatus 2 at once with no dialog; 6, 8, 14, 18, 22 and 26 go through
     * btnSubmit's confirmation; 13, 17 and 21 open the advice confirmation form; 2 opens contract
     * editing; any other value does nothing. Cases 2, 13, 17 and 21 send itemTeamSendorder, which
     * is the same object as sendOrder when called from the row click.
     */
    public void OrderBtnOnclick(SendOrder sendOrder)
    {
        status =Integer.valueOf(sendOrder.status);
        switch (status) {
            case 1:
                params.put("orderstatus", 2);
                params.put("team_id", sendOrder.team_id);
                params.put("order_id", sendOrder.order_id);
                params.put("contact_userid", sendOrder.contact_userid);
                params.put("clientuserid", RP.User.user_id);
                // order_abs is sent as a key with a null value rather than left out.
                params.put("order_abs", null);
                sendMessage(Event.REQ_ORDER_REVISE_State, params);
                break;
            case 2:
                sendMessage(Event.REQ_EDIT_CONTRAT,itemTeamSendorder);
                break;
            case 8:
                btnSubmit(sendOrder, status);
                break;
            case 14:
                btnSubmit(sendOrder, status);
                break;
            case 18:
                btnSubmit(sendOrder, status);
                break;
            case 17:
                sendMessage(Event.REQ_FORM_BUSSINESS_SURE_ADVICE,itemTeamSendorder);
                break;
            case 22:
                btnSubmit(sendOrder, status);
                break;
            case 26:
                btnSubmit(sendOrder, status);
                break;
            case 6:
                btnSubmit(sendOrder, status);
                break;
            case 13: //初次修改意见确认
                sendMessage(Event.REQ_FORM_BUSSINESS_SURE_ADVICE,itemTeamSendorder);
                break;
            case 21:
                sendMessage(Event.REQ_FORM_BUSSINESS_SURE_ADVICE,itemTeamSendorder);
                break;
            default:
                break;
        }
    }

    /**
     * Each handled status gets its own dialog text and, on confirm, the next status: for example
     * 14 shows the first-revision text and submits orderstatus 15. The status is final so the
     * listener can capture it.
     */
    public void btnSubmit(SendOrder sendOrder,final int postionStatus)
    {
        if (postionStatus == 6) {
            strMessage = "请将该订单相关的“前期制作”工作完成，且提供给客户并进行沟通确认：" + "\n" + "1、完成视频制作的文稿" + "\n" + "（解说词、中英文字幕、制作脚本等文字资料）。" + "\n" + "2、完成视频素材的拍摄" + "\n" + "（录音、录像、照片、图文等影像资料）。" + "\n" + "3、完成配音配乐的小样。";
        } else if (postionStatus == 8) {
            strMessage = "按照订单规定，及客户已确认的需求，制作完成初稿视频，并已交付客户审看。";
        } else if (postionStatus == 14) {
            strMessage = "按照客户的“初次修改意见”，已完成初次的视频修改；并已交付客户审看。";
        } else if (postionStatus == 18) {
            strMessage = "按照客户的“二次修改意见”，已完成二次的视频修改；并已交付客户审看。";
        } else if (postionStatus == 22) {
            strMessage = "按照客户的“终次修改意见”，已完成终次的视频修改；并已交付客户审看。";
        } else if (postionStatus == 26) {
            strMessage = "按照订单规定及客户需求，已完成视频修改工作，且生成完整的视频产品；并交付客户。";
        }

        // Only shows the dialog; nothing is sent unless the positive button is pressed.
        new YesOrNoDialogView_no_title.Builder(mContext).setTitle(strMessage).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (postionStatus == 6) {
                    params.put("orderstatus", 7);
                } else if (postionStatus == 8) {
                    params.put("orderstatus", 9);
                } else if (postionStatus == 14) {
                    params.put("orderstatus", 15);
                } else if (postionStatus == 18) {
                    params.put("orderstatus", 19);
                } else if (postionStatus == 22) {
                    params.put("orderstatus", 23);
                } else if (postionStatus == 26) {
                    params.put("orderstatus", 27);
                }
                // These keys are refilled at confirm time, so values left in the shared map by an
                // earlier request are replaced.
                params.put("team_id", sendOrder.team_id);
                params.put("order_id", sendOrder.order_id);
                params.put("contact_userid", sendOrder.contact_userid);
                params.put("clientuserid", RP.User.user_id);
                params.put("order_abs", null);
                sendMessage(Event.REQ_ORDER_REVISE_State, params);
                dialog.dismiss();
            }
        }).show();
    }

	@Override
	public void onPush(boolean overlay) {
		setFormType(FormType.ONLY_TOP);
        // Each time the form is shown, the list restarts at page 1 with paging re-enabled.
        teamReceiveOrder.pages = 1;
        teamReceiveOrderFlag = true;

        NewSFieldAngle.RequestTeamReceiveOrder(teamReceiveOrder);
		// Errors from the statistics call are caught and logged only when debugging is on, so they
		// cannot stop the form from showing.
		try {
			StatService.onPageStart(getView().getContext(), "收到的订单");
		}catch(Exception e){ 
			if(RP.ThirdKey.isDebug)
	         	 Log.e("MTJ", "FormTeamOrderReceived");
		}
	}
    @Override
    public void onPop() {
        try{
            StatService.onPageEnd(getView().getContext(), "FormTeamOrderReceived");
        }catch(Exception e){
            if(RP.ThirdKey.isDebug)
                Log.e("MTJ", "FormTeamOrderReceived");
        }
        // Called after the statistics page-end call, which has its own catch.
        super.onPop();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			// The left top-bar button sends a back event; the right title opens the help page.
			sendMessage(Event.REQ_C_BACK, null);
			break;
		case R.id.topbar_right_title:
			setFormType(FormType.ONLY_ONE);
			sendMessage(Event.Form_HELP_WEBVIEW, null);
			break;
		default:
			break;
		}
	}
    /**
     * Passes true to setData only for page 1, then refreshes the list and ends the pull-to-refresh
     * spinner.
     */
    public void initData() {
        if (teamReceiveOrder.pages == 1) {
            teamOrderAdapter.setData(teamOrderList, true);
        } else {
            teamOrderAdapter.setData(teamOrderList, false);
        }
        teamOrderAdapter.notifyDataSetChanged();
        ptv_send_order_listview.onRefreshComplete();
    }

    @Override
    public boolean onMessage(Event event, Object parameter) {
        switch (event) {
            case REQ_RECEIVE_ORDER_SUCCESS:
                // Unchecked cast; the reply is taken to be a list of SendOrder.
                teamOrderList = (List<SendOrder>) parameter;
                if (teamReceiveOrder.pages == 1) {
                    // A null list is tested before size(), so it reaches the empty-state branch.
                    if (teamOrderList == null || teamOrderList.size() == 0) {
                            ptv_send_order_listview.setVisibility(View.GONE);
                            null_message.setVisibility(View.VISIBLE);
                            null_text.setText("没有待支付的款项哦～");
                            null_img.setBackground(this.getView().getResources().getDrawable(R.mipmap.nopay));
                    } else {
                        ptv_send_order_listview.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        initData();
                    }
                } else {
                    ptv_send_order_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    // An empty later page changes no data but still ends the refresh animation, so
                    // the footer spinner does not stay on.
                    if (teamOrderList.size() > 0) {
                        initData();
                    } else {
                        ptv_send_order_listview.onRefreshComplete();
                    }
                }
                break;
            case REQ_DETELE_ORDER_SUCCESS:
                // Returns true to mark the event handled, after removing the saved row and showing
                // the server message as a toast.
                teamOrderAdapter.removedata(deletePostion);
                sendMessage(Event.SYS_TOAST, parameter);
                return true;
                case REQ_ORDER_REVISE_State_SUCCESS:
                sendMessage(Event.SYS_TOAST, parameter);
                // status is 1 only when the last action was the no-dialog accept step (1 to 2), so
                // only that change re-offers the notification prompt.
                if(!RP.Utils.isNotificationEnabled(this.getView().getContext()) && status == 1){
                    new YesOrNoDialogView_no_title.Builder(this.getView().getContext()).setTitle("打开消息推送及时获取订单最新信息，确认开启？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RP.Utils.toSetting(getView().getContext());
                            dialog.dismiss();
                        }
                    }).show();
                }
                // After any accepted status change the list reloads from page 1 so rows show their
                // new status.
                teamReceiveOrder.pages = 1;
                teamReceiveOrderFlag = true;
                NewSFieldAngle.RequestTeamReceiveOrder(teamReceiveOrder);
                return true;
            case REQ_ORDER_REVISE_State_FAIL:
                sendMessage(Event.SYS_TOAST, parameter);
                return true;
            default:
                break;
        }
        // Reached for unhandled events and after a list reply, whose case breaks instead of
        // returning true.
        return false;

    }

    public void setTeamOrderListing() {
        // BOTH turns on pull-down refresh and pull-up loading.
        ptv_send_order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_send_order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                teamReceiveOrder.pages = 1;
                teamReceiveOrderFlag = true;
                NewSFieldAngle.RequestTeamReceiveOrder(teamReceiveOrder);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once paging is disabled, pull-up re-requests the current page without advancing.
                if (teamReceiveOrderFlag) {
                    teamReceiveOrder.pages++;
                }
                NewSFieldAngle.RequestTeamReceiveOrder(teamReceiveOrder);
                // Checked right after the request call, against teamOrderList as it stands then.
                // Example: pages becomes 3 and the held page has 7 rows, so paging stops, and the
                // next pull-up asks for page 3 again.
                if (teamOrderList.size() < 10 && teamReceiveOrder.pages > 1) {
                    teamReceiveOrderFlag = false;
                    // The (false, true) arguments select only the end, pull-up loading layout, so
                    // the pull-down labels are unchanged.
                    ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(false, true);
                    startLabels.setPullLabel(getView().getContext().getText(R.string.nullmessage));
                    startLabels.setRefreshingLabel(getView().getContext().getText(R.string.nullmessage));
                    startLabels.setReleaseLabel(getView().getContext().getText(R.string.nullmessage));
                }
            }
        });
    }
}
