/*
 * Collects a custom-order request (contact name, phone, budget, email, remarks and chosen option
 * tags) and submits it with NewSHomePage.submitOrderData. Option groups arrive as JSON in a
 * REP_S_ORDER_PROVIDE_SUCCESS message. Parents go into mParent, children are grouped by parent_id
 * into mChildClassfiy at the same index, and initViews turns each group into a TagFlowLayout
 * inside mLinearRadioGroup. Tag taps add and remove data ids in the shared mDataIds list, and the
 * submit click joins that list into order_parameters. The phone offered before submission comes
 * from the video passed to onCreate, or from the team phone in server settings when no video was
 * given.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.models.newapp.MOrderProvided;
import com.velnotia.xpai.models.newapp.MVideoPlayerInfo;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.YesOrNoDialogView;
import com.velnotia.xpai.views.YesOrNoDialogView_no_title;
import com.velnotia.xpai.views.flowlayout.FlowLayout;
import com.velnotia.xpai.views.flowlayout.TagAdapter;
import com.velnotia.xpai.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请定制form
 */

public class FormApplyOrder extends NForm {

    private TextView mTopbarTitle;
    private ImageButton mTopbarBtnLeft;
    private ImageButton mTopbarBtnRight;
    /**
     * Holds one inflated row per option group, added by initViews; show_more_option switches it
     * between VISIBLE and GONE.
     */
    private LinearLayout mLinearRadioGroup;
    private LinearLayout show_more_option;
    private Button mBtNext;
    private TextView mTvMoney;
    /**
     * One slot per parent group, reset to -1 each time option data arrives.
     */
    private int[] mPrices;
    private int mPriceTotal;
    /**
     * Parent option groups in server order; index i matches index i of mChildClassfiy.
     */
    private List<MOrderProvided.ResultBean> mParent = new ArrayList<>();
    /**
     * Children of each parent, one list per entry of mParent, built by initChidBeans.
     */
    private List<List<MOrderProvided.ResultBean>> mChildClassfiy = new ArrayList<>();
    /**
     * Selected tag data ids from every group, kept as strings in tap order; submit joins them with
     * commas.
     */
    private List<String> mDataIds = new ArrayList<>();
    /**
     * Mirrors whether mLinearRadioGroup is shown; each show_more_option tap flips this flag and
     * the visibility together.
     */
    private boolean isShowMoreOption = false;
    /**
     * Video that opened this form, or null; when set it supplies the phone and adds model_videoid
     * and teamid to the order.
     */
    private MVideoPlayerInfo.ResultBean mVideoInfo = null;

    /**
     * These injected fields stay null until x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.people_name)
    EditText mEditName;
    @ViewInject(R.id.edit_phone)
    EditText mEditPhone;
    @ViewInject(R.id.edit_money)
    EditText mEditMoney;
    @ViewInject(R.id.edit_mail)
    EditText mEditEmail;
    @ViewInject(R.id.edit_Production_requirements)
    EditText mEditOthers;
    @ViewInject(R.id.tv_budget)
    TextView mTvBudget;
    /**
     * Phone shown in the pre-submit dialog and dialled by callPhone; set once in onCreate.
     */
    String phone;

    @Override
    public void onCreate(Context context, Object value) {
        // setView must come first because getView, the injection and every findViewById below read
        // the inflated layout.
        setView(context, R.layout.form_apply_order);
        x.view().inject(this, getView());
        // Only starts loading the options; the groups are built later in onMessage, when
        // REP_S_ORDER_PROVIDE_SUCCESS arrives.
        NewSHomePage.getOrderProvideData();
        mTopbarTitle = (TextView) getView().findViewById(R.id.topbar_title);
        mTopbarBtnLeft = (ImageButton) getView().findViewById(R.id.topbar_btn_left);
        mTopbarBtnRight = (ImageButton) getView().findViewById(R.id.topbar_btn_right);
        mLinearRadioGroup = (LinearLayout)getView().findViewById(R.id.linear_radio_group);
        show_more_option = (LinearLayout)getView().findViewById(R.id.show_more_option);
        mTvMoney = (TextView)getView().findViewById(R.id.tv_money);
        mBtNext = (Button) getView().findViewById(R.id.bt_next);

        // 来自视频跳转移，需要取电话
        if (null != value) {
            // A non-null value must be an MVideoPlayerInfo.ResultBean, or this cast throws
            // ClassCastException.
            mVideoInfo = (MVideoPlayerInfo.ResultBean) value;
        }
        // Whichever phone is chosen, onClick only offers the call dialog when it is a valid
        // 11-digit mobile number.
        if(mVideoInfo==null) {
            phone = RP.ServerInfo.parametersetting.beijingcooliewer_teamphone;
        }else{
            phone = mVideoInfo.upload_clientuserphone;
        }
        mTopbarTitle.setText("填写订单");
        setLeftIcon(R.mipmap.btn_back);


        mTopbarBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(Event.REQ_C_BACK, null);
            }
        });

        show_more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isShowMoreOption){
                    mLinearRadioGroup.setVisibility(View.VISIBLE);
                    isShowMoreOption=true;
                }else{
                    isShowMoreOption=false;
                    mLinearRadioGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts the Baidu Mobile Stats page timer; any exception is swallowed and logged only in
     * debug builds, so super.onPush always runs.
     */
    @Override
    public void onPush(boolean fromback) {
        // 自动调用
        try {
            StatService.onPageStart(getView().getContext(), "企业定制");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormApplyOrder");
            }
        }
        super.onPush(fromback);
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {
            // Both lists are cleared first so that a repeated reply does not append to the old
            // groups.
            case REP_S_ORDER_PROVIDE_SUCCESS:
                mParent.clear();
                mChildClassfiy.clear();
                // value must be the raw JSON text as a String.
                JSONObject jsonObj = JSON.parseObject((String) value);
                List<MOrderProvided.ResultBean> child = new ArrayList<>();
                // Only errorcode 99999 fills the lists; any other code leaves both empty, so
                // mPrices has length zero and no group rows are added.
                if (jsonObj.getIntValue("errorcode") == 99999) {
                    JSONArray resultArray = jsonObj.getJSONArray("result");
                    MOrderProvided.ResultBean info;
                    for (int i = 0; i < resultArray.size(); i++) {
                        info = resultArray.getObject(i, MOrderProvided.ResultBean.class);
                        mParent.add(info);
                    }
                    // Children arrive as one flat array under newresult.subButton and are split
                    // per parent later by initChidBeans.
                    JSONArray subArray = jsonObj.getJSONObject("newresult").getJSONArray("subButton");
                    for (int i = 0; i < subArray.size(); i++) {
                        info = subArray.getObject(i, MOrderProvided.ResultBean.class);
                        child.add(info);
                    }
                }
                mPrices = new int[mParent.size()];
                for(int i=0;i<mPrices.length;i++){
                    mPrices[i]=-1;
                }
                // Grouping must run before initViews, which reads mChildClassfiy by parent index.
                initChidBeans(child);
                initViews();
                return true;
            // Hides the loading indicator, shows a toast, then goes back; if notifications are off
            // it first asks whether to open settings, and both buttons still send REQ_C_BACK.
            case REQ_ORDER_SUBMIT_SUCCESS:
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.SYS_LOADING_HIDE, null);
                Toast.makeText(getView().getContext(),"你的订单已经成功提交",Toast.LENGTH_SHORT).show();
                if (!RP.Utils.isNotificationEnabled(getView().getContext())){
                    new YesOrNoDialogView_no_title.Builder(getView().getContext())
                            .setTitle("打开消息推送及时获取订单最新信息，确认开启？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    sendMessage(Event.REQ_C_BACK, null);
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RP.Utils.toSetting(getView().getContext());
                            dialog.dismiss();
                            sendMessage(Event.REQ_C_BACK, null);
                        }
                    }).show();
                }else {
                    sendMessage(Event.REQ_C_BACK, null);
                }
                break;
            default:
                break;
        }
        // The option reply returns true above and never reaches here; every other event, including
        // submit success, also goes to super.onMessage.
        return super.onMessage(event, value);
    }

    /**
     * Row i shows mParent.get(i) and lists mChildClassfiy.get(i), so the two lists must have equal
     * length.
     */
    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(getView().getContext());

        for (int i = 0; i < mParent.size(); i++) {
            View v = mInflater.inflate(R.layout.radio_group_order_provide, null, false);
            TextView tv = (TextView) v.findViewById(R.id.tv_name);
            tv.setText(mParent.get(i).getName());
            final TagFlowLayout mFlowLayout = (TagFlowLayout) v.findViewById(R.id.id_flowlayout);
            // 判断是否为多选
            if("1".equals(mParent.get(i).is_multiselect)){
                mFlowLayout.setMaxSelectCount(mChildClassfiy.get(i).size());
            }else{
                mFlowLayout.setMaxSelectCount(1);
            }
            final List<MOrderProvided.ResultBean> resultBean = mChildClassfiy.get(i);
            final boolean isSingle = !"1".equals(mParent.get(i).is_multiselect);
            mFlowLayout.setAdapter(new TagAdapter<MOrderProvided.ResultBean>(resultBean) {

                @Override
                public View getView(FlowLayout parent, int position, MOrderProvided.ResultBean bean) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                            mFlowLayout, false);
                    tv.setText(bean.getName());
                    return tv;
                }
            });

            // Keeps mDataIds in step with taps. Tapping an id already in the list removes it.
            // Otherwise a single-choice group first drops all of its own ids, and then the tapped
            // id is appended. Example: in a single-choice group with ids 4 and 5 and list [4],
            // tapping 5 removes 4 and adds 5, giving [5].
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {

                    // Ids are kept as strings so that List.remove takes the Object overload and
                    // removes by value, not by index.
                    String dataId = String.valueOf(resultBean.get(position).getData_id());
                    if (mDataIds.size() > 0) {
                        if (mDataIds.contains(dataId)) {
                            mDataIds.remove(dataId);
                            return true;
                        }
                    }
                    if (isSingle) {
                        for (MOrderProvided.ResultBean b : resultBean) {
                            mDataIds.remove(String.valueOf(b.getData_id()));
                        }
                    }
                    mDataIds.add(dataId);

                    return true;
                }
            });


            mLinearRadioGroup.addView(v);
        }
    }

    /**
     * For each parent in order, collects the children whose parent_id equals its data_id, keeping
     * child order. A parent with no match gets an empty list, so mChildClassfiy ends with one
     * entry per parent, and children that match no parent are dropped.
     */
    private void initChidBeans(List<MOrderProvided.ResultBean> child) {
        for (int i = 0; i < mParent.size(); i++) {
            List<MOrderProvided.ResultBean> temp = new ArrayList<>();
            for (int j = 0; j < child.size(); j++) {
                if (child.get(j).getParent_id() == mParent.get(i).getData_id()) {
                    temp.add(child.get(j));
                }
            }
            if (null != temp) {
                mChildClassfiy.add(temp);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_order:
                // Each failed check below shows a toast and breaks out of the switch, so nothing
                // is sent; a user who is not logged in is sent to the login form instead.
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The name, with emoji filtered out, must be non-empty and at most 10
                    // characters.
                    if ("".equals(EmojiUtil.filterEmoji(mEditName.getText().toString())) || EmojiUtil.filterEmoji(mEditName.getText().toString()).length() > 10){
                        sendMessage(Event.SYS_TOAST, R.string.order_name);
                        break;
                    }
                    // The phone must pass StringUtil.isMobileNO and be exactly 11 characters long.
                    if (!StringUtil.isMobileNO(mEditPhone.getText().toString()) || mEditPhone.getText().length() != 11) {
                        sendMessage(Event.SYS_TOAST, "请填写正确的手机号码");
                        break;
                    }
                    params.put("contact_phone", mEditPhone.getText().toString());
                    String trim = mEditMoney.getText().toString().trim();
                    if (null == trim || "".equals(trim)) {
                        sendMessage(Event.SYS_TOAST, "请填写预算金额  ");
                        break;
                    }
                    // parseInt throws on non-numeric or out-of-int-range input; such input is
                    // rejected with a toast.
                    try {
                        params.put("quoted_price", Integer.parseInt(trim));
                    } catch (NumberFormatException e) {
                        sendMessage(Event.SYS_TOAST, "请填写正确的预算金额");
                        break;
                    }
                    // Joins the ids with commas and drops the trailing one, so [3, 7] gives "3,7";
                    // with no selection the key is left out.
                    if(mDataIds.size()>0){
                        StringBuilder sb = new StringBuilder();
                        for(int i=0;i<mDataIds.size();i++){
                            sb.append(mDataIds.get(i)+",");
                        }
                        params.put("order_parameters", sb.substring(0, sb.length()-1));
                    }
                    // Remarks of 200 or more characters are refused, and the params built so far
                    // are discarded by the break.
                    if(mEditOthers.getText().length() >= 200) {
                        sendMessage(Event.SYS_TOAST, "请输入少于200字的备注信息");
                        break;
                    }
                    params.put("contact_name", EmojiUtil.filterEmoji(mEditName.getText().toString().trim()));
                    params.put("contact_email", mEditEmail.getText().toString());
                    params.put("contact_abs", EmojiUtil.filterEmoji(mEditOthers.getText().toString()));
                    params.put("clientusername", RP.User.user_name);
                    params.put("clientuserid", RP.User.user_id);
                    // Orders opened from a video also carry the video id and its team id.
                    if (mVideoInfo != null){
                        params.put("model_videoid", mVideoInfo.getVideoid());
                        params.put("teamid", mVideoInfo.video_teamid);
                    }
                    // When the contact phone is not a valid 11-digit mobile number, the order is
                    // sent at once with no dialog.
                    if(!StringUtil.isMobileNO(phone) || phone.length() != 11){
                        NewSHomePage.submitOrderData(params);
                        sendMessage(Event.SYS_LOADING_SHOW, null);
                        break;
                    }
                    final HashMap<String, Object> finalParams = params;
                    // Dialling with the negative button does not submit the order; only the
                    // positive button sends finalParams and shows loading.
                    new YesOrNoDialogView.Builder(getView().getContext())
                      .setTitle("提示")
                      .setMessage("您可以通过电话联系商家，第一时间获取商家服务。联系电话：" + this.phone)
                      .setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.cancel();
                              callPhone();
                          }
                      })
                      .setPositiveButton("继续提交订单", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                              NewSHomePage.submitOrderData(finalParams);
                              sendMessage(Event.SYS_LOADING_SHOW, null);
                          }
                      }).show();
                } else {
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialler, which on Android needs
     * the CALL_PHONE permission.
     */
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phone));
        startActivity(intent);
    }

    /**
     * Ends the stats page timer; exceptions are swallowed so that super.onPop always runs.
     */
    @Override
    public void onPop() {
        // 自动调用
        try {
            StatService.onPageEnd(getView().getContext(), "FormApplyOrder");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormApplyOrder");
            }
        }
        super.onPop();
    }
}
