/*
 * Lists the user's messages under the title 全部消息 in a pull-to-refresh list, paging through the
 * pages field of one MMessage request object. Pull-down, onPush and a successful read all reset to
 * page 1 and send REQ_MY_MESSAGE, and pull-up advances the page while flag is true. Replies arrive
 * in onMessage: REQ_MY_MESSAGE_SUCCESS fills the adapter through initData or shows the empty view,
 * REQ_DELETEMESSAGE_SUCCESS removes the row stored in deletePostion, and other success events are
 * forwarded as screen requests. onPush and onPop start and end a StatService page session under
 * the same page name.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.MessageAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MMessage;
import com.velnotia.xpai.models.Undercarriage;
import com.velnotia.xpai.models.newapp.ReceiveOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMoreMessage extends NForm implements View.OnClickListener {

    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    @ViewInject(R.id.ptv_listview)
    PullToRefreshListView ptv_listview;
    private Context mContext;
    /**
     * Request object whose pages field is the page counter; it is sent as the payload of every
     * REQ_MY_MESSAGE.
     */
    MMessage mMessage;
    /**
     * The message in the row last tapped by the action button.
     */
    MMessage messag;
    private MessageAdapter adapter;
    /**
     * Only the most recent page received; its size drives the end-of-list check on pull-up.
     */
    List<MMessage> list = new ArrayList<MMessage>();
    private int mScreenWidth;
    /**
     * Row index of the delete request last sent, read back when REQ_DELETEMESSAGE_SUCCESS arrives.
     */
    int deletePostion;
    /**
     * While true, pull-up advances the page. It is cleared after a short page and set again on
     * pull-down, push or read success.
     */
    boolean flag = true;
    ReceiveOrder receiveOrder = null;

    @Override
    public void onCreate(Context context, Object state) {
        setView(context, R.layout.layout_more_message);
        mContext = context;
        setLeftIcon(R.mipmap.btn_back);
        setTitle("全部消息");
        this.setFormType(FormType.ONLY_ONE);
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        mMessage = new MMessage();
        initView();
        SetOnClick();
    }

    public void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // The screen width in pixels is passed to the MessageAdapter constructor just below.
        mScreenWidth = dm.widthPixels;
        adapter = new MessageAdapter(mContext, mScreenWidth, true) {
            @Override
            public void click(View v, int position) {
                messag = (MMessage) adapter.getListData().get(position);
                switch (v.getId()) {
                    case R.id.action:
                        setFormType(FormType.ONLY_ONE);
                        // Only unread messages, with is_read "0", send a read request; its success
                        // reply reloads page 1.
                        if ("0".equals(messag.getIs_read())) {
                            sendMessage(Event.REQ_READMESSAGE, messag.getMessage_id());
                        }
                        // Team users opening a message whose contact is another user go to the
                        // team receive-order screen; everyone else goes to their own order, keyed
                        // by data_id in both cases.
                        if ("1".equals(RP.User.isteam) && messag.contact_userid != RP.User.user_id) {
                            MessageCenter.sendMessage(Event.REQ_TEAM_RECEIVE_ORDER, messag.data_id);
                        } else {
                            MessageCenter.sendMessage(Event.REQ_MY_ORDER, messag.data_id);
                        }
                        break;
                    case R.id.btn_people_delete:
                        // The position is stored so that the delete success reply knows which row
                        // to remove from the adapter.
                        deletePostion = position;
                        MMessage m = (MMessage) adapter.getItem(position);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("message_id", m.getMessage_id());
                        params.put("message_type", m.getMessage_type());
                        params.put("clientuserid", RP.User.user_id);
                        sendMessage(Event.REQ_DELETEMESSAGE, params);

                        break;

                }

            }
        };
        ptv_listview.setAdapter(adapter);
    }

    public void SetOnClick() {
        // Mode.BOTH enables pull-down refresh and pull-up loading together.
        ptv_listview.setMode(Mode.BOTH);
        ptv_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMessage.pages = 1;
                flag = true;
                sendMessage(Event.REQ_MY_MESSAGE, mMessage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (flag == true) {

                    // Once flag is false, pull-ups keep requesting the same page rather than
                    // advancing past the end.
                    mMessage.pages += 1;
                }
                Log.e("TGA", mMessage.pages + "LLLLLLLLLLLL");
                sendMessage(Event.REQ_MY_MESSAGE, mMessage);
                // The threshold is 15 and uses the page received earlier. Example: pages 2 with 12
                // items gives 12 < 15 and 2 > 1, so paging stops.
                if (list.size() < 15 && mMessage.pages > 1) {
                    flag = false;
                    // With arguments false and true, the library returns the pull-up loading
                    // layouts, so all three footer labels get the R.string.nullmessage text.
                    ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(false, true);
                    startLabels.setPullLabel(getView().getContext().getText(R.string.nullmessage));
                    startLabels.setRefreshingLabel(getView().getContext().getText(R.string.nullmessage));
                    startLabels.setReleaseLabel(getView().getContext().getText(R.string.nullmessage));
                }
            }
        });
    }

    @Override
    public void onPush(boolean state) {
        try {
            // Statistics failures are swallowed and logged only in debug builds, so they never
            // block the reload below.
            StatService.onPageStart(getView().getContext(), "消息中心");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMessage");
            }
        }
        super.onPush(state);
        // Each time the screen is pushed, it restarts from page 1 and re-enables paging.
        mMessage.pages = 1;
        flag = true;
        sendMessage(Event.REQ_MY_MESSAGE, mMessage);
        this.setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                this.sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    public void initData() {
        // Page 1 passes true to setData and later pages pass false. The refresh indicator is then
        // stopped.
        if (mMessage.pages == 1) {
            adapter.setData(list, true);
        } else {
            adapter.setData(list, false);
        }
        adapter.notifyDataSetChanged();
        ptv_listview.onRefreshComplete();
    }

    @Override
    public boolean onMessage(Event event, Object message) {
        switch (event) {
            case REQ_MY_MESSAGE_SUCCESS:
                list = (List<MMessage>) message;
                if (mMessage.pages == 1) {
                    // A page 1 reply with no items hides the list and shows null_message.
                    if (list.size() > 0 && list != null) {
                        ptv_listview.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        initData();
                    } else {
                        ptv_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Later pages always go through initData, even when empty, which still stops
                    // the refresh indicator.
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                break;
            case REQ_MY_MESSAGE_FAIL:
                // Failures are shown as a toast through SYS_TOAST with the reply message.
                sendMessage(Event.SYS_TOAST, message);

                break;
            case REQ_DELETEMESSAGE_SUCCESS:
                // Removes the row stored when the delete was requested.
                adapter.removedata(deletePostion);
                break;
            case REQ_DELETEMESSAGE_FAIL:
                sendMessage(Event.SYS_TOAST, message);
                break;
            case REQ_PULL_OFF_VIDEO_SUCCESS:
                Undercarriage undercarriage = (Undercarriage) message;
                // These success replies are passed straight on as requests to open the matching
                // screen.
                sendMessage(Event.REQ_FORM_UNDERCARRIAGE, undercarriage);
                break;
            case REQ_READMESSAGE_SUCCESS:
                // After a read succeeds, the cached page is emptied and page 1 requested again so
                // the read flag is refreshed on screen.
                list.clear();
                mMessage.pages = 1;
                flag = true;
                sendMessage(Event.REQ_MY_MESSAGE, mMessage);
                break;
            case REQ_REPLY_COMMENT_VIDEO_INFO_SUCCESS:
                List nkrVideoList = (List) message;
                sendMessage(Event.REQ_FORM_SHOW_VIDEO_PLAY, nkrVideoList);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onPop() {
        try {
            // Ends the statistics session begun in onPush, under the same page name.
            StatService.onPageEnd(getView().getContext(), "消息中心");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMessage");
            }
        }
        super.onPop();
    }

}
