/*
 * Shows two tabbed, pull-to-refresh lists in a ViewPager: page 0 lists FieldMoive items and page 1
 * lists FieldTeam items. Each list is paged by the `pages` counter on its own request object.
 * Requests go out through sendMessage, and results come back through onMessage, which passes true
 * to the adapter's setData for page 1 and false for later pages. onCreate must inject views and
 * build the pager before initView, because initView sets adapters on the lists that initViewPager
 * inflates. Server notices fill two banners. They are compared by poid with the local copies held
 * in RP.Notice.fNotice slots 2 and 3.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FieldAngleMoiveAdapter;
import com.velnotia.xpai.adapters.FieldAngleTeamAdapter;
import com.velnotia.xpai.adapters.PersonPageAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.MNotice;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormFieldAngle extends NForm implements View.OnClickListener {
    /**
     * Holds the two list pages in insertion order: movie list at index 0, team list at index 1.
     * PersonPageAdapter, onPageSelected and changeView all rely on that order.
     */
    List<View> listView = new ArrayList<View>();
    @ViewInject(R.id.fieldangle_viewpager)
    ViewPager fieldangle_viewpager;
    PullToRefreshListView ptv_film_movie;
    PullToRefreshListView ptv_film_team;
    @ViewInject(R.id.form_film_movie)
    Button form_film_movie;
    @ViewInject(R.id.form_film_team)
    Button form_film_team;
    FieldAngleMoiveAdapter fieldMoiveAdapter;
    FieldAngleTeamAdapter fieldAngleTeamAdapter;
    FieldMoive fieldMoive;
    // 标记Form的位置。 0，fieldMoive // 1,FieldTeam
    int FILED_MOIVE;
    /**
     * Holds the rows of the last movie response, not the whole list. Pull-up takes a size below 10
     * to mean that no further page exists.
     */
    List<FieldMoive> mvoieList = new ArrayList<FieldMoive>();
    /**
     * Controls whether pull-up may advance fieldMoive.pages. Pull-up clears it after a short page,
     * and pull-down sets it again.
     */
    boolean fieldMoiveFlag = true;
    // 发起团队
    @ViewInject(R.id.add_team)
    ImageButton add_team;
    @ViewInject(R.id.red_seekfield)
    ImageButton red_seekfield;
    @ViewInject(R.id.red_seektribe)
    ImageButton red_seektribe;
    // 创建团队
    @ViewInject(R.id.red_addtribe)
    ImageButton red_addtribe;
    int FIELD_TEAM = 1;
    FieldTeam fieldTeam;
    public Context mContext;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    List<FieldTeam> mTeamList = new ArrayList<FieldTeam>();
    boolean fieldTeamFlag = true;
    @ViewInject(R.id.image_link_page_team)
    ImageView mImagelinkPageTeam;
    
    private RelativeLayout mRlADFieldangle;

    private LinearLayout mLlSample;
    private TextView mTvADSample;
    private ImageView mImageSampleClose;
    private LinearLayout mLlTeam;
    private TextView mTvADTeam;
    private ImageView mImageTeamClose;
    
    /**
     * Static, so it is shared by every instance of this form. It remembers the poid whose local
     * text was last put on the sample banner, so that text is replaced only when the poid changes.
     */
    private static int mSamplePoid = 0;
    private static int mTeamPoid = 0;
    
    /**
     * onPush makes the banner container visible only when this is true.
     */
    private Boolean isShowAD = false;
    /**
     * Working copies of the server notice and the local notice for the sample banner (first pair)
     * and the team banner (second pair).
     */
    private MNotice mWebNotice = new MNotice();
    private MNotice mLocalNotice = new MNotice();
    private MNotice mWebNoticeS = new MNotice();
    private MNotice mLocalNoticeS = new MNotice();

    @Override
    public void onCreate(Context ctx, Object args) {
        // The view must exist before x.view().inject, which fills the @ViewInject fields from it.
        setView(ctx, R.layout.form_fieldangle);
        x.view().inject(this, getView());
        mContext = ctx;
        setFormType(FormType.ONLY_TOP);
        
        // initViewPager reads mContext and the injected pager, so it must run after both are set.
        // It must also run before initView, which sets adapters on the lists it inflates.
        initViewPager();
        initView();
        
        fieldMoive = new FieldMoive();
        fieldTeam = new FieldTeam();
    }

    public void initView() {
        // Each adapter's click callback sends the tapped item from the tapped column to open its
        // video form.
        fieldMoiveAdapter = new FieldAngleMoiveAdapter() {

            @Override
            public void click(View v, int position) {
                setFormType(FormType.ONLY_ONE);
                switch (v.getId()) {
                case R.id.imageView_left:
                    sendMessage(Event.REQ_FORM_MOIVE_VIDEO, fieldMoiveAdapter.getLeftData().get(position));
                    break;
                case R.id.imageView_right:
                    // The right column can hold fewer items than the left. For example, with right
                    // size 2 and position 2, 2 >= 3 is false, so nothing is sent and get is never
                    // called.
                    if (fieldMoiveAdapter.getRightData().size() >= position + 1) {
                        sendMessage(Event.REQ_FORM_MOIVE_VIDEO, fieldMoiveAdapter.getRightData().get(position));
                    }
                    break;
                }

            }
        };
        ptv_film_movie.setAdapter(fieldMoiveAdapter);
        // Same click handling as the movie adapter, but for team items and the team video request.
        fieldAngleTeamAdapter = new FieldAngleTeamAdapter() {
            @Override
            public void click(View v, int position) {
                setFormType(FormType.ONLY_ONE);
                switch (v.getId()) {
                case R.id.imageView_left:
                    sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleTeamAdapter.getLeftData().get(position));
                    break;
                case R.id.imageView_right:
                    if (fieldAngleTeamAdapter.getRightData().size() >= position + 1) {
                        sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleTeamAdapter.getRightData().get(position));
                    }
                    break;
                }

            }
        };
        ptv_film_team.setAdapter(fieldAngleTeamAdapter);
    }

    public void initViewPager() {
        LayoutInflater inflaterMoive = LayoutInflater.from(mContext);
        // The same layout is inflated twice to get two independent list instances. Passing null as
        // the parent leaves the pager adapter to attach them.
        ptv_film_movie = (PullToRefreshListView) inflaterMoive.inflate(R.layout.layout_pulltolistview, null);
        ptv_film_team = (PullToRefreshListView) inflaterMoive.inflate(R.layout.layout_pulltolistview, null);

        listView.add(ptv_film_movie);
        listView.add(ptv_film_team);

        // Refresh listeners are attached before the lists are handed to the pager adapter.
        setOnMovieListing();
        setOnTeamListing();
        // 添加适配器
        PersonPageAdapter adapter = new PersonPageAdapter(getView().getContext(), listView);
        fieldangle_viewpager.setAdapter(adapter);
        // viewPager的滑动监听
        fieldangle_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // A list is loaded when its tab is selected only while its request is still on
                // page 1. Once the user has paged further, switching tabs keeps the loaded rows
                // without a new request; the selected page is recorded either way.
                if (arg0 == 0) {
                    FILED_MOIVE = 0;
                    if (fieldMoive.pages == 1) {
                        sendMessage(Event.REQ_FILEDANGLE_MOIVELIST, fieldMoive);

                    }
                } else {
                    FILED_MOIVE = 1;
                    if (fieldTeam.pages == 1) {
                        sendMessage(Event.REQ_FILEDANGLE_TEAMLIST, fieldTeam);
                    }
                }
                // Both tabs share null_message, and an empty first page on one tab hides the
                // pager. Selecting a tab undoes that before the new tab's data arrives.
                fieldangle_viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                changeView(arg0);
            }
        });
        
        // The banner views are looked up by hand rather than injected. changeView and the notice
        // handlers use them, so they must be found before any page is selected.
        mRlADFieldangle = (RelativeLayout) getView().findViewById(R.id.rl_AD_fieldangle);
        
        mLlSample = (LinearLayout) getView().findViewById(R.id.ll_sample);
        mTvADSample = (TextView) getView().findViewById(R.id.tv_AD_sample);
        mImageSampleClose = (ImageView) getView().findViewById(R.id.image_sample_close);
        
        mLlTeam = (LinearLayout) getView().findViewById(R.id.ll_team);
        mTvADTeam = (TextView) getView().findViewById(R.id.tv_AD_team);
        mImageTeamClose = (ImageView) getView().findViewById(R.id.image_team_close);
    }

    // 上拉刷新，下拉刷新监听 视场
    public void setOnMovieListing() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page, on
        // the same list.
        ptv_film_movie.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_film_movie.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                fieldMoive.pages = 1;
                // Resetting to page 1 and re-enabling paging makes the response replace the
                // adapter data through initData.
                fieldMoiveFlag = true;
                sendMessage(Event.REQ_FILEDANGLE_MOIVELIST, fieldMoive);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载下一页
                if (fieldMoiveFlag) {
                    fieldMoive.pages = fieldMoive.pages + 1;
                }
                sendMessage(Event.REQ_FILEDANGLE_MOIVELIST, fieldMoive);
                // The check uses the previous response, because the request just sent has not
                // returned. Example: page 1 gave 7 rows, pull-up moves to page 2 and sends it,
                // then 7 < 10 and 2 > 1 clear the flag and set the footer labels to the no-more
                // text. When page 2 returns, onMessage then only ends the refresh, because the
                // flag is already false.
                if (mvoieList.size() < 10 && fieldMoive.pages > 1) {
                    fieldMoiveFlag = false;
                    ILoadingLayout loadingLayoutProxy = refreshView.getLoadingLayoutProxy(false, true);
                    loadingLayoutProxy.setPullLabel((getView().getContext().getText(R.string.nullmessage)));
                    loadingLayoutProxy.setRefreshingLabel((getView().getContext().getText(R.string.nullmessage)));
                    loadingLayoutProxy.setReleaseLabel((getView().getContext().getText(R.string.nullmessage)));
                }
            }

        });
    }

    // 上拉刷新，下拉刷新监听 圈图
    public void setOnTeamListing() {
        // Same paging rules as the movie list, driven by fieldTeam, fieldTeamFlag and mTeamList.
        ptv_film_team.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_film_team.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                fieldTeam.pages = 1;
                fieldTeamFlag = true;
                sendMessage(Event.REQ_FILEDANGLE_TEAMLIST, fieldTeam);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载下一页
                if (fieldTeamFlag) {
                    fieldTeam.pages = fieldTeam.pages + 1;
                }

                sendMessage(Event.REQ_FILEDANGLE_TEAMLIST, fieldTeam);
                // Short-page check on the previous team response; it has the same effect as the
                // movie version.
                if (mTeamList.size() < 10 && fieldTeam.pages > 1) {
                    fieldTeamFlag = false;
                    ILoadingLayout loadingLayoutProxy2 = refreshView.getLoadingLayoutProxy(false, true);
                    loadingLayoutProxy2.setPullLabel((getView().getContext().getText(R.string.nullmessage)));
                    loadingLayoutProxy2.setRefreshingLabel((getView().getContext().getText(R.string.nullmessage)));
                    loadingLayoutProxy2.setReleaseLabel((getView().getContext().getText(R.string.nullmessage)));
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            setFormType(FormType.ONLY_TOP);
            sendMessage(Event.REQ_C_BACK, null);
            break;
        case R.id.red_addtribe:
            setFormType(FormType.ONLY_ONE);
            // Creating a team requires both the login flag and a positive user id; otherwise the
            // login form is requested instead.
            if (RP.User.isLogin && RP.User.user_id > 0) {
                sendMessage(Event.REQ_FORM_TEAM_APPLY, null);
            } else {
                sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
            }

            break;
        case R.id.red_seektribe:
            setFormType(FormType.ONLY_ONE);
            sendMessage(Event.REQ_FORM_SEARCH, "7");
            break;
        case R.id.form_film_movie:
            // Switching tabs goes through the pager, so onPageSelected does the loading and the
            // tab styling.
            fieldangle_viewpager.setCurrentItem(0);
            break;
        case R.id.form_film_team:
            fieldangle_viewpager.setCurrentItem(1);
            break;
        case R.id.red_seekfield:
            setFormType(FormType.ONLY_ONE);
            sendMessage(Event.REQ_FORM_SEARCH, "8");
            break;
            
        case R.id.tv_AD_sample:
            // The sample banner is backed by notice slot 2 and the team banner by slot 3.
            sendMessage(Event.REQ_FORM_SHOW_WEB, RP.Notice.fNotice[2]);
            break;
        case R.id.image_sample_close:
            mLlSample.setVisibility(View.GONE);
            // The stored close time is what the notice handlers later pass to isOverTimeInterver
            // to decide whether to show the banner again.
            RP.Notice.fNotice[2].setClose_time(System.currentTimeMillis());
            sendMessage(Event.REQ_S_LOCAL_NOTICE_UPDATA, RP.Notice.fNotice[2]);
            break;
            
        case R.id.tv_AD_team:
            sendMessage(Event.REQ_FORM_SHOW_WEB, RP.Notice.fNotice[3]);
            break;
        case R.id.image_team_close:
            mLlTeam.setVisibility(View.GONE);
            RP.Notice.fNotice[3].setClose_time(System.currentTimeMillis());
            sendMessage(Event.REQ_S_LOCAL_NOTICE_UPDATA, RP.Notice.fNotice[3]);
            break;
            
        case R.id.image_link_page_team:
            mImagelinkPageTeam.setVisibility(View.GONE);
            // Saving false stops changeView from showing this image on later visits to the team
            // tab.
            RP.User.isShowTeam = false;
            RP.User.save();
            
            break;
        }
    }

    // 设置Form 显示那个列表
    public void changeView(int scope) {
        // Only 0 and 1 change anything; any other scope leaves the views as they are.
        if (scope == 0) {
            // 视场
            red_addtribe.setVisibility(View.INVISIBLE);
            form_film_movie.setTextColor(getView().getResources().getColor(R.color.black));
            form_film_team.setTextColor(getView().getResources().getColor(R.color.text_gray));
            
            mTvADSample.requestFocus();
            // changeView only ever hides banners. They become visible again only through the
            // notice handlers in onMessage.
            mLlTeam.setVisibility(View.GONE);
        }
        if (scope == 1) {
            // 圈图
            red_addtribe.setVisibility(View.VISIBLE);
            form_film_team.setTextColor(getView().getResources().getColor(R.color.black));
            form_film_movie.setTextColor(getView().getResources().getColor(R.color.text_gray));
            
            mTvADTeam.requestFocus();
            mLlSample.setVisibility(View.GONE);
            // The link image is shown on the team tab while isShowTeam is set. Switching back to
            // tab 0 does not hide it.
            if(RP.User.isShowTeam){
                mImagelinkPageTeam.setVisibility(View.VISIBLE);
                mImagelinkPageTeam.setImageDrawable(getView().getResources().getDrawable(R.mipmap.link_page_team));
            }
        }
    }

    @Override
    public void onPush(boolean isBack) {
        if(isShowAD){
            mRlADFieldangle.setVisibility(View.VISIBLE);
        }
        // Statistics failures are swallowed, and logged only in debug builds.
        try {
            StatService.onPageStart(getView().getContext(), "视场");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormFieldAngle");
            }
        }
        // When returning, the tab recorded in FILED_MOIVE is restored. On a fresh open, a
        // default-page setting of 0 selects the team tab; any other value requests the movie list
        // without moving the pager.
        if (isBack) {
            if (FILED_MOIVE == 0) {
                mTvADSample.requestFocus();
                fieldangle_viewpager.setCurrentItem(0);
            } else {
            	mTvADTeam.requestFocus();
                fieldangle_viewpager.setCurrentItem(1);
            }
        } else if (RP.ServerInfo.parametersetting.shiChangeDefaultPage == 0) {
        	mTvADTeam.requestFocus();
            fieldangle_viewpager.setCurrentItem(1);
        } else {
            sendMessage(Event.REQ_FILEDANGLE_MOIVELIST, fieldMoive);
        }

        setFormType(FormType.ONLY_TOP);

    }

    @Override
    public boolean onMessage(Event event, Object args) {
        switch (event) {
        // The cast replaces mvoieList with this response's rows, which pull-up reads on its next
        // call.
        case REQ_FILEDANGLE_MOIVELIST_SUCCESS:
            mvoieList = (List<FieldMoive>) args;
            // On page 1, an empty result hides the pager and shows null_message; a non-empty one
            // replaces the adapter data.
            if (fieldMoive.pages == 1) {
                if (mvoieList.size() == 0 || mvoieList == null) {
                    fieldangle_viewpager.setVisibility(View.GONE);
                    null_message.setVisibility(View.VISIBLE);

                } else {
                    fieldangle_viewpager.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
            } else {
                fieldangle_viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                // Later pages are added only while paging is enabled. Otherwise the refresh is
                // only ended, so the pull-up indicator stops.
                if (mvoieList.size() > 0 && fieldMoiveFlag) {
                    initData();
                } else {
                    ptv_film_movie.onRefreshComplete();
                }
            }
            // List events return true here; notice events break out of the switch and reach return
            // false.
            return true;
        case REQ_FILEDANGLE_TEAMLIST_SUCCESS:
            mTeamList = (List<FieldTeam>) args;
            if (fieldTeam.pages == 1) {
                if (mTeamList.size() == 0 || mTeamList == null) {
                    fieldangle_viewpager.setVisibility(View.GONE);
                    null_message.setVisibility(View.VISIBLE);
                } else {
                    fieldangle_viewpager.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initTeamData();
                }
            } else {
                fieldangle_viewpager.setVisibility(View.VISIBLE);
                null_message.setVisibility(View.GONE);
                if (mTeamList.size() > 0 && fieldTeamFlag) {
                    initTeamData();
                } else {
                    ptv_film_team.onRefreshComplete();
                }
            }
            return true;
        case REQ_SAMPLE_NOTICE_SUCCESS:
            // Only the first notice in the list is used. The banner is hidden when the list is
            // empty, and also when that notice's isdelete is 0, in which case the notice is sent
            // for local deletion.
            sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
            List<MNotice> mNoticeList = (List<MNotice>) args;
            if (mNoticeList.size() == 0) {
                mLlSample.setVisibility(View.GONE);
            } else if (mNoticeList.get(0).getIsdelete() == 0) {
                mLlSample.setVisibility(View.GONE);
                sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mNoticeList.get(0));
            } else {       
                // 2.有通知
                mRlADFieldangle.setVisibility(View.VISIBLE);
                mWebNotice = mNoticeList.get(0);
                mLocalNotice = RP.Notice.fNotice[2];
                // If the server poid is not newer than the local one, the server notice takes the
                // local close time and replaces the stored copy. Visibility is then decided by the
                // local close time.
                if (mLocalNotice != null && mWebNotice.getPoid() <= mLocalNotice.getPoid()) {
                    mLlSample.setVisibility(View.VISIBLE);
                    mTvADSample.setText(mWebNotice.getContents());
                    mWebNotice.setClose_time(mLocalNotice.getClose_time());
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mLocalNotice);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                    // A close time of 0 means the banner was never closed, so it is shown.
                    // Example: with local poid 5 and mSamplePoid 0, mSamplePoid becomes 5 and the
                    // local text is used; a later response with poid 5 keeps the server text set
                    // just above.
                    if (mLocalNotice.getClose_time() == 0) {
                        mLlSample.setVisibility(View.VISIBLE);
                        mTvADSample.requestFocus();
                        if (mLocalNotice.getPoid() != mSamplePoid){
                            mSamplePoid = mLocalNotice.getPoid();
                            mTvADSample.setText(mLocalNotice.getContents());
                        }
                    }else if (RP.Utils.isOverTimeInterver(mLocalNotice.getClose_time())) {
                        mLlSample.setVisibility(View.VISIBLE);
                        mTvADSample.requestFocus();
                        mTvADSample.setText(mLocalNotice.getContents());
                    } else {
                        mLlSample.setVisibility(View.GONE);
                        mLlTeam.setVisibility(View.GONE);
                    }
                } else {                
                    // 2.2本地通知为空||web端通知id大于本地通知id
                    mLlSample.setVisibility(View.VISIBLE);
                    mTvADSample.setText(mWebNotice.getContents());
                    RP.Notice.fNotice[2] = mWebNotice;
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                }
            }
            break;
        case REQ_TEAM_NOTICE_SUCCESS:
            // Same rules as the sample notice, using slot 3, mLlTeam and mTeamPoid. One
            // difference: the close-time-0 branch does not request focus.
            sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
            List<MNotice> mSauareNoticeList = (List<MNotice>) args;
            if (mSauareNoticeList.size() == 0) {
                mLlTeam.setVisibility(View.GONE);
            } else if (mSauareNoticeList.get(0).getIsdelete() == 0) {
                mLlTeam.setVisibility(View.GONE);
                sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mSauareNoticeList.get(0));
            } else {
                mRlADFieldangle.setVisibility(View.VISIBLE);
                mWebNoticeS = mSauareNoticeList.get(0);
                mLocalNoticeS = RP.Notice.fNotice[3];
                if (mLocalNoticeS != null && mWebNoticeS.getPoid() <= mLocalNoticeS.getPoid()) {
                    mLlTeam.setVisibility(View.VISIBLE);
                    mTvADTeam.setText(mWebNoticeS.getContents());
                    mWebNoticeS.setClose_time(mLocalNoticeS.getClose_time());
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mLocalNoticeS);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNoticeS);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                    if (mLocalNoticeS.getClose_time() == 0) {
                        mLlTeam.setVisibility(View.VISIBLE);
                        if (mLocalNoticeS.getPoid() != mTeamPoid){
                            mTeamPoid = mLocalNoticeS.getPoid();
                            mTvADTeam.setText(mLocalNoticeS.getContents());
                        }
                    }else if (RP.Utils.isOverTimeInterver(mLocalNoticeS.getClose_time())) {
                        mLlTeam.setVisibility(View.VISIBLE);
                        mTvADTeam.requestFocus();
                        mTvADTeam.setText(mLocalNoticeS.getContents());
                    } else {
                        mLlTeam.setVisibility(View.GONE);
                        mLlSample.setVisibility(View.GONE);
                    }
                } else {
                    mLlTeam.setVisibility(View.VISIBLE);
                    mTvADTeam.setText(mWebNoticeS.getContents());
                    RP.Notice.fNotice[3] = mWebNoticeS;
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNoticeS);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                }
            }
            break;
        }
        return false;
    }

    public void initData() {
        // Page 1 passes true to setData and later pages pass false. In both cases the refresh
        // indicator is ended after the adapter is notified.
        if (fieldMoive.pages == 1) {
            fieldMoiveAdapter.setData(mvoieList, true);
        } else {
            fieldMoiveAdapter.setData(mvoieList, false);
        }
        fieldMoiveAdapter.notifyDataSetChanged();
        ptv_film_movie.onRefreshComplete();
    }

    public void initTeamData() {
        // Same page-1 rule as initData, applied to the team adapter and the team list.
        if (fieldTeam.pages == 1) {
            fieldAngleTeamAdapter.setData(mTeamList, true);
        } else {
            fieldAngleTeamAdapter.setData(mTeamList, false);
        }
        fieldAngleTeamAdapter.notifyDataSetChanged();
        ptv_film_team.onRefreshComplete();
    }

    @Override
    public void onPop() {
        try {
            // Ends the page statistics begun in onPush before the base class handles the pop.
            StatService.onPageEnd(getView().getContext(), "视场");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormFieldAngle");
            }
        }
        super.onPop();
    }
}
