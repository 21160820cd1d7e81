/*
 * Lists the logged-in user's own videos with pull-to-refresh paging, an edit mode and deletion.
 * Each load sends REQ_S_MYVIDEOSLIST with the myvideo query object, whose pages field is the page
 * counter. The REP_S_MYVIDEOSLIST_SUCCESS reply replaces the local list, hands it to the adapter
 * with page and edit flags, and ends any pending pull gesture. The top-right button flips the edit
 * flag and reloads page 1. A row click opens the video and arms that row's trash icon, and a
 * successful delete reloads page 1. The handlers share state through video.pages, clear and first.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.MinemvideoAdapter;
import com.velnotia.xpai.adapters.PersonPageVideoListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MmyVideos;
import com.velnotia.xpai.models.myvideo;
import com.velnotia.xpai.views.YesOrNoDialogView_no_title;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**作品
 */
public class FormMinemyvideos extends NForm implements View.OnClickListener,PersonPageVideoListViewAdapter.OnVideosItemClick {
    @ViewInject(R.id.mine_myvideos_listview)
    PullToRefreshListView lv;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    /**
     * The same query object is sent with every list request. userId is fixed at onCreate, and
     * pages is reset or advanced by the refresh handlers.
     */
    myvideo video;
    boolean flag = true;
    /**
     * Stays true until the first non-empty reply. Only while it is true does an empty reply show
     * the empty-message view; a successful delete sets it back to true.
     */
    boolean first=true;
    List<MmyVideos> m_list = new ArrayList<>();
    /**
     * Edit-mode flag, passed to the adapter as the third setData argument. It is turned on by the
     * top-right button, and also when the first load comes back empty.
     */
    boolean clear=false;
    private MinemvideoAdapter adapter;
    /**
     * Holds only the most recent reply, because each success event clears it before adding. Its
     * size is therefore the size of the last page received.
     */
    private List<MmyVideos> list = new ArrayList<>();

    @Override
    public void onCreate(Context context, Object param) {
        setView(context, R.layout.form_mine_myrideos);
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_myvideos);
        setRightIcon(R.mipmap.bianji);
        x.view().inject(this, getView());
        list = new ArrayList<>();
        video = new myvideo();
        video.userId = RP.User.user_id;
        adapter = new MinemvideoAdapter(context);
        lv.setAdapter(adapter);
        RP.Font.setTypeface(getView());
        SetOnClick();
    }

    public void SetOnClick() {
        // BOTH enables the pull-down handler below, which reloads page 1, and the pull-up handler,
        // which loads the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1. A request for page 1 is then posted after 5 ms,
                // and its response replaces the list and completes the refresh.
                video.pages = 1;
                flag = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
                    }
                }, 5);
                // The refresh label is updated right away, while the posted request is still
                // waiting.
                RP.Utils.setRefreshLale(lv, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A remainder means the last page held fewer than 10 items, so there are no more
                // pages. Instead of requesting, it posts a null success after 5 ms, which takes
                // the empty branch and only ends the refresh. For example, 7 items leads to no
                // request, while 10 items, or 0, advance pages and request the next page.
                if (list.size() % 10 > 0) {
                    RP.Utils.setRefreshLale(lv, false);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendMessage(Event.REP_S_MYVIDEOSLIST_SUCCESS,null);
                        }
                    }, 5);
                } else {
                    video.pages = video.pages + 1;
                    sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
                }
            }
        });
    }

    /**
     * The second setData argument is true only for page 1, and the third is the edit flag. The
     * refresh indicator is ended here for non-empty replies.
     */
    public void initData() {
        if(video.pages==1){
            if(clear){
                adapter.setData(list,true,true);
            }else{
                adapter.setData(list,true,false);
            }
        }else{
            if(clear){
                adapter.setData(list,false,true);
            }else{
                adapter.setData(list,false,false);
            }
        }
        adapter.notifyDataSetChanged();
        lv.onRefreshComplete();
    }

    /**
     * Runs on every non-empty reply. setOnItemClickListener replaces the previous handler, so
     * handlers do not pile up.
     */
    private void initListview() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                setFormType(FormType.ONLY_ONE);
                MVideo mVideo = new MVideo();
                mVideo.setType(1);
                mVideo.sourcetype = 3;
                // The row position is reduced by one to index the adapter's data, so row positions
                // and data indices are offset by one.
                mVideo.setDataid(adapter.getData().get(position - 1).getVideoid());
                sendMessage(Event.REQ_VIDEO_CLICK,mVideo);
                // The trash icon gets its handler only after its row has been clicked, which also
                // opens the video. A tap on trash therefore acts only on a row clicked before.
                // Confirming sends the delete request with that row's video id.
                ImageView trash = (ImageView) view.findViewById(R.id.trash);
                trash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new YesOrNoDialogView_no_title.Builder(getView().getContext()).setTitle("确定要删除该视频吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendMessage(Event.REQ_DETELE_VIDEO_CLICK, adapter.getData().get(position - 1).getVideoid());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                    }
                });
            }
        });
    }

    @Override
    public void onZFClick(int position, View view) {

    }

    @Override
    public void onDZClick(int position, View view) {
    }

    @Override
    public void onUNDZClick(int position, View view) {

    }

    @Override
    public void onSCClick(int position, View view) {

    }

    @Override
    public void onUNSCClick(int position, View view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.topbar_btn_right:
                // Edit mode can only be toggled when videos are shown. The icon becomes close when
                // entering edit mode and bianji when leaving it, and page 1 is reloaded so the
                // adapter receives the new flag.
                if(list.size()>0){
                    list.clear();
                    if(clear){
                        setRightIcon(R.mipmap.bianji);
                        clear=false;
                        video.pages = 1;
                        MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
                    }else{
                        setRightIcon(R.mipmap.close);
                        clear=true;
                        video.pages = 1;
                        MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
                    }
                }else{
                    sendMessage(Event.SYS_TOAST,"当前没有可编辑的视频");
                }
                break;
        }
    }

    @Override
    public void onPush(boolean back) {
        /**百度移动统计 监听某个页面开始
         *  几个参数的意义
         * param1：上下文对象
         * param2：页面的名字
         *
         */
        try {
            StatService.onPageStart(getView().getContext(), "作品");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMineMyvideos");
            }
        }
        // A forward push loads page 1. Returning from another form only sets the form type and
        // keeps the current list without a reload.
        if (!back) {
            video.pages = 1;
            MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
        }
        else {
            setFormType(FormType.ONLY_TOP);
        }
    }

    @Override
    public boolean onMessage(Event event, Object param) {
        switch (event) {
            case REP_S_MYVIDEOSLIST_SUCCESS:
                // The local list is emptied on every success event, including the null one posted
                // by the pull-up timer.
                list.clear();
                // This is an unchecked cast of the reply payload. A null payload, such as the one
                // posted by the pull-up timer, goes to the empty branch.
                m_list = (List<MmyVideos>) param;
                if(m_list == null || m_list.size()==0) {
                    // The empty view and edit mode are applied only before any data has arrived.
                    // Later empty replies, at the end of paging, still notify the adapter and end
                    // the refresh but leave the list visible.
                    if(first){
                        if(!clear){
                            clear=true;
                            setRightIcon(R.mipmap.bianji);
                        }
                        lv.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);

                    }
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                    return true;
                }else{
                    list.addAll(m_list);
                    first=false;
                    lv.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                    initListview();
                    return true;
                }

            case REP_S_DETELE_VIDEO_SUCCESS:
                // Deletion resets first and reloads page 1, so the empty-message view appears if
                // the last video was removed.
                list.clear();
                first = true;
                video.pages = 1;
                MessageCenter.sendMessage(Event.REQ_S_MYVIDEOSLIST, video);
               return true;

            case REP_S_DETELE_VIDEO_FAIL:
                // On failure, the payload is expected to be the error text, which is shown as a
                // toast.
                MessageCenter.sendMessage(Event.SYS_TOAST,(String) param);
                return true;

        }

        return false;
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
    public void onPop() {
        /**
         * 百度移动统计结束
         */
        try {
            // Uses the same page name as onPageStart in onPush so the statistics pair matches.
            // Failures are logged only in debug builds.
            StatService.onPageEnd(getView().getContext(), "作品");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMineMyvideos");
            }
        }
        super.onPop();
    }
}
