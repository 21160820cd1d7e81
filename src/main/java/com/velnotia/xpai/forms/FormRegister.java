/*
 * Handles sign-up with a phone number, password and SMS code, and then logs in automatically. A
 * code request checks the phone, sends REQ_S_AUTH_CODE, and on success starts a 60-second
 * countdown on the code button. The register button checks the phone, the password length and
 * characters, the code and the agreement checkbox, then sends REQ_S_REGISTER with mUser. On
 * REP_S_REGISTER_SUCCESS the same mUser is sent as REQ_S_LOGIN. A login success marks the user
 * logged in and opens the profile-edit form. The eye checkbox switches the password between plain
 * and masked text.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MUser;

import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Title: FormRegister.java
 * @Package com.velnotia.xpai.forms
 * @Description: 注册登录
 */
public class FormRegister extends NForm implements View.OnClickListener {
    @ViewInject(R.id.to_login)
    TextView to_login;
    @ViewInject(R.id.register_phone)
    EditText register_phone;
    @ViewInject(R.id.register_password)
    EditText register_password;
    @ViewInject(R.id.register_code)
    EditText register_code;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.checkbox)
    CheckBox checkBox;
    @ViewInject(R.id.eye)
    CheckBox eye;
    @ViewInject(R.id.auth_code)
    Button auth_code;
    /**
     * Filled from the input fields on each button press; it is reused for the login after
     * registration, so the phone and password typed here are what gets sent.
     */
    private MUser mUser;
    /**
     * Result of the per-character password check in onClick; it is read only right after that
     * loop.
     */
    private Boolean isok;
    /**
     * Matches a single ASCII letter or digit; it is applied to one character at a time, not to the
     * whole password.
     */
    String PASSWORD = "[0-9a-zA-Z]";
    Context mcontext;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_register);
        setLeftIcon(R.mipmap.btn_back);
        // Kept for the dp-to-pixel conversions in the eye listener.
        mcontext = context;
        setTitle(R.string.title_register);
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        initListener();
        mUser = new MUser();

    }

    private void initListener() {
        //下划线
        to_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        to_login.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        auth_code.setOnClickListener(this);
        eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //判断复选框开关来修改明文暗文
                if (isChecked) {
                    // The icon sizes differ by state: 13×12 dp when the password is visible and
                    // 15×7 dp when it is hidden, converted to pixels by dip2px.
                    eye.getLayoutParams().height = UIUtil.dip2px(mcontext, 12);
                    eye.getLayoutParams().width = UIUtil.dip2px(mcontext, 13);
                    eye.setBackgroundResource(R.mipmap.eye);
                    //选中，显示密码
                    register_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    eye.getLayoutParams().height = UIUtil.dip2px(mcontext, 7);
                    eye.getLayoutParams().width = UIUtil.dip2px(mcontext, 15);
                    eye.setBackgroundResource(R.mipmap.eye_no);
                    //不选中，隐藏密码
                    register_password
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the text after the display mode changes.
                register_password.setSelection(register_password
                        .length());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_login:
                // The form type is switched before the agreement form is opened; onPush sets
                // ONLY_TOP again on return.
                setFormType(FormType.ONLY_ONE);
                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_USERAGREEMENT, null);
                break;
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.btn_login://注册
                String phone1 = register_phone.getText().toString();
                String register_password1 = register_password.getText().toString();
                String register_code1 = register_code.getText().toString();
                // The phone must pass isMobileNO and also be exactly 11 characters; otherwise only
                // the phone-number toast is shown.
                if (StringUtil.isMobileNO(phone1) && phone1.length() == 11) {
                    mUser.setPhone(phone1);
                    mUser.setPassword(register_password1);
                    mUser.setSecuritycode(register_code1);
                    isok = true;

                    // Stops at the first character that is not a letter or digit; e.g. "abc12!"
                    // fails on "!" and isok ends false. An empty password leaves isok true, but
                    // the length test below turns it away.
                    for (int i = 0; i < register_password1.length(); i++) {
                        boolean b = Pattern.matches(PASSWORD, register_password1
                                .subSequence(i, i + 1));
                        if (b) {
                            isok = true;
                        } else {
                            isok = false;
                            break;
                        }
                    }
                    NLog.i(isok + "");
                    // Checks run in this order: lengths and a non-empty code, then the agreement
                    // checkbox, then the character rule, and each failure gets its own toast.
                    if (phone1.length() == 11 && register_password1.length() >= 6 && !register_code1.isEmpty()) {
                        //注册
                        if (checkBox.isChecked()) {
                            if (isok) {
                                MessageCenter.sendMessage(Event.REQ_S_REGISTER, mUser);
                            } else {
                                sendMessage(Event.SYS_TOAST, "密码格式错误");
                            }
                        } else {
                            sendMessage(Event.SYS_TOAST, "请先阅读用户注册协议");
                        }
                    } else {
                        // The phone is always 11 characters here, so a password shorter than 6
                        // gets the length toast even when the code is also empty; a long enough
                        // password with an empty code gets the code toast.
                        if (phone1.length() >= 11 && register_password1.length() < 6) {
                            sendMessage(Event.SYS_TOAST, "用户名或密码长度不足六位，请重新输入！！");
                        } else if (register_code1.isEmpty()) {
                            sendMessage(Event.SYS_TOAST, "验证码不能为空 ");
                        }
                    }
                } else {
                    sendMessage(Event.SYS_TOAST, "请输入正确的手机号");
                }
                break;

            case R.id.auth_code://发送验证码
                String phone = register_phone.getText().toString();
                // A code request checks only isMobileNO, without the 11-character test that
                // registration uses.
                if (StringUtil.isMobileNO(phone)) {
                    mUser.setPhone(phone);
                    MessageCenter.sendMessage(Event.REQ_S_AUTH_CODE, mUser);

                } else {
                    sendMessage(Event.SYS_TOAST, "请输入正确的手机号");
                }
                break;

        }
    }


    @Override
    public Animation getPushAnimation(boolean back) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public void onPush(boolean back) {
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public boolean onMessage(Event evt, Object value) {
        boolean result = false;
        switch (evt) {
            case REP_S_REGISTER_SUCCESS:
                // Login reuses mUser, which still holds the phone and password from the
                // registration fields.
                sendMessage(Event.REQ_S_LOGIN, mUser);//登录

                result = true;
                break;
            case REP_S_AUTH_CODE_SUCCESS:
                // 60000 ms in 1000 ms ticks, so the button counts down in whole seconds for about
                // a minute; a new timer is created on every successful code request.
                TimeCount time = new TimeCount(60000, 1000);
                time.start();
                sendMessage(Event.SYS_TOAST, value);
                result = true;
                break;
            case REP_S_LOGIN_SUCCESS://登录
                // Marks the shared user state as logged in before the next form opens.
                RP.User.isLogin = true;
              MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_CHANGE_MESSAGE, null);
                        sendMessage(Event.SYS_TOAST, "恭喜您成功注册成为用户");
                result = true;
                break;
            case REP_S_AUTH_CODE_FAIL:
            case REP_S_REGISTER_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                result = true;
                break;
            default:

        }
        return result;
    }

    /**
     * Countdown on the code button: each tick disables it and shows the seconds left, and the
     * finish re-enables it with the resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            auth_code.setText("重新发送");
            auth_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            auth_code.setClickable(false);
            // Integer division drops the fraction; e.g. 59400 ms left shows 59.
            auth_code.setText(millisUntilFinished / 1000 +"秒");
        }
    }
}
