/*
 * Popup for writing a comment: it inflates a layout with an input box, a remaining-character
 * counter, a submit button and a close icon. The caller wires the submit click and reads the text
 * back. A text watcher keeps the counter at 200 minus the current length, and getComments returns
 * the emoji-filtered text only when it is non-empty and at most 200 characters long. setBack can
 * replace the background with a blurred copy of any Drawable, and dismissing clears the input so
 * the next showing starts empty.
 */
package com.velnotia.xpai.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.views.news.FastBlurUtil;

/**
 * 评论 pupwindow  类
 */

public class CommentPupWindow extends PopupWindow {
    private View conentView;

    private EditText mCommentPupwindow;
    private TextView mTv;
    private TextView mTvNum;
    private Button mSubmit;
    private ImageView mImageClose;
    private RelativeLayout mRelative;
    private RelativeLayout mRelativeBack;


    public CommentPupWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.item_comment_pupwindow, null);
        mRelative = (RelativeLayout) conentView.findViewById(R.id.relative);
        mRelativeBack = (RelativeLayout) conentView.findViewById(R.id.relative_back);
        mImageClose = (ImageView) conentView.findViewById(R.id.image_close);
        mTv = (TextView) conentView.findViewById(R.id.tv);
        mTvNum = (TextView) conentView.findViewById(R.id.tv_num);
        mSubmit = (Button) conentView.findViewById(R.id.submit);
        mCommentPupwindow = (EditText) conentView.findViewById(R.id.comment_pupwindow);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽



        this.setWidth(  WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight( WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        mCommentPupwindow.requestFocus();
        // Each call replaces the soft input mode, so only ADJUST_RESIZE, set on the next line,
        // stays in effect and the window resizes when the keyboard appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他的地方使其消失,设置了這個才能觸發OnDismisslistener ，設置其他控件變化等操作
        this.setBackgroundDrawable(dw);

        mCommentPupwindow.requestFocus();

        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCommentPupwindow.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Above 200 characters the counter keeps its last value and a toast is shown
                // instead; e.g. 150 characters display 50.
                if (s.length()>200){
                    MessageCenter.sendMessage(Event.SYS_TOAST,"请输入"+RP.ServerInfo.parametersetting.discusslength+"字以内的评论");
                }else{
                    mTvNum.setText(""+ (200-s.toString().length()));
                }
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mCommentPupwindow.setText("");
            }
        });

    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Works as a toggle: calling it while the popup is showing dismisses it. Otherwise the
        // popup is placed with gravity 0 at the parent's left edge, just below its bottom, in
        // window coordinates.
        if (!this.isShowing()) {
            int [] location = new int[2];
            parent.getLocationInWindow(location);
            showAtLocation(parent,0,location[0],  location[1]+ parent.getHeight());
        } else {
            this.dismiss();
        }
    }
    public void setBack(Drawable image){
        // The drawable is rendered into a 500x500 bitmap and passed to FastBlurUtil.toBlur with 10
        // before it becomes the back layout's background.
        Bitmap bitmap  = FastBlurUtil.toBlur(drawableToBitmap(image), 10);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        mRelativeBack.setBackground(drawable);
    }

    /**
     * Draws the drawable at its intrinsic size onto a fixed 500x500 canvas, so a larger drawable
     * is cropped and a smaller one leaves the rest of the bitmap blank. Non-opaque drawables get
     * ARGB_8888 and opaque ones RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = 500;
        int h = 500;

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * The listener is attached to the submit button only, not to the popup as a whole.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        mSubmit.setOnClickListener(onClickListener);
    }
    public String getComments(){
        // Returns null after showing a toast when the box is empty or over 200 characters, so
        // callers must check for null before posting.
        String str = null;
        if (!"".equals(mCommentPupwindow.getText().toString()) && mCommentPupwindow.getText().length()<=200){
            str = EmojiUtil.filterEmoji(mCommentPupwindow.getText().toString());
        }else{
            MessageCenter.sendMessage(Event.SYS_TOAST,"请输入"+RP.ServerInfo.parametersetting.discusslength+"字以内的评论");
        }
        return str;
    }
    /**
     * Sets the hint, not the text, so the string shows only while the box is empty.
     */
    public void setComments(String str){
        mCommentPupwindow.setHint(str);
    }

}
