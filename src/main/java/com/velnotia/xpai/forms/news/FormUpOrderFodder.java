/*
 * Shows a pull-to-refresh list of reference material for one order and lets the user open an item
 * or pick a video or picture upload. onPush sends REQ_ORDER_FODDER with page, user id and order
 * id. The reply comes back to onMessage as REQ_ORDER_FODDER_SUCCESS, which switches between the
 * list and the empty message and passes the rows to initData. The refresh listener and the reply
 * handling share pages, flag and list. onCreate has to run before onPush or any refresh, because
 * it stores the SendOrder that supplies the order id.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.FormupOrderFodderAdaper;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.orderVideo;
import com.velnotia.xpai.views.YesOrNoDialogView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传素材
 */

public class FormUpOrderFodder extends NForm {

    FormupOrderFodderAdaper adapter;
    /**
     * True while the upload option panel is shown; the right title button flips it.
     */
    private boolean isShowOption = false;
    @ViewInject(R.id.ptr_listview)
    PullToRefreshListView ptr_listview;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    @ViewInject(R.id.show_more_option)
    LinearLayout show_more_option;
    /**
     * Set from the onCreate value; every request reads order_id from it.
     */
    SendOrder sendOrder = null;
    /**
     * One map is reused for every request, so each send overwrites the same keys.
     */
    Map<String, Object> params = new HashMap<>();
    int pages = 1;
    /**
     * Stays true while more pages may follow. Once it is false, pages stops advancing and later
     * replies only end the refresh animation.
     */
    boolean flag = true;
    /**
     * Stays true until the first non-empty reply; only before then does an empty reply swap in
     * null_message.
     */
    boolean first = true;
    /**
     * Rows from the latest reply, so a pull-up checks the previous page's size.
     */
    private List<orderVideo> list = new ArrayList<>();

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_orderfodder);
        x.view().inject(this, getView());//注意：该方法一定要调用，否则@ViewInject不可用！
        setLeftIcon(R.mipmap.btn_back);
        setTitle("参考素材");
        // In team order mode no upload title is set, and onClick also ignores that button.
        if (!RP.Constant.isformTeamOrder) {
            setRightTitle("上传素材");

            // The flag is cleared and saved before the dialog is shown, so the hint appears only
            // once.
            if (RP.User.isfirstupfodder) {
                RP.User.isfirstupfodder = false;
                RP.User.save();
                new YesOrNoDialogView.Builder(getView().getContext())
                        .setTitle("提示")
                        .setMessage("您可以点击右上角“上传素材”按钮上传素材或者将素材发送至商家邮箱")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
        sendOrder = (SendOrder) value;
        adapter = new FormupOrderFodderAdaper(context);
        ptr_listview.setAdapter(adapter);
        ptr_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFormType(FormType.ONLY_ONE);
                // The pull-to-refresh list counts its header row as position 0, so the data index
                // is position - 1. Type "1" opens the video detail; any other type opens the
                // picture detail.
                if (adapter.getListData().get(position - 1).type.equals("1"))
                    sendMessage(Event.Form_UPORDER_FODDERVIDEODETAIL, adapter.getListData().get(position - 1));
                else
                    sendMessage(Event.Form_UPORDER_FODDERPICDETAIL, adapter.getListData().get(position - 1));
            }
        });
        SetOnClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.topbar_right_title:
                if (!RP.Constant.isformTeamOrder) {
                    if (!isShowOption) {
                        show_more_option.setVisibility(View.VISIBLE);
                        isShowOption = true;
                    } else {
                        show_more_option.setVisibility(View.GONE);
                        isShowOption = false;
                    }
                }
                break;
            case R.id.upload_video:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.Form_UPORDER_FODDERVIDEO, sendOrder);

                break;
            case R.id.upload_img:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.Form_UPORDER_FODDERPICTURE, sendOrder);
                break;
        }
    }

    public void initData() {
        // Page 1 passes true to setData and later pages pass false.
        if (pages == 1)
            adapter.setData(list, true);
        else
            adapter.setData(list, false);
        adapter.notifyDataSetChanged();
        ptr_listview.onRefreshComplete();
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        boolean isHandle = true;
        switch (event) {
            case REQ_ORDER_FODDER_SUCCESS:
                // A null reply becomes an empty list, so the size check below runs on a real list.
                list = value == null ? new ArrayList<orderVideo>() : (List<orderVideo>) value;
                if (list.size() == 0 || list == null) {
                    // After rows have been shown, an empty reply leaves them visible and only
                    // stops the spinner.
                    if (first) {
                        ptr_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    ptr_listview.onRefreshComplete();
                } else {
                    first = false;
                    ptr_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    // When flag is false, the reply is not given to the adapter.
                    if (flag)
                        initData();
                    else
                        ptr_listview.onRefreshComplete();
                }
                break;
            case REQ_ORDER_FODDER_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    public void SetOnClick() { //加载
        params.clear();
        // BOTH turns on pull-down and pull-up refresh.
        ptr_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1 and sets flag again, so paging can continue after
                // the end was reached.
                pages = 1;
                flag = true;
                params.put("page", pages);
                params.put("clientuserid", RP.User.user_id);
                params.put("orderid", sendOrder.order_id);
                sendMessage(Event.REQ_ORDER_FODDER, params);
                RP.Utils.setRefreshLale(ptr_listview, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once flag is false, pages stays put and each further pull-up asks for the same
                // page again.
                if (flag)
                    pages++;
                params.put("page", pages);
                params.put("clientuserid", RP.User.user_id);
                params.put("orderid", sendOrder.order_id);
                sendMessage(Event.REQ_ORDER_FODDER, params);
                // The reply to this request has not arrived yet, so this checks the previous
                // reply. Example: page 2 returned 4 rows, then the next pull-up requests page 3
                // and sets flag false, so page 3's reply is not shown.
                if (list.size() < 10) {
                    if (pages > 1) {
                        flag = false;
                        RP.Utils.setRefreshLale(ptr_listview, false);
                    }
                }
            }

        });
    }

    @Override
    public void onPush(boolean fromback) {
        // Asks for the current value of pages, so returning to this form reloads the last page
        // reached.
        params.put("page", pages);
        params.put("clientuserid", RP.User.user_id);
        params.put("orderid", sendOrder.order_id);
        sendMessage(Event.REQ_ORDER_FODDER, params);
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes video playback together with the form.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Releases every video player when the form is destroyed.
        GSYVideoPlayer.releaseAllVideos();
    }

    public void onBackPressed() {
        // If a player is in full screen, back only leaves full screen; otherwise it leaves the
        // form.
        if (StandardGSYVideoPlayer.backFromWindowFull(getView().getContext())) {
            return;
        } else
            sendMessage(Event.REQ_C_BACK, null);
    }
}
