/*
 * Shows a topic picker with a hot-topic area built from the server's topic list, a common area
 * holding saved topics plus ones the user types, and an input box for creating a topic. onPush
 * requests the data, and onMessage turns each response into clickable "#name#" chips made by
 * setTestView. Tapping a chip or creating a topic hands the "#"-wrapped text back through
 * REQ_C_BACK. The server's topicNameMaxLen limits both which hot topics get a chip and how long a
 * typed topic may be.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.models.Mlable;
import com.velnotia.xpai.views.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAllLable extends NForm implements View.OnClickListener {

    @ViewInject(R.id.search_lable_edittext) EditText searchLableEditText;
    @ViewInject(R.id.hot_lable)
    ContentLayout hotLable;
    @ViewInject(R.id.common_lable) ContentLayout commonLable;

    public int lableId;
    TextView text;
    final int TAG_TOPIC = 1001;
    public int pad_w = UIUtil.dip2px(XPaiApplication.getInstance().getApplicationContext(), 10);
    public int pad_h = pad_w;
    List<Mlable> savedLableList = new ArrayList<Mlable>();
    List<MTopString> allLableList = new ArrayList<MTopString>();

    private int mTopicNameMaxLength;
    private int[] backGround = {R.drawable.item_round_white, R.drawable.item_round_white,
            R.drawable.item_round_white, R.drawable.item_round_white, R.drawable.item_round_white};

    @Override
    public void onCreate(Context context, Object arg) {
        setView(context, R.layout.form_all_lable);
        x.view().inject(this, getView());
        setFormType(FormType.ONLY_TOP);
        setonClick();
        // Cached here for the hint and the typed-length check, while onMessage reads the server
        // setting directly each time.
        mTopicNameMaxLength = RP.ServerInfo.parametersetting.topicNameMaxLen;
        searchLableEditText.setHint("创建话题(最多" + mTopicNameMaxLength + "个字)");

    }

    @NonNull
    private TextView setTestView() {
        // i is local and restarts at 0 on every call, so each chip takes backGround[0].
        int i = 0;
        // The text field is overwritten on each call, so callers must use the returned view.
        text = new TextView(getView().getContext());
        text.setTextColor(getView().getResources().getColor(R.color.font_light));
        text.setClickable(true);
        // Chips use this form as their click listener and carry no view id, so onClick sends them
        // to its default branch.
        text.setOnClickListener(this);
        text.setTag(TAG_TOPIC);
        text.setBackgroundResource(backGround[i++]);
        text.setPadding(pad_h, pad_h, pad_w, pad_h);
        return text;
    }

    /**
     * 更新热门话题和以前保存的话题
     */
    @Override
    public boolean onMessage(Event event, Object message) {
        boolean result = false;

        switch (event) {
            case REP_S_TOPICLIST_SUCCESS:
                // Hot chips are rebuilt from scratch on each topic-list response, but commonLable
                // is not touched here, so saved and user-made chips stay.
                allLableList.clear();
                hotLable.removeAllViews();//仅更新热门话题，保留以前添加的话题
                allLableList = (List<MTopString>) message;
                for (MTopString lable : allLableList) {
                    // Skips blank names and names longer than topicNameMaxLen, so with a limit of
                    // 8 a 9-character name gets no chip.
                    if (!"".equals(lable.getTopicname().trim()) && lable.getTopicname().length() <= RP.ServerInfo.parametersetting.topicNameMaxLen) {
                        TextView txt = setTestView();
                        txt.setText("#" + lable.getTopicname() + "#");
                        hotLable.addView(txt);
                    }
                }//热门话题
                result = true;
                break;
            case REP_S_LABLE_SUCCESS://在公告和照片编辑界面，保存的以前的话题。
                // Chips are appended without clearing commonLable, so each saved-topic response
                // adds its names after the chips already there. A null or empty list adds nothing.
                savedLableList = (List<Mlable>) message;
                if (savedLableList != null && savedLableList.size() != 0) {
                    for (int i = 0; i < savedLableList.size(); i++) {
                        TextView txt = setTestView();
                        txt.setText("#" + savedLableList.get(i).getName() + "#");
                        commonLable.addView(txt);
                    }
                }
                result = true;
                break;
        }
        return result;
    }


    public void setonClick() {
        searchLableEditText.requestFocus();

        searchLableEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is the IME Done action, and any other editor action falls through to return
                // false.
                if (actionId == 6) {
                    if (searchLableEditText.getText().toString().isEmpty()) {
                        sendMessage(Event.SYS_TOAST, "请输入搜索内容！");
                        // Empty input consumes the action by returning true, while every other
                        // path returns false below and leaves the default editor handling in
                        // place.
                        return true;
                    }
                    MTopString lable = new MTopString();
                    String lableString = searchLableEditText.getText().toString();
                    // Length is checked on the raw text before emoji filtering and counts UTF-16
                    // units. With a limit of 10, "话题" (2) passes, "话" (1) is rejected, and an
                    // 11-character entry shows the lable_text string.
                    if (lableString.length() < 2) {
                        sendMessage(Event.SYS_TOAST, "最少输入两个字检索");
                    } else if (lableString.length() > mTopicNameMaxLength) {
                        sendMessage(Event.SYS_TOAST, R.string.lable_text);
                    } else {
                        //话题名称中Emoji表情过滤
                        lable.setTopicname(EmojiUtil.filterEmoji(searchLableEditText.getText().toString()));
                        // The chip and the request use the emoji-filtered name set on lable.
                        String labString = lable.getTopicname();
                        TextView tv = setTestView();
                        tv.setText("#" + labString + "#");
                        commonLable.addView(tv);

                        Mlable mlable = new Mlable();
                        mlable.name = labString;
                        // lableId is never assigned in this class, so it stays 0 unless the public
                        // field is set from outside.
                        mlable.id = lableId;
                        // REQ_LABLE asks for an id for the new topic, and REQ_C_BACK then returns
                        // the same "#name#" text a tapped chip would. The input box is cleared
                        // afterwards.
                        sendMessage(Event.REQ_LABLE, mlable);//lable请求回话题id
                        sendMessage(Event.REQ_C_BACK, "#" + labString + "#");
                        searchLableEditText.setText("");
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                // Back sends null, meaning no topic was chosen.
                sendMessage(Event.REQ_C_BACK, null);
                break;
            default:
                if (v instanceof TextView)
                    sendMessage(Event.REQ_C_BACK, ((TextView) v).getText());//传回带“#”的话题
                break;
        }
    }

    @Override
    public void onPush(boolean fromback) {
        setFormType(FormType.ONLY_TOP);
        if (!fromback) {
            // The topic list is requested only while allLableList is empty, so hot topics are
            // fetched once. Saved topics are requested on every fresh push, and their chips are
            // appended.
            if (allLableList.size() == 0)
                sendMessage(Event.REQ_S_TOPICLIST, null);//请求热门话题，最近话题
            sendMessage(Event.REQ_S_LABLE, null);//请求编辑图片、公告之前，保存的话题
        }
    }


}
