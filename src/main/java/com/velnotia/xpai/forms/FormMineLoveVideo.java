/*
 * Shows the videos the logged-in user has liked, in a grid with no paging or refresh. A fresh push
 * requests REQ_S_MYLIKEVIDEO with RP.User.user_id. Each REP_S_MYLIKEVIDEO_SUCCESS reply replaces
 * mLikeList, and the grid gets a new adapter built on that list. A tap reads the same list to
 * build the MVideo it sends.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FormMineForwardAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MLike;
import com.velnotia.xpai.models.MVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineLoveVideo extends NForm {

    @ViewInject(R.id.mine_like_gv)
    GridView mine_like_gv;

    /**
     * Holds the last reply; the grid adapter is built on this same list, so tap positions line up
     * with it.
     */
    private List<MLike> mLikeList = new ArrayList<>();


    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_love_video);
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_minelovevideo);
        x.view().inject(this, this.getView());
//        注册字体的时候需要注册所有的界面
        RP.Font.setTypeface(this.getView());
        initListener();
    }

    private void initListener() {
        mine_like_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFormType(FormType.ONLY_ONE);
                MVideo mVideo=new MVideo();
                // The grid has no header row, so position indexes mLikeList directly.
                mVideo.setType(mLikeList.get(position).getPotype());
                mVideo.setDataid(mLikeList.get(position).getPoid());
                sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
            }
        });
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
        if (!fromback) {
            // Only a fresh push requests data; returning from back sets ONLY_TOP and keeps the
            // current grid.
            sendMessage(Event.REQ_S_MYLIKEVIDEO, RP.User.user_id);
        }else {
            setFormType(FormType.ONLY_TOP);
        }
    }
    @Override
    public boolean onMessage(Event event, Object value) {
        boolean isSuccessMessageBox= false;
        switch (event)
        {
            case REP_S_MYLIKEVIDEO_SUCCESS:
                mLikeList = (List) value;
                // A new adapter is built for every reply and replaces the previous one. setData
                // gets true, the same flag the paged lists use for page 1.
                FormMineForwardAdapter adapter = new FormMineForwardAdapter();
                adapter.setData(mLikeList, true);
                mine_like_gv.setAdapter(adapter);
                // Returns true only for the like-list reply.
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
