/*
 * Shows a two-page screen: page 0 lists recommended people and page 1 lists videos from followed
 * accounts, each page being a pull-to-refresh list inside a ViewPager. onCreate inflates both
 * lists and installs their adapters and listeners. Page changes, pulls and taps send request
 * events with sendMessage, and onMessage receives the success events, fills the matching adapter
 * and stops the refresh animation. Login state is read from RP.User, and the one-shot
 * RP.Constant.isfirstLogin_concern flag makes onPush jump to the video page once after login. An
 * empty reply switches to the null_message view only until that page has received a non-empty
 * list.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.AttentionListViewAdapter;
import com.velnotia.xpai.adapters.AttentionPeopleAdapter;
import com.velnotia.xpai.adapters.PersonPageAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.MConcernPeople;
import com.velnotia.xpai.models.MVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMyConcern extends NForm implements AttentionListViewAdapter.OnItemClick {
    @ViewInject(R.id.viewPager)
    public ViewPager viewPager;
    @ViewInject(R.id.btn_attention)
    Button btn_attention;
    @ViewInject(R.id.btn_concern_video)
    Button btn_concern_video;
    @ViewInject(R.id.fine)
    RelativeLayout fine;
    @ViewInject(R.id.red_seektribe)
    ImageButton red_seektribe;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    /**
     * Pages handed to the ViewPager adapter, in order: index 0 is ptr_people and index 1 is
     * ptr_video, matching the positions tested in changeView and onPageSelected.
     */
    public List<View> listView = new ArrayList<>();
    LayoutInflater inflater;
    AttentionListViewAdapter peopleAdapter;
    AttentionPeopleAdapter videoAdapter;
    /**
     * Recommendation page number sent with every REQ_MY_RECOMMEND; only the fine_refrsh button
     * advances it, so pulls and tab switches resend the same page.
     */
    public int pager = 1;
    /**
     * peopleFirst and videoFirst stay true until their page gets a non-empty reply. While one is
     * true, an empty reply hides the pager and shows null_message; afterwards an empty reply
     * leaves the current list visible.
     */
    boolean peopleFirst = true;
    boolean videoFirst = true;
    List<AttentionVideo> VideoConner = new ArrayList<>();
    List<MConcernPeople> listAttention = new ArrayList<>();
    AttentionVideo attentionVideo;
    PullToRefreshListView ptr_people, ptr_video;
    /**
     * Whether a pull-up on the video list advances attentionVideo.pages; it is cleared once the
     * end of the list is detected and set again by a pull-down or by selecting the video page.
     */
    boolean flag = true;

    @Override
    public void onCreate(Context context, Object data) {
        // Order matters: views must be injected before initData uses viewPager, the inflater must
        // exist before initData inflates the lists, and the lists must exist before adapters and
        // listeners are attached to them.
        setView(context, R.layout.form_myconcern);
        setFormType(FormType.ONLY_ONE);
        x.view().inject(this, getView());
        inflater = LayoutInflater.from(context);
        initData();
        peopleAdapter = new AttentionListViewAdapter(context, this);
        ptr_people.setAdapter(peopleAdapter);
        attentionVideo = new AttentionVideo();
        videoAdapter = new AttentionPeopleAdapter();
        ptr_video.setAdapter(videoAdapter);
        SetMyVideoOnClick();
        initView();
    }

    /**
     * Restyles the two tab buttons for the selected page: the active one gets fake-bold white text
     * and the other plain gray text. Page 0 also shows fine and hides red_seektribe, and page 1
     * does the reverse. Any other position changes nothing.
     */
    public void changeView(int pos) {
        if (pos == 0) {
            fine.setVisibility(View.VISIBLE);
            red_seektribe.setVisibility(View.GONE);
            TextPaint tp = btn_attention.getPaint();
            tp.setFakeBoldText(true);
            btn_attention.setTextColor(getView().getResources().getColor(R.color.white));
            TextPaint hot = btn_concern_video.getPaint();
            hot.setFakeBoldText(false);
            btn_concern_video.setTextColor(getView().getResources().getColor(R.color.text_gray));

        }
        if (pos == 1) {
            fine.setVisibility(View.GONE);
            red_seektribe.setVisibility(View.VISIBLE);
            TextPaint tp = btn_concern_video.getPaint();
            tp.setFakeBoldText(true);
            btn_concern_video.setTextColor(getView().getResources().getColor(R.color.white));
            TextPaint hot = btn_attention.getPaint();
            hot.setFakeBoldText(false);
            btn_attention.setTextColor(getView().getResources().getColor(R.color.text_gray));
        }
    }

    @Override
    public void onATTClick(int pos, View view) {

    }

    @Override
    public void onADDATTClick(int pos, View view) {

    }

    /**
     * Both pages inflate the same layout, so the two lists differ only by the adapters and
     * listeners attached later.
     */
    public void initData() {
        ptr_people = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
        ptr_video = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
        listView.add(ptr_people);
        listView.add(ptr_video);
        PersonPageAdapter adapter = new PersonPageAdapter(getView().getContext(), listView);
        viewPager.setAdapter(adapter);
    }

    public void initView() {
        // Selecting page 0 requests recommendations at the current pager. Selecting page 1
        // restarts the video feed at page 1 if the user is logged in with a positive id, and
        // otherwise asks for the login screen. In every case the pager is shown again,
        // null_message is hidden and the tabs are restyled, so an earlier empty state does not
        // persist across a page switch.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (pos == 0) {
                    sendMessage(Event.REQ_MY_RECOMMEND, pager);
                } else {
                    if (RP.User.isLogin && RP.User.user_id > 0) {
                        attentionVideo.pages = 1;
                        flag = true;
                        sendMessage(Event.REQ_FORM_SHOW_ME_ATTENTIONVIDEO, attentionVideo);
                    } else {
                        sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                    }

                }
                viewPager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                changeView(pos);

            }

            @Override
            public void onPageScrolled(int pos, float off, int off_p) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onPush(boolean back) {
        if (!back) {
            if (RP.User.isLogin && RP.User.user_id > 0) {
                if (RP.Constant.isfirstLogin_concern) {
                    viewPager.setCurrentItem(1);
                    RP.Constant.isfirstLogin_concern = false;
                }
            } else {
                sendMessage(Event.REQ_MY_RECOMMEND, pager);
            }
        } else {
            if (RP.Constant.isfirstLogin_concern) {
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    if (RP.Constant.isfirstLogin_concern) {
                        viewPager.setCurrentItem(1);
                        RP.Constant.isfirstLogin_concern = false;
                    }
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        boolean handle = true;
        switch (event) {
            case REQ_MY_RECOMMEND_SUCCESS:
                // The reply replaces the whole held list; a non-empty one is shown right away with
                // fine visible.
                listAttention = (List<MConcernPeople>) data;
                if (listAttention.size() > 0) {
                    peopleFirst = false;
                    fine.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initAttentionData();
                } else {
                    if (peopleFirst) {
                        fine.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    ptr_people.onRefreshComplete();
                }
                // The listener is reinstalled on every reply. Positions count the header row that
                // the pull-to-refresh list places before the data, so pos - 1 is the adapter
                // index: the first data row gives pos 1 and index 0. The user id text must parse
                // as an int, or parseInt throws.
                ptr_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                        sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.parseInt(peopleAdapter.getData().get(pos - 1).getUser_id()));
                    }
                });
                break;
            case REQ_MY_ATTENTION_VIDEO_SUCCESS:
                VideoConner = (List<AttentionVideo>) data;
                if (VideoConner.size() > 0) {
                    videoFirst = false;
                    null_message.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    initVideoData();
                } else {
                    if (videoFirst) {
                        null_message.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                    }
                    ptr_video.onRefreshComplete();
                }
                break;
            default:
                // Any other event is reported as unhandled by returning false.
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * Sets up refresh and tap handling for both lists; both use Mode.BOTH, so pull-down and
     * pull-up each fire a callback.
     */
    public void SetMyVideoOnClick() {
        ptr_video.setMode(PullToRefreshBase.Mode.BOTH);
        ptr_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts the video feed: the held list is emptied, paging goes back to
                // 1 and flag is re-armed before the request is sent.
                if (VideoConner != null && VideoConner.size() > 0) {
                    VideoConner.clear();
                }
                attentionVideo.pages = 1;
                flag = true;
                sendMessage(Event.REQ_FORM_SHOW_ME_ATTENTIONVIDEO, attentionVideo);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page only while flag is set, then checks VideoConner, which
                // still holds the latest reply. Example: the last reply had 7 items and pages is
                // now 3; since 7 < 10 and 3 > 1, flag turns false, the footer labels switch to the
                // nullmessage text, and later pull-ups resend page 3 without advancing.
                if (flag) {
                    attentionVideo.pages++;
                }
                sendMessage(Event.REQ_FORM_SHOW_ME_ATTENTIONVIDEO, attentionVideo);
                if (VideoConner.size() < 10 && attentionVideo.pages > 1) {
                    flag = false;
                    ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
                    end.setPullLabel(getView().getContext().getText(R.string.nullmessage));
                    end.setRefreshingLabel(getView().getContext().getText(R.string.nullmessage));
                    end.setReleaseLabel(getView().getContext().getText(R.string.nullmessage));
                }
            }
        });
        // A tap opens the video as an MVideo of type 1 whose dataid is the tapped item's videoid,
        // using the same pos - 1 header offset as the people list.
        ptr_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                setFormType(FormType.ONLY_ONE);
                MVideo mVideo = new MVideo();
                mVideo.setType(1);
                mVideo.setDataid(videoAdapter.getData().get(pos - 1).videoid);
                sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
            }
        });
        // For recommendations, both pull directions send the same request with the unchanged
        // pager.
        ptr_people.setMode(PullToRefreshBase.Mode.BOTH);
        ptr_people.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                sendMessage(Event.REQ_MY_RECOMMEND, pager);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                sendMessage(Event.REQ_MY_RECOMMEND, pager);
            }
        });
    }

    public void initVideoData() {
        // setData gets true only when the reply is for page 1 and false for later pages; the list
        // is then redrawn and the refresh indicator stopped.
        if (attentionVideo.pages == 1) {
            videoAdapter.setData(VideoConner, true);
        } else {
            videoAdapter.setData(VideoConner, false);
        }
        videoAdapter.notifyDataSetChanged();
        ptr_video.onRefreshComplete();
    }

    public void initAttentionData() {
        // Recommendation replies always pass true to setData, whatever the pager value is.
        peopleAdapter.setData(listAttention, true);
        peopleAdapter.notifyDataSetChanged();
        ptr_people.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.red_seektribe:
                sendMessage(Event.REQ_FORM_SEARCH, "0");
                break;
            // Advances the recommendation page before requesting it: pager 1 becomes 2, and page 2
            // is requested.
            case R.id.fine_refrsh:
                pager++;
                sendMessage(Event.REQ_MY_RECOMMEND, pager);
                break;
            case R.id.btn_attention:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_concern_video:
                // Unlike the people tab, the video tab needs a logged-in user with a positive id;
                // otherwise the login screen is requested and the pager stays where it is.
                if (!RP.User.isLogin || RP.User.user_id <= 0) {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                } else {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
