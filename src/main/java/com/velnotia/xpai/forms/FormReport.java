/*
 * Reports a video or a comment: the chosen reason and an optional note are sent as one MVideoInfo.
 * The first radio button is preset, and every later change copies the checked button's label into
 * mVideo.report. Submitting, from the top bar or the button, rejects notes longer than 50
 * characters. Otherwise it appends the emoji-filtered note after a full-width colon, sends
 * REQ_REPORT, and goes back at once without waiting for a reply.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.newapp.MVideoPlayerInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Title: FormReport.java
 * @Package com.velnotia.xpai.forms
 * @Description: 举报
 */
public class FormReport extends NForm implements View.OnClickListener {
    MVideoInfo mVideo;
    @ViewInject(R.id.radiogroup1)
    RadioGroup radiogroup;
    @ViewInject(R.id.radiobutton1)
    RadioButton radio1;
    @ViewInject(R.id.radiobutton2)
    RadioButton radio2;
    @ViewInject(R.id.radiobutton3)
    RadioButton radio3;
    @ViewInject(R.id.radiobutton4)
    RadioButton radio4;
    @ViewInject(R.id.btn_report)
    Button btn_report;
    @ViewInject(R.id.edit_report)
    EditText editText;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_report);
        setFormType(FormType.ONLY_TOP);
        setLeftIcon(R.mipmap.btn_back);
        setRightTitle("提交");
        setTitle("举报");
        // The older player hands its MVideoInfo (a comment's dataid set for a comment report); the
        // current one a MVideoPlayerInfo.ResultBean, of which only the video id is copied.
        if (value instanceof MVideoInfo) {
            mVideo = (MVideoInfo) value;
        } else {
            // Any value that is not an MVideoInfo is cast to ResultBean, and only its video id is
            // carried into a new MVideoInfo.
            MVideoPlayerInfo.ResultBean m = (MVideoPlayerInfo.ResultBean) value;
            mVideo = new MVideoInfo();
            mVideo.setVideoid(m.getVideoid());
        }
        x.view().inject(this, getView());
        // The default reason is copied by hand because the change listener is only added later, in
        // initView, and so never fires for this first check.
        radio1.setChecked(true);
        mVideo.report = radio1.getText().toString();
        initView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            // The top-bar title and the report button both run the same submit path.
            case R.id.topbar_right_title:
            case R.id.btn_report:
                // Set on every submit, before any of the checks.
                mVideo.denounceto = 904;
                Log.e("test", "asd" + mVideo.report);
                // report always holds a radio label at this point, since one is set in onCreate
                // and again on each change.
                if (mVideo.report != null&&mVideo.report.length()>=0) {

                    // The 50-character limit is checked on the raw text, before emoji are removed,
                    // and a failure keeps the form open.
                    if (editText.getText().toString().length() > 50) {
                        sendMessage(Event.SYS_TOAST, R.string.report_introduction);
                        break;
                    }
                    // The result is the label, a full-width colon, then the note; an empty note
                    // leaves just the label and the colon.
                    mVideo.report = mVideo.report + "：" + EmojiUtil.filterEmoji(editText.getText().toString());
                    sendMessage(Event.REQ_REPORT, mVideo);
                    // Goes back right after sending; onMessage handles no reply.
                    sendMessage(Event.REQ_C_BACK, null);
                } else {
                    sendMessage(Event.SYS_TOAST, "举报原因不能为空");
                }
                break;

        }

    }

    public void initView() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is matched against each button; an id of -1, sent when the group
                // is cleared, matches none and leaves report unchanged.
                if (i == radio1.getId()) {
                    mVideo.report = radio1.getText().toString();
                } else if (i == radio2.getId()) {
                    mVideo.report = radio2.getText().toString();
                } else if (i == radio3.getId()) {
                    mVideo.report = radio3.getText().toString();
                } else if (i == radio4.getId()) {
                    mVideo.report = radio4.getText().toString();
                }
                Log.e("test", mVideo.report.toString());
            }
        });
        btn_report.setOnClickListener(this);
    }


    @Override
    public boolean onMessage(Event evt, Object value) {
        // No events are handled here, so every message is passed on as not consumed.
        return false;
    }

    @Override
    public void onPush(boolean back) {
        super.onPush(back);
    }


}
