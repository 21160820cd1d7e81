/*
 * Shows a pull-to-refresh list of praise the user has received, requested one page at a time. Each
 * request sends the reused mMessage, whose pages field carries the page number, as
 * REQ_S_RECEIVELOVE. A REP_S_RECEIVELOVE_SUCCESS reply replaces list, and initData hands it to the
 * adapter: it passes true for page 1 and false for later pages. A placeholder replaces the list
 * only while nothing has ever been shown. Tapping a row asks for that video's detail with type 1.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FormReceivedPraiseAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MReceiveLove;
import com.velnotia.xpai.models.MVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收到的点赞
 */
public class FormReceivedPraise extends NForm {
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;
    /**
     * Decides whether a pull-up moves to the next page; it is cleared once a short page is seen
     * past page 1 and set again by a pull-down.
     */
    boolean flag = true;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    /**
     * Stays true until the first non-empty reply, so only an empty first load swaps in the
     * placeholder.
     */
    boolean first = true;
    /**
     * One request object is reused for every load; only its pages field changes between calls.
     */
    MReceiveLove mMessage;
    FormReceivedPraiseAdapter adapter;
    /**
     * Holds only the most recent reply, not the whole feed; the adapter receives each page through
     * initData.
     */
    private List<MReceiveLove> list= new ArrayList<MReceiveLove>();

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_received_praise);
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_minerecievepraise);
        // Injection has to run before initView and SetOnClick, because both use the injected list
        // view.
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        mMessage = new MReceiveLove();
        initView();
        SetOnClick();
    }

    private void initView() {
        adapter = new FormReceivedPraiseAdapter();
        ptv_listview.setAdapter(adapter);
        ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The form type is switched before leaving; onPush sets ONLY_TOP again when this
                // form is shown.
                setFormType(FormType.ONLY_ONE);

                MVideo video = new MVideo();
                //收到的点赞传1
                video.setType(1);
                List<MReceiveLove> mlist = adapter.getListData();
                // The click position is one ahead of the adapter's list, so row position 1 maps to
                // index 0.
                video.setDataid(mlist.get(i - 1).getVideo_id());
                sendMessage(Event.REQ_VIDEO_CLICK, video);
            }
        });
    }

    public void SetOnClick() {
        ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 and turns paging back on.
                mMessage.pages = 1;
                flag = true;
                sendMessage(Event.REQ_S_RECEIVELOVE, mMessage);
                RP.Utils.setRefreshLale(ptv_listview, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While flag is false the page number is left as it is, so the same page is
                // requested again.
                if (flag) {
                    mMessage.pages = mMessage.pages + 1;
                }
                Log.e("TGA", mMessage.pages + "LLLLLLLLLLLL");
                sendMessage(Event.REQ_S_RECEIVELOVE, mMessage);
                // list holds the last reply received; e.g. a page of 7 items while pages is 3
                // clears flag, and later pull-ups stop advancing the page.
                if (list.size() < 10 && mMessage.pages > 1) {
                    flag = false;
                    RP.Utils.setRefreshLale(ptv_listview, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left://返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:
                break;
        }
    }


    public void initData() {
        // Page 1 passes true and any later page passes false, then the adapter redraws and the
        // refresh spinner stops.
        if (mMessage.pages == 1) {
            adapter.setData(list, true);
        } else {
            adapter.setData(list, false);
        }
        adapter.notifyDataSetChanged();
        ptv_listview.onRefreshComplete();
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
    public void onPush(boolean back) {
        // The first load is requested only on a forward push, so coming back to this form keeps
        // the rows it already shows.
        if (!back) {
            sendMessage(Event.REQ_S_RECEIVELOVE, mMessage);
        }
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public boolean onMessage(Event evt, Object value) {
        boolean result = false;
        switch (evt) {
            case REP_S_RECEIVELOVE_SUCCESS:
                list = (List<MReceiveLove>) value;
                // An empty reply after data has been shown (the end of paging) only stops the
                // spinner and keeps the current rows.
                if (list.size() == 0 || list == null) {
                    if (first) {
                        ptv_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    ptv_listview.onRefreshComplete();

                } else {
                    first = false;
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }

                result = true;
                break;
            default:

        }
        return result;
    }
}
