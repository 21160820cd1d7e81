/*
 * Runs the password-reset screen: the user asks for an SMS code by phone number, then enters that
 * code with a new password and submits. Asking for a code starts a 60-second countdown on the code
 * button and sends REQ_S_FINDPASSWORD_CODE. Submitting checks lengths and password characters,
 * then sends an MUser with phone, password and code as REQ_S_FINDPASSWORD through MessageCenter.
 * onMessage handles the replies: success shows a toast and opens the login form, and either
 * failure shows the server's message. A checkbox switches the password between hidden and plain
 * text.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MUser;

import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormFindPassword extends NForm implements View.OnClickListener {

    @ViewInject(R.id.find_password_code)
    Button find_password_code;
    @ViewInject(R.id.ok)
    Button btn_ok;
    @ViewInject(R.id.eye)
    CheckBox eye;
    @ViewInject(R.id.findPassword_phone)
    EditText findPassword_phone;
    @ViewInject(R.id.findPassword_password)
    EditText findPassword_password;
    @ViewInject(R.id.findpassword_code)
    EditText findpassword_code;
    /**
     * Kept for the dp-to-pixel conversions inside the checkbox listener.
     */
    Context mcontext;


    /**
     * Pattern.matches needs the whole input to match, so this accepts exactly one ASCII letter or
     * digit; onClick tests the password one character at a time with it.
     */
    String PASSWORD = "[0-9a-zA-Z]";


    /**
     * Set to true at the start of each submit, before the character loop changes it.
     */
    private Boolean isok;


    @Override
    public void onCreate(Context context, Object msg) {
        setView(context, R.layout.form_find_password);
        setLeftIcon(R.mipmap.btn_back);
        mcontext = context;

        this.setTitle(R.string.title_find_password);
        // Injection must come before initListener, which dereferences btn_ok and eye.
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());

        initListener();
    }

    private void initListener() {
        btn_ok.setOnClickListener(this);

        eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text with a 13 by 12 dp open-eye icon;
                    // unchecked masks it with a 15 by 7 dp closed-eye icon.
                    eye.getLayoutParams().height = UIUtil.dip2px(mcontext, 12);
                    eye.getLayoutParams().width = UIUtil.dip2px(mcontext, 13);
                    eye.setBackgroundResource(R.mipmap.eye);
                    findPassword_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    eye.getLayoutParams().height = UIUtil.dip2px(mcontext, 7);
                    eye.getLayoutParams().width = UIUtil.dip2px(mcontext, 15);
                    eye.setBackgroundResource(R.mipmap.eye_no);
                    findPassword_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // 切换后将EditText光标置于末尾
                findPassword_password.setSelection(findPassword_password.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                String password = findPassword_password.getText().toString();
                String phone = findPassword_phone.getText().toString();
                String code = findpassword_code.getText().toString();
                isok = true;
                // Stops at the first character that is not a letter or digit; "abc12!" fails at
                // '!'. An empty password skips the loop with isok still true, but the length check
                // below rejects it.
                for (int i = 0; i < password.length(); i++) {
                    boolean matches = Pattern
                            .matches(PASSWORD, password.subSequence(i, i + 1));
                    if (matches) {
                        isok = true;
                    } else {
                        isok = false;
                        break;
                    }
                }
                NLog.i("" + isok);

                // Length is tested before characters, so "ab!" gets the length toast, not the
                // format one. The phone is only required to have at least 11 characters here, not
                // to pass a format check.
                if (password.length() < 6 || phone.length() < 11) {
                    sendMessage(Event.SYS_TOAST, "请检查手机号位数或者密码长度不足六位，请重新输入！！");
                } else {
                    // 判断密码
                    if (isok) {
                        MUser mUser = new MUser();
                        mUser.setPhone(phone);
                        mUser.setPassword(password);
                        mUser.setSecuritycode(code);
                        MessageCenter.sendMessage(Event.REQ_S_FINDPASSWORD, mUser);
                    } else {
                        sendMessage(Event.SYS_TOAST, "密码格式错误");
                    }
                }

                break;


            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.find_password_code:
                String phoneNum = findPassword_phone.getText().toString();
                if (StringUtil.isMobileNO(phoneNum)) {
                    // Each valid tap starts a new 60000 ms timer that ticks every 1000 ms; the
                    // request is sent right after the countdown starts.
                    TimeCount timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                    MUser mUser = new MUser();
                    mUser.setPhone(phoneNum);
                    MessageCenter.sendMessage(Event.REQ_S_FINDPASSWORD_CODE, mUser);
                } else {
                    sendMessage(Event.SYS_TOAST, "请输入正确的手机号");
                }

                break;
        }
    }

    /**
     * An inner class so it can change find_password_code directly. The label uses integer division
     * of the remaining time, so 59,999 ms left shows "59秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 第一个参数是总的倒计时时间，第二个参数是每隔多少ms回调一次onTick方法
        }

        @Override
        public void onFinish() {
            find_password_code.setText("重新发送");
            find_password_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick and only becomes clickable again in
            // onFinish.
            find_password_code.setClickable(false);
            find_password_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public Animation getPushAnimation(boolean fromback) {
        return null;
    }

    @Override
    public boolean onMessage(Event event, Object msg) {
        boolean handled = true;
        switch (event) {


            case REP_S_FINDPASSWORD_SUCCESS:
                sendMessage(Event.SYS_TOAST, "修改密码成功！！");
                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                break;
            // Nothing more is needed on success because the countdown already started when the
            // code was requested.
            case REQ_S_FINDPASSWORD_CODE_SUCCESS:
                break;
            case REQ_S_FINDPASSWORD_CODE_FAIL:
            case REP_S_FINDPASSWORD_FAIL:
                sendMessage(Event.SYS_TOAST, msg);
                break;
            default:
                handled = false;
                break;

        }

        return handled;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }
}
