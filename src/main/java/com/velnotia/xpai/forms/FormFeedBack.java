/*
 * Collects free-text feedback and a contact string from two inputs. When the top-bar right title
 * is tapped, it sends them as a feedback model event followed by a loading-show event. A success
 * reply shows a thank-you toast and sends a back event, and a failure reply shows an error toast.
 * onCreate inflates the layout and injects the fields, which must happen before any click reaches
 * the form.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MFeedBack;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormFeedBack extends NForm {

    @ViewInject(R.id.et_fb_contact)
    EditText etContactWay;
    @ViewInject(R.id.et_fb_advice)
    EditText etAdvice;

    String[] strs = {"经常闪退", "无法播放", "画面不清晰",
            "无法上传", "看视频卡", "其他"};

    @Override
    public void onCreate(Context context, Object data) {
        setView(context, R.layout.form_feedback);
        setTitle("意见反馈");
        setRightTitle("提交");
        // Injection must follow setView so the annotated EditTexts bind to the inflated layout.
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        setLeftIcon(R.mipmap.btn_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.topbar_right_title:
                uploadFeedback();
                break;
        }
    }

    /**
     * 上传意见反馈
     */
    private void uploadFeedback() {
        MFeedBack feedBack = new MFeedBack();
        // The problem text is the advice field's raw text. Empty advice therefore blocks the
        // upload, and otherwise problem and advice carry the same content, with only advice
        // trimmed and emoji-filtered.
        String problemStr = getProblemText();
        if (TextUtils.isEmpty(problemStr)) {
            sendMessage(Event.SYS_TOAST, "请选择你遇到的问题");
        } else {
            String adviceStr = EmojiUtil.filterEmoji(etAdvice
                    .getText().toString().trim());
            String contactStr = EmojiUtil.filterEmoji(etContactWay
                    .getText().toString().trim());
            feedBack.problem = problemStr;
            feedBack.advice = adviceStr;
            feedBack.contactWay = contactStr;
            // The feedback event is sent before the loading indicator is requested.
            sendMessage(Event.REP_S_FEEDBACK, feedBack);
            sendMessage(Event.SYS_LOADING_SHOW, null);
        }
    }

    private String getProblemText() {
        // Not trimmed, so an advice field holding only spaces counts as non-empty.
        String problemStr = etAdvice.getText().toString();
        return problemStr;
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        boolean result = true;
        switch (event) {
            case REP_S_FEEDBACK_SUCCESS:
                sendMessage(Event.SYS_TOAST, "感谢您的反馈！我们会尽快处理。");
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case REP_S_FEEDBACK_FAIL:
                sendMessage(Event.SYS_TOAST, "反馈失败");
                // After the toast, the failure case returns false, the same as unhandled events.
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public Animation getPushAnimation(boolean isFromBack) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }
}
