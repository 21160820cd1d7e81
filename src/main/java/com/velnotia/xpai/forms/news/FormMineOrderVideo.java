/*
 * Shows a paged pull-to-refresh list of the videos for one order and lets the user share a video.
 * Each fetch sends REQ_MINEORDER_VIDEO with the page, client user id and order id, and the answer
 * comes back through onMessage as a success or failure event. The shared fields pages and flag tie
 * the refresh listeners to onMessage: pull-down goes back to page 1, pull-up moves to the next
 * page, and a failure rolls the page back. A row's share button stores that row in itemModel,
 * which showShare then reads. Video playback through GSYVideoManager follows the form's pause,
 * resume and destroy calls, and it is also released when the playing row scrolls out of view.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.FormMineVideoAdaper;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NUtil;
import com.velnotia.xpai.models.MCommentToSb;
import com.velnotia.xpai.models.newapp.orderVideoModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.cache.DiskCacheFile;
import org.xutils.cache.LruDiskCache;
import org.xutils.x;

public class FormMineOrderVideo extends NForm {
    /**
     * The adapter's click callback writes the tapped row into itemModel before any share action
     * reads it.
     */
    FormMineVideoAdaper adapter;
    MCommentToSb mMessage;
    @ViewInject(R.id.form_mine_comment_list)
    PullToRefreshListView ptv_listview;
    /**
     * True while more pages may be fetched. Pull-up only advances pages while it is true, and
     * onMessage only passes new data to initData while it is true.
     */
    boolean flag = true;
    /**
     * Stays true until the first non-empty response arrives. Only before that point may an empty
     * result swap the list for the empty placeholder.
     */
    boolean first = true;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    private List<orderVideoModel> list = new ArrayList<>();
    /**
     * One map is reused for every request. Each caller overwrites all three keys before sending
     * it.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * The current page number, counting from 1.
     */
    int pages = 1;
    String orderId = null;
    /**
     * The row chosen by the last share click. showShare and shareTitle read its fields, so a click
     * must come first.
     */
    orderVideoModel itemModel = null;


    @Override
    public void onCreate(Context context, Object args) {
        setView(context, R.layout.form_mine_comment);

        setLeftIcon(R.mipmap.btn_back);
        setTitle("订单视频");
        // args must be the order id as a String. Any other type makes this cast throw
        // ClassCastException.
        orderId = (String) args;
        // Injection fills ptv_listview and null_message. It has to run before SetOnClick and the
        // adapter setup, because both use the list view.
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        SetOnClick();
        mMessage = new MCommentToSb();
        adapter = new FormMineVideoAdaper(context) {
            @Override
            public void click(View v, int position) {
                itemModel = (orderVideoModel) adapter.getListData().get(position);
                switch (v.getId()) {
                    case R.id.ImgShare:
                        showShare();
                        break;

                }

            }
        };
        ptv_listview.setAdapter(adapter);
        ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long position) {
                // Tapping a row, rather than its share button, opens the order video form as a
                // single form.
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.Form_ORDER_VIDEO, null);
            }
        });
        ptv_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 监听滑动事件
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // A negative play position means nothing is playing, so there is no player to
                // release.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    String playTag = GSYVideoManager.instance().getPlayTag();
                    //只处理本列表的播放器
                    if (playTag.equals("FormMineVideoAdaper")) {
                        // lastVisibleItem is firstVisibleItem plus visibleItemCount. For example,
                        // 3 plus 4 gives 7, so a video playing at position 2 or 8 is released and
                        // one at 3 to 7 keeps playing.
                        if (position < firstVisibleItem || position > lastVisibleItem) {
                            //滑出可见范围时释放播放器
                            GSYVideoPlayer.releaseAllVideos();
                            // Redrawing the rows lets the released player's row show its idle
                            // state.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    public void SetOnClick() {
        params.clear();
        // BOTH turns on pull-down refresh and pull-up loading on the same list.
        ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down starts again from page 1 and turns paging back on.
                pages = 1;
                flag = true;
                params.put("page", pages);
                params.put("clientuserid", RP.User.user_id);
                params.put("orderid", orderId);
                sendMessage(Event.REQ_MINEORDER_VIDEO, params);
                RP.Utils.setRefreshLale(ptv_listview, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page only advances while paging is on. Once it is off, pull-up asks for the
                // same page again.
                if (flag)
                    pages++;
                params.put("page", pages);
                params.put("clientuserid", RP.User.user_id);
                params.put("orderid", orderId);
                sendMessage(Event.REQ_MINEORDER_VIDEO, params);
                // list holds the rows from the last response. If a page after the first returned
                // fewer than 10 rows, paging is turned off. For example, page 3 returning 7 rows
                // sets flag to false.
                if (list.size() < 10 && pages > 1) {
                    flag = false;
                    RP.Utils.setRefreshLale(ptv_listview, false);
                }
            }
        });

    }


    @Override
    public void onPush(boolean fromback) {
        // A fresh push starts from page 1, while a return from the back stack requests the current
        // page again.
        if (!fromback)
            pages = 1;
        params.put("page", pages);
        params.put("clientuserid", RP.User.user_id);
        params.put("orderid", orderId);
        sendMessage(Event.REQ_MINEORDER_VIDEO, params);
        setFormType(FormType.ONLY_TOP);
    }

    public void initData() {
        if (pages == 1) {
            // The second argument is true only for page 1, which tells the adapter whether this is
            // the first page or a later one.
            adapter.setData(list, true);
        } else {

            adapter.setData(list, false);
        }
        adapter.notifyDataSetChanged();
        // Stops the refresh indicator after the adapter has the new rows.
        ptv_listview.onRefreshComplete();
    }

    @Override
    public boolean onMessage(Event event, Object args) {
        boolean result = true;

        switch (event) {

            case REQ_MINEORDER_VIDEO_SUCCESS:
                // Replaces the list field, which the next pull-up reads for its row count.
                list = (List<orderVideoModel>) args;

                if (list.size() == 0 || list == null) {
                    // An empty answer only hides the list before anything has loaded. A later
                    // empty page keeps the rows already shown.
                    if (first) {
                        ptv_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);

                    }
                    ptv_listview.onRefreshComplete();
                } else {
                    first = false;
                    ptv_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    // With paging off, the data is not applied and only the refresh indicator is
                    // stopped.
                    if (flag) {
                        initData();
                    } else {
                        ptv_listview.onRefreshComplete();
                    }
                }
                break;
            case REQ_MINEORDER_VIDEO_FAIL:
                // A failed later page moves pages back one step, so the next pull-up asks for the
                // same page. For example, page 3 fails, pages becomes 2, and the next pull-up
                // requests 3 again.
                if (flag && pages > 1)
                    pages--;
                ptv_listview.onRefreshComplete();
                // The failure payload is shown to the user as a toast.
                sendMessage(Event.SYS_TOAST, args);
                break;
            default:
                // Any other event is reported as not handled.
                result = false;
                break;
        }
        return result;
    }


    public void showShare() {
        String userpic = null, videopath = null, videopic = null;

        String iconpath = null;
        // The local cached thumbnail is handed to the share call as the image path when the file
        // exists. Otherwise iconpath, which is null here, is passed.
        // The thumbnail file from the xUtils image disk cache (3.8.5 has no ImageManager.getFile).
        File file = new File("");
        // try-with-resources closes the cache entry. Any exception leaves file as the empty path,
        // whose exists() check then fails.
        try (DiskCacheFile cached = LruDiskCache.getDiskCache("xUtils_img").getDiskCacheFile(itemModel.videothumbnailpath)) {
            if (cached != null) file = cached;
        } catch (Exception e) {
        }

        // Each path is used only when it has text. The other paths below follow the same rule.
        if (RP.Utils.stringIsNotEmpty(RP.User.user_iconpath)) {
            userpic = RP.User.user_iconpath;
            // Everything up to and including the first ".cn/" is cut off, or up to ".com/" when
            // there is no ".cn/", which leaves the relative path. A path with neither marker is
            // kept whole.
            if (userpic.contains(".cn/")) {
                userpic = userpic.substring(userpic.indexOf(".cn/") + 4, userpic.length());
            } else if (userpic.contains(".com/")) {
                userpic = userpic.substring(userpic.indexOf(".com/") + 5, userpic.length());
            }
        }
        if (RP.Utils.stringIsNotEmpty(itemModel.videopath)) {
            videopath = itemModel.videopath;
            if (videopath.contains(".cn/")) {
                videopath = videopath.substring(videopath.indexOf(".cn/") + 4, videopath.length());
            } else if (videopath.contains(".com/")) {
                videopath = videopath.substring(videopath.indexOf(".com/") + 5, videopath.length());
            }
        }
        if (RP.Utils.stringIsNotEmpty(itemModel.videothumbnailpath)) {
            videopic = itemModel.videothumbnailpath;
            if (videopic.contains(".cn/")) {
                videopic = videopic.substring(videopic.indexOf(".cn/") + 4, videopic.length());
            } else if (videopic.contains(".com/")) {
                videopic = videopic.substring(videopic.indexOf(".com/") + 5, videopic.length());
            }
        }
        // Keeps the first 10 characters of the upload time. A shorter value makes substring throw.
        String utime = itemModel.uploadtime.substring(0, 10);
        String videoName = null, url = null;

        // The n parameter carries the URL-encoded user icon path. The other values are appended to
        // the link as they are.
        videoName = URLEncoder.encode(RP.User.user_iconpath);
        url = "https://app.sharing.example/zsz/sp/share/share.html?vn=" + itemModel.videoname + "&n=" + videoName + "&p=" +
                userpic + "&t=" + videopic + "&v=" + videopath + "&c=" + 1 + "&f=1" + "&id=" + itemModel.videoId + "&m=" + utime;
        // The cached thumbnail's absolute path is passed when that file exists. Otherwise
        // iconpath, which is null, is passed.
        NUtil.share(getView().getContext(), shareTitle(), "来自造视者的分享", itemModel.videothumbnailpath, file.exists() ? file.getAbsolutePath() : iconpath, url, null, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("HHHH", "onComplete");
                // Success and error each show a toast. A cancel is only logged.
                sendMessage(Event.SYS_TOAST, "分享成功");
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

    /**
     * 分享打开的标题
     */

    public String shareTitle() {

        // The video name is used first, then the server share title, then a fixed text. Each
        // choice depends on the same stringIsNotEmpty check as showShare.
        return RP.Utils.stringIsNotEmpty(itemModel.videoname) ? itemModel.videoname : RP.Utils.stringIsNotEmpty(RP.ServerInfo.parametersetting.shareTitle) ?
                RP.ServerInfo.parametersetting.shareTitle : "我正在视频观看";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left button goes back.
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    public void onBackPressed() {
        // backFromWindowFull returns true when it used the back press to leave the full-window
        // player. In that case the form stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(getView().getContext())) {
            return;
        }
        sendMessage(Event.REQ_C_BACK, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on to the shared video manager, so playback follows the
        // form's lifecycle.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestory() {
        super.onDestory();

        // Releases every player when the form is destroyed, so no video keeps playing after it
        // closes.
        GSYVideoPlayer.releaseAllVideos();
    }
}
