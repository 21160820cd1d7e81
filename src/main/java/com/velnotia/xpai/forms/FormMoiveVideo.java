/*
 * Shows a pull-to-refresh list of videos for one category, whose request object arrives as the
 * state passed to onCreate. Pulling down resets that object's pages counter to 1, pulling up
 * advances it, and both send REQ_FILEDANGLE_MOIVE_VIDEO_LIST with it. The reply comes back to
 * onMessage as REQ_FILEDANGLE_MOIVE_VIDEO_LIST_SUCCESS, which switches between the list and the
 * empty-state view and passes the page to initData. The pages counter and moiveVideoFlag are
 * shared by the refresh listener, initData, onPush and onMessage. Tapping a video sends
 * REQ_FORM_TEAM_VIDEO with that video.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FieldAngleMoiveVideoAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.models.FieldMoiveVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMoiveVideo extends NForm {
    @ViewInject(R.id.form_movievideo_listview)
    PullToRefreshListView ptr_movievideo_listview;
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    /**
     * Holds only the most recently received page; onMessage replaces it, and its size drives the
     * end-of-list check on pull-up.
     */
    List<FieldMoiveVideo> mvoieVideoList = new ArrayList<FieldMoiveVideo>();
    /**
     * Request object taken from the onCreate state; its pages field is the page counter, and the
     * whole object is the payload of every list request.
     */
    FieldMoive fieldMoiveVideo;
    FieldAngleMoiveVideoAdapter fieldAngleMoiveVideoAdapter;
    /**
     * While true, a pull-up advances the page; it is cleared once a short page is seen and set
     * again only by pull-down.
     */
    boolean moiveVideoFlag = true;

    @Override
    public void onCreate(Context context, Object state) {
        setView(context, R.layout.form_fieldmoive_video);
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        // state must be a FieldMoive, because its category_name is read for the title on the next
        // lines.
        fieldMoiveVideo = (FieldMoive) state;
        this.setFormType(FormType.ONLY_TOP);
        // 设置栏目的名字为标题
        setTitle(fieldMoiveVideo.category_name);
        fieldAngleMoiveVideoAdapter = new FieldAngleMoiveVideoAdapter() {
            @Override
            public void click(View v, int position) {
                FormMoiveVideo.this.setFormType(FormType.ONLY_ONE);
                switch (v.getId()) {
                    case R.id.img:
                        // Whole-row image taps index getData, while left and right image taps
                        // index their own lists getLeftData and getRightData.
                        sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleMoiveVideoAdapter.getData().get(position));
                        break;
                    case R.id.imageView_left:
                        sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleMoiveVideoAdapter.getLeftData().get(position));
                        break;
                    case R.id.imageView_right:
                        // The right-hand list may have no entry at this position, e.g. size 2 with
                        // position 2 gives 2 >= 3, false, so nothing is sent.
                        if (fieldAngleMoiveVideoAdapter.getRightData().size() >= position + 1) {
                            sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleMoiveVideoAdapter.getRightData().get(position));
                        }
                        break;

                }

            }

        };
        ptr_movievideo_listview.setAdapter(fieldAngleMoiveVideoAdapter);
        setOnMovieListing();
    }

    public void setOnMovieListing() {
        ptr_movievideo_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ptr_movievideo_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fieldMoiveVideo.pages = 1;
                moiveVideoFlag = true;
                sendMessage(Event.REQ_FILEDANGLE_MOIVE_VIDEO_LIST, fieldMoiveVideo);
                // Pull-down passes true to RP.Utils.setRefreshLale, the counterpart of the false
                // call made when pull-up finds the end of the list.
                RP.Utils.setRefreshLale(ptr_movievideo_listview, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After the end is reached, the page no longer advances, so further pull-ups
                // request the same page again.
                if (moiveVideoFlag == true) {
                    fieldMoiveVideo.pages += 1;
                }
                sendMessage(Event.REQ_FILEDANGLE_MOIVE_VIDEO_LIST, fieldMoiveVideo);
                // The check uses the page received before this request. Example: pages 3 and a
                // last page of 7 items gives 7 < 10 and 3 > 1, so paging stops.
                if (mvoieVideoList.size() < 10 && fieldMoiveVideo.pages > 1) {
                    moiveVideoFlag = false;
                    RP.Utils.setRefreshLale(ptr_movievideo_listview, false);
                }
            }
        });
    }


    public void initData() {
        // Only page 1 passes true to setData; later pages pass false. The refresh indicator is
        // then stopped with onRefreshComplete.
        if (fieldMoiveVideo.pages == 1) {
            fieldAngleMoiveVideoAdapter.setData(mvoieVideoList, true);
        } else {
            fieldAngleMoiveVideoAdapter.setData(mvoieVideoList, false);
        }
        fieldAngleMoiveVideoAdapter.notifyDataSetChanged();
        ptr_movievideo_listview.onRefreshComplete();
    }

    @Override
    public void onPush(boolean state) {
        // A push with state false reloads from page 1; moiveVideoFlag is left as it was.
        if (!state) {
            fieldMoiveVideo.pages = 1;
            sendMessage(Event.REQ_FILEDANGLE_MOIVE_VIDEO_LIST, fieldMoiveVideo);

        }
        this.setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                setFormType(FormType.ONLY_TOP);
                this.sendMessage(Event.REQ_C_BACK, null);
                break;
        }

    }

    @Override
    public boolean onMessage(Event event, Object message) {
        switch (event) {
            case REQ_FILEDANGLE_MOIVE_VIDEO_LIST_SUCCESS:
                mvoieVideoList = (List<FieldMoiveVideo>) message;
                // On page 1 an empty reply hides the list and shows null_message in its place.
                if (fieldMoiveVideo.pages == 1) {
                    if (mvoieVideoList.size() == 0 || mvoieVideoList == null) {
                        ptr_movievideo_listview.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    } else {
                        ptr_movievideo_listview.setVisibility(View.VISIBLE);
                        null_message.setVisibility(View.GONE);
                        initData();
                    }
                } else {
                    ptr_movievideo_listview.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    // Later pages reach initData only when non-empty and paging is still enabled;
                    // otherwise only the refresh indicator is stopped.
                    if (mvoieVideoList.size() > 0 && moiveVideoFlag == true) {
                        initData();
                    } else {
                        ptr_movievideo_listview.onRefreshComplete();
                    }
                }
                break;
            default:
                // Unhandled events return false; handled ones fall through to return true.
                return false;
        }
        return true;
    }
}
