/*
 * A popup holding one comment text field and a submit button, which CommentDisneyWindow uses to
 * collect a comment. The owner attaches the submit handler with setOnClickListener, shows or hides
 * the popup with showPopupWindow, and reads the input with getComments. getComments validates and
 * filters the text.
 */
package com.velnotia.xpai.views.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;

public class CommentPupWindow extends PopupWindow {
    private Button mSubmit;
    private EditText mCommentPupwindow;

    private View conentView;
    public CommentPupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.item_comment_pupwindow, null);
        mCommentPupwindow = (EditText) conentView.findViewById(R.id.comment_pupwindow);
        mSubmit = (Button) conentView.findViewById(R.id.submit);
        // 获取屏幕的高宽
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        int width = context.getWindowManager().getDefaultDisplay().getWidth();

        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        mCommentPupwindow.requestFocus();
        this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.update();
        // A colour of zero gives a transparent background. The background drawable is what allows
        // touches outside the popup to dismiss it.
        ColorDrawable dw = new ColorDrawable(0000000000);
        this.setBackgroundDrawable(dw);
    }
    /**
     * This toggles the popup: a call while it is showing dismisses it instead. When hidden, it is
     * placed at the anchor's window x, with y taken from the anchor's top offset by this popup's
     * height setting.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {

            int[] location = new int[2];
            parent.getLocationInWindow(location);
            this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - this.getHeight());
        } else {
            this.dismiss();
        }
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mSubmit.setOnClickListener(onClickListener);
    }

    /**
     * Returns null after posting a toast request when the field is exactly empty. A field holding
     * only spaces passes the check and is returned after emoji filtering. The toast text includes
     * the server's comment length setting.
     */
    public String getComments() {
        String comments  = null;
        if ("".equals(mCommentPupwindow.getText().toString())) {
            MessageCenter.sendMessage(Event.SYS_TOAST,"请输入"+RP.ServerInfo.parametersetting.discusslength+"字以内的评论");
        } else {
            comments = EmojiUtil.filterEmoji(mCommentPupwindow.getText().toString());
        }
        return comments;
    }
    public void setComments(String s) {
        mCommentPupwindow.setHint(s);
    }
}
