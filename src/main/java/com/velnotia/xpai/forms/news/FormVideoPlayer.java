/*
 * Plays one video per page of a vertical, effectively endless pager and fetches the neighbouring
 * video as the user swipes up or down. A source object from another form becomes a video-info
 * request in excuteNet. Replies arrive as events in onMessage, which stores mVideoInfo and fills
 * the current page through initVideoData. One player view, separate from the pages, is reset for
 * each video and hidden while the pager is dragged. mVideoInfo is shared by the pager, touch,
 * comment, like, collect and share handlers, which all act on the last successful reply.
 */
package com.velnotia.xpai.forms.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NUtil;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.newapp.MClassfiyVideos;
import com.velnotia.xpai.models.newapp.MComment;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.models.newapp.MHomeSearchResult;
import com.velnotia.xpai.models.newapp.MRequestVideoInfo;
import com.velnotia.xpai.models.newapp.MVideoPlayerInfo;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.SampleListener;
import com.velnotia.xpai.views.SheetDialogView;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;
import com.velnotia.xpai.views.news.CommentDisneyWindow;
import com.velnotia.xpai.views.news.LandLayoutVideo;
import com.velnotia.xpai.views.news.VerticalViewPager;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.cache.DiskCacheFile;
import org.xutils.cache.LruDiskCache;
import org.xutils.x;

/**
 * The base class drives the lifecycle. onCreate builds the views and sends the first request,
 * onPush and onPop bracket each visit, and onMessage receives every network reply and navigation
 * event routed to this form.
 */
public class FormVideoPlayer extends NForm {

    private static final float MIN_ALPHA = 0.75F;
    private static final float MIN_SCALE = 0.75F;

    private ImageButton mTopbarBtnLeft;
    private TextView mTopbarTitle;
    private ImageButton mTopbarBtnRight;

    private LandLayoutVideo mVideoPlayer;
    private VerticalViewPager mVideoContainer;

    /**
     * Scratch list reused for each comment reply: it is cleared and refilled with only that page's
     * items before being handed to the comment window.
     */
    private List<MComment.ResultBean.DiscusspagelistBean> mBeanList = new ArrayList<>();

    private VideoPlayerPagerAdapter mVideoPlayerPagerAdapter;

    private CommentDisneyWindow mCommentDisneyWindow;

    /**
     * The video currently shown. It is null until the first reply with errorcode 99999, then
     * replaced by each such reply, so every handler reads the latest video.
     */
    private MVideoPlayerInfo.ResultBean mVideoInfo;
    /**
     * Comment page this form requests. Refresh resets it to 1 and each load-more raises it by one,
     * so two load-mores after a refresh ask for page 3.
     */
    private int mCurrentPage = 1;

    private OrientationUtils mOrientationUtils;

    private int mSourceId = 0;                    //上一页的栏目ID
    /**
     * Source id and type sent with each neighbour request from the pager. excuteNet sets them only
     * for home, category or banner items; otherwise they keep their earlier values, which are 0 at
     * first.
     */
    private int mSourceType = 0;


    /**
     * Created in initSuperRecycle and handed to the comment window, which calls them on
     * pull-to-refresh and load-more.
     */
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Guide image shown over the player until it is tapped; its visibility follows the saved
     * RP.User.isShowVideo flag.
     */
    private ImageView image_link_page_voidplay;


    @Override
    public void onCreate(Context context, Object object) {
        // setView must come first because every later step looks its views up through getView().
        setView(context, R.layout.form_video_player);
        image_link_page_voidplay = (ImageView) getView().findViewById(R.id.image_link_page_voidplay);
        // Order matters here. The listeners must exist before initViews hands them to the comment
        // window, and that window must exist before initVideoPlayer calls setLandLayoutVideo on
        // it. The request goes last because its reply fills the views built here.
        initSuperRecycle();
        initViews();
        initVideoPlayer();
        excuteNet(object);
        if (RP.User.isShowVideo){
            image_link_page_voidplay.setVisibility(View.VISIBLE);
        }else {
            image_link_page_voidplay.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from whichever source type arrives. Each matching branch runs in turn,
     * and an MRequestVideoInfo replaces the built request as a whole. An object of none of these
     * types still sends the blank request.
     */
    private void excuteNet(Object object) {
        MRequestVideoInfo info = new MRequestVideoInfo();
        if (object instanceof MHomePage.NewResultBean) {
            MHomePage.NewResultBean resultBean = (MHomePage.NewResultBean) object;
            info.setDataid(resultBean.getDataid());
            info.setOrderno(resultBean.getOrderno());
            info.setSourceid(resultBean.sourceid);
            // Home-feed items fix the source type at 1 and remember it, with the item's sourceid,
            // for later neighbour requests.
            info.setSourcetype(1);

            mSourceId = ((MHomePage.NewResultBean) object).sourceid;
            mSourceType = 1;
        }

        if (object instanceof MHomeSearchResult.ResultBean.SearchBean) {                  //搜索
            MHomeSearchResult.ResultBean.SearchBean resultBean = (MHomeSearchResult.ResultBean.SearchBean) object;
            info.setDataid(resultBean.getDate_id());
            // Search hits send -1 as order number and source type and leave mSourceId and
            // mSourceType untouched.
            info.setOrderno(-1);
            info.setSourceid(resultBean.getType());
            info.setSourcetype(-1);
        }

        if (object instanceof MClassfiyVideos.ResultBean) {
            MClassfiyVideos.ResultBean videos = (MClassfiyVideos.ResultBean) object;
            info.setDataid(videos.getDataid());
            info.setOrderno(videos.getOrderno());
            // Category items pass their own list id and source type through, both to the request
            // and to the remembered source.
            info.setSourceid(videos.getListid());
            info.setSourcetype(videos.getSource_type());

            mSourceType = videos.getSource_type();
            mSourceId = videos.getListid();
        }
        if (object instanceof MHomePage.ResultBean) {
            MHomePage.ResultBean resultBean = (MHomePage.ResultBean) object;
            info.setDataid(resultBean.getDataid());
            info.setOrderno(resultBean.getOrderno());
            // Banner items send the banner id, parsed from text, as the request's source id but
            // remember getType() as mSourceId. A non-numeric banner id makes Integer.parseInt
            // throw NumberFormatException here.
            info.setSourceid(Integer.parseInt(resultBean.getBannerid()));
            info.setSourcetype(3);
            mSourceId = resultBean.getType();
            mSourceType = 3;
        }
        if (object instanceof MRequestVideoInfo) {
            // A ready-made request is sent unchanged, so mSourceId and mSourceType keep whatever
            // values they had.
            info = (MRequestVideoInfo) object;
        }
        // The reply comes back as REP_VIDEO_INFO_SUCESS in onMessage.
        NewSHomePage.getVideoInfoData(info);
    }

    /**
     * Both listeners read mVideoInfo when they fire, not when they are created, so they follow
     * each newly loaded video.
     */
    private void initSuperRecycle() {
        mOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                NewSHomePage.getCommentData(mVideoInfo, mCurrentPage);
            }
        };

        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCurrentPage++;
                NewSHomePage.getCommentData(mVideoInfo, mCurrentPage);

            }
        };
    }


    @Override
    public void onPush(boolean isBack) {
        if (mVideoPlayer != null) {
            // Playback resumes each time the form comes back to the top.
            mVideoPlayer.onVideoResume();
        }
        try {
            // A failure in page statistics is swallowed and only logged in debug builds.
            com.baidu.mobstat.StatService.onPageStart(getView().getContext(), "视频播放页");
        } catch (Exception ex) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormVideoPlayer");
            }
        }
        setFormType(FormType.ONLY_TOP);
        // Adds the current user as a UserInfo on every push, so mList grows by one entry per push.
        mList.add(new UserInfo(""+RP.User.user_id, RP.User.user_name, Uri.parse("http://img04.tooopen.com/images/20121026/tooopen_201210261227413300.jpg")));

    }


    @Override
    public void onPop() {
        try {
            // Closes the statistics page before the base class handles the pop.
            com.baidu.mobstat.StatService.onPageEnd(getView().getContext(), "FormVideoPlayer");
        } catch (Exception ex) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormVideoPlayer");
            }
        }
        super.onPop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                onBackPressed();
                break;
            case R.id.topbar_btn_right:
                // A branch that opens another form switches to FormType.ONLY_ONE first, as the
                // topic, share, like and collect handlers also do.
                setFormType(FormType.ONLY_ONE);
                new SheetDialogView(getView().getContext())
                        .builder()
                        .setCancelable(true)
                        .addSheetItem("举报", SheetDialogView.SheetItemColor.Orange, new SheetDialogView.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Pauses playback before the report form opens. mVideoInfo is sent
                                // as it stands, which is null if no video has loaded yet.
                                mVideoPlayer.onVideoPause();
                                sendMessage(Event.REQ_REPORT_FORM, mVideoInfo);
                            }
                        }).show();
                break;
            case R.id.make_order:
                setFormType(FormType.ONLY_ONE);
                // Ordering needs a loaded video; without one, the tap only changes the form type.
                if(mVideoInfo != null){
                    mVideoPlayer.onVideoPause();
                    sendMessage(Event.REQ_FORM_APPLY_ORDER, mVideoInfo);
                }

                break;
            case R.id.chat_message:
                setFormType(FormType.ONLY_ONE);
                // Chat opens only for a logged-in user, with the uploader's numeric id as the
                // RongIM target and their nickname as the title. Otherwise the login form is
                // requested.
                if(RP.User.isLogin){
                    if (mVideoInfo != null) {
                        RongIM.getInstance().startPrivateChat(getView().getContext(), String.valueOf(mVideoInfo.getUpload_clientuserid()), mVideoInfo.getUsernickname());
                    }
                }else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN,null);
                }
                break;
            case R.id.image_link_page_voidplay:
                // Saving the flag as false keeps onCreate from showing the guide on later visits.
                RP.User.isShowVideo = false;
                RP.User.save();
                image_link_page_voidplay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        mTopbarTitle = (TextView) getView().findViewById(R.id.topbar_title);
        // The player is a separate view in the form layout and stays on screen while pages slide
        // under it. The pager carries only the per-video text and buttons.
        mVideoContainer = (VerticalViewPager) getView().findViewById(R.id.video_container);

        mTopbarTitle.setText("视频详情");
        setLeftIcon(R.mipmap.btn_back);
        setRightIcon(R.mipmap.btn_menu);

        mCommentDisneyWindow = new CommentDisneyWindow((Activity) getView().getContext());
        // mVideoInfo is still null at this point; onMessage passes the loaded video to the window
        // after each reply.
        mCommentDisneyWindow.setVideoInfo(mVideoInfo, mOnRefreshListener, mOnLoadMoreListener);


        mVideoPlayerPagerAdapter = new VideoPlayerPagerAdapter();
        mVideoContainer.setAdapter(mVideoPlayerPagerAdapter);


        // Keeps up to 20 pages on each side of the current one attached instead of destroying them
        // as the user swipes.
        mVideoContainer.setPageMargin(20);
        mVideoContainer.setOffscreenPageLimit(20);
        // start in the middle of the pages so the user can swipe in both directions
        mVideoContainer.setCurrentItem(500);
        // getCount is 1000, so position 500 has positions 0–499 before it and 501–999 after it.
        // setCurrentItem runs before the listener is attached, so it sends no request.
        // mCurentPosition must match it for the comparisons in onPageSelected.
        mCurentPosition = 500;
        mVideoContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the player again once the pager rests exactly on a page.
                if (positionOffset == 0) {
                    mVideoPlayer.setVisibility(View.VISIBLE);
                }
                if (positionOffset == 1) {
                    mVideoPlayer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("www", "当前页" + position);
                // The tag records the last selected position on the pager view itself.
                mVideoContainer.setTag(position);
                // A higher position means the next video (right order id), a lower one the
                // previous (left order id). An id of -1 means there is no video that way, so the
                // pager is sent back and mCurentPosition stays as it was. Otherwise the request
                // goes out first and the new position is recorded. The page is filled later, in
                // onMessage.
                // Before the first REP_VIDEO_INFO_SUCESS there is no neighbour to ask for, so the
                // pager is sent back.
                if (mVideoInfo == null) {
                    mVideoContainer.setCurrentItem(mCurentPosition);
                    return;
                }
                if (position > mCurentPosition) {
                    if (mVideoInfo.getRightOrderId() == -1) {
                        // Example: at 500, a swipe to 501 with getRightOrderId() == -1 calls
                        // setCurrentItem(500). That fires onPageSelected(500), which equals
                        // mCurentPosition and so falls through both branches without a request.
                        mVideoContainer.setCurrentItem(mCurentPosition);

                    } else {
                        // The true flag asks for the right-hand (next) neighbour of mVideoInfo;
                        // false in the branch below asks for the left one.
                        NewSHomePage.getVideoInfoData(mVideoInfo, true, mSourceId, mSourceType);
                        mCurentPosition = position;
                    }
                } else if (position < mCurentPosition) {
                    if (mVideoInfo.getLeftOrderId() == -1) {
                        mVideoContainer.setCurrentItem(mCurentPosition);

                    } else {
                        NewSHomePage.getVideoInfoData(mVideoInfo, false, mSourceId, mSourceType);
                        mCurentPosition = position;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The values 2 and 1 are ViewPager's SCROLL_STATE_SETTLING and
                // SCROLL_STATE_DRAGGING. The player is hidden as soon as a drag starts so it does
                // not sit over a sliding page, and it is shown again 400 ms after the pager starts
                // settling.
                if (state == 2) {
                    mVideoPlayer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.setVisibility(View.VISIBLE);
                        }
                    }, 400);

                }
                if (state == 1) {
                    mVideoPlayer.setVisibility(View.GONE);
                }

                Log.e("viewPager", "state\t" + state);
            }
        });

        mVideoContainer.setOnTouchListener(new View.OnTouchListener() {
            // Last Y seen in this gesture. Each move is compared with the previous event, not with
            // the start of the gesture.
            float beforeY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Before the first video loads, touches pass straight to the pager, and
                // onPageSelected snaps it back.
                if (mVideoInfo != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            beforeY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: beforeY of 300 and a move to 320 give moveY of 20, a
                            // downward finger motion toward the previous (left) video. If
                            // getLeftOrderId() is -1, the event is consumed and the pager never
                            // sees it, so it cannot drag that way. Zero or upward motion is
                            // checked against the right id.
                            float moveY = event.getY() - beforeY;
                            beforeY = event.getY();
                            if (moveY > 0) {
                                if (mVideoInfo.getLeftOrderId() == -1) {
                                    return true;
                                }
                            } else {
                                if (mVideoInfo.getRightOrderId() == -1) {
                                    return true;
                                }
                            }
                            break;
                    }
                }

                // Returning false lets the pager handle the event, including ACTION_DOWN, which it
                // needs to start a drag.
                return false;
            }
        });
    }

    @Override
    public boolean onMessage(Event event, Object obj) {
        switch (event) {
            case REP_VIDEO_INFO_SUCESS:
                // Replies arrive as raw JSON strings. mVideoInfo and the page change only when
                // errorcode is 99999; otherwise the previous video stays.
                JSONObject jobj = JSON.parseObject((String) obj);
                int ecode = jobj.getIntValue("errorcode");
                if (ecode == 99999) {
                    mVideoInfo = jobj.getObject("result", MVideoPlayerInfo.ResultBean.class);
                    initVideoData(mVideoInfo);
                }
                // Runs for any reply, so the window always gets the current mVideoInfo, which may
                // be the earlier video or null.
                mCommentDisneyWindow.setVideoInfo(mVideoInfo, mOnRefreshListener, mOnLoadMoreListener);
                break;
            case REP_COMMENT_DATA_SUCESS:
                JSONObject jobject = JSON.parseObject((String) obj);
                int commentCode = jobject.getIntValue("errorcode");
                if (commentCode == 99999) {
                    // Only the newly received page goes into the list. The setData flag below
                    // decides whether it replaces (true) or extends (false) what the window shows.
                    mBeanList.clear();
                    JSONArray tempList = jobject.getJSONObject("result").getJSONArray("discusspagelist");
                    for (int i = 0; i < tempList.size(); i++) {
                        MComment.ResultBean.DiscusspagelistBean info = tempList.getObject(i, MComment.ResultBean.DiscusspagelistBean.class);
                        mBeanList.add(info);
                    }
                    // The branch follows the window's own mCurrentPage, which the comment button
                    // resets to 1, not this form's counter. It also ends the matching refresh or
                    // load-more spinner.
                    if (mCommentDisneyWindow.mCurrentPage == 1) {
                        mCommentDisneyWindow.mCommentContainer.setRefreshing(false);
                        mCommentDisneyWindow.setData(mBeanList, true);
                    } else {
                        mCommentDisneyWindow.mCommentContainer.setLoadingMore(false);
                        mCommentDisneyWindow.setData(mBeanList, false);
                    }
                }
                break;
            case REP_S_ADDCOMMENT_SUCCESS:
                Toast.makeText(getView().getContext(),"评论成功",Toast.LENGTH_SHORT).show();
                // After a new comment, page 1 is fetched again, and the reply is routed by the
                // window's counter as above.
                NewSHomePage.getCommentData(mVideoInfo, 1);
                // Cases that return true consume the event. The two reply cases above break
                // instead and still pass the event on to super.onMessage.
                return true;
            case REP_S_VIDEO_DZ_SUCCESS:
                Toast.makeText(getView().getContext(),"点赞成功",Toast.LENGTH_SHORT).show();
                return true;
            case REP_S_VIDEO_SC_SUCCESS:
                Toast.makeText(getView().getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
                return true;
            case REP_S_VIDEO_UNSC_SUCCESS:
                Toast.makeText(getView().getContext(),"点赞成功",Toast.LENGTH_SHORT).show();
                return true;
            case REQ_SINA_SHORT_URL_SUCCESS:
                // A shortened-link reply goes straight to NUtil.shareSinwwo.
                setFormType(FormType.ONLY_ONE);
                String url = (String) obj;
                NUtil.shareSinwwo(url);
                return true;


        }

        return super.onMessage(event, obj);
    }

    private void initVideoData(MVideoPlayerInfo.ResultBean videoInfo) {
        // Page views use their position as id (see instantiateItem), so the current item's id
        // finds the page to fill. Its tag is the ViewHolder created with it.
        View view = mVideoContainer.findViewById(mVideoContainer.getCurrentItem());
        final ViewHolder holder = (ViewHolder)view.getTag();

        // The single player is reset and loaded with the new video's download path before the page
        // text is filled. The original video name is passed as the title.
        mVideoPlayer.refreshVideo();
        mVideoPlayer.clearThumbImageView();
        mVideoPlayer.setUp(videoInfo.getVideodownloadpath(), false, null, videoInfo.getVideonameoriginal());
        // A fresh ImageView is built for each video, and Picasso loads the thumbnail into the view
        // the player now holds.
        ImageView imageView = new ImageView(getView().getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(getView().getContext()).load(videoInfo.getThumbnaildownloadpath()).into(imageView);
        mVideoPlayer.setThumbImageView(imageView);


        // Only the selected states are set from the reply; otherwise the icons and text keep what
        // the page already shows.
        if ("true".equals(videoInfo.getIsdz())) {
            holder.mImageSupport.setImageResource(R.mipmap.praise_player_selected);
        }

        if ("true".equals(videoInfo.getIssc())) {
            holder.mImageCollect.setImageResource(R.mipmap.collection_player_selected);
            holder.mTvCollect.setText("已收藏");
        }



        // Playback may start, or the mobile-data dialog may appear, before the remaining labels
        // are set.
        checkAutoPlay();

        // Counts go through RP.Utils.getFormatNumberCN before display.
        holder.mTvSupport.setText(RP.Utils.getFormatNumberCN(videoInfo.getDz()));
        holder.mTvComment.setText(RP.Utils.getFormatNumberCN(videoInfo.getCommentCount()));
        holder.mTvLabel.setText(videoInfo.getVideo_topic());
        holder.mTvContent.setText(videoInfo.getVideoDescription());
        holder.mTvName.setText(videoInfo.getVideonameoriginal());

        Picasso.with(getView().getContext()).load(videoInfo.getThumbnaildownloadpath()).into(holder.mImageCover);
        mCommentDisneyWindow.setTextBelow(holder.mTvContent);


        // Topics arrive as one comma-separated string. Example: "a, ,b" gives "#a#" and "#b#",
        // because the blank middle piece is skipped after trimming. removeAllViews runs first so a
        // refill of the same page does not duplicate chips.
        String[] split = mVideoInfo.getVideo_topic().split(",");
        if (split != null && split.length > 0) {
            holder.mLinearTopic.removeAllViews();
            for (int i = 0; i < split.length; i++) {
                if (!"".equals(split[i].trim())) {
                    TextView textView = new TextView(getView().getContext());
                    final String text = split[i].trim();
                    textView.setText("#" + text + "#");
                    textView.setPadding(10, 0, 10, 0);
                    textView.setClickable(true);
                    textView.setTextSize(16);
                    textView.setTextColor(getView().getResources().getColor(R.color.color_text_bule));
                    // Each chip captures its own trimmed text. When tapped, it pauses playback and
                    // asks for a label search with that text.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFormType(FormType.ONLY_ONE);
                            mVideoPlayer.onVideoPause();
                            MessageCenter.sendMessage(Event.REQ_FORM_SEARCH_LABEL, text);
                        }
                    });
                    holder.mLinearTopic.addView(textView);
                }
            }
        }


        holder.mLinearComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments load from page 1; the window's own counter drives load-more and the reply.
                mCommentDisneyWindow.mCurrentPage = 1;
                // The request uses this form's mCurrentPage, which the refresh and load-more
                // listeners change. The window is cleared after it is shown and its background is
                // set from this video's thumbnail, so the reply fills an empty list.
                NewSHomePage.getCommentData(mVideoInfo, mCurrentPage);
                mCommentDisneyWindow.showAsDropDown(mVideoPlayer);
                mCommentDisneyWindow.clearData();
                mCommentDisneyWindow.setBack(videoInfo.getThumbnaildownloadpath());

            }
        });


        holder.mLinearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the non-short-circuit &, so both sides are evaluated. Sharing needs a login
                // and a positive user id.
                if (RP.User.isLogin&RP.User.user_id > 0) {
                    showShare();
                } else {
                    setFormType(FormType.ONLY_ONE);
                    mVideoPlayer.onVideoPause();
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
            }
        });


        holder.mLinearSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RP.User.isLogin&RP.User.user_id > 0) {
                    // The icon turns selected before the check, so it shows as selected in both
                    // branches.
                    holder.mImageSupport.setImageResource(R.mipmap.praise_player_selected);
                    if (videoInfo.getIsdz().equals("true")) {
                        sendMessage(Event.SYS_TOAST, "您已点赞过");
                    } else {
                        // The count shown is the reply's value plus one, so 99 shows as 100. It is
                        // set locally before doDZ, and videoInfo's like flag is left as it was.
                        holder.mTvSupport.setText(RP.Utils.getFormatNumberCN(videoInfo.getDz() + 1));
                        NewSHomePage.doDZ(videoInfo.getVideoid(), true);
                    }
                } else {
                    setFormType(FormType.ONLY_ONE);
                    mVideoPlayer.onVideoPause();
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
            }
        });

        holder.mLinearCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RP.User.isLogin&RP.User.user_id > 0) {
                    // Collecting shows the collected look at once and always sends doSC with true;
                    // this button has no uncollect path.
                    holder.mTvCollect.setText("已收藏");
                    holder.mImageCollect.setImageResource(R.mipmap.collection_player_selected);
                    NewSHomePage.doSC(videoInfo.getVideoid(), true);
                } else {
                    setFormType(FormType.ONLY_ONE);
                    mVideoPlayer.onVideoPause();
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
            }
        });
    }

    /**
     * Last pager position accepted by onPageSelected. initViews sets it to 500, and it changes
     * only when a neighbour request is sent.
     */
    private int mCurentPosition = 0;


    /**
     * Holds one page's views. They are found once when the page is inflated and reached later
     * through the view's tag.
     */
    private class ViewHolder {
        private int position;

        private LinearLayout mLinearSupport;
        private ImageView mImageSupport;
        private TextView mTvSupport;

        private LinearLayout mLinearCollect;
        private ImageView mImageCollect;
        private TextView mTvCollect;

        private LinearLayout mLinearShare;
        private ImageView mImageShare;
        private TextView mTvShare;

        private LinearLayout mLinearComment;
        private ImageView mImageComment;
        private TextView mTvComment;

        private TextView mTvLabel;
        private ImageView mImageCover;

        private TextView mTvName;
        private TextView mTvContent;

        private LinearLayout mLinearTopic;


        public ViewHolder(View view) {

            mLinearSupport = (LinearLayout) view.findViewById(R.id.linear_support);
            mImageSupport = (ImageView) view.findViewById(R.id.image_support);
            mTvSupport = (TextView) view.findViewById(R.id.tv_support);

            mLinearCollect = (LinearLayout) view.findViewById(R.id.linear_collect);
            mImageCollect = (ImageView) view.findViewById(R.id.image_collect);
            mTvCollect = (TextView) view.findViewById(R.id.tv_collect);

            mLinearShare = (LinearLayout) view.findViewById(R.id.linear_share);
            mImageShare = (ImageView) view.findViewById(R.id.image_share);
            mTvShare = (TextView) view.findViewById(R.id.tv_share);

            mLinearComment = (LinearLayout) view.findViewById(R.id.linear_comment);
            mImageComment = (ImageView) view.findViewById(R.id.image_comment);
            mTvComment = (TextView) view.findViewById(R.id.tv_comment);

            mTvLabel = (TextView) view.findViewById(R.id.tv_label);

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mImageCover = (ImageView) view.findViewById(R.id.image_cover);

            mLinearTopic = (LinearLayout) view.findViewById(R.id.linear_topic);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageCover.getLayoutParams();
            // Height is screen width / 16 * 9 in integer math: a 1080-pixel width gives 1080 / 16
            // = 67, then 67 * 9 = 603.
            layoutParams.height = XPaiApplication.getInstance().getScreenWidth() / 16 * 9;
            mImageCover.setLayoutParams(layoutParams);

        }

        public void bind() {

        }
    }


    /**
     * Fixed at 1000 pages, each inflated fresh and removed when destroyed. Every page looks alike
     * until initVideoData fills the selected one.
     */
    private class VideoPlayerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and given MATCH_PARENT params, since it is added to the
            // container by hand below.
            final View view = LayoutInflater.from(getView().getContext())
                    .inflate(R.layout.form_video_player_items, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.position = position;

            // the page id is its position so initVideoData can find the current page
            view.setTag(viewHolder);
            view.setId(position);

            container.addView(view);
            // The returned view is the page's key object, which is why isViewFromObject compares
            // by identity.
            return view;
        }
    }

    private void initVideoPlayer() {
        mVideoPlayer = (LandLayoutVideo) getView().findViewById(R.id.video_player);
        // The player's own title and back button are hidden because this form's top bar provides
        // them.
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        mOrientationUtils = new OrientationUtils((Activity) getView().getContext(), mVideoPlayer);
        // Rotation tracking is off, so the player goes fullscreen only through its button.
        mOrientationUtils.setEnable(false);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        // Uses the same height formula as each page's cover image.
        layoutParams.height = XPaiApplication.getInstance().getScreenWidth() / 16 * 9;
        mVideoPlayer.setLayoutParams(layoutParams);

        mVideoPlayer.setIsTouchWiget(true);

        mVideoPlayer.setRotateViewAuto(false);
        mVideoPlayer.setLockLand(false);
        mVideoPlayer.setShowFullAnimation(false);
        mVideoPlayer.setNeedLockFull(true);


        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrientationUtils handles the click first, then the player opens in window
                // fullscreen with both flags set to true.
                mOrientationUtils.resolveByClick();
                mVideoPlayer.startWindowFullscreen(getView().getContext(), true, true);
            }
        });

        mVideoPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Leaving fullscreen restores the orientation through backToProtVideo.
                if (mOrientationUtils != null) {
                    mOrientationUtils.backToProtVideo();
                }
            }
        });


        // Needs mCommentDisneyWindow, which initViews creates, so this method must run after
        // initViews.
        mCommentDisneyWindow.setLandLayoutVideo(mVideoPlayer);
    }


    @Override
    public void newValue(Object value) {
        // A new value reloads through the same request path as onCreate, and the pager stays where
        // it is.
        excuteNet(value);
    }

    @Override
    public void onPause() {
        // Pauses playback, then runs the base class's onPop handling.
        if (mVideoPlayer != null) {
            mVideoPlayer.onVideoPause();
        }
        super.onPop();
    }

    @Override
    public void onRestart() {
        if (mVideoPlayer != null) {
            // Resumes playback before the base restart logic runs.
            mVideoPlayer.onVideoResume();
        }
        super.onRestart();
    }

    private void checkAutoPlay() {
        // RP.User.isWifi gates auto-play: when it is false, the video waits for the user to start
        // it. On Wi-Fi playback starts at once; otherwise a dialog asks, and only its positive
        // button starts playback.
        if (RP.User.isWifi) {
            if (mVideoPlayer != null) {
                if (RP.Utils.isWifiState(getView().getContext())) {
                    mVideoPlayer.startPlayLogic();
                } else {
                    new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())
                            .setTitle("当前处于移动网络，是否继续播放?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            mVideoPlayer.startPlayLogic();
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();

                }

            }
        }
    }

    public void onBackPressed() {
        // If the player is in window fullscreen, this only leaves fullscreen. Otherwise all
        // players are released before the back request is sent.
        if (StandardGSYVideoPlayer.backFromWindowFull(getView().getContext())) {
            return;
        }
        GSYVideoPlayer.releaseAllVideos();
        MessageCenter.sendMessage(Event.REQ_C_BACK, null);
    }


    public void showShare() {
        // The thumbnail file from the xUtils image disk cache (3.8.5 has no ImageManager.getFile).
        File file = new File("");
        // Looks up the cached thumbnail file. A miss or any exception leaves file as it was, and
        // iconpath further down is set only if the file exists. try-with-resources closes the
        // cache entry.
        try (DiskCacheFile cached = LruDiskCache.getDiskCache("xUtils_img").getDiskCacheFile(mVideoInfo.getThumbnaildownloadpath())) {
            if (cached != null) file = cached;
        } catch (Exception e) {
        }

        String userpic = null;
        String videopath = null;
        String videopic = null;
        // Each of the three addresses is cut to the part after the first ".cn/" or, failing that,
        // the first ".com/"; a path ending in ".com/v/1.mp4" becomes "v/1.mp4". A value with
        // neither marker is kept whole. An empty value stays null and goes into the link as the
        // text "null".
        if(RP.Utils.stringIsNotEmpty(mVideoInfo.getUpload_user_pic())){
            userpic = mVideoInfo.getUpload_user_pic();
            if (userpic.contains(".cn/")){
                userpic = userpic.substring(userpic.indexOf(".cn/")+4,userpic.length());
            }else if (userpic.contains(".com/")){
                userpic = userpic.substring(userpic.indexOf(".com/")+5,userpic.length());
            }
        }

        if(RP.Utils.stringIsNotEmpty(mVideoInfo.getVideodownloadpath())){
            videopath = mVideoInfo.getVideodownloadpath();
            if (videopath.contains(".cn/")){
                videopath = videopath.substring(videopath.indexOf(".cn/")+4,videopath.length());
            }else if (videopath.contains(".com/")){
                videopath = videopath.substring(videopath.indexOf(".com/")+5,videopath.length());
            }
        }

        if(RP.Utils.stringIsNotEmpty(mVideoInfo.getThumbnaildownloadpath())){
            videopic = mVideoInfo.getThumbnaildownloadpath();
            if (videopic.contains(".cn/")){
                videopic = videopic.substring(videopic.indexOf(".cn/")+4,videopic.length());
            }else if (videopic.contains(".com/")){
                videopic = videopic.substring(videopic.indexOf(".com/")+5,videopic.length());
            }
        }

        // Keeps the first ten characters of the upload time; a shorter value throws
        // StringIndexOutOfBoundsException.
        String utime = mVideoInfo.getUploadtime().substring(0,10);
        // Only the nickname is URL-encoded; the other values go into the query string as they are.
        String videoName = URLEncoder.encode(mVideoInfo.getUsernickname());
        String url = "https://share.example/app/share.html?" +
                "vn="+mVideoInfo.getVideonameoriginal()+
                "&n="+videoName+
                "&p="+userpic+
                "&t="+videopic+
                "&v="+videopath+
                "&c="+mVideoInfo.getPlaycount()+
                "&f="+mVideoInfo.getZf()+
                "&id="+mVideoInfo.getVideoid()+
                "&m="+utime;

        String iconpath = null;
        if (file.exists()) {
            iconpath = file.getAbsolutePath();
        }

        String title = shareTitle();

        NUtil.share(getView().getContext(), title, "来自造视者的分享",
                mVideoInfo.getThumbnaildownloadpath(), iconpath, url, mVideoInfo, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.e("HHHH", "onComplete");
                        sendMessage(Event.SYS_TOAST, "分享成功");
                        // Stores the share channel on mVideoInfo before copying it, with the video
                        // id, into an MVideoInfo.
                        mVideoInfo.shareQudao = NUtil.shareQudao();
                        // FormDelegate's REQ_SHARE_QUDAO takes the older player's MVideoInfo.
                        MVideoInfo shared = new MVideoInfo();
                        shared.setVideoid(mVideoInfo.getVideoid());
                        shared.shareQudao = mVideoInfo.shareQudao;
                        MessageCenter.sendMessage(Event.REQ_SHARE_QUDAO, shared);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.e("HHHH", "onError");
                        sendMessage(Event.SYS_TOAST, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        // A cancelled share is only logged.
                        Log.e("HHHH", "onCancel");

                    }
                });
    }

    /**
     * Returns the video's name if it is non-empty, then the server's configured share title if
     * that is non-empty, and otherwise a fixed text.
     */
    public String shareTitle(){
        if (RP.Utils.stringIsNotEmpty(mVideoInfo.getVideonameoriginal())){
            return mVideoInfo.getVideonameoriginal();
        }

        if (RP.Utils.stringIsNotEmpty(RP.ServerInfo.parametersetting.shareTitle)){
            return RP.ServerInfo.parametersetting.shareTitle;
        }
        return "我正在视频观看";
    }

    /**
     * Filled by onPush. Field initializers run at construction, so the list exists before any push
     * even though it is declared last.
     */
    List<UserInfo> mList = new ArrayList<UserInfo>();


}
