/*
 * Lists the videos the logged-in user has forwarded, in a list that can be pulled down to reload
 * or pulled up for more. Requests send REQ_S_MYFORWARD with a myvideo query built in onCreate,
 * whose userId is RP.User.user_id and whose pages field is the page cursor. The paging follows the
 * same rules as the fans list, with a short-page limit of 10. REP_S_MYFORWARD_SUCCESS replies go
 * through onMessage into the adapter. Row taps open the uploader's profile or play the video,
 * depending on which child view is tapped.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FormMineForwardAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MLike;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.myvideo;
import com.velnotia.xpai.views.NXImageWHPercent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineForwardVideo extends NForm {
    @ViewInject(R.id.mine_myvideos_listview)
    PullToRefreshListView lv;

    @ViewInject(R.id.null_message)
    LinearLayout null_message;

    /**
     * Query object shared by onPush and both refresh handlers; they mutate its pages field.
     */
    myvideo video;

    /**
     * Whether a pull-up advances pages. It is cleared after a short page and reset on pull-down.
     */
    boolean flag = true;
    /**
     * True until the first non-empty reply; only then can an empty reply hide the list.
     */
    boolean first = true;



    private FormMineForwardAdapter formMineForwardAdapter;
    private int p ;
    /**
     * Holds only the latest reply page; the forward and like lists share the MLike type.
     */
    private List<MLike> list=new ArrayList<>();

   // 喜欢和转发的话都是MLike
    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_myrideos);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("转发");
        x.view().inject(this, this.getView());
//        注册字体的时候需要注册所有的界面
        RP.Font.setTypeface(this.getView());
        video = new myvideo();
        video.userId = RP.User.user_id;
        formMineForwardAdapter =new FormMineForwardAdapter();
        lv.setAdapter(formMineForwardAdapter);
        SetOnClick();
        initlistview();
    }

    private void initlistview() {
        // The child listeners are set inside the row click, so they take effect only after that
        // row view has received a click.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView image_headicon= (ImageView) view.findViewById(R.id.image_headicon);
                final NXImageWHPercent video_head= (com.velnotia.xpai.views.NXImageWHPercent) view.findViewById(R.id.imageView);

                image_headicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position - 1 maps the list position to an adapter index. The uploader id
                        // is parsed from a string, so a non-numeric value throws
                        // NumberFormatException.
                        sendMessage(Event.REQ_FORM_PERSON_PAGE,Integer.parseInt(formMineForwardAdapter.getData().get(position-1).getUploaduserid()));
                    }
                });


                video_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds an MVideo from the row's potype and poid before asking to play
                        // it.
                        setFormType(FormType.ONLY_ONE);
                        MVideo mVideo=new MVideo();
                        mVideo.setType(formMineForwardAdapter.getData().get(position - 1).getPotype());
                        mVideo.setDataid(formMineForwardAdapter.getData().get(position - 1).getPoid());
                        sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
                    }
                });
            }
        });

    }

    public void SetOnClick(){
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1 and re-enables paging.
                video.pages = 1;
                flag = true;
                sendMessage(Event.REQ_S_MYFORWARD,video);
                RP.Utils.setRefreshLale(lv, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // For example, at page 2 with a previous reply of 6 rows, pages becomes 3 and is
                // sent. Because 6 is less than 10, flag clears and later pull-ups resend page 3.
                if (flag)
                    video.pages = video.pages + 1;
                sendMessage(Event.REQ_S_MYFORWARD,video);
                if (list.size() < 10&&video.pages>1) {// 上拉刷新的时候，如果数据少于10个的情况下
                    flag = false;
                    RP.Utils.setRefreshLale(lv, false);
                }
            }
        });
    }


    /**
     * Passes true to the adapter on page 1 and false on later pages, then ends the refresh
     * indicator.
     */
    public  void  initData(){
        if (video.pages==1){
            formMineForwardAdapter.setData(list, true);
        }else {
            formMineForwardAdapter.setData(list,false);
        }
        formMineForwardAdapter.notifyDataSetChanged();
        lv.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {

            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:break;
        }
    }

    @Override
    public void onPush(boolean fromback) {
        // A fresh push sends the query through MessageCenter. A return from back only sets
        // ONLY_TOP and keeps the existing rows.
        if (!fromback) {
            MessageCenter.sendMessage(Event.REQ_S_MYFORWARD, video);
        }else {
            setFormType(FormType.ONLY_TOP);
        }
    }
    @Override
    public boolean onMessage(Event event, Object value) {
        boolean isSuccessMessageBox= false;
        switch (event)
        {
            case REP_S_MYFORWARD_SUCCESS:
                // Unchecked cast; the reply replaces list wholesale.
                list= (List) value;
                if(list.size() != 0&&list!=null){
                    first = false;
                    lv.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    initData();
                }
                else {
                    if (first){
                        lv.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    }
                    // initData is not reached on the empty path, so the indicator is ended here.
                    lv.onRefreshComplete();
                }
                isSuccessMessageBox=true;
                break;
        }
        return isSuccessMessageBox;
    }
    @Override
    public Animation getPushAnimation(boolean fromback) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }
}
