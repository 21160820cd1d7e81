/*
 * Grid of all hot topics, passed in as the creation parameter. Tapping one sends a search request
 * for that topic's name. Each tap builds a new MTopString with type "1" and the tapped name, and
 * sends it as REQ_FORM_SHOW_ME_SEARCH.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FormAllHotTopicAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MTopString;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 显示所有的话题
 */

public class FormAllHotTopic extends NForm{

    private FormAllHotTopicAdapter hottopicadapter;
    /**
     * This empty list is replaced in onCreate by the list passed in, so the adapter shares the
     * caller's list.
     */
    private List<MTopString> list = new ArrayList<>();
    @ViewInject(R.id.gv_all_hottopic)
    GridView gvAllTopic;

    @Override
    public void onCreate(Context context, Object p) {
        setView(context, R.layout.form_all_hottopic);
        setLeftIcon(R.mipmap.btn_back);
        setFormType(FormType.ONLY_TOP);
        x.view().inject(this, getView());
        setTitle(R.string.form_title_hot_topic);
        // The cast is unchecked: a wrong element type fails only later, when the click handler
        // casts the item.
        list = (List<MTopString>) p;

        hottopicadapter = new FormAllHotTopicAdapter(list);
        gvAllTopic.setAdapter(hottopicadapter);

        initListener();
        // Fonts are applied once the adapter is attached and the listener is set.
        RP.Font.setTypeface(getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    @Override
    public void onPush(boolean isPop) {
        // The form type is reset only when isPop is true; onCreate already set it for the first
        // showing.
        if (isPop) {
            //本身退回
            setFormType(FormType.ONLY_TOP);
        }
    }

    @Override
    public Animation getPushAnimation(boolean pop) {
        // Returns null for both push and pop animations.
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    private void initListener() {

        gvAllTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A fresh object carrying only type "1" and the name is sent, so the adapter's
                // item is never modified.
                MTopString mTopString = new MTopString();
                MTopString m = (MTopString) hottopicadapter.getItem(position);
                String topicName = m.getTopicname();
                mTopString.setType("1");
                mTopString.setTopicname(topicName);
                sendMessage(Event.REQ_FORM_SHOW_ME_SEARCH, mTopString);

            }
        });

    }
}
