/*
 * Shows a video's comment list in a full-width popup with a blurred image backdrop, pages comments
 * through NewSHomePage, and opens a second CommentPupWindow for typing a new comment. The caller
 * supplies the video with setVideoInfo, the anchor view with setLandLayoutVideo and the backdrop
 * image with setBack. The refresh and load-more handlers request pages using mCurrentPage and
 * mVideoInfo, and the caller feeds the rows back through setData. Sending needs a logged-in user;
 * otherwise this window closes and a login request is posted to MessageCenter.
 */
package com.velnotia.xpai.views.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.CommentShowRecycleViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.newapp.MComment;
import com.velnotia.xpai.models.newapp.MVideoPlayerInfo;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;


public class CommentDisneyWindow extends PopupWindow {

    private Context mContext;
    private RelativeLayout mRelativeBack;
    public SuperRefreshRecyclerView mCommentContainer;
    private CommentShowRecycleViewAdapter mShowRecycleViewAdapter;
    private TextView mTextBelow;
    private ImageView mImageCancel;
    private LinearLayout mLinearBack;
    /**
     * Page last requested. A refresh resets it to 1, and each load-more raises it by one before
     * requesting, so two load-mores after a refresh ask for pages 2 and 3.
     */
    public int mCurrentPage = 1;
    /**
     * Input popup for a new comment. Its submit button is wired in the constructor, and it is
     * shown above mLandLayoutVideo.
     */
    private com.velnotia.xpai.views.CommentPupWindow mPupWindow;

    /**
     * Forwards the rows and the isClear flag unchanged to the list adapter.
     */
    public void setData(List<MComment.ResultBean.DiscusspagelistBean> mDatas, boolean isClear) {
        this.mShowRecycleViewAdapter.setBeanList(mDatas, isClear);
    }

    public void clearData() {
        this.mShowRecycleViewAdapter.clearBeanList();
    }

    private View conentView;
    /**
     * This image view is never added to the layout. It is the Picasso target, the source for the
     * blur, and the backdrop handed to the input popup.
     */
    private ImageView mImageView;
    private TextView mCommentSend;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Video whose comments are paged and posted. It stays null until setVideoInfo is called and is
     * read only when the listeners or the submit handler run.
     */
    private MVideoPlayerInfo.ResultBean mVideoInfo;
    private LandLayoutVideo mLandLayoutVideo;

    /**
     * 将占位符设置背景图片
     */

    public void setBack(String newsImage) {
        // blurBack runs on both success and error. It blurs whatever drawable the view holds then,
        // and does nothing if the view holds none.
        Picasso
                .with(mContext)
                .load(newsImage)
                .into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        blurBack();
                    }

                    @Override
                    public void onError() {
                        blurBack();
                    }
                });
    }

    private void blurBack() {
        // Picasso loads asynchronously, so the blur is taken from the drawable the view holds once
        // loading has finished.
        if (mImageView.getDrawable() != null) {
            Bitmap bitmap = null;
            bitmap = FastBlurUtil.toBlur(drawableToBitmap(mImageView.getDrawable()), 10);
            mRelativeBack.setBackground(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Renders a drawable into a fixed 500x500 bitmap. It uses ARGB_8888 when the drawable is not
     * opaque so transparency is kept, and RGB_565 when it is opaque. The drawable is drawn at its
     * intrinsic size from the top-left corner. A 1000x800 image therefore contributes only its
     * top-left 500x500 region, and a 200x200 one leaves the rest of the bitmap empty.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        500,
                        500,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The refresh, load-more and submit handlers read mVideoInfo only when they run, so this must
     * be called before the user can trigger any of them.
     */
    public void setVideoInfo(MVideoPlayerInfo.ResultBean videoInfo, OnRefreshListener r, OnLoadMoreListener l) {
        this.mVideoInfo = videoInfo;
        this.mOnRefreshListener = r;
        this.mOnLoadMoreListener = l;
    }

    /**
     * The input popup is positioned from this view's window location, so it must be set before the
     * send button is tapped.
     */
    public void setLandLayoutVideo(LandLayoutVideo landLayoutVideo) {
        this.mLandLayoutVideo = landLayoutVideo;
    }

    public void setTextBelow(TextView tv) {
        this.mTextBelow = tv;
    }

    public CommentDisneyWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        // This must run before the list is initialised a few lines below, so that init receives
        // the listeners it creates rather than null.
        initSuperRecycle();
        conentView = inflater.inflate(R.layout.comment_video_player_pup, null);
        mCommentSend = (TextView) conentView.findViewById(R.id.Comment_send);
        mImageCancel = (ImageView) conentView.findViewById(R.id.image_cancel);
        mLinearBack = (LinearLayout) conentView.findViewById(R.id.linear_back);
        mCommentContainer = (SuperRefreshRecyclerView) conentView.findViewById(R.id.comment_container);
        mCommentContainer.init(new LinearLayoutManager(context),mOnRefreshListener,mOnLoadMoreListener);
        mRelativeBack = (RelativeLayout) conentView.findViewById(R.id.relative_back);
        mShowRecycleViewAdapter = new CommentShowRecycleViewAdapter(context);
        mCommentContainer.setAdapter(mShowRecycleViewAdapter);
        mImageView = new ImageView(context);
        // Starting with bg_22 gives the send path a backdrop even if setBack is never called.
        mImageView.setImageDrawable(mImageView.getResources().getDrawable(R.mipmap.bg_22));
        mPupWindow = new com.velnotia.xpai.views.CommentPupWindow(context);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 获取屏幕的高宽
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.update();
        // A colour of zero is fully transparent. Setting a background drawable is what lets
        // touches outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0000000000);
        this.setBackgroundDrawable(dw);
        // Submit handler of the input popup. It posts the emoji-filtered text for mVideoInfo, then
        // clears and closes the input popup, while this list window stays open.
        mPupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getComments returns null and shows a toast when the field is empty; nothing is
                // posted then.
                String comments = mPupWindow.getComments();
                if (comments == null) return;
                NewSHomePage.doAddComment(mVideoInfo,comments);
                mPupWindow.setComments("");
                mPupWindow.dismiss();
            }
        });
        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user with a positive id may comment. Anyone else gets this
                // window closed and a login-screen request sent out through MessageCenter.
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    mPupWindow.setBack(mImageView.getDrawable());
                    mPupWindow.showPopupWindow(mLandLayoutVideo);
                    // The keyboard toggle is delayed 100 ms so that it runs after the input popup
                    // is on screen.
                    openKeyboard(new Handler(), 100);
                } else {
                    dismiss();
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
            }
        });
    }

    /**
     * 加载更多监听，刷新监听
     */
    private void initSuperRecycle() {
        mOnRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at page 1 before requesting.
                mCurrentPage = 1;
                NewSHomePage.getCommentData(mVideoInfo, mCurrentPage);
            }
        };
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request. For example, page 3 becomes 4, and
                // page 4 is fetched.
                mCurrentPage += 1;
                NewSHomePage.getCommentData(mVideoInfo, mCurrentPage);
            }
        };
    }

    /**
     * 打开软键盘
     */
    private void openKeyboard(Handler mHandler, int s) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, s);
    }
}
