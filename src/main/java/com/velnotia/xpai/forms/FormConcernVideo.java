/*
 * Shows a pull-to-refresh list of followed videos that pages through a single AttentionVideo
 * request object. Pulling down resets to page 1, and pulling up advances the page until a short
 * reply marks the end. Each reply to REQ_FORM_SHOW_ME_ATTENTIONVIDEO arrives as
 * REQ_MY_ATTENTION_VIDEO_SUCCESS and is handed to the adapter. Tapping a row opens that video, and
 * the right top-bar icon opens search.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.AttentionPeopleAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.MVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormConcernVideo extends NForm {

    AttentionPeopleAdapter adapter;
	@ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    /**
     * While true, each pull-up asks for the next page; it becomes false once a reply looks like
     * the last page, and a pull-down sets it true again.
     */
    boolean flag = true;
    /**
     * Stays true until the first non-empty reply; the empty-state panel is shown only while it is
     * true.
     */
    boolean first = true;
    private List<AttentionVideo> ListVideo = new ArrayList<>();
    /**
     * One request object is reused for every load; its pages field is the shared paging cursor
     * that both pull directions change.
     */
    AttentionVideo attentionVideo;

	@Override
	public void onCreate(Context context, Object value) {
        setView(context, R.layout.layout_concern_video);
        setFormType(FormType.ONLY_TOP);
        x.view().inject(this, getView());
        setTitle("关注");
        setRightIcon(R.drawable.whitesearch);
        attentionVideo=new AttentionVideo();
        adapter = new AttentionPeopleAdapter();
        pullToRefreshListView.setAdapter(adapter);
        SetMyVideoOnClick();

	}

	public void SetMyVideoOnClick() {
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                attentionVideo.pages=1;
                flag = true;
                sendMessage(Event.REQ_FORM_SHOW_ME_ATTENTIONVIDEO, attentionVideo);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The size check uses ListVideo as last stored by onMessage. For example, if the
                // last reply held 7 items and pages is now 2, then 7 < 10 and 2 > 1, so paging
                // stops and the footer labels read no more data.
                if (flag)
                    attentionVideo.pages++;
                sendMessage(Event.REQ_FORM_SHOW_ME_ATTENTIONVIDEO, attentionVideo);
                if (ListVideo.size() < 10
                        && attentionVideo.pages > 1) {
                    flag = false;
                    ILoadingLayout proxy = refreshView.getLoadingLayoutProxy(false, true);
                    proxy.setPullLabel("没有更多数据了");
                    proxy.setRefreshingLabel("没有更多数据了");
                    proxy.setReleaseLabel("没有更多数据了");
                }
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFormType(FormType.ONLY_ONE);
                MVideo mVideo = new MVideo();
                mVideo.setType(1);
                // Positions reported by the pull-to-refresh list count its header row, so position
                // - 1 indexes the adapter's data.
                mVideo.setDataid(adapter.getData().get(position - 1).videoid);
                sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
            }
        });

    }

    public void initVideoData() {
        // setData gets true only for page 1, and false for every later page.
        if (attentionVideo.pages == 1) {
            adapter.setData(ListVideo, true);
        } else {
            adapter.setData(ListVideo, false);
        }
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

	@Override
	public void setTitle(int resid) {
		super.setTitle(resid);
	}

    
	@Override
	public boolean onMessage(Event event, Object value) {
		boolean conform=false;
		switch (event) {
            case REQ_MY_ATTENTION_VIDEO_SUCCESS:
                conform=true;
                // Replaces ListVideo with the reply (an unchecked cast), and this size drives the
                // pull-up end check.
                ListVideo= (List<AttentionVideo>) value;
                if (ListVideo.size() > 0) {
                    first = false;
                    null_message.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    initVideoData();
                } else {
                    // An empty reply after data has been shown leaves the list visible and only
                    // ends the refresh spinner.
                    if (true == first) {
                        null_message.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.GONE);
                    }
                    pullToRefreshListView.onRefreshComplete();
                }
                break;

		default:
			break;
		}
		return conform;
	}

    /**
     * Only a fresh push loads, using whatever page the request object currently holds.
     */
    public void onPush(boolean fromback) {
        if(!fromback){
            sendMessage(Event.REQ_FORM_SHOW_ME_ATTENTIONVIDEO,attentionVideo);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

            case R.id.topbar_btn_right:
                MessageCenter.sendMessage(Event.REQ_FORM_SEARCH, "0");
                break;
        }
	}
}
