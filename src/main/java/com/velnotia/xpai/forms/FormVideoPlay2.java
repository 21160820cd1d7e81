/*
 * Drives a video playback screen: it plays one MVideoInfo through an NXPlayer bound to a
 * SurfaceView, shows that video's comments in a paged RecyclerView, and turns drags on the video
 * into volume, brightness and previous/next-video changes. Every server action (comments, replies,
 * dz, gz, sc, reports, tribe invites) leaves as an Event through sendMessage. Its result comes
 * back through onMessage, which updates mVideo, the comment adapter and the on-screen icons.
 * Boolean gates such as commendEnd, videoDz, commendDz and requsetConmentFirst are closed when a
 * request is sent and reopened by the matching reply, so repeated taps do not stack requests.
 * Player state also arrives through onMessage, as REQ_VIDEO_PLAY_INFO int arrays. onCreate must
 * run first: it injects the views, unpacks the incoming video and registers the surface callback
 * that creates the player once the surface exists.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.adapters.CommentRecycleAdapter;
import com.velnotia.xpai.adapters.PopwindowAdapter;
import com.velnotia.xpai.adapters.ReplyCommentAdapter;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.NUtil;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.CallReply;
import com.velnotia.xpai.models.MAdminTribe;
import com.velnotia.xpai.models.MComment;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.views.CommentPupWindow;
import com.velnotia.xpai.views.ContentLayout;
import com.velnotia.xpai.views.NKImageButton;
import com.velnotia.xpai.views.NKProgressC;
import com.velnotia.xpai.views.NXPlayer;
import com.velnotia.xpai.views.NXSurfaceView;
import com.velnotia.xpai.views.PlayerLayout;
import com.velnotia.xpai.views.ProgressView;
import com.velnotia.xpai.views.SheetDialogView;
import com.velnotia.xpai.views.TopbarView;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.cache.DiskCacheFile;
import org.xutils.cache.LruDiskCache;
import org.xutils.x;

//视频播放页
public class FormVideoPlay2 extends NForm implements CommentRecycleAdapter.MyItemClickListener, View.OnClickListener {
    /**
     * Dimming overlay made visible while a popup window is open; each popup's dismiss paths hide
     * it again.
     */
    @ViewInject(value = R.id.bg_img)
    ImageView bg_img;
    @ViewInject(value = R.id.list)
    RecyclerView list;
    /**
     * Its background must be an AnimationDrawable, because setWaitShow casts it to start and stop
     * the waiting animation.
     */
    @ViewInject(value = R.id.progress_wait)
    ImageView progress_wait;
    /**
     * Shows the brightness-level picture chosen by setLightness; the handler countdown for message
     * 2 hides it again.
     */
    @ViewInject(value = R.id.play_wait)
    ImageView play_wait;
    /**
     * Shown together with repeat_play when playback completes after a start, and hidden again on
     * seek, restart, replay or a new video.
     */
    @ViewInject(value = R.id.play_share)
    ImageView play_share;
    @ViewInject(value = R.id.repeat_play)
    ImageView repeat_play;
    /**
     * Built anew by each showInputComment call; set back to null after a successful comment or in
     * goBack.
     */
    public CommentPupWindow commentPupWindow;
    /**
     * The video being shown. Besides its display data it doubles as the request payload: comment
     * text and type, parent ids, pages, dataid and denounceto are written into it just before each
     * sendMessage that carries it.
     */
    MVideoInfo mVideo;
    /**
     * videopath, userpic and videopic are filled only by showShare, each holding a download path
     * with everything up to the host's '.cn/' or '.com/' removed.
     */
    String videopath;
    String userpic;
    String videopic;
    Context mcontext;
    @ViewInject(value = R.id.topbar)
    TopbarView topbar;
    @ViewInject(value = R.id.player_container)
    PlayerLayout player_container;
    @ViewInject(value = R.id.surfaceView)
    NXSurfaceView surfaceView;
    @ViewInject(value = R.id.progress_view)
    NKProgressC progress_view;
    /**
     * Last playback position from an S_PLAYING report, reset to 0 on S_COMPLETE. Every player
     * listener returns it as the start position, so a rebuilt or rebound player resumes from here.
     */
    int position;
    /**
     * Null until the first surfaceCreated callback; toPlay replaces it with a new instance each
     * time it runs.
     */
    NXPlayer mPlayer;
    @ViewInject(value = R.id.edit_comment)
    TextView edit_comment;
    @ViewInject(value = R.id.btn_back)
    ImageButton btn_back;
    @ViewInject(value = R.id.btn_play_pause)
    NKImageButton btn_play_pause;
    @ViewInject(value = R.id.btn_full)
    ImageButton btn_full;
    @ViewInject(value = R.id.btn_menu)
    ImageButton btn_menu;
    @ViewInject(value = R.id.image_link_page_video)
    ImageView mImageLinkPageVideo;
    @ViewInject(value = R.id.btn_comment)
    ImageView btn_comment;
    @ViewInject(value = R.id.text_comment)
    TextView text_comment;
    @ViewInject(value = R.id.container_dz)
    ImageView container_dz;
    @ViewInject(value = R.id.btn_send)
    Button btn_send;
    /**
     * Lets the mobile-network check in S_START run once; it is cleared after the first S_START
     * that reaches that check with RP.User.isWifi set and a player present.
     */
    public boolean wifiOffPlayPause = true;
    /**
     * Send gate for comments: closed once a comment request is built and reopened by
     * REP_S_ADDCOMMENT_SUCCESS or REP_S_ADDCOMMEN_FAIL. The tribe invite popup also toggles it.
     */
    public boolean commendEnd = true;
    TelephonyManager mTelephonyMgr;
    /**
     * Set from the total in each comment reply; the list drag handler reads it to choose the
     * empty-list background.
     */
    private int mCommentNum = 0;//记录评论条数
    /**
     * Holds only the most recently received page; paging reads its size and the pagges value of
     * its last element.
     */
    List<MComment> mcomentlist;//存储评论的集合
    CommentRecycleAdapter commentAdapter = new CommentRecycleAdapter();
    GestureDetector gestureDetector;
    InputMethodManager inputMethodManager;
    int drag_direct = 0;//0初始状态 1手指向上滑动 2手指向下滑动
    boolean flag = false;//是否有可邀请的部落
    private ClipboardManager mClipboardManager;
    private ClipData mClipData;
    List<String> listMenu = new ArrayList<>();//popwindow文本集合
    int commentType = 0;//0评论视频  1 回复 2回复回复
    int COMMENT = 0;//评论视频
    int ReplyCOMMENT = 1;//评论回复
    int CallReplyCOMMENT = 2;//回复回复
    /**
     * Reply target passed in with the video when the form opens with a List value; read only in
     * reply-to-reply mode.
     */
    CallReply callReply;
    /**
     * Comment most recently tapped in the list. The popup menu actions, reply building and the
     * comment dz replies all read this one reference.
     */
    MComment mComment;
    boolean requsetConmentFirst = true;//第一次请求标志
    /**
     * Each drawableToBitamp call overwrites this reference, so onDestory recycles only the latest
     * one.
     */
    Bitmap bitmap = null;//由视频缩略图生成的bitmap
    /**
     * True from S_START until S_COMPLETE. Many handlers call replay() while it is true, which
     * pauses a playing video before a login form, share sheet or popup appears.
     */
    public boolean repeatpaly = false;
    AudioManager audioManager;
    int maxVolume;//最大音量
    int nowVolume;//当前音量大小
    int downVolume;// volume when the current drag began
    /**
     * Counter for handler message 2; setLightness sets it to 5 before posting the message, and
     * play_wait is hidden when it drops below 1.
     */
    int time = 3000;
    /**
     * Five dp converted to pixels, used as the padding of each tribe chip in the invite popup.
     */
    public int pad_w = UIUtil.dip2px(XPaiApplication.getInstance().getApplicationContext(), 5);
    public int pad_h = pad_w;
    /**
     * Only the first entry is read, by setTestView.
     */
    private int[] backGround = {R.drawable.item_round_bg_no_radius5, R.drawable.item_round_bg_no_radius5, R.drawable.item_round_bg_no_radius5, R.drawable.item_round_bg_no_radius5, R.drawable.item_round_bg_no_radius5,};
    /**
     * Tag put on every tribe chip; onClick treats a clicked TextView with an Integer tag as a chip
     * selection.
     */
    final int TAG_TOPIC = 1001;
    ContentLayout my_tribe;
    TextView text;
    int i = 0;
    LinearLayout lin_listview;
    /**
     * Tribes returned for REQ_ADMINISTRATOR_TRIBE; null until that reply, and the invite popup
     * reads it only after flag shows it is non-empty.
     */
    List<MAdminTribe> Tribelist;
    PopwindowAdapter adapter;
    /**
     * Tribe chosen in the invite popup; stays null until a chip is tapped, and the submit button
     * refuses to send without it.
     */
    MAdminTribe mAdminTribe = null;
    /**
     * Handles only message 2, the once-a-second countdown that hides play_wait.
     */
    Handler mhandler;
    /**
     * Adapter position of the comment whose dz request is pending, so the reply can refresh just
     * that row.
     */
    public int parisePostion;
    /**
     * videoDz and commendDz gate video and comment dz requests: cleared when one is sent, set
     * again by the matching success reply.
     */
    public boolean videoDz = true;
    public boolean commendDz = true;
    /**
     * Order number of the video last switched to by doPlayNext; a drag whose target has the same
     * order number is ignored.
     */
    public int orderNo = 0;
    /**
     * Reused request object for REQ_VIDEO_CLICK; doPlayNext fills it and updateVideo copies its
     * dataid into mVideo.
     */
    MVideo mv;

    /**
     * Builds the form in order: views are injected before any field is touched, the call-state
     * listener and audio levels are set up, the incoming value is unpacked, the surface callback
     * is registered so playback starts once the surface exists, and the first page of comments is
     * requested.
     */
    @Override
    public void onCreate(Context context, Object value) {
        mcontext = context;
        setView(context, R.layout.form_videoplay2);
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setRightIcon(R.mipmap.btn_menu);

        mv = new MVideo();
        RP.Utils.showKeyBoard(getView());
        btn_send.setText("评论");
        mClipboardManager = (ClipboardManager) mcontext.getSystemService(mcontext.CLIPBOARD_SERVICE);
        mTelephonyMgr = (TelephonyManager) mcontext.getSystemService(Service.TELEPHONY_SERVICE);
        // Call-state changes go to TeleListener, which pauses a playing video when a call rings.
        mTelephonyMgr.listen(new TeleListener(), PhoneStateListener.LISTEN_CALL_STATE);

        audioManager = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
        nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大值

        // The value is either an MVideoInfo or a List of [MVideoInfo, CallReply]. For a List,
        // commentType becomes CallReplyCOMMENT only when both casts succeed; if the second element
        // is missing, mVideo is already set, the exception is only logged and commentType stays
        // COMMENT.
        if (value instanceof MVideoInfo) {
            mVideo = (MVideoInfo) value;
        } else {
            List info_list = (List) value;
            try {
                mVideo = (MVideoInfo) info_list.get(0);
                callReply = (CallReply) info_list.get(1);
                commentType = CallReplyCOMMENT;
            } catch (Exception e) {
                NLog.i(e.toString());
            }
        }
        // The hint image shows while RP.User.isShowVideo is true; tapping it in onClick clears and
        // saves that flag. Its picture depends on VIDEO_SCALE.
        if (RP.User.isShowVideo) {
            mImageLinkPageVideo.setVisibility(View.VISIBLE);
            if (RP.Constant.VIDEO_SCALE == 1) {
                mImageLinkPageVideo.setImageDrawable(getView().getResources().getDrawable(R.mipmap.link_page_video));
            } else {
                mImageLinkPageVideo.setImageDrawable(getView().getResources().getDrawable(R.mipmap.link_page_big_video));
            }
        }
        // Only registers the surface callback; the player itself is created later, in
        // surfaceCreated.
        doCreateSurfaceAndPlay();//主页进入播放
        setThumbnil();

        onLoadNextPages();//滑动加载下页
        setGestureDetector();

        // Message 2 counts time down once a second. With time = 5 the messages bring it to 4, 3,
        // 2, 1 and 0, rescheduling while it is still at least 1, so the fifth message hides
        // play_wait.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        time--;
                        if (time >= 1) {
                            mhandler.sendEmptyMessageDelayed(2, 1000);
                        } else {
                            play_wait.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

        // A one-column GridLayoutManager lays rows out like a list and satisfies the
        // LinearLayoutManager cast in onLoadNextPages, since it extends that class.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        commentAdapter.setVideoInfo(mVideo);
        // Classifies each touch from ACTION_DOWN to ACTION_UP as a vertical drag when the vertical
        // distance is the larger one and exceeds 10 px. For example, down at y=500 and up at y=400
        // with dx=5 gives dy=-100, so drag_direct becomes 1. Returning false leaves scrolling to
        // the RecyclerView.
        list.setOnTouchListener(new View.OnTouchListener() {
            float sx, sy;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sx = motionEvent.getRawX();
                        sy = motionEvent.getRawY();
                        drag_direct = 0;
                        break;

                    case MotionEvent.ACTION_UP:
                        float dx = motionEvent.getRawX() - sx;
                        float dy = motionEvent.getRawY() - sy;
                        if (Math.abs(dy) > Math.abs(dx)) {
                            if (dy > 10) {
                                drag_direct = 2;
                            } else if (dy < -10) {
                                drag_direct = 1;
                            }
                        }
                        // Only with VIDEO_SCALE 2 does a drag resize the player: a downward drag
                        // (2) calls zoom(true) with a white list background, an upward drag (1)
                        // calls zoom(false) and uses the no_comments picture when mCommentNum is
                        // 0.
                        if (RP.Constant.VIDEO_SCALE == 2) {
                            if (drag_direct == 2) {
                                player_container.zoom(true);
                                list.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                            } else if (drag_direct == 1) {
                                player_container.zoom(false);
                                if (mCommentNum == 0) {
                                    list.setBackgroundResource(R.mipmap.no_comments);
                                } else {
                                    list.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                                }
                            }
                        }
                        break;

                }
                return false;
            }
        });

        list.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(this);

        // In reply-to-reply mode the comment field's hint names the user being answered, and the
        // edit_comment click later passes that hint to the input popup.
        if (commentType == CallReplyCOMMENT) {
            edit_comment.setHint("@" + callReply.callbackusername);
        }

        commentAdapter.setVideoInfo(mVideo);
        // The tribe list is requested only for a logged-in user with a positive id; without it
        // flag stays false and the invite button only shows a toast.
        if (RP.User.isLogin == true && RP.User.user_id > 0) {
            sendMessage(Event.REQ_ADMINISTRATOR_TRIBE, mVideo.getUpload_clientuserid());
        }
        // Paging starts from page 1; later page numbers are chosen in onLoadNextPages.
        mVideo.pages = 1;
        sendMessage(Event.REQ_S_COMMENT, mVideo);

        // Seeking hides the end-of-play buttons; any exception, such as mPlayer still being null
        // before the surface exists, is swallowed.
        progress_view.setSeekListener(new ProgressView.SeekListener() {
            @Override
            public void onSeek(int pos) {
                try {
                    repeat_play.setVisibility(View.GONE);
                    play_share.setVisibility(View.GONE);
                    mPlayer.seek(pos);
                } catch (Exception e) {
                }
            }
        });

        // All touches on the video go to the gesture detector built in setGestureDetector.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            boolean move;
            float sx, sy;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });


    }


    /**
     * Syncs the dz, gz and full-screen button states from mVideo. The count label is only
     * rewritten when dz is non-zero, so a zero count leaves whatever text it had. Called after
     * switching videos and from onPush.
     */
    public void initView() {
        if (!mVideo.isDZ()) {
            container_dz.setBackgroundResource(R.mipmap.videopraise);
        } else {
            container_dz.setBackgroundResource(R.mipmap.videopraise_sel);
        }
        if (mVideo.getDz() != 0) {
            text_comment.setBackground(getView().getResources().getDrawable(R.drawable.text_pink_bg));
            text_comment.setText(mVideo.getDz() + "");
        }
        if (mVideo.isGZ() == false) {
            btn_comment.setBackgroundResource(R.mipmap.videofocus);

        } else {
            btn_comment.setBackgroundResource(R.mipmap.videofocus_sel);
        }
        if (RP.Constant.VIDEO_SCALE == 1) {
            btn_full.setVisibility(View.VISIBLE);
        } else {
            btn_full.setVisibility(View.GONE);
        }
    }

    //弹出输入框
    public void showInputComment(String hintcomments, View view) {
        // A new popup is built on every call, so the hint passed in is shown fresh each time; the
        // keyboard is toggled 500 ms later through openKeyboard.
        commentPupWindow = new CommentPupWindow((Activity) mcontext);
        commentPupWindow.showPopupWindow(view);
        openKeyboard(new Handler(), 500);
        commentPupWindow.setComments(hintcomments);

        commentPupWindow.setOnClickListener(new View.OnClickListener() {      //发送按钮被点击时，发送消息出去
            @Override
            public void onClick(View view) {
                // The send button does nothing while commendEnd is closed; a logged-out user is
                // sent to the login form instead.
                if (commendEnd) {
                    if (RP.User.isLogin == true && RP.User.user_id > 0) {

                        String commentString = commentPupWindow.getComments();
                        // Text with nothing left after EmojiUtil.filterEmoji gets the no-emoji
                        // toast. Otherwise the unfiltered length must be between 1 and
                        // discusslength characters before anything is sent.
                        if ("".equals(EmojiUtil.filterEmoji(commentString))) {
                            MessageCenter.sendMessage(Event.SYS_TOAST, "请不要输入表情");
                        } else if (commentString != null && commentString.length() > 0 && commentString.length() <= RP.ServerInfo.parametersetting.discusslength) {
                            if (commendEnd) {
                                // A reply to a tapped comment prefixes '回复@nickname：' and derives
                                // parent ids from mComment. Replying to top-level comment 42 (both
                                // parents -1, no callclientuserids) sends first=last=42; replying
                                // to reply 57 in thread 42 sends first=42, last=57. Any mixed
                                // state returns without sending and leaves commendEnd open.
                                if (commentType == ReplyCOMMENT) {
                                    mVideo.comment_type = ReplyCOMMENT;
                                    mVideo.comment_ = "回复@" + mComment.getUsernickname() + "：" + EmojiUtil.filterEmoji(commentString);
                                    mVideo.commentName = RP.User.user_name;
                                    mVideo.callclientuserids = mComment.discussclientuserid + "";
                                    if (mComment.firstparentdataid == -1 && mComment.lastparentdataid == -1 && mComment.callclientuserids.equals("")) {
                                        mVideo.firstparentdataid = mComment.dataid;
                                        mVideo.lastparentdataid = mComment.dataid;
                                    } else if (mComment.firstparentdataid != -1 && mComment.lastparentdataid != -1 && !mComment.callclientuserids.equals("")) {
                                        mVideo.firstparentdataid = mComment.firstparentdataid;
                                        mVideo.lastparentdataid = mComment.dataid;
                                    } else {
                                        return;
                                    }
                                    sendMessage(Event.REQ_S_ADDCOMMENT, mVideo);
                                } else if (commentType == COMMENT) {
                                    mVideo.comment_type = COMMENT;
                                    mVideo.comment_ = EmojiUtil.filterEmoji(commentString);
                                    sendMessage(Event.REQ_S_ADDCOMMENT, mVideo);
                                } else {
                                    if (callReply != null) {
                                        mVideo.comment_type = CallReplyCOMMENT;
                                        mVideo.comment_ = "回复@" + callReply.callbackusername + "：" + EmojiUtil.filterEmoji(commentString);
                                        mVideo.firstparentdataid = callReply.firstparentdataid;
                                        mVideo.lastparentdataid = callReply.dataid;
                                        mVideo.callclientuserids = callReply.callbackuserid + "";
                                        sendMessage(Event.REQ_S_ADDCOMMENT, mVideo);
                                    }
                                }
                                // Closing the gate here makes further taps no-ops until
                                // REP_S_ADDCOMMENT_SUCCESS or REP_S_ADDCOMMEN_FAIL reopens it.
                                commendEnd = false;
                            }
                        } else {
                            // Reached for text longer than discusslength; the toast states the
                            // limit taken from the server settings.
                            sendMessage(Event.SYS_TOAST, "请输入" + RP.ServerInfo.parametersetting.discusslength + "字以内的评论");
                        }
                    } else {
                        // Logged-out users are routed to the login form.
                        setFormType(FormType.ONLY_ONE);
                        sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                    }
                }
            }
        });
    }

    /**
     * Shared by the comment menu popup and the tribe invite popup; whichever opened last is the
     * one later callbacks dismiss, including REQ_ADMIN_ADDTRIBE_SUCCESS.
     */
    PopupWindow window;

    /**
     * onScroll receives the initial down event and the current move event on each call, so the
     * vertical offset is measured from touch-down. Right of x=500 an up or down drag past 200 px
     * sets volume; left of it brightness moves by 10 on every call. Horizontal drags past 120 px
     * switch videos.
     */
    public void setGestureDetector() {
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Volume baseline for this drag. setAudio adds the whole offset to it, so repeated
                // onScroll calls set the same level instead of stacking.
                downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                NLog.e(motionEvent.getY() + "\t" + motionEvent1.getY() + "\t" + motionEvent.getX() + "\t" + motionEvent1.getX());
                // Example: down at y=900 and current y=600 is 300 px up; with x above 500 that is
                // setAudio(3). The vertical movement since the previous event must exceed 1 px;
                // otherwise an offset above 500 returns early.
                if (motionEvent.getY() - motionEvent1.getY() > 200 && Math.abs(v1) > 1) {
                    NLog.e("上");
                    if (motionEvent.getX() > 500)
                        setAudio(Math.abs((int) ((motionEvent.getY() - motionEvent1.getY()) / 100)));
                    else
                        setLightness(10);
                } else if (motionEvent.getY() - motionEvent1.getY() > 500) {
                    return true;
                }

                // The downward mirror: an offset below -200 lowers volume by offset/100 steps on
                // the right side or brightness by 10 on the left.
                if (motionEvent.getY() - motionEvent1.getY() < -200 && Math.abs(v1) > 1) {
                    NLog.e("下");
                    if (motionEvent.getX() > 500)
                        setAudio(-Math.abs((int) ((motionEvent.getY() - motionEvent1.getY()) / 100)));
                    else
                        setLightness(-10);
                } else if (motionEvent.getY() - motionEvent1.getY() < -500) {
                    return true;
                }

                // Horizontal handling runs only when the horizontal offset exceeds the vertical
                // one; under 20 px the event is left unconsumed. Past 120 px, dragging right shows
                // the previous video and dragging left the next; since onScroll repeats during one
                // drag, the orderNo check in doPlayNext stops repeated switches.
                if (Math.abs(motionEvent1.getX() - motionEvent.getX()) > Math.abs(motionEvent.getY() - motionEvent1.getY())) {
                    if (Math.abs(motionEvent.getX() - motionEvent1.getX()) < 20)
                        return false;
                    else {
                        if (motionEvent1.getX() - motionEvent.getX() > 120) {
                            //right
                            doPlayNext(false);
                        }
                        if (motionEvent.getX() - motionEvent1.getX() > 120) {
                            //left
                            doPlayNext(true);
                        }
                    }
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // Flings are only logged; video switching happens in onScroll.
                NLog.e("wohuifei");
                return false;
            }
        });
    }

    //设置屏幕亮度
    public void setLightness(float c) {
        // Adds c/255 to the window's screenBrightness, then picks one of five pictures for the new
        // level and shows it. Example: 0.45 plus 10/255 is about 0.489, which lies in [0.2, 0.5)
        // and shows line_picture2. A value below 0 matches no branch and keeps the previous
        // picture.
        WindowManager.LayoutParams lp = ((Activity) player_container.getContext()).getWindow().getAttributes();
        lp.screenBrightness += c / 255f;
        play_wait.setVisibility(View.VISIBLE);

        if (lp.screenBrightness >= 0.f && lp.screenBrightness < 0.2) {
            play_wait.setBackgroundResource(R.mipmap.line_picture1);
        } else if (lp.screenBrightness >= 0.2 && lp.screenBrightness < 0.5) {
            play_wait.setBackgroundResource(R.mipmap.line_picture2);
        } else if (lp.screenBrightness >= 0.5 && lp.screenBrightness < 0.8) {
            play_wait.setBackgroundResource(R.mipmap.line_picture3);
        } else if (lp.screenBrightness >= 0.8 && lp.screenBrightness < 1) {
            play_wait.setBackgroundResource(R.mipmap.line_picture4);
        } else if (lp.screenBrightness >= 1) {
            play_wait.setBackgroundResource(R.mipmap.line_picture5);
        }
        // Restarts the hide countdown at 5. sendEmptyMessageAtTime takes an absolute uptime in ms,
        // and 1000 is normally already past, so the first tick is handled at once; the new
        // attributes are then applied to the window.
        time = 5;
        mhandler.sendEmptyMessageAtTime(2, 1000);
        ((Activity) getView().getContext()).getWindow().setAttributes(lp);
    }


    //设置音量
    public void setAudio(int c) {
        // Computes the target from downVolume, not from the current level, and applies it only
        // when it lies in 0..maxVolume; out-of-range targets are ignored, not clamped. Example:
        // downVolume 7, maxVolume 15, c=3 sets 10; c=-9 gives -2 and changes nothing. The bound is
        // the field read in onCreate; the local maxVolume and streaMusic only feed the log line.
        int streaMusic = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
        nowVolume = downVolume + c;
        int maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
        NLog.e("ads" + "\t" + nowVolume + "\t" + maxVolume + "\t" + streaMusic + "\t" + c);
        if (nowVolume >= 0 && nowVolume <= this.maxVolume) {
            audioManager.setStreamVolume(audioManager.STREAM_MUSIC, nowVolume, audioManager.FLAG_PLAY_SOUND);
            // ADJUST_SAME leaves the level as just set and only shows the system volume UI.
            audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, audioManager.ADJUST_SAME, audioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Menu for someone else's comment. Order matters: the popup's item handler switches on index,
     * 0 reply, 1 copy, 2 report or delete, 3 cancel.
     */
    public void addMenu() {
        listMenu.clear();
        listMenu.add("回复");
        listMenu.add("复制");
        listMenu.add("举报");
        listMenu.add("取消");
    }

    /**
     * Menu for the commenter or the video's uploader; index 2 is delete here, matching the
     * ownership test in the item handler.
     */
    public void addMenuto() {
        listMenu.clear();
        listMenu.add("回复");
        listMenu.add("复制");
        listMenu.add("删除");
        listMenu.add("取消");
    }

    /**
     * Pads the drawable onto a canvas of the same width and 16/9 times its height, drawing the
     * source vertically centred. Example: a 90x160 drawable gives a 90x284 bitmap with the image
     * drawn at y=(284-160)/2=62. ARGB_8888 is kept unless the drawable is opaque; the drawable
     * must be a BitmapDrawable or the cast throws.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        bitmap = Bitmap.createBitmap(w, h * 16 / 9, config);
        // 将原图垂直居中绘制到16:9的画布上
        Canvas canvas = new Canvas(bitmap);
        Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
        Paint mPaint = new Paint();
        canvas.drawBitmap(mBitmap, 0, (canvas.getHeight() - h) / 2, mPaint);
        return bitmap;
    }

    private void setThumbnil() {
        // Loads the thumbnail through xUtils and shows it as the surface background until S_START
        // makes the surface transparent. Errors and cancellation leave the background unchanged.
        x.image()
                .loadDrawable(mVideo.getThumbnaildownloadpath(),
                        RP.Utils.getImageOption(false),
                        new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {
                                Bitmap bitmap = drawableToBitamp(result);
                                BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
                                surfaceView.setBackground(result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
    }

    private void doCreateSurfaceAndPlay() {
        // Each call adds another callback to the holder; onRestart and newValue call this again
        // when the surface is not valid.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder surfaceHolder) {
                // On the first surface a new player starts playing. On a recreated surface the
                // existing player gets a listener with the new holder and the saved position, and
                // resumes if it was paused.
                if (mPlayer == null) {
                    toPlay(surfaceHolder);
                } else {//重新设置surface的holder
                    mPlayer.setListener(new NXPlayer.ResourceListener() {
                        @Override
                        public Context getContext() {
                            return getView().getContext();
                        }

                        @Override
                        public String getUrl() {
                            return mVideo.getVideodownloadpath();
                        }

                        @Override
                        public SurfaceHolder getHolder() {
                            return surfaceHolder;
                        }

                        @Override
                        public int getStartPos() {
                            return position;
                        }
                    });
                    if (mPlayer.state == NXPlayer.State.S_PAUSE) {
                        mPlayer.doPlayOrPause();
                    }
                }
            }

            @Override
            public void surfaceChanged(final SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Exception e = new Exception("good");
                e.printStackTrace(System.out);
            }
        });
    }


    private void toPlay(final SurfaceHolder surface) {
        // Creates a new NXPlayer and starts playback. The listener's getUrl reads the mVideo field
        // when called, so the current video's path is used, and getStartPos returns the saved
        // position.
        mPlayer = new NXPlayer();
        mPlayer.play(new NXPlayer.ResourceListener() {
            @Override
            public Context getContext() {
                return getView().getContext();
            }

            @Override
            public String getUrl() {
                return mVideo.getVideodownloadpath();
            }

            @Override
            public SurfaceHolder getHolder() {
                return surface;
            }

            @Override
            public int getStartPos() {
                return position;
            }
        });
    }

    public void onLoadNextPages() {

        // Requests the next page when scrolling stops on the last row. A request needs more than
        // 10 rows, the gate open, and a last page of exactly 10 comments; the page number is the
        // last comment's pagges plus 1. Example: a full page ending with pagges 2 asks for page 3.
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 最后一个可见的Item是列表末尾时加载下一页

                    if (layout.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {

                        // requsetConmentFirst allows one page request at a time. It is cleared
                        // here and set again only when REP_S_COMMENT_SUCCESS brings a full page, so
                        // repeated idle scrolls at the bottom do not send duplicate requests.
                        if (list.getAdapter().getItemCount() > 10 && requsetConmentFirst == true) {
                            if (mcomentlist.size() == 10) {

                                mVideo.pages = ((mcomentlist.get(mcomentlist.size() - 1)).pagges) + 1;
                                sendMessage(Event.REQ_S_COMMENT, mVideo);
                                requsetConmentFirst = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //评论item单击事件
    @Override
    public void onItemClick(View view, int postion, int type, final View imageView) {
        // The adapter's data index is position minus 1, so row 0 is not a comment. type 3 opens
        // the @-mentioned user's page unless callclientuserids is empty or -1; type 2 sends a
        // comment dz; type 0 opens the commenter's page; type 1 opens the action menu.
        if (type == 3) {//点击@的人名跳转到次人面页
            String callclientuserids = commentAdapter.getDatas().get(postion - 1).callclientuserids;
            if ("".equals(callclientuserids) || "-1".equals(callclientuserids)) return;
            setFormType(FormType.ONLY_ONE);
            sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.valueOf(commentAdapter.getDatas().get(postion - 1).callclientuserids));
        } else if (type == 2) {//点赞
            // Only a comment with isdz 0 is sent, and only while commendDz is open; okorcancel is
            // set to 1 first, and mComment and parisePostion are kept for the reply handler.
            if (RP.User.isLogin == true && RP.User.user_id > 0) {
                mComment = commentAdapter.getDatas().get(postion - 1);
                parisePostion = postion;
                if (mComment.isdz == 0) {
                    mComment.okorcancel = 1;
                }
                if (commendDz) {
                    if (mComment.isdz == 0) {
                        sendMessage(Event.REQ_COMMENT_PARISE, mComment);
                        commendDz = false;
                    }
                }
            } else {
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
            }
        } else if (type == 0) {//跳转到评论者主页
            setFormType(FormType.ONLY_ONE);
            sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.valueOf(commentAdapter.getDatas().get(postion - 1).getDiscussclientuserid()));
        } else if (type == 1) {//是否弹出popwindow
            mComment = commentAdapter.getDatas().get(postion - 1);
            // The menu opens only for comments whose isdelete is non-zero. While repeatpaly is
            // true the end buttons are hidden and the player is toggled with doPlayOrPause.
            if (mComment.isdelete != 0) {
                if (repeatpaly) {
                    repeat_play.setVisibility(View.GONE);
                    play_share.setVisibility(View.GONE);
                    if (mPlayer != null) {
                        mPlayer.doPlayOrPause();
                    }
                }
                View viewMenu = LayoutInflater.from(mcontext).inflate(R.layout.popwindow_comment, null);
                window = new PopupWindow(viewMenu, UIUtil.dip2px(mcontext, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setFocusable(true);
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setOutsideTouchable(false);
                window.setAnimationStyle(R.style.mypopwindow_anim_style);
                window.showAtLocation(view, Gravity.CENTER, 0, 0);
                bg_img.setVisibility(View.VISIBLE);
                // An outside touch dismisses the popup and hides the overlay; any other touch
                // hides the overlay and returns false so the popup still handles it.
                window.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            window.dismiss();
                            bg_img.setVisibility(View.GONE);
                            return true;
                        }
                        bg_img.setVisibility(View.GONE);
                        return false;
                    }
                });
                ListView mine_listview = (ListView) viewMenu.findViewById(R.id.mine_listview);

                // Ownership test: the commenter or the uploader gets the delete menu, anyone else
                // the report menu.
                if (RP.User.user_id == mComment.discussclientuserid || RP.User.user_id == mVideo.upload_clientuserid) {
                    addMenuto();
                } else {
                    addMenu();
                }
                final ReplyCommentAdapter replyCommentAdapter = new ReplyCommentAdapter(listMenu);
                mine_listview.setAdapter(replyCommentAdapter);

                mine_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Index 0 sets ReplyCOMMENT and opens the input popup with '@nickname' as
                        // its hint, or routes a logged-out user to login after replay().
                        switch (i) {
                            case 0:
                                edit_comment.requestFocus();
                                bg_img.setVisibility(View.GONE);
                                window.dismiss();
                                openKeyboard(new Handler(), 500);
                                commentType = ReplyCOMMENT;
                                if (RP.User.isLogin == true && RP.User.user_id > 0) {
                                    showInputComment("@" + mComment.getUsernickname(), edit_comment);
                                } else {
                                    setFormType(FormType.ONLY_ONE);
                                    if (repeatpaly) {
                                        replay();
                                    }
                                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                                }

                                break;
                            case 1:
                                String strCopy = "";
                                // The text is split on the full-width colon that the reply prefix
                                // uses. With more than one segment, the first segment is dropped
                                // and the rest are rejoined, so "回复@a：b：c" copies "b：c". Without
                                // a colon, the whole text is copied.
                                String[] copy = mComment.getDiscusscontent().split("：");
                                if (copy.length > 1) {
                                    for (int j = 1; j < copy.length; j++) {
                                        strCopy += copy[j] + "：";
                                    }
                                    // Drops the single trailing full-width colon appended after
                                    // the last segment.
                                    strCopy = strCopy.substring(0, strCopy.length() - 1);
                                } else {
                                    strCopy = copy[0];
                                }
                                mClipData = ClipData.newPlainText("Simple test", strCopy);
                                // The clip's label is only a description; the text placed on the
                                // clipboard is strCopy.
                                mClipboardManager.setPrimaryClip(mClipData);
                                window.dismiss();
                                bg_img.setVisibility(View.GONE);
                                break;
                            case 2:
                                // The same ownership test picks delete, behind a confirmation
                                // dialog, or report. Both send mVideo carrying the comment's
                                // dataid and a denounceto value: 904 for delete, 906 for report.
                                if (RP.User.user_id == mComment.discussclientuserid || RP.User.user_id == mVideo.upload_clientuserid) {
                                    new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())
                                            .setTitle("确认删除评论吗？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mVideo.denounceto = 904;
                                                    mVideo.dataid = mComment.getDataid();
                                                    sendMessage(Event.REQ_S_DELETECOMMENT, mVideo);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                } else {
                                    setFormType(FormType.ONLY_ONE);
                                    mVideo.denounceto = 906;
                                    mVideo.dataid = mComment.getDataid();
                                    sendMessage(Event.REQ_REPORT_FORM, mVideo);
                                }
                                window.dismiss();
                                bg_img.setVisibility(View.GONE);
                                break;
                            case 3:
                                window.dismiss();
                                bg_img.setVisibility(View.GONE);
                                break;
                        }

                    }
                });
            }
        }
    }


    public void updateVideo() {
        // Points mVideo at the id chosen by doPlayNext and reloads its first comment page and
        // icons; the other fields of mVideo are not replaced here.
        mVideo.setVideoid(mv.dataid);
        mVideo.pages = 1;
        sendMessage(Event.REQ_S_COMMENT, mVideo);
        initView();
    }

    @Override
    public void onTopClick(MTopString mTopString, int type) {
        // Only type 9 is handled, opening the search form with the tapped topic.
        if (type == 9) {
            setFormType(FormType.ONLY_ONE);
            MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_SEARCH, mTopString);
        }
    }

    private void openKeyboard(Handler mHandler, int s) {
        // After s ms, toggles the soft keyboard through the comment field's context;
        // toggleSoftInput shows it when hidden and hides it when shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager = (InputMethodManager) edit_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, s);
    }

    //加载左右视频
    private void doPlayNext(boolean b) {
        // b true moves to the next video, false to the previous one. The end buttons and the wait
        // spinner are hidden first.
        repeat_play.setVisibility(View.INVISIBLE);
        play_share.setVisibility(View.INVISIBLE);
        progress_wait.setVisibility(View.INVISIBLE);
        if (b) {                              //下一个视频
            // Without a neighbour (id 0 or less) mv keeps its earlier dataid and orderno, so the
            // check below sees the current orderNo, or 0 before any switch, and does nothing. The
            // order id strings are parsed as ints.
            if (mVideo.getNextvideo() > 0) {
                mv.dataid = mVideo.getNextvideo();
                mv.orderno = Integer.parseInt(mVideo.rightOrderId);
            }
        } else {                              //上一个视频
            if (mVideo.getLastvideo() > 0) {
                mv.dataid = mVideo.getLastvideo();
                mv.orderno = Integer.parseInt(mVideo.leftOrderId);
            }
        }
        mv.type = 1;
        mv.sourcetype = RP.Constant.sourcetype;
        mv.sourceid = RP.Constant.sourceid;
        // A switch happens only for an order number that is neither -1 nor 0 and differs from
        // orderNo. Example: orderNo 5 and a next video with order 6 releases the player, sends
        // REQ_VIDEO_CLICK, animates and reloads comments; a repeat onScroll call with order 6 is
        // then ignored.
        if (mv.orderno != -1 && mv.orderno != 0 && orderNo != mv.orderno) {
            if (mPlayer != null) {
                mPlayer.doRelease();
            }
            orderNo = mv.orderno;
            sendMessage(Event.REQ_VIDEO_CLICK, mv);
            leftRightVideoAnim(b);
            updateVideo();
        }
    }

    public void leftRightVideoAnim(boolean b) {
        // Slides the surface over 200 ms: in from the left edge for the next video, out to the
        // right for the previous one. The thumbnail URL is captured before the animation starts;
        // when it ends, that thumbnail is padded by drawableToBitamp and set as the surface
        // background.
        int time = 200;
        Animation anim;
        if (b) {
            anim = new TranslateAnimation(-UIUtil.width, 0, 0, 0);
        } else {
            anim = new TranslateAnimation(0, UIUtil.width, 0, 0);
        }
        final String image_url = mVideo.getThumbnaildownloadpath();
        anim.setDuration(time);
        surfaceView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                x.image()
                        .loadDrawable(image_url,
                                RP.Utils.getImageOption(false),
                                new Callback.CommonCallback<Drawable>() {
                                    @Override
                                    public void onSuccess(Drawable result) {
                                        //把drawable转化为bitmap，然后把bitmap转化为drawable
                                        Bitmap bitmap = drawableToBitamp(result);
                                        Drawable drawable = new BitmapDrawable(bitmap);
                                        surfaceView.setBackground(drawable);
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {
                                    }

                                    @Override
                                    public void onFinished() {
                                    }
                                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void goBack() {
        // Outside full screen it releases the player synchronously, drops the comment popup
        // reference and sends REQ_C_BACK. In full screen it only brings back the top bar and
        // portrait orientation.
        setFormType(FormType.ONLY_TOP);
        if (!isFullScreen()) {
            if (mPlayer != null) {
                mPlayer.doReleaseSyn();
            }
            if (commentPupWindow != null) {
                commentPupWindow = null;
            }
            sendMessage(Event.REQ_C_BACK, new Boolean(true));
        } else {
            btn_back.setVisibility(View.GONE);
            topbar.setVisibility(View.VISIBLE);
            ((Activity) getView().getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRestart() {
        // Resumes after the form comes back: a paused player resumes if the surface is still
        // valid, otherwise a new surface callback rebinds it once the surface exists. A stopped
        // player only needs the callback when its surface is gone; with no player nothing happens.
        if (mPlayer != null) {
            if (mPlayer != null && mPlayer.state == NXPlayer.State.S_PAUSE) {//视频暂停状态，surface有效则继续播放，否则重新创建surface
                Surface surface = surfaceView.getHolder().getSurface();
                if (surface != null && surface.isValid()) {
                    mPlayer.doPlayOrPause();
                } else {
                    doCreateSurfaceAndPlay();
                }
            } else if (mPlayer != null && mPlayer.state == NXPlayer.State.S_STOP) {
                Surface surface = surfaceView.getHolder().getSurface();
                if (surface == null || !surface.isValid()) {
                    doCreateSurfaceAndPlay();
                }
            }
        }
    }

    private void replay() {
        // Hides the end buttons and, only when the player is playing, toggles it, which pauses
        // playback; a null or non-playing player is left alone.
        repeat_play.setVisibility(View.GONE);
        play_share.setVisibility(View.GONE);
        if (mPlayer == null || !mPlayer.isPlaying()) {
            return;
        }
        mPlayer.doPlayOrPause();
    }

    @Override
    public void onClick(View view) {
        // Every click first sets FormType.ONLY_ONE. Cases that return skip the tribe-chip block
        // after the switch; the repeat_play and play_share cases break and fall through to it, as
        // do clicks on the chips themselves, which match no case.
        setFormType(FormType.ONLY_ONE);
        switch (view.getId()) {
            case R.id.btn_back:
                goBack();
                return;
            case R.id.topbar_btn_left:
                goBack();
                return;
            case R.id.surfaceView:
                // Tapping the video toggles the controller; when it is shown during playback it is
                // also scheduled to hide again.
                if (!progress_view.isControllerVisible()) {
                    progress_view.setRectVisible(true);
                    if (mPlayer.state == NXPlayer.State.S_PLAYING) {
                        progress_view.setRectHideDelay();
                    }
                } else {
                    progress_view.setRectVisible(false);
                }
                return;
            case R.id.topbar_btn_right:
                // The sheet offers share, sc and report; sc requires login and gets a toast
                // instead of a request when mVideo already has it.
                if (repeatpaly) {
                    replay();
                }
                setFormType(FormType.ONLY_ONE);
                new SheetDialogView(getView().getContext())
                        .builder().setCancelable(true)
                        .addSheetItem("分享",
                                SheetDialogView.SheetItemColor.Orange,
                                new SheetDialogView.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        showShare(true);
                                    }
                                })
                        .addSheetItem("收藏",
                                SheetDialogView.SheetItemColor.Orange,
                                new SheetDialogView.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (RP.User.isLogin == true && RP.User.user_id > 0) {
                                            if (mVideo.isSC()) {
                                                sendMessage(Event.SYS_TOAST, "您已收藏");
                                            } else {
                                                sendMessage(Event.REQ_VIDEO_SC, mVideo);
                                            }
                                        } else {
                                            if (repeatpaly) {
                                                replay();
                                            }
                                            sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                                        }
                                    }
                                })
                        .addSheetItem("举报",
                                SheetDialogView.SheetItemColor.Orange,
                                new SheetDialogView.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        sendMessage(Event.REQ_REPORT_FORM, mVideo);
                                    }
                                }).show();
                return;
            case R.id.edit_comment:
                // Opens the input popup with the field's current hint, which is '@name' in
                // reply-to-reply mode.
                if (RP.User.user_id > 0 && RP.User.isLogin == true) {
                    showInputComment(edit_comment.getHint().toString(), edit_comment);
                } else {
                    setFormType(FormType.ONLY_ONE);
                    if (repeatpaly) {
                        replay();
                    }
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                return;
            case R.id.container_dz:
                // Sends only when mVideo has no dz yet and no dz request is pending; this button
                // never sends an undo.
                if (RP.User.isLogin == true && RP.User.user_id > 0) {
                    if (!mVideo.isDZ() && videoDz) {
                        sendMessage(Event.REQ_VIDEO_DZ, mVideo);
                        videoDz = false;
                    }
                } else {
                    if (repeatpaly) {
                        replay();
                    }
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                return;
            case R.id.btn_comment:
                // With gz set, a confirmation dialog comes before REQ_VIDEO_UN_GZ; without it
                // REQ_VIDEO_GZ is sent unless the uploader is the current user.
                if (RP.User.user_id > 0 && RP.User.isLogin == true) {
                    if (mVideo.isGZ() == true) {
                        new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())
                                .setTitle("确认取消关注吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendMessage(Event.REQ_VIDEO_UN_GZ, mVideo.getUpload_clientuserid());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    } else {
                        if (RP.User.user_id != mVideo.getUpload_clientuserid()) {
                            sendMessage(Event.REQ_VIDEO_GZ, mVideo.getUpload_clientuserid());
                        } else {
                            sendMessage(Event.SYS_TOAST, "不能关注自己");
                        }
                    }
                } else {
                    setFormType(FormType.ONLY_ONE);
                    if (repeatpaly) {
                        replay();
                    }
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                return;
            case R.id.btn_share:
                if (repeatpaly) {
                    replay();
                }
                showShare(true);
                return;
            case R.id.btn_make_video:
                if (repeatpaly) {
                    replay();
                }
                setFormType(FormType.ONLY_ONE);
                MessageCenter.sendMessage(Event.REQ_FIELDANGLE, null);
                return;
            case R.id.image_link_page_video:
                // Hides the hint for good by saving isShowVideo as false.
                mImageLinkPageVideo.setVisibility(View.GONE);
                RP.User.isShowVideo = false;
                RP.User.save();
                return;
            case R.id.image_head:
                if (repeatpaly) {
                    replay();
                }
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.valueOf(mVideo.getUpload_clientuserid()));
                return;
            case R.id.btn_play_pause:
                if (mPlayer != null) {
                    mPlayer.doPlayOrPause();
                }
                return;
            case R.id.btn_full:
                // Full screen is entered only for a videoproportion of '1' and only when not
                // already full; the top bar is hidden, btn_back shown and landscape requested.
                if ("1".equals(mVideo.videoproportion)) {
                    if (!isFullScreen()) {
                        topbar.setVisibility(View.GONE);
                        btn_back.setVisibility(View.VISIBLE);
                        ((Activity) getView().getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

                return;
            case R.id.btn_request:
                setFormType(FormType.ONLY_ONE);
                // Shows the tribe invite popup when the user has tribes (flag). Each non-blank
                // tribe name becomes a clickable chip, tapping one reaches the block after this
                // switch, and submit sends REQ_ADMIN_ADDTRIBE with the uploader as to_user_id.
                if (RP.User.isLogin == true && RP.User.user_id > 0) {//判断是否登录
                    if (!flag) {
                        MessageCenter.sendMessage(Event.SYS_TOAST, "您还没有创建部落，请先去创建部落");
                    } else {
                        setFormType(FormType.ONLY_ONE);
                        if (repeatpaly) {
                            replay();
                        }
                        View Pop_View = LayoutInflater.from(mcontext).inflate(R.layout.pop_request_window, null);
                        window = new PopupWindow(Pop_View, UIUtil.dip2px(mcontext, 250), UIUtil.dip2px(mcontext, 220));
                        window.setFocusable(true);
                        window.setBackgroundDrawable(new BitmapDrawable());
                        window.setOutsideTouchable(false);
                        window.setAnimationStyle(R.style.mypopwindow_anim_style);
                        window.showAtLocation((View) view.findViewById(R.id.btn_request), Gravity.CENTER, 0, 0);
                        // commendEnd stays closed while this popup is up; the touch interceptor
                        // reopens it on any inside touch, and submit reopens it too.
                        commendEnd = false;
                        bg_img.setVisibility(View.VISIBLE);

                        window.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    window.dismiss();
                                    bg_img.setVisibility(View.GONE);
                                    return true;
                                }
                                commendEnd = true;
                                return false;
                            }
                        });

                        ImageView trash = (ImageView) Pop_View.findViewById(R.id.trash);
                        lin_listview = (LinearLayout) Pop_View.findViewById(R.id.lin_listview);
                        Button btn_submit = (Button) Pop_View.findViewById(R.id.btn_submit);
                        my_tribe = (ContentLayout) Pop_View.findViewById(R.id.my_tribe);
                        for (int j = 0; j < Tribelist.size(); j++) {
                            String strName = Tribelist.get(j).getTribe_name().trim();
                            if (!"".equals(strName)) {
                                TextView text = setTestView();
                                text.setText(strName);
                                my_tribe.addView(text);
                            }

                        }
                        trash.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                                bg_img.setVisibility(View.GONE);
                            }
                        });
                        //部落邀请
                        btn_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commendEnd = true;
                                if (mAdminTribe != null) {
                                    mAdminTribe.to_user_id = mVideo.getUpload_clientuserid();
                                    sendMessage(Event.REQ_ADMIN_ADDTRIBE, mAdminTribe);
                                    window.dismiss();
                                    bg_img.setVisibility(View.GONE);
                                } else {
                                    MessageCenter.sendMessage(Event.SYS_TOAST, "请选择部落");
                                }
                            }
                        });
                    }
                } else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                return;

            case R.id.repeat_play:
                // Plays again from the end screen by toggling the player.
                repeat_play.setVisibility(View.GONE);
                play_share.setVisibility(View.GONE);
                if (mPlayer != null) {
                    mPlayer.doPlayOrPause();
                }
                break;

            case R.id.play_share:
                // Opens sharing with playend false; replay() runs first while repeatpaly is true.
                setFormType(FormType.ONLY_ONE);
                if (repeatpaly) {
                    replay();
                }
                showShare(false);
                break;
        }

        // Chip selection: all chips are removed and rebuilt in Tribelist order. The tapped view is
        // reused for the matching name, recoloured as selected and stored in mAdminTribe; every
        // other tribe gets a fresh unselected chip from setTestView.
        if ((view instanceof TextView) && (view.getTag() instanceof Integer)) {
            my_tribe.removeAllViewsInLayout();
            for (int j = 0; j < Tribelist.size(); j++) {
                String tribeName = Tribelist.get(j).getTribe_name();
                TextView textView;
                if (((TextView) view).getText().equals(tribeName)) {
                    mAdminTribe = Tribelist.get(j);
                    textView = (TextView) view;
                    textView.setClickable(true);
                    textView.setOnClickListener(this);
                    textView.setTag(TAG_TOPIC);
                    textView.setTextSize(13);
                    textView.setBackgroundColor(view.getResources().getColor(R.color.text_black));
                    textView.setTextColor(view.getResources().getColor(R.color.text__white));
                    textView.setPadding(pad_h, pad_h, pad_w, pad_h);
                } else {
                    textView = setTestView();
                }
                textView.setText(tribeName);
                my_tribe.addView(textView);
            }
        }
    }


    /**
     * Builds one unselected tribe chip wired to this onClick and tagged TAG_TOPIC; the chip is
     * also kept in the field text.
     */
    @NonNull
    private TextView setTestView() {
        TextView textView;
        text = new TextView(getView().getContext());
        text.setTextColor(getView().getResources().getColor(R.color.font_light));
        text.setClickable(true);
        text.setOnClickListener(this);
        text.setTag(TAG_TOPIC);
        text.setTextSize(13);
        text.setBackgroundResource(backGround[0]);
        text.setPadding(pad_h, pad_h, pad_w, pad_h);
        textView = text;
        return textView;
    }

    /**
     * 分享视频
     */
    public void showShare(boolean playend) {
        // Builds the share link from mVideo: user picture, video and thumbnail paths lose
        // everything up to '.cn/' or '.com/', the nickname is URL-encoded, and the upload time is
        // cut to its first 10 characters, so getUploadtime must be at least that long. Example: a
        // path ending 'host.com/v/1.mp4' is sent as 'v/1.mp4'.
        String urlpath = null;
        // The thumbnail file from the xUtils image disk cache (3.8.5 has no ImageManager.getFile).
        File file = new File("");
        // Looks the thumbnail up in the xUtils_img disk cache; the closed cache file still names
        // its path. A missing entry or any error leaves the default file, and imagepath is set
        // only when the file exists.
        try (DiskCacheFile cached = LruDiskCache.getDiskCache("xUtils_img").getDiskCacheFile(mVideo.getThumbnaildownloadpath())) {
            if (cached != null) file = cached;
        } catch (Exception e) {
        }
        String imagepath = null;

        // Each of these fields is overwritten only when mVideo has a value, so an empty value
        // leaves the one from an earlier share.
        if (RP.Utils.stringIsNotEmpty(mVideo.getUpload_user_pic())) {
            userpic = mVideo.getUpload_user_pic();
            if (userpic.contains(".cn/")) {
                userpic = userpic.substring(userpic.indexOf(".cn/") + 4, userpic.length());
            } else if (userpic.contains(".com/")) {
                userpic = userpic.substring(userpic.indexOf(".com/") + 5, userpic.length());
            }
        }
        if (RP.Utils.stringIsNotEmpty(mVideo.getVideodownloadpath())) {
            videopath = mVideo.getVideodownloadpath();
            if (videopath.contains(".cn/")) {
                videopath = videopath.substring(videopath.indexOf(".cn/") + 4, videopath.length());
            } else if (videopath.contains(".com/")) {
                videopath = videopath.substring(videopath.indexOf(".com/") + 5, videopath.length());
            }
        }
        if (RP.Utils.stringIsNotEmpty(mVideo.getThumbnaildownloadpath())) {
            videopic = mVideo.getThumbnaildownloadpath();
            if (videopic.contains(".cn/")) {
                videopic = videopic.substring(videopic.indexOf(".cn/") + 4, videopic.length());
            } else if (videopic.contains(".com/")) {
                videopic = videopic.substring(videopic.indexOf(".com/") + 5, videopic.length());
            }
        }
        String utime = mVideo.getUploadtime().substring(0, 10);
        String videoName = URLEncoder.encode(mVideo.getUsernickname());
        urlpath = "https://share.example/site/sp/share/share.html" + "?vn=" + mVideo.videonameoriginal + "&n=" + videoName + "&p=" + userpic + "&t=" + videopic + "&v=" + videopath + "&c=" + mVideo.playcount + "&f=" + mVideo.getZf() + "&id=" + mVideo.getVideoid() + "&m="+utime;
        if (file.exists()) {
            imagepath = file.getAbsolutePath();
        }
        String shareTitle = shareTitle();
        // Passes both the remote thumbnail URL and the local cached path, which may be null. On
        // completion a toast is shown and the channel from NUtil.shareQudao is stored in mVideo
        // and reported with REQ_SHARE_QUDAO; on error only a failure toast appears.
        NUtil.share(getView().getContext(), shareTitle, "来自短视频应用的分享", mVideo.getThumbnaildownloadpath(), imagepath, urlpath, null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("HHHH", "onComplete");
                sendMessage(Event.SYS_TOAST, "分享成功");
                mVideo.shareQudao = NUtil.shareQudao();
                MessageCenter.sendMessage(
                        Event.REQ_SHARE_QUDAO, mVideo
                );
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("HHHH", "onError");
                sendMessage(Event.SYS_TOAST, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("HHHH", "onCancel");
            }
        });
    }

    @Override
    public void onPop() {
        // Leaving the form pauses or releases the player through onPause.
        this.onPause();
    }

    /**
     * 创建分享标题
     */
    public String shareTitle() {
        // The title falls back from the video's original name to the server's shareTitle setting,
        // then to a fixed string.
        return RP.Utils.stringIsNotEmpty(mVideo.getVideonameoriginal()) ? mVideo.getVideonameoriginal() :
                RP.Utils.stringIsNotEmpty(RP.ServerInfo.parametersetting.shareTitle) ? RP.ServerInfo.parametersetting.shareTitle : "我正在视频观看";
    }

    @Override
    public void onPush(boolean fromback) {

        // Runs when the form is shown again: re-requests tribes for a logged-in user and page 1 of
        // comments, resumes playback through onRestart and refreshes the icons.
        if (RP.User.isLogin == true && RP.User.user_id > 0) {
            sendMessage(Event.REQ_ADMINISTRATOR_TRIBE, mVideo.getUpload_clientuserid());
        }
        mVideo.pages = 1;
        sendMessage(Event.REQ_S_COMMENT, mVideo);
        onRestart();
        initView();
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        // Returns true for handled events; REQ_C_BACK outside full screen and any unlisted event
        // return false so others can handle them.
        boolean consumed = true;

        switch (event) {
            case REQ_VIDEO_PLAY_INFO:
                // info[0] is an NXPlayer.State ordinal; the elements after it depend on the state:
                // position for S_PLAYING, duration for S_DURATION, width and height for S_SIZE, a
                // toast value for S_ERROR.
                int[] info = (int[]) value;
                NXPlayer.State state = NXPlayer.State.values()[info[0]];
                switch (state) {
                    case S_PREPARING:
                        progress_view.setPause(false);
                        setWaitShow(true);
                        progress_view.setSeekable(false);
                        break;
                    case S_START:
                        // S_START clears the thumbnail background, sets repeatpaly, enables
                        // seeking and schedules the controller to hide.
                        repeat_play.setVisibility(View.GONE);
                        play_share.setVisibility(View.GONE);
                        repeatpaly = true;
                        progress_view.setSeekable(true);
                        surfaceView.setBackgroundColor(Color.TRANSPARENT);//去掉缩略图背景
                        setWaitShow(false);
                        progress_view.setRectHideDelay();
                        progress_view.setPause(false);
                        // Checked once: with RP.User.isWifi set and no Wi-Fi connection, the
                        // player is toggled off and a dialog asks whether to continue; confirming
                        // toggles it again.
                        if (wifiOffPlayPause && RP.User.isWifi && mPlayer != null) {
                            if (!RP.Utils.isWifiState(mcontext)) {
                                mPlayer.doPlayOrPause();

                                new YesOrNoDialogView_sure_cancle.Builder(getView().getContext())
                                        .setTitle("当前处于移动网络，是否继续播放?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    mPlayer.doPlayOrPause();
                                                    progress_view.setPause(true);
                                                } catch (Exception e) {
                                                    NLog.i(e.toString());
                                                }
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).show();
                            }
                            wifiOffPlayPause = false;
                        }
                        break;
                    case S_PLAYING:
                        // The progress bar and the saved resume position both follow the reported
                        // position.
                        position = info[1];
                        progress_view.setProgress(position);
                        break;
                    case S_COMPLETE:
                        // Completion rewinds the saved position and dims the surface. The end
                        // buttons appear only once per start, because repeatpaly is cleared here.
                        position = 0;
                        progress_view.setRectVisible(true);
                        surfaceView.setBackgroundColor(getView().getResources().getColor(R.color.transparent_black_45));
                        if (repeatpaly) {
                            play_share.setVisibility(View.VISIBLE);
                            repeat_play.setVisibility(View.VISIBLE);
                            repeatpaly = false;
                        }
                        progress_view.setProgress(0);
                        setWaitShow(false);
                        progress_view.setPause(true);
                        break;
                    case S_PAUSE:
                        // A pause keeps the controller visible with its auto-hide turned off.
                        progress_view.setRectVisible(true);
                        progress_view.setRectHideDelay(false);
                        setWaitShow(false);
                        progress_view.setPause(true);
                        break;
                    case S_BUFFER:
                        setWaitShow(true);
                        break;
                    case S_ERROR:
                        try {
                            // info[1] is sent as the toast value; an array too short for it is
                            // ignored by the catch.
                            sendMessage(Event.SYS_TOAST, info[1]);
                        } catch (Exception e) {
                        }
                        break;
                    case S_RESTART:
                        progress_view.setPause(false);
                        break;
                    case S_DURATION:
                        progress_view.setProgressMax(info[1]);
                        break;
                    case S_SIZE:
                        int width = info[1], height = info[2];
                        player_container.setVideoSize(width, height);
                        break;
                }
                break;
            case REQ_VIDEO_SIZE_CHANGED:
                break;

            case REP_S_COMMENT_SUCCESS://收到服务器返回的评论列表消息
                // value is a List: element 0 the page of MComment, element 1 the total comment
                // count. The empty-list background depends on VIDEO_SCALE. Page 1 reaches the
                // adapter with true, later pages with false.
                setTitle(mVideo.videonameoriginal);
                requsetConmentFirst = true;//收到评论后允许再次加载下一页
                List mlist = (List) value;
                mcomentlist = (List<MComment>) mlist.get(0);
                int num = (int) mlist.get(1);
                mCommentNum = num;
                if (num == 0) {
                    if (RP.Constant.VIDEO_SCALE == 1) {
                        list.setBackgroundResource(R.mipmap.no_comments);
                    } else {
                        list.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                    }
                } else {
                    list.setBackgroundColor(getView().getResources().getColor(R.color.app_bg_white));
                }
                if (mVideo.pages == 1) {
                    commentAdapter.addData(mcomentlist, mcontext, true, num);

                } else {
                    // A page with fewer than 10 comments is the last: it gets one empty MComment
                    // appended before it is handed to the adapter, and no further page is
                    // requested. Because of this, the list count no longer matches an exact
                    // multiple of 10.
                    if (mcomentlist.size() >= 0 && mcomentlist.size() < 10) {
                        MComment comment = new MComment();
                        mcomentlist.add(comment);
                        requsetConmentFirst = false;
                    }
                    commentAdapter.addData(mcomentlist, mcontext, false, num);
                }

                break;
            case REP_S_ADDCOMMEN_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                commendEnd = true;
                break;
            case REQ_SINA_SHORT_URL_SUCCESS:
                if (repeatpaly) {
                    replay();
                }
                String sinaWeiboShareContentChanged = (String) value;
                NUtil.shareSinwwo(sinaWeiboShareContentChanged);
                break;
            case REP_S_ADDCOMMENT_SUCCESS://收到服务器端返回值，发送评论是否成功
                // After a successful add the form returns to COMMENT mode, reloads page 1, closes
                // and drops the input popup and reopens the send gate.
                mVideo.pages = 1;
                commentType = COMMENT;
                sendMessage(Event.REQ_S_COMMENT, mVideo);
                sendMessage(Event.SYS_TOAST, value);
                if (commentPupWindow != null) {
                    commentPupWindow.dismiss();
                    commentPupWindow = null;
                }
                commendEnd = true;
                break;
            case REQ_S_DELETECOMMENT_SUCCESS:
                // A deletion reloads the comments from page 1.
                mVideo.pages = 1;
                sendMessage(Event.REQ_S_COMMENT, mVideo);
                break;
            case REP_S_VIDEO_GZ_SUCCESS://关注视频返回结果
                // gz, dz and sc counters and flags are updated locally from the success reply; the
                // video itself is not reloaded.
                mVideo.gz += 1;
                mVideo.setIsgz("true");
                btn_comment.setBackgroundResource(R.mipmap.videofocus_sel);
                break;
            case REP_S_VIDEO_DZ_SUCCESS:
                mVideo.setDz(mVideo.getDz() + 1);
                mVideo.setIsdz("true");
                text_comment.setBackground(getView().getResources().getDrawable(R.drawable.text_pink_bg));
                text_comment.setText((mVideo.getDz()) + "");
                container_dz.setBackgroundResource(R.mipmap.videopraise_sel);
                videoDz = true;
                break;
            case REP_S_VIDEO_SC_SUCCESS:
                mVideo.setSc(mVideo.getSc() + 1);
                mVideo.setIssc("true");
                commentAdapter.notifyItemChanged(0);
                sendMessage(Event.SYS_TOAST, "收藏成功");
                break;
            case REP_S_VIDEO_UNGZ_SUCCESS://取消关注返回结果
                mVideo.gz -= 1;
                mVideo.setIsgz("false");
                btn_comment.setBackgroundResource(R.mipmap.videofocus);
                break;
            case REP_S_VIDEO_UNDZ_SUCCESS://点赞取消返回值
                // dz is lowered only when it is at least 1, so the count never goes negative; the
                // icon and the gate are reset in every case.
                if (mVideo.getDz() >= 1) {//点赞数大于零
                    mVideo.setDz(mVideo.getDz() - 1);
                    text_comment.setText((mVideo.getDz()) + "");
                    mVideo.setIsdz("false");
                }
                container_dz.setBackgroundResource(R.mipmap.videopraise);
                videoDz = true;//点赞的请求限制
                break;
            case REP_S_VIDEO_UNSC_SUCCESS:
                // Only adapter row 0 is refreshed after the sc count changes.
                mVideo.setSc(mVideo.getSc() - 1);
                mVideo.setIssc("false");
                commentAdapter.notifyItemChanged(0);
                break;
            case REQ_C_BACK:
                // The back event leaves full screen when active; otherwise it is passed on
                // unconsumed.
                if (isFullScreen()) {
                    btn_back.setVisibility(View.GONE);
                    topbar.setVisibility(View.VISIBLE);
                    ((Activity) getView().getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    consumed = false;
                }
                break;

            case REP_S_VIDEO_ZF_SUCCESS:
                mVideo.setZf(mVideo.getZf() + 1);
                list.getAdapter().notifyItemChanged(0);
                break;
            case REQ_ADMINISTRATOR_TRIBE_SUCCESS:
                Tribelist = (List<MAdminTribe>) value;//管理员部落
                // flag becomes true only for a non-empty list and is never set back to false in
                // this form.
                if (Tribelist.size() > 0 && Tribelist != null) flag = true;
                break;
            case REQ_ADMIN_ADDTRIBE_SUCCESS:
                sendMessage(Event.SYS_TOAST, "邀请成功");
                bg_img.setVisibility(View.GONE);
                window.dismiss();
                break;
            case REQ_COMMENT_PARISE_SUCCESS:
                // Applies to the mComment and parisePostion saved when the comment was tapped,
                // then reopens the comment dz gate.
                mComment.isdz = 1;
                mComment.dzcount++;
                commentAdapter.notifyItemChanged(parisePostion);
                commendDz = true;
                break;
            case REQ_COMMENT_UNPARISE_SUCCESS:
                // The row update and the gate reopening happen only when dzcount was at least 1.
                if (mComment.dzcount >= 1) {//点赞数大于零
                    mComment.isdz = 0;
                    mComment.dzcount--;
                    commentAdapter.notifyItemChanged(parisePostion);
                    commendDz = true;
                }
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    private void setWaitShow(boolean b) {
        // The frame animation starts only when it is not already running, so repeated buffering
        // reports do not restart it; hiding stops it.
        if (b) {
            progress_wait.setVisibility(View.VISIBLE);
            if (!((AnimationDrawable) progress_wait.getBackground()).isRunning()) {
                ((AnimationDrawable) progress_wait.getBackground()).start();
            }
        } else {
            ((AnimationDrawable) progress_wait.getBackground()).stop();
            progress_wait.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFullScreen(boolean full) {
        super.onFullScreen(full);
        // Full screen sizes the player to the display's pixel size and hides btn_full; leaving it
        // passes 0x0 with false and shows btn_full again.
        if (full) {

            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) getView().getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
            player_container.doFullScreen(metric.widthPixels, metric.heightPixels, true);
            btn_full.setVisibility(View.GONE);
        } else {
            player_container.doFullScreen(0, 0, false);
            btn_full.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // A playing, starting or buffering player is paused; one still preparing is released
        // instead. Other states are left alone.
        if (mPlayer != null && (mPlayer.state == NXPlayer.State.S_PLAYING || mPlayer.state == NXPlayer.State.S_START || mPlayer.state == NXPlayer.State.S_BUFFER)) {
            mPlayer.doPause();
        }//正在缓冲或准备中的播放器需要释放
        else if (mPlayer != null && (mPlayer.state == NXPlayer.State.S_BUFFER || mPlayer.state == NXPlayer.State.S_PREPARING)) {
            mPlayer.doRelease();
        }
    }

    @Override
    public void newValue(Object value) {
        // A new MVideoInfo releases the old player synchronously, then plays at once on a valid
        // surface or waits for a new surface callback; the adapter is then pointed at the new
        // video. Other value types are ignored.
        if (value instanceof MVideoInfo) {
            repeat_play.setVisibility(View.GONE);
            play_share.setVisibility(View.GONE);
            mVideo = (MVideoInfo) value;

            if (mPlayer != null) {
                mPlayer.doReleaseSyn();
            }

            Surface surface = surfaceView.getHolder().getSurface();
            if (surface != null && surface.isValid()) {
                toPlay(surfaceView.getHolder());
            } else {
                doCreateSurfaceAndPlay();
            }
            commentAdapter.setVideoInfo(mVideo);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a ringing call acts: with repeatpaly true, replay() pauses a playing video. Idle and
     * off-hook change nothing.
     */
    class TeleListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // 电话拨入
                case TelephonyManager.CALL_STATE_RINGING:
                    setFormType(FormType.ONLY_ONE);
                    if (repeatpaly) {
                        replay();
                    }
                    break;
                // 电话挂机
                case TelephonyManager.CALL_STATE_IDLE:

                    break;
                // 电话接通
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public void onDestory() {
        // After the base cleanup, the padded thumbnail bitmap is recycled once and its reference
        // cleared.
        super.onDestory();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
