/*
 * Shows one user's profile: header details, follow and unfollow buttons, a blacklist option and a
 * four-page pager of videos, tribes, followed users and fans. On a fresh push, onPush sends
 * REQ_S_INFO. The REP_S_INFO_SUCCESS case in onMessage then fills the header, builds the pager
 * pages and their adapters, and asks for the first video page. Each page change or pull-to-refresh
 * sends a request through a shared request object (video, user or tribes) that holds the current
 * userId and a page counter. The matching reply case in onMessage fills the adapter or shows the
 * empty placeholder. onPush must run before the followed-users page is used, because it creates
 * tribes.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.AttentionListViewAdapter;
import com.velnotia.xpai.adapters.FansListViewAdapter;
import com.velnotia.xpai.adapters.FormMineForwardAdapter;
import com.velnotia.xpai.adapters.PersonPageAdapter;
import com.velnotia.xpai.adapters.PersonPageVideoListViewAdapter;
import com.velnotia.xpai.adapters.Trible_PeopleGridviewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.BlackList;
import com.velnotia.xpai.models.MConcernPeople;
import com.velnotia.xpai.models.MFans;
import com.velnotia.xpai.models.MLike;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MUser;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.MmyVideos;
import com.velnotia.xpai.models.myvideo;
import com.velnotia.xpai.views.MyGridView;
import com.velnotia.xpai.views.SheetDialogView;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A form on the NForm stack that acts as the callback for the list adapters. The video-row
 * callbacks save a row position in p1 to p4 and send a request; the matching success reply later
 * updates that same row.
 */
public class FormPersonPage extends NForm implements AttentionListViewAdapter.OnItemClick, FansListViewAdapter.OnFansItemClick, View.OnClickListener, PersonPageVideoListViewAdapter.OnVideosItemClick {

    /**
     * Pull-up sends a request for the next page only while this is true. Every pull-down sets it
     * back to true.
     */
    boolean flag = true;
    /**
     * While true, an empty video reply hides the pager and shows null_message. It turns false once
     * a non-empty video page arrives and is reset to true each time page 0 is selected.
     */
    boolean first = true;
    /**
     * Same role as first, for the followed-users page (pager page 2).
     */
    boolean first1 = true;
    /**
     * Same role as first, for the fans page (pager page 3).
     */
    boolean first2 = true;
    boolean otherfirst = false;
    /**
     * Carries userId; initbuluoVideoData reads its pages field.
     */
    AttentionVideo attentionVideo;
    /**
     * Row positions saved by onDZClick (p1), onUNDZClick (p2), onSCClick (p3) and onUNSCClick
     * (p4). The REP_S_VIDEO_ZF_SUCCESS case reads p5 as an index into list.
     */
    private int p1;
    private int p2;
    private int p3;
    private int p4;
    private int p5;
    @ViewInject(R.id.my_user_name)
    TextView my_user_name;
    @ViewInject(R.id.user_image)
    ImageView user_image;
    @ViewInject(R.id.sex_image)
    ImageView sex_image;
    /**
     * my_concern and my_cancleConcern are shown one at a time according to muser.isattention, or
     * both are hidden. The follow, unfollow and blacklist replies swap them.
     */
    @ViewInject(R.id.my_concern)
    TextView my_concern;
    @ViewInject(R.id.my_cancleConcern)
    TextView my_cancleConcern;
    FormMineForwardAdapter adapte;
    FansListViewAdapter Fansadapter;
    AttentionListViewAdapter peopleAdapter;
    Trible_PeopleGridviewAdapter buluoadapter;
    /**
     * These three lists and listViewofbuluo are inflated anew on every REP_S_INFO_SUCCESS, so they
     * stay null until the first profile reply arrives.
     */
    PullToRefreshListView listViewoffans;
    PullToRefreshListView listViewofattention;
    PullToRefreshListView listViewofmyvideos;
    PullToRefreshListView plv;
    @ViewInject(R.id.personjianjie)
    TextView personjianjie;
    Context mcontext;
    @ViewInject(R.id.lr_zuopin)
    LinearLayout lr_zuopin;
    @ViewInject(R.id.zuopin)
    TextView zuopin;
    @ViewInject(R.id.lr_buluo)
    LinearLayout lr_buluo;
    @ViewInject(R.id.buluo)
    TextView buluo;
    @ViewInject(R.id.lr_fans)
    LinearLayout lr_fans;
    @ViewInject(R.id.fans)
    TextView fans;
    @ViewInject(R.id.lr_attention)
    LinearLayout lr_attention;
    @ViewInject(R.id.guanzhu)
    TextView guanzhu;
    /**
     * Page order is 0 videos, 1 tribe grid, 2 followed users, 3 fans. The tab cases in onClick and
     * onPageSelected use the same indices.
     */
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Takes the pager's place when the first reply for the current page is empty.
     */
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    MyGridView listViewofbuluo;
    /**
     * The type value put into BlackList when the user confirms blacklisting.
     */
    public int ADD_BLACKLIST = 1;
    /**
     * Visible only when the shown profile is not the logged-in user. This is set on each profile
     * reply.
     */
    @ViewInject(R.id.topbar_btn_right)
    ImageButton topbar_btn_right;


    private ArrayList<String> list0fNO = new ArrayList<>();
    /**
     * The latest video page from REP_S_MYVIDEOSLIST_SUCCESS; each reply replaces it. The pull-up
     * handlers read its size to decide when to call setRefreshLale with false.
     */
    private List<MmyVideos> list = new ArrayList<MmyVideos>();
    private List<MLike> listofforward = new ArrayList<>();
    private PersonPageVideoListViewAdapter myvideoAdapter;
    /**
     * Request object for fan pages. Its client id follows userId, and pages is its page counter.
     */
    private MUser user;
    /**
     * Profile from the last REP_S_INFO_SUCCESS, null until then. The portrait tap and the
     * follow-count updates check it before use.
     */
    private MUser muser;
    MTribe mTribe;
    /**
     * Request object for followed-user pages, holding the user id string and attentionPager. It is
     * created in onPush, so it is null before the first push.
     */
    MConcernPeople tribes;
    /**
     * Latest followed-users page. It is null until the first REQ_MY_ATTENTION_SUCCESS, and pull-up
     * on that list reads its size.
     */
    List<MConcernPeople> listattention;
    /**
     * Request object for video pages. It holds userId and the pages counter.
     */
    myvideo video;
    /**
     * Id of the profile being shown. Tapping a fan or followed-user row replaces it, and every
     * later request and page change reads it.
     */
    private Integer userId;
    private int color;
    private List<AttentionVideo> ListVideo = new ArrayList<AttentionVideo>();
    private List<MTribe> mTribeList = new ArrayList<MTribe>();
    private int p6;

    /**
     * Builds and injects the view, takes the profile id and seeds the request objects with it. No
     * network request goes out here; onPush sends the first one.
     */
    @Override
    public void onCreate(Context context, Object someObject) {
        setView(context, R.layout.form_personpage);
        x.view().inject(this, getView());
        setFormType(FormType.ONLY_TOP);
        RP.Font.setTypeface(getView());
        this.mcontext = context;
        lr_zuopin.isSelected();

        // someObject must be an Integer; any other type makes this cast throw ClassCastException.
        userId = (Integer) someObject;
        // Both ids are set because profile fetches and fan pages read different fields of the same
        // object.
        user = new MUser();
        user.setVideoUserID(userId);
        user.setClientuserID(userId);
        video = new myvideo();
        video.userId = userId;
        // Runs after injection because it registers listeners on the injected views.
        initListener();
        attentionVideo = new AttentionVideo();
        attentionVideo.userId = userId;

    }

    /**
     * Only the four tab layouts and the two follow buttons are registered here, each with this
     * form as the single click handler.
     */
    private void initListener() {
        lr_zuopin.setOnClickListener(this);
        lr_attention.setOnClickListener(this);
        lr_buluo.setOnClickListener(this);
        lr_fans.setOnClickListener(this);
        my_cancleConcern.setOnClickListener(this);
        my_concern.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view id. A fresh MConcernPeople is made on each click and is used
     * only by the follow and unfollow cases.
     */
    @Override
    public void onClick(View v) {
        final MConcernPeople mConcernPeople = new MConcernPeople();
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.topbar_btn_right:
                // For the user's own profile this case does nothing. For anyone else it opens a
                // one-item sheet to blacklist them.
                if (userId != RP.User.user_id) {
                    setFormType(FormType.ONLY_ONE);
                    new SheetDialogView(getView().getContext())
                            .builder()
                            .setCancelable(true)
                            .addSheetItem("加入黑名单", SheetDialogView.SheetItemColor.Orange,
                                    new SheetDialogView.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Blacklisting needs a logged-in user with a positive
                                            // id; otherwise the login form is requested.
                                            if (RP.User.isLogin&&RP.User.user_id>0){
                                                new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())
                                                        .setTitle("Ta将无法关注你，且无法评论、转发和点赞你的视频?")
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // The request carries the shown user's id and type
                                                                // ADD_BLACKLIST. Its success reply is handled in
                                                                // REQ_ADD_CANCLE_BLACKLIST_SUCCESS.
                                                                BlackList blackList = new BlackList();
                                                                blackList.user_id =userId;
                                                                blackList.type = ADD_BLACKLIST;
                                                                sendMessage(Event.REQ_ADD_CANCLE_BLACKLIST, blackList);
                                                                dialog.dismiss();
                                                            }
                                                        })

                                                        .setNegativeButton("取消",

                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                        dialog.cancel();
                                                                    }
                                                                }).show();
                                            }else {
                                                sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                                            }

                                        }
                                    }).show();
                }

                break;
            case R.id.user_image:
                setFormType(FormType.ONLY_ONE);

                // Opens the large-picture form only once a profile has loaded and has a non-empty
                // portrait URL. Any exception thrown here is caught and ignored.
                try {
                    if (muser != null && RP.Utils.stringIsNotEmpty(muser.getUserportraitURL()))
                        MessageCenter.sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, muser.getUserportraitURL());
                } catch (Exception e) {
                }
                break;
            case R.id.my_concern:
                if (RP.Utils.stringIsNotEmpty(String.valueOf(userId))) {
                    // The followed user's id travels as a string. REQ_CONCERN_SUCCESS later swaps
                    // the buttons and raises the fan count by one.
                    mConcernPeople.setUser_id(String.valueOf(userId));
                    MessageCenter.sendMessage(Event.REQ_CONCERN, mConcernPeople);
                }
                break;
            case R.id.my_cancleConcern:
                mConcernPeople.setUser_id(String.valueOf(userId));
                // Unfollowing asks for confirmation first. The confirm listener captures the final
                // mConcernPeople built above, and the cancel listener only closes the dialog.
                new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())
                        .setTitle("确定取消关注吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MessageCenter.sendMessage(Event.REQ_DELETE_MY_ATTENTION, mConcernPeople);
                                dialog.dismiss();

                            }
                        })
                        .show();
                break;

            // Each tab case shows the pager, colours its own label and whites out the other three,
            // then moves to its page. When the page actually changes, onPageSelected fires and
            // sends that page's request.
            case R.id.lr_zuopin:
                viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                zuopin.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                buluo.setTextColor(Color.WHITE);
                fans.setTextColor(Color.WHITE);
                guanzhu.setTextColor(Color.WHITE);
                viewpager.setCurrentItem(0);
                break;
            case R.id.lr_buluo:
                // Only the tribes tab switches the form type here, matching page 1 in
                // onPageSelected.
                setFormType(FormType.ONLY_ONE);
                viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                buluo.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                zuopin.setTextColor(Color.WHITE);
                fans.setTextColor(Color.WHITE);
                guanzhu.setTextColor(Color.WHITE);
                viewpager.setCurrentItem(1);

                break;
            case R.id.lr_attention:
                viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                zuopin.setTextColor(Color.WHITE);
                buluo.setTextColor(Color.WHITE);
                fans.setTextColor(Color.WHITE);
                guanzhu.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                viewpager.setCurrentItem(2);

                break;
            case R.id.lr_fans:
                viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                zuopin.setTextColor(Color.WHITE);
                buluo.setTextColor(Color.WHITE);
                fans.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                guanzhu.setTextColor(Color.WHITE);
                viewpager.setCurrentItem(3);

                break;
        }
    }


    /**
     * Both branches give the grid the whole mTribeList. Each call therefore redraws the full tribe
     * list whatever the page number.
     */
    public void initbuluoVideoData() {
        if (attentionVideo.pages == 1) {
            buluoadapter.setData(mTribeList);
        } else {
            buluoadapter.setData(mTribeList);
        }


        buluoadapter.notifyDataSetChanged();
    }

    /**
     * Enables pulling both ways on the video list. Pull-down restarts at page 1 and sets flag
     * again; pull-up asks for the next page while flag holds.
     */
    public void SetMyVideoOnClick() {
        listViewofmyvideos.setMode(PullToRefreshBase.Mode.BOTH);
        listViewofmyvideos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                video.pages = 1;
                flag = true;
                sendMessage(Event.REQ_S_MYVIDEOSLIST, video);

                RP.Utils.setRefreshLale(listViewofmyvideos, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (flag) {
                    video.pages++;
                    sendMessage(Event.REQ_S_MYVIDEOSLIST, video);

                }

                // Example: on a pull-up that moves video.pages to 2, a current list of 7 items
                // (fewer than 10) makes this call setRefreshLale with false.
                if (list.size() < 10 && video.pages > 1) {
                    RP.Utils.setRefreshLale(listViewofmyvideos, false);
                }

            }

        });
    }

    /**
     * The adapter's second argument is true only for page 1. onRefreshComplete then ends the
     * pull-to-refresh state, whichever direction started it.
     */
    public void initVideoData() {
        if (video.pages == 1) {
            myvideoAdapter.setData(list, true);
        } else {
            myvideoAdapter.setData(list, false);
        }
        myvideoAdapter.notifyDataSetChanged();

        listViewofmyvideos.onRefreshComplete();
    }

    /**
     * Same pull-down and pull-up scheme as the video list, applied to the fans list and its
     * user.pages counter.
     */
    public void SetOnClick() {
        listViewoffans.setMode(PullToRefreshBase.Mode.BOTH);
        listViewoffans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                user.pages = 1;
                flag = true;
                sendMessage(Event.REQ_S_MYFANS, user);

                RP.Utils.setRefreshLale(listViewoffans, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (flag) {
                    user.pages++;
                    sendMessage(Event.REQ_S_MYFANS, user);
                }
                Log.e("TGA", user.pages + "LLLLLLLLLLLL");
                if (list.size() < 12 && user.pages > 1) {
                    RP.Utils.setRefreshLale(listViewoffans, false);
                }


            }

        });
    }

    /**
     * The parameter shadows the list field. It holds the fans page passed in from
     * REP_S_MYFANS_SUCCESS.
     */
    public void initData(List list) {
        if (user.pages == 1) {
            Fansadapter.setData(list, true);
        } else {
            Fansadapter.setData(list, false);
        }
        Fansadapter.notifyDataSetChanged();

        listViewoffans.onRefreshComplete();
    }

    /**
     * Same pull scheme for followed users, paging through tribes.attentionPager. It needs tribes
     * from onPush, and on pull-up it needs listattention from an earlier reply.
     */
    public void SetOnAttentionClick() {
        listViewofattention.setMode(PullToRefreshBase.Mode.BOTH);
        listViewofattention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                tribes.attentionPager = 1;
                flag = true;
                MessageCenter.sendMessage(Event.REQ_MY_ATTENTION, tribes);

                RP.Utils.setRefreshLale(listViewofattention, false);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (flag) {
                    tribes.attentionPager++;
                    MessageCenter.sendMessage(Event.REQ_MY_ATTENTION, tribes);
                }
                if (listattention.size() < 12 && tribes.attentionPager > 1) {
                    RP.Utils.setRefreshLale(listViewofattention, false);
                }


            }

        });
    }

    public void initAttentionData() {
        // The caller only invokes this with a non-empty list, so in practice the first argument is
        // true exactly on page 1.
        if (tribes.attentionPager == 1 && listattention.size() > 0) {
            peopleAdapter.setData(listattention, true);
        } else {
            peopleAdapter.setData(listattention, false);
        }
        peopleAdapter.notifyDataSetChanged();

        listViewofattention.onRefreshComplete();
    }

    /**
     * Handles the replies this form cares about and returns true for each one; any other event
     * returns false.
     */
    @Override
    public boolean onMessage(Event e, Object param) {
        ImageOptions io;
        switch (e) {
            case REP_S_INFO_SUCCESS: {
                muser = (MUser) param;
                // isattention -1 hides both buttons, 0 shows follow and 1 shows unfollow. Any
                // other value leaves them as they were.
                if (muser.isattention == -1)
                {
                    my_cancleConcern.setVisibility(View.GONE);
                    my_concern.setVisibility(View.GONE);
                }else if (muser.isattention == 0)

                {
                    my_cancleConcern.setVisibility(View.GONE);
                    my_concern.setVisibility(View.VISIBLE);
                } else if (muser.isattention == 1) {
                    my_cancleConcern.setVisibility(View.VISIBLE);
                    my_concern.setVisibility(View.GONE);

                }
                if (userId != RP.User.user_id) {
                    topbar_btn_right.setVisibility(View.VISIBLE);
                } else {
                    topbar_btn_right.setVisibility(View.GONE);
                }

                NLog.i(muser.getUsernickname());
                String url;
                String name = muser.getUsernickname();
                url = muser.getUserportraitURL();
                int videocount = muser.getVideocount();
                int gzcount = muser.getGzcount();
                int fensicount = muser.getFensicount();
                int tribecount = muser.tribecount;
                String userintroduction = muser.getUserintroduction();
                // Tab labels pair a fixed prefix with the count formatted by getFormatNumberCN.
                zuopin.setText("作品" + RP.Utils.getFormatNumberCN(videocount));
                buluo.setText("部落" + RP.Utils.getFormatNumberCN(tribecount));
                fans.setText("粉丝" + RP.Utils.getFormatNumberCN(fensicount));
                guanzhu.setText("关注" + RP.Utils.getFormatNumberCN(gzcount));
                // The pager pages are rebuilt on every profile reply. The add order below (videos,
                // tribe grid, followed users, fans) sets page indices 0 to 3.
                final List<View> list0flistview = new ArrayList<>();

                final LayoutInflater inflater = LayoutInflater.from(mcontext);
                // The same layout is inflated once for each list, so every page gets its own view
                // instance.
                listViewofmyvideos = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
                listViewofbuluo = (MyGridView) inflater.inflate(R.layout.layout_gridview, null);
                listViewoffans = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
                listViewofattention = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
                list0flistview.add(listViewofmyvideos);
                list0flistview.add(listViewofbuluo);
                list0flistview.add(listViewofattention);
                list0flistview.add(listViewoffans);

                // Each adapter is created fresh, which drops the previous profile's rows. Each
                // Set...OnClick call follows its list's inflation because it installs listeners on
                // that field.
                Fansadapter = new FansListViewAdapter(getView().getContext(), userId, this);
                listViewoffans.setAdapter(Fansadapter);
                SetOnClick();

                myvideoAdapter = new PersonPageVideoListViewAdapter(userId, this);

                listViewofmyvideos.setAdapter(myvideoAdapter);
                SetMyVideoOnClick();

                buluoadapter = new Trible_PeopleGridviewAdapter();
                listViewofbuluo.setAdapter(buluoadapter);

                peopleAdapter = new AttentionListViewAdapter(getView().getContext(), FormPersonPage.this);
                listViewofattention.setAdapter(peopleAdapter);
                SetOnAttentionClick();

                // position - 1 skips the header row that PullToRefreshListView adds, so the first
                // data row (position 1) maps to index 0.
                listViewofmyvideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setFormType(FormType.ONLY_ONE);
                        MVideo mVideo = new MVideo();
                        mVideo.setType(1);
                        mVideo.sourcetype = 3;
                        mVideo.setDataid(myvideoAdapter.getData().get(position - 1).getVideoid());
                        sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
                    }
                });
                // Tapping a followed user reloads this same form for that user. It clears the
                // lists, replaces userId, returns to page 0 and requests the new profile, whose
                // reply rebuilds every page.
                listViewofattention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setFormType(FormType.ONLY_TOP);
                        otherfirst = true;
                        listViewofmyvideos.removeAllViews();
                        listViewofattention.removeAllViews();
                        listViewoffans.removeAllViews();
                        // The stored id is a string; a non-numeric value makes Integer.valueOf
                        // throw NumberFormatException.
                        userId = Integer.valueOf(peopleAdapter.getData().get(position - 1).getUser_id());

                        viewpager.setCurrentItem(0);
                        sendMessage(Event.REQ_S_INFO, userId);


                    }
                });
                // Same in-place reload as the followed-users list, taking the new id from the fan
                // entry's client id.
                listViewoffans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setFormType(FormType.ONLY_TOP);
                        listViewofmyvideos.removeAllViews();
                        listViewofattention.removeAllViews();
                        listViewoffans.removeAllViews();
                        userId = Fansadapter.getData().get(position - 1).getClientuserid();
                        viewpager.setCurrentItem(0);
                        sendMessage(Event.REQ_S_INFO, userId);

                    }
                });


                PersonPageAdapter adapter = new PersonPageAdapter(getView().getContext(), list0flistview);
                viewpager.setAdapter(adapter);
                viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        switch (position) {
                            case 0:
                                video.userId = userId;
                                first = true;
                                zuopin.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                                buluo.setTextColor(Color.WHITE);
                                fans.setTextColor(Color.WHITE);
                                guanzhu.setTextColor(Color.WHITE);
                                if (video.userId > 0) {
                                    video.pages = 1;
                                    MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
                                }
                                break;
                            case 1:
                                setFormType(FormType.ONLY_ONE);
                                buluo.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                                zuopin.setTextColor(Color.WHITE);
                                fans.setTextColor(Color.WHITE);
                                guanzhu.setTextColor(Color.WHITE);
                                // The tribe page sends a form-show event carrying userId rather
                                // than a paged list request.
                                if (userId > 0) {
                                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_MYBULUO, userId);
                                }
                                break;

                            case 2:
                                first1 = true;
                                // The id goes in as a string and is parsed back to an int for the
                                // positive check.
                                tribes.setUser_id("" + String.valueOf(userId));
                                zuopin.setTextColor(Color.WHITE);
                                buluo.setTextColor(Color.WHITE);
                                fans.setTextColor(Color.WHITE);
                                guanzhu.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                                if (Integer.parseInt(tribes.getUser_id()) > 0) {
                                    tribes.attentionPager = 1;
                                    MessageCenter.sendMessage(Event.REQ_MY_ATTENTION, tribes);
                                }
                                break;
                            case 3:
                                user.setClientuserID(userId);
                                first2 = true;

                                zuopin.setTextColor(Color.WHITE);
                                buluo.setTextColor(Color.WHITE);
                                fans.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                                guanzhu.setTextColor(Color.WHITE);
                                if (user.getClientuserID() > 0) {
                                    user.pages = 1;
                                    MessageCenter.sendMessage(Event.REQ_S_MYFANS, user);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


                // No page change has happened yet, so onPageSelected has not run for page 0. The
                // first video request is therefore sent directly here with the current video
                // object.
                zuopin.setTextColor(mcontext.getResources().getColor(R.color.color_text_bule));
                buluo.setTextColor(Color.WHITE);
                fans.setTextColor(Color.WHITE);
                guanzhu.setTextColor(Color.WHITE);
                MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);

                // An empty nickname shows placeholder text instead.
                if (name.equals("")) {
                    my_user_name.setText("昵称还未设置");

                } else {
                    my_user_name.setText(name);
                }
                // A circular 150 by 150 portrait with the memory cache off, so each profile's
                // image is loaded anew rather than served from memory.
                io = new ImageOptions.Builder()
                        .setCircular(true)
                        .setUseMemCache(false)
                        .setSize(150, 150)
                        .build();
                //加载
                x.image().loadDrawable(url, io, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        user_image.setImageDrawable(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed load falls back to the default header icon.
                        user_image.setImageResource(R.mipmap.icon_header_small);

                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }

                });


                // Only the compared value and an empty string get the first icon; every other
                // value gets the second.
                if (muser.getUsersex().equals("男")) {

                    sex_image.setImageResource(R.mipmap.sex_man);

                } else if (muser.getUsersex().isEmpty()) {
                    sex_image.setImageResource(R.mipmap.sex_man);


                } else {
                    sex_image.setImageResource(R.mipmap.sex_woman);
                }
                personjianjie.setText(userintroduction);
            }
            return true;
            case REP_S_MYVIDEOSLIST_SUCCESS: {
                // The old list is cleared before the field is replaced with the reply.
                if (list != null)
                    list.clear();
                list = (List<MmyVideos>) param;
                // A non-empty reply fills the adapter through initVideoData. An empty reply shows
                // the placeholder only while first is still true. For example, an empty first load
                // shows null_message, but an empty pull-up after data has arrived keeps the pager.
                if (list.size() > 0) {

                    first = false;

                    viewpager.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);

                    initVideoData();
                } else {
                    if (first) {

                        viewpager.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    // The refresh state must be ended here too, because initVideoData (which also
                    // ends it) is skipped for an empty reply.
                    listViewofmyvideos.onRefreshComplete();
                }
            }
            return true;
            // Same non-empty and empty handling as the video reply, using first2 and the fans
            // list.
            case REP_S_MYFANS_SUCCESS: {

                List<MFans> listfans = (List<MFans>) param;
                if (listfans.size() > 0) {

                    first2 = false;

                    viewpager.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);

                    initData(listfans);

                } else {

                    if (first2) {

                        viewpager.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    listViewoffans.onRefreshComplete();
                }
            }
            return true;

            // Same handling for followed users, using first1. The reply also becomes the
            // listattention field that the pull-up check reads.
            case REQ_MY_ATTENTION_SUCCESS:
                listattention = (List<MConcernPeople>) param;
                Log.e("MConcernPeople", listattention.toString());
                if (listattention.size() > 0) {
                    first1 = false;
                    viewpager.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initAttentionData();
                } else {
                    if (first1) {
                        viewpager.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    listViewofattention.onRefreshComplete();
                }
                return true;

            // Adds one to the count and sets the flag on row p1, the row saved by onDZClick, then
            // redraws the list.
            case REP_S_VIDEO_DZ_SUCCESS:
                myvideoAdapter.getData().get(p1).setDzcount(myvideoAdapter.getData().get(p1).getDzcount() + 1);
                myvideoAdapter.getData().get(p1).setIsdz(true);
                myvideoAdapter.notifyDataSetChanged();
                return true;

            // Reverses the change for row p2, the row saved by onUNDZClick.
            case REP_S_VIDEO_UNDZ_SUCCESS:
                myvideoAdapter.getData().get(p2).setDzcount(myvideoAdapter.getData().get(p2).getDzcount() - 1);
                myvideoAdapter.getData().get(p2).setIsdz(false);
                myvideoAdapter.notifyDataSetChanged();
                return true;
            // Subtracts one and clears the flag on row p4, the row saved by onUNSCClick.
            case REP_S_VIDEO_UNSC_SUCCESS:
                myvideoAdapter.getData().get(p4).setSccount(myvideoAdapter.getData().get(p4).getSccount() - 1);
                myvideoAdapter.getData().get(p4).setIssc(false);
                myvideoAdapter.notifyDataSetChanged();
                return true;
            // Adds one and sets the flag on row p3, the row saved by onSCClick.
            case REP_S_VIDEO_SC_SUCCESS:
                myvideoAdapter.getData().get(p3).setSccount(myvideoAdapter.getData().get(p3).getSccount() + 1);
                myvideoAdapter.getData().get(p3).setIssc(true);
                myvideoAdapter.notifyDataSetChanged();
                return true;
            // Updates entry p5 of the list field directly, then redraws through the video adapter.
            case REP_S_VIDEO_ZF_SUCCESS:
                list.get(p5).setZfcount(list.get(p5).getZfcount() + 1);
                list.get(p5).setIszf(true);
                myvideoAdapter.notifyDataSetChanged();
                return true;
            // Swaps to the unfollow button and raises the local fan count by one without fetching
            // the profile again.
            case REQ_CONCERN_SUCCESS:
                my_concern.setVisibility(View.GONE);
                my_cancleConcern.setVisibility(View.VISIBLE);
                if(muser!=null){
                    muser.setFensicount(muser.getFensicount()+1);
                    fans.setText("粉丝" + RP.Utils.getFormatNumberCN(muser.getFensicount()));
                }
                return true;

            case REQ_DELETE_MY_ATTENTION_SUCCESS:
                my_concern.setVisibility(View.VISIBLE);
                my_cancleConcern.setVisibility(View.GONE);
                // The count is lowered only when it is above zero, so the label never shows a
                // negative count.
                if(muser!=null&&muser.getFensicount()>0){
                    muser.setFensicount(muser.getFensicount()-1);
                    fans.setText("粉丝" + RP.Utils.getFormatNumberCN(muser.getFensicount()));
                }
                return true;
            // A blacklist success resets the buttons to the follow state and shows the reply
            // payload as a toast.
            case REQ_ADD_CANCLE_BLACKLIST_SUCCESS: {
                my_concern.setVisibility(View.VISIBLE);
                my_cancleConcern.setVisibility(View.GONE);
                MessageCenter.sendMessage(Event.SYS_TOAST, param);
            }
            return true;
            case REQ_MYTRIBE_LIST_SUCCESS:
                mTribeList = (List<MTribe>) param;
                initbuluoVideoData();
                return true;
            case REQ_MY_BULUO_VIDEO_SUCCESS:
                // The reply is stored in ListVideo, while initbuluoVideoData still passes
                // mTribeList to the grid.
                ListVideo = (List<AttentionVideo>) param;
                initbuluoVideoData();
                return true;
        }
        return false;
    }

    @Override
    public void onPush(boolean isPopFrom) {
        super.onPush(isPopFrom);
        if (!isPopFrom) {
            sendMessage(Event.REQ_S_INFO, userId);
        } else {
            setFormType(FormType.ONLY_TOP);
            // The null check covers a return before any profile reply has built the lists.
            if (listViewofmyvideos != null) {

                listViewofmyvideos.removeAllViews();
                viewpager.setCurrentItem(0);
            }
            int currentItem = viewpager.getCurrentItem();
            switch (currentItem) {
                case 0: {
                    MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
                    sendMessage(Event.REQ_S_INFO, userId);
                }
                break;
                case 1: {
                    MessageCenter.sendMessage(Event.REQ_S_MYFORWARD, video);
                }
            }
        }
        // tribes and mTribe are rebuilt on every push, so attentionPager starts from its initial
        // value again. Page 2 and the followed-users pull handlers read tribes.
        tribes = new MConcernPeople();
        tribes.setUser_id("" + userId);
        mTribe = new MTribe();
        mTribe.userId = userId;
        mTribe.page_current_ = 1;
    }

    /**
     * The follow callbacks from the followed-users and fans adapters do nothing here. Those rows
     * act only through the item click listeners set in onMessage.
     */
    @Override
    public void onATTClick(int position, View view) {

    }

    @Override
    public void onADDATTClick(int position, View view) {

    }

    @Override
    public void onFANSATTClick(int position, View view) {

    }

    @Override
    public void onFANSADDATTClick(int position, View view) {

    }

    @Override
    public Animation getPushAnimation(boolean isOpenNew) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public void onDZClick(int position, View view) {
        p1 = position;
        MVideoInfo mVideoInfo = new MVideoInfo();
        // The tapped position indexes the adapter data directly, with no header offset, and is
        // remembered for the reply handler.
        mVideoInfo.setVideoid(myvideoAdapter.getData().get(position).getVideoid());
        sendMessage(Event.REQ_VIDEO_DZ, mVideoInfo);
    }

    @Override
    public void onUNDZClick(int position, View view) {
        p2 = position;
        MVideoInfo mVideoInfo = new MVideoInfo();
        mVideoInfo.setVideoid(myvideoAdapter.getData().get(position).getVideoid());
        sendMessage(Event.REQ_VIDEO_UN_DZ, mVideoInfo);
    }

    @Override
    public void onSCClick(int position, View view) {
        p3 = position;
        MVideoInfo mVideoInfo = new MVideoInfo();
        mVideoInfo.setVideoid(myvideoAdapter.getData().get(position).getVideoid());
        sendMessage(Event.REQ_VIDEO_SC, mVideoInfo);
    }

    @Override
    public void onUNSCClick(int position, View view) {
        p4 = position;
        MVideoInfo mVideoInfo = new MVideoInfo();
        mVideoInfo.setVideoid(myvideoAdapter.getData().get(position).getVideoid());
        sendMessage(Event.REQ_VIDEO_UN_SC, mVideoInfo);
    }

    @Override
    public void onZFClick(int position, View view) {
    }

    @Override
    public void onItemClick(int position, View view) {

    }

}
