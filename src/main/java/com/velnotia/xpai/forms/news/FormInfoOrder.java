/*
 * Collects contact details for a custom order and submits them through
 * NewSHomePage.submitOrderData. onCreate picks the mode from its argument. A HashMap carries
 * preset order parameters, price and type; anything else means the order starts from a video and
 * the user types a budget. onClick validates the fields in turn, builds the request map and shows
 * the loading overlay. The REQ_ORDER_SUBMIT_SUCCESS message then hides the overlay, confirms with
 * a toast and returns to the previous form, sometimes after offering to enable notifications.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.YesOrNoDialogView_no_title;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormInfoOrder extends NForm {
    @ViewInject(R.id.people_name)         EditText mEditName;
    @ViewInject(R.id.edit_phone)          EditText mEditPhone;
    @ViewInject(R.id.edit_mail)           EditText mEditEmail;
    @ViewInject(R.id.edit_Production_requirements)          EditText mEditOthers;
    @ViewInject(R.id.tv_budget)		TextView mTvBudget;
    @ViewInject(R.id.edit_money)		EditText mEditMoney;
    @ViewInject(R.id.edit_minmoney)	EditText edit_minMoney;
    @ViewInject(R.id.edit_maxmoney) EditText edit_maxMoney;

    int minMoney=0,maxMoney=0;

    /**
     * Preset order fields read from the HashMap argument and sent as order_parameters,
     * quoted_price and order_type; they are not used in video mode.
     */
    private String mDataIds;
    private int mPrice;
    private int mType;
    /**
     * Video the order refers to. It is 0 when onCreate got null, and then no model_videoid is
     * sent.
     */
    private int mVideoId;
    /**
     * True when onCreate got anything but a HashMap; it decides which fields onClick sends.
     */
    private boolean isComeVideo = false;

    @Override
    public void onCreate(Context context, Object data) {
        setView(context, R.layout.form_field_order);
        // Injection must come after setView, since it binds the @ViewInject fields from the
        // inflated layout; before it every field is null.
        x.view().inject(this, getView());

        setLeftIcon(R.mipmap.btn_back);
        setTitle("填写信息");

        // The casts expect a String under dataId and Integers under price and type; a missing
        // price or type unboxes null into an int and throws.
        if(data instanceof HashMap){
            isComeVideo = false;
            HashMap<String, Object> param = new HashMap<>();
            param = (HashMap) data;
            mDataIds = (String) param.get("dataId");
            mPrice = (Integer) param.get("price");
            mType = (Integer) param.get("type");
        }else{
            isComeVideo = true;
            if (data == null) {
                mVideoId = 0;
            }else{
                // A non-null argument that is not a map must be an Integer, or the cast throws
                // ClassCastException.
                mVideoId = (Integer) data;
            }
            // Only video mode shows the budget label and input; preset mode takes its price from
            // the map.
            mEditMoney.setVisibility(View.VISIBLE);
            mTvBudget.setVisibility(View.VISIBLE);


        }
    }


    @Override
    public void onPush(boolean isReShow) {
        setFormType(FormType.ONLY_TOP);
        // Statistics errors are caught so that super.onPush still runs; they are logged only when
        // RP.ThirdKey.isDebug is set.
        try {
         /* baidu 统计*/
            StatService.onPageStart(getView().getContext(), "个人定制");
        }catch (Exception e){
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormInfoOrder");
            }
        }
        super.onPush(isReShow);
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        switch(event){
            case REQ_ORDER_SUBMIT_SUCCESS:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.SYS_LOADING_HIDE, null);
                Toast.makeText(getView().getContext(), "你的订单已经成功提交", Toast.LENGTH_SHORT).show();
                // Every path ends with REQ_C_BACK. It is sent at once when notifications are
                // already on, and after either dialog button otherwise; the positive button first
                // calls RP.Utils.toSetting.
                if(!RP.Utils.isNotificationEnabled(getView().getContext())){
                    YesOrNoDialogView_no_title.Builder builder = new YesOrNoDialogView_no_title.Builder(getView().getContext());
                    builder.setTitle("打开消息推送及时获取订单最新信息，确认开启？");
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            sendMessage(Event.REQ_C_BACK,null);
                        }
                    });
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RP.Utils.toSetting(getView().getContext());
                            dialog.dismiss();
                            sendMessage(Event.REQ_C_BACK,null);
                        }
                    });

                    builder.show();
                } else{
                    sendMessage(Event.REQ_C_BACK,null);
                }
                break;
        }
        // Returns false for this event and for every other one.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;

            case R.id.submit_order:
                // Without a logged-in user with a positive id, nothing is validated; the form type
                // becomes ONLY_ONE and the login form is requested.
                if(RP.User.isLogin && RP.User.user_id > 0) {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    // Each failed check shows a toast and breaks out of the switch, so nothing is
                    // sent and no loading appears. The name is checked after emoji filtering but
                    // before trimming: "张三" passes, an empty or emoji-only name fails, and 11
                    // characters fail.
                    if("".equals(EmojiUtil.filterEmoji(mEditName.getText().toString())) || EmojiUtil.filterEmoji(mEditName.getText().toString()).length() > 10){
                        sendMessage(Event.SYS_TOAST, R.string.order_name);
                        break;
                    }
                    // The phone must pass StringUtil.isMobileNO and be exactly 11 characters long;
                    // it is sent untrimmed.
                    if(!StringUtil.isMobileNO(mEditPhone.getText().toString()) || mEditPhone.getText().length() !=11){
                        sendMessage(Event.SYS_TOAST, "请填写正确的手机号码");
                        break;
                    }
                    param.put("contact_phone", mEditPhone.getText().toString());
                    if (isComeVideo) {
                        // An empty budget is sent as price 0. Non-numeric or too-large text
                        // is rejected with a toast and no order is sent.
                        String money = mEditMoney.getText().toString().trim();
                        if (money == null || "".equals(money)) {
                            param.put("quoted_price", 0);
                        }else {
                            try {
                                param.put("quoted_price", Integer.parseInt(money));
                            } catch (NumberFormatException e) {
                                sendMessage(Event.SYS_TOAST, "请输入正确的预算金额");
                                break;
                            }
                        }
                        if (mVideoId != 0) {
                            param.put("model_videoid", mVideoId);
                        }
                    }else{
                        param.put("order_parameters", mDataIds);
                        param.put("quoted_price", mPrice);
                        param.put("order_type", mType);
                    }

                    // Remarks are measured before emoji filtering: 199 characters pass and 200 are
                    // rejected.
                    if(mEditOthers.getText().length()>=200){
                        sendMessage(Event.SYS_TOAST, "请输入少于200字的备注信息");
                        break;
                    }

                    // Unlike the check above, the stored name is trimmed before filtering, so
                    // surrounding spaces are dropped.
                    param.put("contact_name", EmojiUtil.filterEmoji(mEditName.getText().toString().trim()));
                    param.put("contact_email", mEditEmail.getText().toString());
                    param.put("contact_abs", EmojiUtil.filterEmoji(mEditOthers.getText().toString()));
                    param.put("clientusername", RP.User.user_name);
                    param.put("clientuserid", RP.User.user_id);

                    NewSHomePage.submitOrderData(param);
                    // Loading is shown after the request is issued and stays until
                    // REQ_ORDER_SUBMIT_SUCCESS hides it.
                    sendMessage(Event.SYS_LOADING_SHOW, null);

                } else{
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
        }
    }

    @Override
    public void onPop() {
        // Same catch-and-debug-log handling as in onPush, so super.onPop is always reached.
        try{
            StatService.onPageEnd(getView().getContext(), "FormInfoOrder");
        }catch (Exception e){
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormInfoOrder");
            }
        }
        super.onPop();
    }




}
