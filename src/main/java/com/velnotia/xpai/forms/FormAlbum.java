/*
 * Album screen that lists the videos of the MVideo passed in at creation, in a single-column grid.
 * When isPop is false on push, it requests REQ_S_ALBUM_LIST for that album and fills the adapter
 * from REP_S_ALBUM_LIST_SUCCESS. Page start and end are reported to Baidu Mobile Stat. Taps on
 * videos come back from the adapter and are sent as REQ_VIDEO_CLICK after the album's source
 * fields are copied onto them.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.OnVideoClickListener;
import com.velnotia.xpai.adapters.VideoAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAlbum extends NForm implements OnVideoClickListener {

    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    VideoAdapter adapter;
    List datas;
    /**
     * The album passed in at creation; it supplies the title, the id used as the source of its
     * videos, and their source type.
     */
    MVideo mvideo;

    @Override
    public void onCreate(Context context, Object p) {
        this.mvideo = (MVideo) p;
        setView(context, R.layout.form_album);
        setTitle(mvideo.getDataname());
        setLeftIcon(R.mipmap.btn_back);
        x.view().inject(this, getView());
        adapter = new VideoAdapter(this);
        // With a span count of 1, the grid lays items out as a plain vertical list.
        recyclerview.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onPush(boolean isPop) {
        try {
            // Statistics errors are swallowed and only logged in debug builds, so they never block
            // the screen.
            StatService.onPageStart(getView().getContext(), "专辑界面");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormAlbum");
            }
        }
        // The list is requested only when isPop is false, so a push with isPop set does not reload
        // it.
        if (!isPop) {
            sendMessage(Event.REQ_S_ALBUM_LIST, mvideo);
        }
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public boolean onMessage(Event event, Object p) {
        boolean ret = true;
        switch (event) {
            case REP_S_ALBUM_LIST_SUCCESS:
                List list = (List) p;
                // When there are more than 3 items, an empty MVideo is appended to the received
                // list itself; for example, 4 videos give the adapter 5 entries, while 3 or fewer
                // get nothing extra.
                if(list.size()>3){
                    MVideo mVideo = new MVideo();
                    list.add(mVideo);
                }
                // The adapter receives an empty map alongside the list.
                Map map = new HashMap();
                adapter.setData(list, map);
                adapter.notifyDataSetChanged();
                break;
            default:
                ret = false;
        }
        return ret;
    }

    @Override
    public void onPop() {
        try {
            StatService.onPageEnd(getView().getContext(), "FormAlbum");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormAlbum");
            }
        }
        super.onPop();
    }

    @Override
    public void onClick(int type, int position, final MVideo mv) {
        // The form type switches to ONLY_ONE before the video request is sent.
        setFormType(FormType.ONLY_ONE);
        // Only type 0 gets the album's dataid as its sourceid; every type gets the album's
        // sourcetype. The tapped MVideo is changed in place.
        if (type == 0) {
            mv.sourceid = mvideo.dataid;

        }
        mv.sourcetype = mvideo.sourcetype;
        sendMessage(Event.REQ_VIDEO_CLICK, mv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }
}
