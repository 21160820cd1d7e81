/*
 * Drives a three-page tabbed screen inside a ViewPager: page 0 is the user's own feed, or a
 * recommendation list when logged out; page 1 is a two-column square grid; page 2 is a hot list.
 * Data is requested by posting events through MessageCenter or sendMessage, and results come back
 * into onMessage, which stores the batch and hands it to the matching adapter. Each page keeps a
 * page counter and a more-pages flag: refresh resets the counter to 1, while pull-up or load-more
 * advances it. onMessage also reconciles the hot and square notices from the server with the
 * copies in RP.Notice.fNotice slots 0 and 1, and onActivityResult turns a recorded video into a
 * draft for upload.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.baidu.mobstat.StatService;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.video.activity.VideoRecordActivity;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FormHotPhotoAdapter;
import com.velnotia.xpai.adapters.FormMyPhotoAdapter;
import com.velnotia.xpai.adapters.PersonPageAdapter;
import com.velnotia.xpai.adapters.SquareWaterFallAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.AttentionVideoSquare;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.qupai.RecordResult;
import com.velnotia.xpai.qupai.RequestCode;
import com.velnotia.xpai.services.SVideo;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormPhotoArea extends NForm
{

    /**
     * Assigned in onCreate before initViewPager runs, because initViewPager builds its
     * LayoutInflater from this context.
     */
    Context mContext;
    /**
     * Injected from the same view id as search_photo, so after injection both fields point at one
     * view.
     */
    @ViewInject(R.id.search_photo)
    LinearLayout mSearch;
    @ViewInject(R.id.btn_login)
    LinearLayout btn_login;

    @ViewInject(R.id.red_seektribe)
    ImageButton red_seektribe;

    @ViewInject(R.id.red_addtribe)
    ImageButton red_addtribe;

    @ViewInject(R.id.search_photo)
    LinearLayout search_photo;

    @ViewInject(R.id.tv_search_photo)
    TextView tv_search_photo;

    @ViewInject(R.id.null_message)
    LinearLayout null_message;


    /**
     * Container for both notice rows; made visible when a notice response carries a first entry
     * whose isdelete is not 0, and again in onPush when isShowAD is set.
     */
    private RelativeLayout mRlADBuluo;

    /**
     * Static, so it survives across instances of this form. It records the poid of the local hot
     * notice whose text was last written in the never-closed branch, so that text is rewritten
     * only when a different poid arrives. Example: mHotPoid is 0 and the local poid is 7, so it
     * becomes 7 and the local text is shown; a later response with local poid 7 skips that
     * rewrite.
     */
    private static int mHotPoid = 0;
    private static int mSquarePoid = 0;

    /**
     * The notice rows and their child views are looked up with findViewById in onCreate, not
     * through the injection annotations.
     */
    private LinearLayout mLlHot;
    private TextView mTvADHot;
    private ImageView mImageHotClose;
    private LinearLayout mLlSquare;
    private ImageView mImageLinkPageTribe;


    @ViewInject(R.id.form_buluo_remen)
    Button form_buluo_remen;
    @ViewInject(R.id.form_buluo_wo)
    Button form_buluo_wo;

    @ViewInject(R.id.buluoSquare)
    Button buluoSquare;

    @ViewInject(R.id.tribe_viewpager)
    ViewPager tribevp;

    /**
     * These three page views are inflated in initViewPager rather than injected, because they are
     * not part of the form layout; they become ViewPager pages.
     */
    PullToRefreshListView ptv_film_hotphoto;
    PullToRefreshListView ptv_film_myphoto;
    SuperRefreshRecyclerView ptv_film_square;

    /**
     * Built in initSquareInfo and initView; each list view or recycler must exist before its
     * adapter is set on it.
     */
    FormHotPhotoAdapter formHotPhotoAdapter;
    SquareWaterFallAdapter formSquareAdapter;
    FormMyPhotoAdapter formMyPhotoAdapter;

    FormMyPhotoAdapter recommendAdapter;
    /**
     * Page views handed to PersonPageAdapter. Their order (my, square, hot) fixes the page indexes
     * 0, 1 and 2 used by onPageSelected, changeView, Hottype and onClick.
     */
    List<View> listView = new ArrayList<>();


    /**
     * 热部落数据开始
     */
    private boolean hotPhotoFlag = true;
    /**
     * Counter for the hot list's next request. While it is 1, initData passes true to the adapter;
     * any higher value passes false.
     */
    private int hotPhotoPages = 1;
    /**
     * Reassigned to each REQ_TRIBE_LIST_SUCCESS payload, so it holds only the most recent batch.
     * The pull-up check compares this batch's size with 10.
     */
    private List<MTribe> hotPhotoList = new ArrayList<MTribe>();
    /**
     * 热部落数据结束
     */
    /**
     * 我的部落数据开始
     */
    private boolean myPhotoFlag = true;
    /**
     * Own-feed page counter. onPageSelected and onPush request page 1 again while it is still 1.
     */
    private int myPhotoPages = 1;
    /**
     * Like hotPhotoList, replaced on every own-feed response, so its size is that of the last
     * batch received.
     */
    private List<AttentionVideo> myPhotoList = new ArrayList<AttentionVideo>();
    /**
     * 我的部落数据结束
     */

    /**
     * 广场数据开始
     */
    private int squarePhotoPages = 1;
    private boolean squarePhotoFlag = true;
    /**
     * Latest square batch only; onPush also reads its size to decide whether the square page
     * already has data.
     */
    private List<AttentionVideoSquare> squarePhotoList = new ArrayList<AttentionVideoSquare>();
    /**
     * Both listeners are created in initSquareInfo and passed to ptv_film_square.init in
     * initViewPager, so initSquareInfo has to run first or init receives null.
     */
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * 广场数据结束
     */

    private int Hottype = 0;

    /**
     * 公告的控件
     */
    private TextView mTvADSquare;
    private Boolean isShowAD = false;

    /**
     * The server's current hot notice and the slot-0 local copy. Each REQ_HOT_NOTICE_SUCCESS
     * reassigns both, and the empty MNotice instances are replaced before any read.
     */
    private MNotice mWebNotice = new MNotice();
    private MNotice mLocalNotice = new MNotice();
    /**
     * Square counterparts of the two fields above, filled from REQ_SQUARE_NOTICE_SUCCESS and slot
     * 1 of RP.Notice.fNotice.
     */
    private MNotice mWebNoticeS = new MNotice();
    private MNotice mLocalNoticeS = new MNotice();


    /**
     * Creates the form's view, injects annotated fields, looks up the notice views, and then
     * builds the pages in a fixed order.
     */
    @Override
    public void onCreate(Context _ctx, Object data)
    {
        // The view must be set before injection, because x.view().inject searches getView() for
        // the annotated ids.
        this.setView(_ctx, R.layout.form_buluo);
        x.view().inject(this, this.getView());
        setFormType(FormType.ONLY_ONE);
        mContext = _ctx;

        // Notice rows are fetched by id here; onMessage, onPush and changeView read them later and
        // would get null without this.
        mRlADBuluo = (RelativeLayout) this.getView().findViewById(R.id.rl_AD_buluo);
        mLlHot = (LinearLayout) this.getView().findViewById(R.id.ll_hot);
        mTvADHot = (TextView) this.getView().findViewById(R.id.tv_AD_hot);
        mImageHotClose = (ImageView) this.getView().findViewById(R.id.image_hot_close);
        mLlSquare = (LinearLayout) this.getView().findViewById(R.id.ll_square);
        mTvADSquare = (TextView) this.getView().findViewById(R.id.tv_AD_square);
        mImageLinkPageTribe = (ImageView) this.getView().findViewById(R.id.image_link_page_tribe);

        // Must precede initViewPager: it creates mOnRefreshListener, mOnLoadMoreListener and
        // formSquareAdapter, which initViewPager hands to the square recycler.
        initSquareInfo();

        // Must precede initView, which sets adapters on ptv_film_hotphoto and ptv_film_myphoto,
        // and those are only inflated here.
        initViewPager();
        initView();
    }


    /**
     * Sets up the square page's refresh and load-more handlers and its adapter. Only initViewPager
     * connects them to the view.
     */
    private void initSquareInfo()
    {
        mOnRefreshListener = new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting to page 1 makes the next REQ_TRIBE_SQUARE_LIST_SUCCESS take the page-1
                // path, which stops the refresh spinner and passes true to setVideoSquares.
                squarePhotoPages = 1;
                squarePhotoFlag = true;
                MessageCenter.sendMessage(Event.REQ_TRIBE_SQUARE, squarePhotoPages);
            }
        };
        mOnLoadMoreListener = new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Load-more only advances the page while squarePhotoFlag is set. A short last
                // batch past page 1 clears it below.
                if (squarePhotoFlag)
                {
                    squarePhotoPages++;
                    MessageCenter.sendMessage(Event.REQ_TRIBE_SQUARE, squarePhotoPages);
                } else
                {
                    // With paging switched off, this only ends the load-more spinner the user
                    // started.
                    ptv_film_square.setLoadingMore(false);
                }

                // The test runs after the request and looks at the previous batch. Example: page 3
                // returned 6 items, so a load-more asks for page 4, sees 6 < 10 with page 4 > 1,
                // and clears the flag; later load-mores only stop the spinner.
                if ((squarePhotoList.size() < 10) && (squarePhotoPages > 1))
                {
                    squarePhotoFlag = false;
                }
            }
        };

        // Starts from the empty squarePhotoList; later batches reach it through setVideoSquares in
        // initSquareHoptoData.
        formSquareAdapter = new SquareWaterFallAdapter(squarePhotoList)
        {
            @Override
            public void click(View v, int position)
            {
                // On a grid tap, builds an MVideo with sourcetype 1 and type 1 for the tapped
                // video, posts REQ_VIDEO_CLICK, and then calls the base click.
                setFormType(FormType.ONLY_ONE);
                MVideo mVideo = new MVideo();
                mVideo.sourcetype = 1;
                mVideo.setType(1);
                // The id comes from the adapter's own list, not from squarePhotoList, which holds
                // only the latest batch.
                mVideo.setDataid(formSquareAdapter.getVideoSquares().get(position).videoid);
                sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
                super.click(v, position);
            }
        };
    }

    /**
     * Creates the hot and own-feed adapters and attaches them. It depends on initViewPager having
     * inflated both list views.
     */
    public void initView()
    {

        // This one MVideo instance is reused and changed by the recommendation item listener
        // installed in onMessage.
        mVideo = new MVideo();
        //热门 适配器
        formHotPhotoAdapter = new FormHotPhotoAdapter()
        {
            @Override
            public void click(View v, int position)
            {
                // The hot adapter exposes separate left and right data lists, and position indexes
                // both. The tapped view's id chooses which list the tribe is taken from.
                switch (v.getId())
                {
                    case R.id.imageView_left:
                        sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST_PAGE, formHotPhotoAdapter.getLeftData().get(position));
                        break;
                    case R.id.imageView_right:
                        // The right list can be shorter than the left. The item is sent only when
                        // position + 1 is at most its size; with 2 right items, a tap on position
                        // 2 does nothing.
                        if (formHotPhotoAdapter.getRightData().size() >= (position + 1))
                            sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST_PAGE, formHotPhotoAdapter.getRightData().get(position));
                        break;
                }
            }
        };
        ptv_film_hotphoto.setAdapter(formHotPhotoAdapter);

        //我的 适配器
        formMyPhotoAdapter = new FormMyPhotoAdapter();
        ptv_film_myphoto.setAdapter(formMyPhotoAdapter);
    }

    public void initViewPager()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent; PersonPageAdapter attaches these views as pager pages.
        ptv_film_hotphoto = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
        ptv_film_myphoto = (PullToRefreshListView) inflater.inflate(R.layout.layout_pulltolistview, null);
        //让ListView默认时为背景图片
        ptv_film_myphoto.setBackgroundResource(R.drawable.commend_bg_nodata);

        try
        {
            ptv_film_square = (SuperRefreshRecyclerView) inflater.inflate(R.layout.view_refresh_recycleview, null);
            // Two vertical staggered columns give the waterfall grid. The listeners passed in are
            // the ones created by initSquareInfo.
            ptv_film_square.init(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL), mOnRefreshListener, mOnLoadMoreListener);
            ptv_film_square.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
                {
                    // Adds a 1-pixel gap below each grid item and no other spacing.
                    outRect.set(0, 0, 0, 1);
                }
            });
            ptv_film_square.setRefreshEnabled(true);
            ptv_film_square.setLoadingMoreEnable(true);
            ptv_film_square.setAdapter(formSquareAdapter);
            ptv_film_square.showData();
        } catch (Exception e)
        {

        }


        // Insertion order defines page indexes: 0 own feed, 1 square, 2 hot.
        listView.add(ptv_film_myphoto);
        listView.add(ptv_film_square);
        listView.add(ptv_film_hotphoto);

        // The pager gets its pages before the list listeners are attached; both list views already
        // exist by this point.
        PersonPageAdapter adapter = new PersonPageAdapter(this.getView().getContext(), listView);
        tribevp.setAdapter(adapter);
        setOnHotPhotoListing();
        setOnMyPhotoListing();

        // On every page change, records the tab in Hottype, loads that tab's first page lazily,
        // and then restyles the header through changeView.
        tribevp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Page 0 loads the user's own feed only for a logged-in user with a positive
                // user_id; everyone else gets REQ_RECOMMEND_VIDEO instead.
                if (i == 0)
                {
                    Hottype = 0;
                    if (RP.User.isLogin && RP.User.user_id > 0)
                    {
                        tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                        // outTribe forces a reload from page 1 and is cleared at once, so it
                        // triggers a single reload.
                        if (RP.Constant.outTribe)
                        {
                            myPhotoPages = 1;
                            MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                            RP.Constant.outTribe = false;
                        } else
                        {
                            // Without outTribe, page 1 is requested only while the counter is
                            // still 1. Each return to this tab repeats that request until a
                            // pull-up has advanced the counter.
                            if (myPhotoPages == 1)
                            {
                                MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                            }
                        }
                    } else
                    {
                        sendMessage(Event.REQ_RECOMMEND_VIDEO, null);
                    }

                } else if (i == 1)
                {

                    Hottype = 1;
                    tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                    // The square page requests its first batch only while squarePhotoPages is 1,
                    // so it does nothing after load-more has moved past page 1.
                    if (squarePhotoPages == 1)
                    {
                        MessageCenter.sendMessage(Event.REQ_TRIBE_SQUARE, squarePhotoPages);
                    }
                } else
                {
                    if (i == 2)
                    {
                        // The hot tab always updates its state, and requests its first batch only
                        // while hotPhotoPages is still 1.
                        Hottype = 2;
                        tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                        if (hotPhotoPages == 1)
                        {
                            MessageCenter.sendMessage(Event.REQ_TRIBE_LIST, hotPhotoPages);
                        }
                    }

                }
                changeView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    public void setOnHotPhotoListing()
    {
        // BOTH allows pull-down, which reloads from page 1, and pull-up, which requests the next
        // page.
        ptv_film_hotphoto.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_film_hotphoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Re-arms paging along with the reset, so a list that had reached its end can page
                // again after a refresh.
                hotPhotoPages = 1;
                hotPhotoFlag = true;
                MessageCenter.sendMessage(Event.REQ_TRIBE_LIST, hotPhotoPages);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Only an armed flag advances the counter and sets the loading label. The request
                // below is sent either way, so with the flag off the current page is asked for
                // again.
                if (hotPhotoFlag)
                {
                    hotPhotoPages++;
                    refreshView.getLoadingLayoutProxy(false, true);
                    RP.Utils.setRefreshLale(ptv_film_hotphoto, true);
                }
                MessageCenter.sendMessage(Event.REQ_TRIBE_LIST, hotPhotoPages);
                // Example: page 2 returned 4 items. A pull-up sends page 3, then sees 4 < 10 with
                // page 3 > 1, so it clears the flag and turns the label off. Later pull-ups keep
                // requesting page 3.
                if ((hotPhotoList.size() < 10) && (hotPhotoPages > 1))
                {
                    hotPhotoFlag = false;
                    RP.Utils.setRefreshLale(ptv_film_hotphoto, false);
                }
            }
        });
    }

    public void initData()
    {
        // Page 1 passes true and later pages pass false; the flag's effect lies in
        // FormHotPhotoAdapter.setData.
        if (hotPhotoPages == 1)
        {
            formHotPhotoAdapter.setData(hotPhotoList, true);
        } else
        {
            formHotPhotoAdapter.setData(hotPhotoList, false);
        }
        formHotPhotoAdapter.notifyDataSetChanged();
        // Ends the pull animation for both the pull-down and the pull-up path.
        ptv_film_hotphoto.onRefreshComplete();

    }

    public void setOnMyPhotoListing()
    {
        // The mode is chosen from the login state at the time this runs, which is during onCreate.
        if (RP.User.isLogin)
        {
            ptv_film_myphoto.setMode(PullToRefreshBase.Mode.BOTH);
        } else
        {
            ptv_film_myphoto.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        }
        ptv_film_myphoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Logged-out users have no own feed, so a pull-down fetches recommendations
                // instead and leaves the page counter alone.
                if (RP.User.isLogin)
                {
                    myPhotoPages = 1;
                    myPhotoFlag = true;
                    MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                } else
                {
                    sendMessage(Event.REQ_RECOMMEND_VIDEO, null);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Paging up needs both an armed flag and a login.
                if (myPhotoFlag && (RP.User.isLogin))
                {
                    myPhotoPages++;
                    MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                    // Clearing the flag right after sending allows one page request at a time;
                    // REQ_MYTRIBE_TYPE_VIDEO_LIST_SUCCESS sets it back to true.
                    myPhotoFlag = false;
                    RP.Utils.setRefreshLale(ptv_film_myphoto, true);
                }
                // Same short-batch rule as the hot list: fewer than 10 items in the last batch
                // past page 1 stops paging and turns the label off.
                if ((myPhotoList.size() < 10) && (myPhotoPages > 1))
                {
                    myPhotoFlag = false;
                    RP.Utils.setRefreshLale(ptv_film_myphoto, false);
                }
            }
        });
        //listview点击监听
        ptv_film_myphoto.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap builds a fresh MVideo with type 1 and sourcetype 11. This listener is
                // replaced once a recommendation response arrives.
                MVideo mVideo = new MVideo();
                mVideo.setType(1);
                mVideo.sourcetype = 11;
                // Position is reduced by one because the pull-to-refresh list counts its header
                // row as position 0.
                mVideo.setDataid(formMyPhotoAdapter.getData().get(position - 1).videoid);
                sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
            }
        });
    }

    public void initMyHoptoData()
    {
        // Mirrors initData for the own feed: page 1 passes true, later pages pass false, and the
        // refresh animation ends afterwards.
        if (myPhotoPages == 1)
        {
            formMyPhotoAdapter.setData(myPhotoList, true);
        } else
        {
            formMyPhotoAdapter.setData(myPhotoList, false);
        }
        formMyPhotoAdapter.notifyDataSetChanged();
        ptv_film_myphoto.onRefreshComplete();
    }

    public void initSquareHoptoData()
    {
        // On page 1 the pull-down spinner is stopped; on later pages the load-more spinner is
        // stopped, and then the batch goes to the adapter with the matching flag.
        if (squarePhotoPages == 1)
        {
            ptv_film_square.setRefreshing(false);
            formSquareAdapter.setVideoSquares(squarePhotoList, true);
        } else
        {
            ptv_film_square.setLoadingMore(false);
            formSquareAdapter.setVideoSquares(squarePhotoList, false);
        }
    }

    /**
     * 改变最热我的圈子广场的字体颜色
     * <p>
     * int 数据 0--我的 1--广场 2--最热
     */
    public void changeView(int i)
    {
        // The active tab's button text is set to black and the other two to the common color. Page
        // 0 highlights form_buluo_remen, matching onClick, which sends that button to page 0.
        if (i == 0)
        {
            form_buluo_remen.setTextColor(getView().getResources().getColor(R.color.color_text_black));
            form_buluo_wo.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            buluoSquare.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            tv_search_photo.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
            mLlHot.setVisibility(View.GONE);
            mLlSquare.setVisibility(View.GONE);
            red_seektribe.setVisibility(View.INVISIBLE);
            // On page 0, logged-out users see the login button in place of the search bar; pages 1
            // and 2 always show the search bar.
            if (RP.User.isLogin)
            {
                search_photo.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.GONE);
            } else
            {
                search_photo.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
            }
        }
        if (i == 1)
        {
            // Pages 1 and 2 each hide the other notice row and give focus to their own notice
            // text.
            search_photo.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            form_buluo_remen.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            form_buluo_wo.setTextColor(getView().getResources().getColor(R.color.color_text_black));
            buluoSquare.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            tv_search_photo.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
            mTvADSquare.requestFocus();
            mLlHot.setVisibility(View.GONE);
            red_seektribe.setVisibility(View.INVISIBLE);
            // The link image shows only while its RP.User flag is set. Tapping the image in
            // onClick clears the flag and saves it.
            if (RP.User.isShowSquare)
            {
                mImageLinkPageTribe.setVisibility(View.VISIBLE);
                mImageLinkPageTribe.setImageDrawable(getView().getResources().getDrawable(R.mipmap.link_page_square));
            }
        }
        if (i == 2)
        {
            search_photo.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            form_buluo_remen.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            form_buluo_wo.setTextColor(getView().getResources().getColor(R.color.color_text_common));
            buluoSquare.setTextColor(getView().getResources().getColor(R.color.color_text_black));
            tv_search_photo.setHint(RP.ServerInfo.parametersetting.serchRecommend_tribe);
            mTvADHot.requestFocus();
            mLlSquare.setVisibility(View.GONE);
            red_seektribe.setVisibility(View.VISIBLE);
            if (RP.User.isShowMain)
            {
                mImageLinkPageTribe.setVisibility(View.VISIBLE);
                mImageLinkPageTribe.setImageDrawable(getView().getResources().getDrawable(R.mipmap.link_page_tribe));
            }
        }
    }

    /**
     * Created in initView and shared by every recommendation tap, which overwrites its fields
     * before sending.
     */
    MVideo mVideo;
    /**
     * Last recommendation list received, kept for the position lookup of the recommendation click
     * listener.
     */
    List<AttentionVideo> mList;

    /**
     * List responses return true. Notice responses break out of the switch, as do unmatched
     * events, and end with false.
     */
    @Override
    public boolean onMessage(Event _event, Object data)
    {
        switch (_event)
        {
            case REQ_REMMEND_VIDEO_SUCCESS:
                // The recommendation payload goes straight to formMyPhotoAdapter with true, so it
                // replaces the own-feed list's contents.
                mList = (List<AttentionVideo>) data;
                // An empty result while the own-feed counter is 1 hides the list and shows the
                // no-data background on the pager.
                if ((mList.size() == 0) && (myPhotoPages == 1))
                {
                    ptv_film_myphoto.setVisibility(View.GONE);
                    tribevp.setBackgroundResource(R.mipmap.bg_nodata);
                } else
                {
                    ptv_film_myphoto.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                    ptv_film_myphoto.setVisibility(View.VISIBLE);
                    formMyPhotoAdapter.setData(mList, true);
                    formMyPhotoAdapter.notifyDataSetChanged();
                }

                //listview点击监听
                ptv_film_myphoto.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Reuses the shared mVideo and sets sourcetype 12, which separates
                        // recommendation taps from own-feed taps (sourcetype 11).
                        mVideo.setType(1);
                        mVideo.sourcetype = 12;
                        mVideo.setDataid(formMyPhotoAdapter.getData().get(position - 1).videoid);
                        sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
                    }
                });
                return true;
            case REQ_TRIBE_LIST_SUCCESS:
                //进入最热
                hotPhotoList = ((List<MTribe>) data);
                // Page 1 either shows the no-data background or loads the adapter. Later pages
                // keep a white background and add data only under the conditions below.
                if (hotPhotoPages == 1)
                {
                    // size() is evaluated first, so the payload must be a non-null list.
                    if (hotPhotoList.size() == 0 || hotPhotoList == null)
                    {
                        tribevp.setBackgroundResource(R.mipmap.bg_nodata);
                    } else
                    {
                        tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                        initData();
                    }
                } else
                {
                    tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                    if (hotPhotoList.size() > 0)
                    {
                        // After a pull-up has cleared hotPhotoFlag, the batch that arrives is not
                        // passed to the adapter, and only the refresh animation ends.
                        if (hotPhotoFlag)
                        {
                            initData();
                        } else
                        {
                            ptv_film_hotphoto.onRefreshComplete();
                        }
                    } else
                    {
                        ptv_film_hotphoto.onRefreshComplete();
                    }
                }
                return true;
            case REQ_MYTRIBE_TYPE_VIDEO_LIST_SUCCESS:
                //进入我的部落
                myPhotoList = ((List<AttentionVideo>) data);
                // Set before branching, so the later-page test always sees true here. This re-arms
                // pull-up after onPullUpToRefresh cleared the flag when it sent the request.
                myPhotoFlag = true;
                if (myPhotoPages == 1)
                {
                    if (myPhotoList.size() == 0 || myPhotoList == null)
                    {
                        ptv_film_myphoto.setVisibility(View.GONE);
                        tribevp.setBackgroundResource(R.mipmap.bg_nodata);
                    } else
                    {
                        ptv_film_myphoto.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                        ptv_film_myphoto.setVisibility(View.VISIBLE);
                        initMyHoptoData();
                    }
                } else
                {
                    // A later page with items is shown; an empty one only ends the refresh.
                    if ((myPhotoList.size() > 0) && myPhotoFlag)
                    {
                        initMyHoptoData();
                    } else
                    {
                        ptv_film_myphoto.onRefreshComplete();
                    }
                }
                return true;
            case REQ_TRIBE_SQUARE_LIST_SUCCESS:
                //进入广场
                squarePhotoList = ((List<AttentionVideoSquare>) data);

                // Same shape as the hot handler, except later empty pages end load-more on the
                // recycler rather than a pull refresh.
                if (squarePhotoPages == 1)
                {
                    if (squarePhotoList.size() == 0 || squarePhotoList == null)
                    {
                        tribevp.setBackgroundResource(R.mipmap.bg_nodata);
                    } else
                    {
                        tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                        initSquareHoptoData();
                    }
                } else
                {
                    tribevp.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                    // Any non-empty later batch is passed on; no flag is checked here.
                    if (squarePhotoList.size() > 0)
                    {
                        initSquareHoptoData();
                    } else
                    {
                        ptv_film_square.setLoadingMore(false);
                    }
                }
                return true;
            //部落首页公告
            case REQ_HOT_NOTICE_SUCCESS:
                // Posted before the payload is examined, so it goes out even when the list is
                // empty or marked deleted.
                sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);

                List<MNotice> mNoticeList = (List<MNotice>) data;
                // An empty notice list hides the hot row and leaves the local copy alone.
                if (mNoticeList.size() == 0)
                {
                    mLlHot.setVisibility(View.GONE);
                    break;
                }
                // A first entry with isdelete 0 hides the row, sends that entry for local
                // deletion, and ends handling.
                if (mNoticeList.get(0).getIsdelete() == 0)
                {
                    mLlHot.setVisibility(View.GONE);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mNoticeList.get(0));
                    break;
                }
                mRlADBuluo.setVisibility(View.VISIBLE);
                mWebNotice = mNoticeList.get(0);
                // Slot 0 of RP.Notice.fNotice holds the hot notice and slot 1 the square notice;
                // onClick reads the same slots.
                mLocalNotice = RP.Notice.fNotice[0];


                // With no local copy, the server notice is shown, put into slot 0, and saved
                // locally.
                if (mLocalNotice == null)
                {
                    //本地数据库中没有存储任何的数据信息
                    mLlHot.setVisibility(View.VISIBLE);
                    mTvADHot.setText(mWebNotice.getContents());
                    //将此最新公告插入本地公告数据表格中
                    RP.Notice.fNotice[0] = mWebNotice;
                    //将当前公告加入到本地公告存储中
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);

                } else
                {
                    //本地数据库中存在关于此类型的公告信息
                    if (mWebNotice.getPoid() <= mLocalNotice.getPoid())
                    {
                        //服务器公告不比本地公告新：沿用本地的关闭时间，删除本地公告并重新保存
                        mLlHot.setVisibility(View.VISIBLE);
                        mTvADHot.setText(mWebNotice.getContents());
                        // Copying the local close time onto the server notice means the re-saved
                        // copy keeps the user's earlier dismissal.
                        mWebNotice.setClose_time(mLocalNotice.getClose_time());
                        //删除本地数据表格中的数据
                        sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mLocalNotice);

                        sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);

                        sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                        // A zero close_time takes this branch; the close buttons in onClick store
                        // System.currentTimeMillis() there.
                        if (mLocalNotice.getClose_time() == 0)
                        {
                            mLlHot.setVisibility(View.VISIBLE);
                            // Shows the local text only when its poid differs from the static
                            // mHotPoid, and then records that poid.
                            if (mLocalNotice.getPoid() != mHotPoid)
                            {
                                mHotPoid = mLocalNotice.getPoid();
                                mTvADHot.setText(mLocalNotice.getContents());
                            }

                        } else
                        {
                            // With a stored close time, RP.Utils.isOverTimeInterver decides
                            // whether the notice shows again or stays hidden.
                            if (RP.Utils.isOverTimeInterver(mLocalNotice.getClose_time()))
                            {
                                mLlHot.setVisibility(View.VISIBLE);
                                //保证TextView获得焦点
                                mTvADHot.requestFocus();
                                mTvADHot.setText(mLocalNotice.getContents());
                            } else
                            {
                                // The hidden case also hides the square row.
                                mLlHot.setVisibility(View.GONE);
                                mLlSquare.setVisibility(View.GONE);
                            }
                        }

                    } else
                    {
                        //mWebNotice.poid>mLocalNotice.poid
                        mLlHot.setVisibility(View.VISIBLE);
                        mTvADHot.setText(mWebNotice.getContents());
                        // A server poid above the local one means a newer notice; it replaces slot
                        // 0 and is saved.
                        RP.Notice.fNotice[0] = mWebNotice;
                        sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);
                        sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                    }
                }
                break;
            //部落广场公告
            case REQ_SQUARE_NOTICE_SUCCESS:
                // The square handler follows the hot one, using slot 1, mWebNoticeS, mLocalNoticeS
                // and mSquarePoid.
                sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);

                List<MNotice> mSauareNoticeList = (List<MNotice>) data;
                if (mSauareNoticeList.size() == 0)
                {
                    mLlSquare.setVisibility(View.GONE);
                    break;
                }
                if (mSauareNoticeList.get(0).getIsdelete() == 0)
                {
                    mLlSquare.setVisibility(View.GONE);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mSauareNoticeList.get(0));
                    break;
                }
                mRlADBuluo.setVisibility(View.VISIBLE);
                mWebNoticeS = mSauareNoticeList.get(0);
                // Slot 1 is the square notice's local copy; null sends the handler down the
                // first-save branch.
                mLocalNoticeS = RP.Notice.fNotice[1];


                if (mLocalNoticeS == null)
                {
                    //本地数据库中没有存储任何的数据信息
                    mLlSquare.setVisibility(View.VISIBLE);
                    mTvADSquare.setText(mWebNoticeS.getContents());
                    //将此最新公告插入本地公告数据表格中
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNoticeS);
                    sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                } else
                {
                    //本地数据库中存在关于此类型的公告信息
                    if (mWebNoticeS.getPoid() <= mLocalNoticeS.getPoid())
                    {
                        //服务器公告不比本地公告新：沿用本地的关闭时间，删除本地公告并重新保存
                        mLlSquare.setVisibility(View.VISIBLE);
                        mTvADSquare.setText(mWebNoticeS.getContents());
                        // Keeps the user's dismissal time on the server copy before it is re-saved
                        // locally.
                        mWebNoticeS.setClose_time(mLocalNoticeS.getClose_time());
                        //删除本地数据表格中的数据
                        sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mLocalNoticeS);

                        sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNoticeS);

                        sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);
                        // A zero close time keeps the square row visible; the text is replaced
                        // only for a poid not yet recorded in mSquarePoid.
                        if (mLocalNoticeS.getClose_time() == 0)
                        {
                            mLlSquare.setVisibility(View.VISIBLE);
                            if (mLocalNoticeS.getPoid() != mSquarePoid)
                            {
                                mSquarePoid = mLocalNoticeS.getPoid();
                                mTvADSquare.setText(mLocalNoticeS.getContents());
                            }

                        } else
                        {
                            if (RP.Utils.isOverTimeInterver(mLocalNoticeS.getClose_time()))
                            {
                                mLlSquare.setVisibility(View.VISIBLE);
                                //保证TextView获得焦点
                                mTvADSquare.requestFocus();
                                mTvADSquare.setText(mLocalNoticeS.getContents());
                            } else
                            {
                                mLlSquare.setVisibility(View.GONE);
                                // The hidden case also hides the hot row.
                                mLlHot.setVisibility(View.GONE);
                            }
                        }

                    } else
                    {
                        //mWebNoticeS.poid>mLocalNoticeS.poid
                        mLlSquare.setVisibility(View.VISIBLE);
                        mTvADSquare.setText(mWebNoticeS.getContents());
                        sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNoticeS);
                        sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);

                    }
                }
                break;
        }
        return false;
    }

    /**
     * Runs each time the form is shown. It restores header visibility, starts page statistics, and
     * chooses what to reload from the login state and the last tab in Hottype.
     */
    @Override
    public void onPush(boolean fromback)
    {
        if (isShowAD)
        {
            mRlADBuluo.setVisibility(View.VISIBLE);
        }
        if (RP.User.isShowMain)
        {
            mImageLinkPageTribe.setVisibility(View.GONE);
        } else
        {
            mImageLinkPageTribe.setVisibility(View.GONE);
        }

        if (RP.User.isLogin)
        {
            btn_login.setVisibility(View.GONE);
            search_photo.setVisibility(View.VISIBLE);
        }

        try
        {
            // Paired with StatService.onPageEnd in onPop under the same page name, so the time on
            // this page is measured between the two.
            StatService.onPageStart(this.getView().getContext(), "部落");
        } catch (Exception e)
        {
            if (RP.ThirdKey.isDebug)
                Log.e("MTJ", "FormPhoeoArea");
        }

        // The logged-in branch needs a positive user_id as well as isLogin, matching the test used
        // for page 0 in onPageSelected.
        if (RP.User.isLogin && RP.User.user_id > 0)
        {
            // On the first display after login, the own feed is requested and both one-time flags
            // are cleared, so this branch runs once.
            if ((RP.Constant.isfirstLogin_Tribe) && (RP.Constant.isFirstShowTribe))
            {
                //进入我的部落
                MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                RP.Constant.isfirstLogin_Tribe = false;
                RP.Constant.isFirstShowTribe = false;
                tv_search_photo.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
            } else
            {
                //不进入我的部落
                if ((RP.Constant.isfirstLogin_Tribe) && (Hottype == 0))
                {
                    // After login, if the user is still on tab 0, the own feed is reloaded once
                    // with the current counter.
                    MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                    RP.Constant.isfirstLogin_Tribe = false;
                } else
                {
                    //登录状态做另外的处理
                    if (Hottype == 0)
                    {
                        mTvADHot.requestFocus();
                        // outTribe forces an own-feed reload from page 1 and is cleared, matching
                        // the page-change handler.
                        if (RP.Constant.outTribe)
                        {
                            myPhotoPages = 1;
                            MessageCenter.sendMessage(Event.REQ_MYTRIBE_TYPE_VIDEO_LIST, myPhotoPages);
                            RP.Constant.outTribe = false;
                        }
                    } else
                    {
                        // On tab 1 with the first-login flag cleared, only the search hint
                        // changes. Tab 2 re-selects page 2, and tab 1 with the flag still set does
                        // nothing.
                        if (((Hottype == 1) && (!RP.Constant.isfirstLogin_Tribe)))
                        {
                            tv_search_photo.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
                        } else
                        {
                            if (Hottype == 2)
                            {
                                mTvADSquare.requestFocus();
                                tribevp.setCurrentItem(2);
                            }
                        }
                    }
                }
            }
        } else
        {
            // Logged out: the first-show flag is cleared, so a later login does not take the
            // first-show branch above.
            RP.Constant.isFirstShowTribe = false;
            // Tab 0 swaps the search bar for the login button and requests recommendations,
            // because a logged-out user has no own feed.
            if (Hottype == 0)
            {
                btn_login.setVisibility(View.VISIBLE);
                search_photo.setVisibility(View.GONE);
                mTvADHot.requestFocus();
                sendMessage(Event.REQ_RECOMMEND_VIDEO, null);
            } else
            {
                if (Hottype == 1)
                {
                    mTvADHot.requestFocus();
                    // If square data was already received, the pager is moved back to page 1;
                    // otherwise the square page at the current counter is requested.
                    if (squarePhotoList.size() > 0)
                    {
                        mTvADHot.requestFocus();
                        tribevp.setCurrentItem(1);
                    } else
                    {
                        btn_login.setVisibility(View.GONE);
                        search_photo.setVisibility(View.VISIBLE);
                        tv_search_photo.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
                        MessageCenter.sendMessage(Event.REQ_TRIBE_SQUARE, squarePhotoPages);
                    }
                } else
                {
                    mTvADSquare.requestFocus();
                    tribevp.setCurrentItem(2);
                }
            }
        }

    }


    /**
     * Routes header, notice and tab clicks. Login-gated actions send REQ_FORM_SHOW_ME_LOGIN when
     * there is no login or user_id is not positive.
     */
    @Override
    public void onClick(View _view)
    {
        switch (_view.getId())
        {
            case R.id.red_addtribe:
                // Recording requires login and a positive user_id.
                if ((RP.User.isLogin) && (RP.User.user_id > 0))
                {
                    if ("digua_huawei".equals(RP.User.qudao_version))
                    {
                        startRecord();
                    } else
                    {
                        startRecord();
                    }
                } else
                {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            // Each header button selects its page; onPageSelected then handles loading and
            // restyling.
            case R.id.form_buluo_remen:
                tribevp.setCurrentItem(0);
                break;
            case R.id.form_buluo_wo:
                tribevp.setCurrentItem(1);
                break;
            case R.id.buluoSquare:
                tribevp.setCurrentItem(2);
                break;
            case R.id.red_seektribe:
                if ((RP.User.isLogin) && (RP.User.user_id > 0))
                {
                    sendMessage(Event.REQ_CREATE_TRIBE, null);
                } else
                {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            case R.id.text_login:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                break;
            case R.id.search_photo:
            case R.id.tv_search_photo:
                // The search request carries a code string chosen from Hottype, the tab last
                // selected.
                if (Hottype == 0)
                {
                    sendMessage(Event.REQ_FORM_SEARCH, "11");
                } else if (Hottype == 1)
                {
                    sendMessage(Event.REQ_FORM_SEARCH, "10");
                } else
                {
                    sendMessage(Event.REQ_FORM_SEARCH, "2");
                }
                break;
            case R.id.tv_AD_hot:
                // Opens slot 0's notice in the web form; slot 0 is filled by the hot notice
                // handler.
                sendMessage(Event.REQ_FORM_SHOW_WEB, RP.Notice.fNotice[0]);
                break;
            // Closing needs a non-null RP.Notice.fNotice[0]. The close time is stamped with the
            // current millis and sent as an update, so the notice handler sees a non-zero
            // close_time.
            case R.id.image_hot_close:
                mLlHot.setVisibility(View.GONE);
                RP.Notice.fNotice[0].setClose_time(System.currentTimeMillis());
                sendMessage(Event.REQ_S_LOCAL_NOTICE_UPDATA, RP.Notice.fNotice[0]);
                break;
            case R.id.tv_AD_square:
                sendMessage(Event.REQ_FORM_SHOW_WEB, RP.Notice.fNotice[1]);
                break;
            case R.id.image_square_close:
                mLlSquare.setVisibility(View.GONE);
                RP.Notice.fNotice[1].setClose_time(System.currentTimeMillis());
                sendMessage(Event.REQ_S_LOCAL_NOTICE_UPDATA, RP.Notice.fNotice[1]);
                break;
            // Dismisses the link hint for the current tab and saves that choice on RP.User, so
            // changeView and onPush leave it hidden.
            case R.id.image_link_page_tribe:
                mImageLinkPageTribe.setVisibility(View.GONE);
                if (Hottype == 1)
                {
                    RP.User.isShowSquare = false;
                    RP.User.save();
                }
                if (Hottype == 2)
                {
                    RP.User.isShowMain = false;
                    RP.User.save();
                }
                break;
        }
    }

    @Override
    public void onPop()
    {
        try
        {
            // Ends the statistics page started in onPush before the base class pops the form.
            StatService.onPageEnd(this.getView().getContext(), "部落");
        } catch (Exception e)
        {
            if (RP.ThirdKey.isDebug)
                Log.e("MTJ", "FormPhoeoArea");
        }
        super.onPop();
    }


    /**
     * Launches VideoRecordActivity for a result. onActivityResult later matches on resultCode only
     * and does not check requestCode 1111.
     */
    private void startRecord()
    {
        Intent i = new Intent((Activity) this.getView().getContext(), VideoRecordActivity.class);
        startActivityForResult(i, 1111);
    }


    //直接拍摄视频
    private void toPick()
    {
        // Gets QupaiService from the Alibaba SDK; if it is missing, only a toast is shown.
        // Otherwise it configures and opens the record page.
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        if (qupaiService == null)
        {
            Toast.makeText(this.getView().getContext(), "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
        } else
        {
                // The record UI is set up with the editor, importer and skin beautifier on and the
                // beginner guide off.
                UISettings _UISettings = new UISettings()
                {
                    /**
                     *
                     * 是否有编辑页面(导入，编辑按键）
                     * */
                    @Override
                    public boolean hasEditor()
                    {
                        return true;
                    }

                    /**
                     * 是否进入后直接导入视频
                     * */
                    @Override
                    public boolean hasImporter()
                    {
                        return true;
                    }

                    /**
                     *
                     * 是否显示新手的引导页；
                     * */
                    @Override
                    public boolean hasGuide()
                    {
                        return false;
                    }

                    /**
                     * 是否可以美肤
                     * */
                    @Override
                    public boolean hasSkinBeautifer()
                    {
                        return true;
                    }
                };

                // Bitrate comes from server parameters. The muxer option movflags +faststart puts
                // the MP4 index at the front of the file so playback can start before download
                // ends.
                MovieExportOptions movie_options = new MovieExportOptions.Builder()
                        .setVideoBitrate(RP.ServerInfo.parametersetting.quPaiBitRate)
                        .configureMuxer("movflags", "+faststart")
                        .setVideoPreset("faster")
                        .setOutputVideoLevel(51)
                        .build();

                // The project records 480 by 480 at 30 fps, with the minimum and maximum duration
                // taken from server parameters.
                ProjectOptions projectOptions = new ProjectOptions.Builder()
                        .setVideoSize(480, 480)
                        .setVideoFrameRate(30)
                        .setDurationRange(RP.ServerInfo.parametersetting.quPaiMinDuration, RP.ServerInfo.parametersetting.quPaiMaxDuration) //设置拍摄时长
                        .get();

                // Ten thumbnails are exported, which matches the ten thumbnail paths that
                // onActivityResult writes into the draft.
                ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
                        .setCount(10)
                        .get();

                // Session settings: a watermark from assets, camera facing 0, beauty level 80 with
                // skin beautifying on, and the export options built above.
                VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                        .setWaterMarkPath("assets://Qupai/watermark/qupai-logo.png")
                        .setWaterMarkPosition(1)
                        .setCameraFacing(0)
                        .setBeautyProgress(80)
                        .setBeautySkinOn(true)
                        .setMovieExportOptions(movie_options)
                        .setThumbnailExportOptions(thumbnailExportOptions)
                        .build();

                // The record session has to be initialised before music is added and before the
                // record page is shown.
                qupaiService.initRecord(info,projectOptions,_UISettings);

            //设置背景音乐
            if ("1".equals(RP.ServerInfo.parametersetting.quPaiShowMusic)) {
                //设置音乐
                qupaiService.addMusic(0, "Athena", "assets://Qupai/music/Athena");
                qupaiService.addMusic(1, "Box Clever", "assets://Qupai/music/Box Clever");
                qupaiService.addMusic(2, "Byebye love", "assets://Qupai/music/Byebye love");
                qupaiService.addMusic(3, "chuangfeng", "assets://Qupai/music/chuangfeng");
                qupaiService.addMusic(4, "Early days", "assets://Qupai/music/Early days");
                qupaiService.addMusic(5, "Faraway", "assets://Qupai/music/Faraway");
            }
            // Opens the record page under RequestCode.RECORDE_SHOW; its result comes back through
            // onActivityResult as RESULT_OK.
            qupaiService.showRecordPage((Activity) mView.getContext(), RequestCode.RECORDE_SHOW, false);
        }
    }

    /**
     * Two independent checks on resultCode: 112 comes from VideoRecordActivity, and RESULT_OK from
     * the record page. Each builds a draft, saves it and posts it for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //手机版录制视频
        if (resultCode == 112)
        {
            // A missing or empty "video" extra ends the method before the toast and the draft.
            if (!RP.Utils.stringIsNotEmpty(data.getStringExtra("video")))
            {
                return;
            }

            Toast.makeText(this.getView().getContext(), "我是返回君", Toast.LENGTH_SHORT).show();
            getData(data);
        }

        // Results from the Qupai record page.
        if (resultCode == Activity.RESULT_OK)
        {
            // RecordResult reads the video path and thumbnail paths out of the returned intent.
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            String[] thum = result.getThumbnail();

            MDraft md = new MDraft();
            md.setVideo_path(videoPath);
            md.setThumbnils(thum);
            md.setName("draft_" + new Date().getTime());
            md.thumbnil_index = 1;
            md.data = data;
            // The draft is posted for saving with the recorder's own paths. The same object's
            // paths are then rewritten to the draft cache folder before the local save and the
            // upload.
            sendMessage(Event.REQ_S_DRAFT_SAVE, md);

            //将草稿信息保存到对应的文件中
            String path = RP.LocalInfo.cache_path_draft + "/" + md.getName();
            String video_path = path + "/" + "video.mp4";
            md.setVideo_path(video_path);

            // Writes into the thumbnail array taken from the result, so that array needs at least
            // 10 entries, matching setCount(10).
            for (int i = 0; i < 10; i++)
            {
                String img_path = path + "/" + "video_thumbnil" + i + ".jpg";
                md.getThumbnils()[i] = img_path;
            }
            // Saved to local storage first, then REQ_FORM_UPLOAD hands the same draft on for
            // upload.
            SVideo.saveDraftToLocal(md, false);
            sendMessage(Event.REQ_FORM_UPLOAD, md);
        }
    }

    //通过录制回调获取数据；
    private void getData(Intent data)
    {
        // Handles the VideoRecordActivity result: the video path, the thumbnails and the duration
        // come from the "video", "thum" and "duration" extras.
        new RecordResult(data);
        String videoPath = data.getStringExtra("video");
        String[] thum = data.getStringArrayExtra("thum");

        MDraft md = new MDraft();
        // The long duration is cast to int, and 0 is used when the extra is missing.
        md.video_playtime=(int)data.getLongExtra("duration",0);
        md.setVideo_path(videoPath);
        md.setThumbnils(thum);
        md.setName("draft_" + new Date().getTime());
        md.thumbnil_index = 1;
        md.data = data;
        sendMessage(Event.REQ_S_DRAFT_SAVE, md);

        //将草稿信息保存到对应的文件中
        String path = RP.LocalInfo.cache_path_draft + "/" + md.getName();
        // Same path rewrite as the record-page branch: the video and ten thumbnails are moved
        // under a folder named after the draft.
        String video_path = path + "/" + "video.mp4";
        md.setVideo_path(video_path);

        // The "thum" array must hold at least 10 entries, because all ten slots are overwritten.
        for (int i = 0; i < 10; i++)
        {
            String img_path = path + "/" + "video_thumbnil" + i + ".jpg";
            md.getThumbnils()[i] = img_path;
        }
        // Local save and upload request follow the same order as the record-page branch.
        SVideo.saveDraftToLocal(md, false);
        sendMessage(Event.REQ_FORM_UPLOAD, md);
        // Logs the finished draft after both messages have been sent.
        NLog.e(md.toString());
    }

}
