/*
 * Collects a contract summary for an order and submits it. onCreate reads the SendOrder argument,
 * shows its number and creation time and hides the instalment choice when the server's isactivity
 * flag is set. Each push asks NewSHomePage for the order option data, which comes back as a JSON
 * string. That JSON is split into parent categories and child options, grouped by initChidBeans
 * and drawn by initViews as tag rows whose clicks maintain mDataIds. Submit validates the fields,
 * builds params and sends the contract request with a loading indicator; the success or failure
 * reply hides it again.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.models.newapp.MOrderProvided;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.flowlayout.FlowLayout;
import com.velnotia.xpai.views.flowlayout.TagAdapter;
import com.velnotia.xpai.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormEditContract extends NForm {
    @ViewInject(R.id.order_num)
    TextView order_num;
    @ViewInject(R.id.client_name)
    EditText client_name;
    @ViewInject(R.id.client_phone)
    EditText client_phone;
    @ViewInject(R.id.client_email)
    EditText client_email;
    @ViewInject(R.id.team_name)
    EditText team_name;
    @ViewInject(R.id.team_phone)
    EditText team_phone;
    @ViewInject(R.id.team_email)
    TextView team_email;
    @ViewInject(R.id.work_year)
    EditText work_year;
    @ViewInject(R.id.work_month)
    EditText work_month;
    @ViewInject(R.id.work_day)
    EditText work_day;
    @ViewInject(R.id.video_time)
    EditText video_time;
    @ViewInject(R.id.contrzct_monry)
    EditText contrzct_monry;
    @ViewInject(R.id.edit_remark)
    EditText edit_remark;
    @ViewInject(R.id.projet_name)
    TextView projet_name;
    @ViewInject(R.id.order_time)
    TextView order_time;
    @ViewInject(R.id.radiobutton)
    RadioButton radiobutton;
    @ViewInject(R.id.otherRadio)
    RadioButton otherRadio;
    @ViewInject(R.id.lout)
    LinearLayout lout;
    /**
     * Stays null until a radio button is clicked; then holds that button's label text, which is
     * sent as pay_proportion.
     */
    private String payType = null;
    String[] string = new String[2];
    /**
     * Reused across submit attempts; each put overwrites the previous value under the same key.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    SendOrder receiveOrder;
    String teamId,order_id;
    @ViewInject(R.id.linear_radio_group)
    LinearLayout linear_radio_group;
    /**
     * data_id strings of the selected tags across all category rows, in click order; emptied
     * whenever the rows are rebuilt.
     */
    private List<String> mDataIds = new ArrayList<>();
    /**
     * One slot per parent category, each set to -1 whenever option data arrives.
     */
    private int[] mPrices;
    private List<MOrderProvided.ResultBean> mParent = new ArrayList<MOrderProvided.ResultBean>();
    /**
     * Index-aligned with mParent: entry i holds the child options of parent i.
     */
    private List<List<MOrderProvided.ResultBean>> mChildClassfiy = new ArrayList<List<MOrderProvided.ResultBean>>();
    @Override
    public void onCreate(Context context, Object arg) {
        setView(context, R.layout.form_edit_contract);
        x.view().inject(FormEditContract.this, getView());
        setFormType(FormType.ONLY_TOP);
        setTitle("合同摘要");
        receiveOrder = (SendOrder)arg;
        order_num.setText(receiveOrder.order_number);
        order_time.setText(receiveOrder.create_time);
        setLeftIcon(R.mipmap.btn_back);
        // With isactivity set, both radios and their container are hidden, and sendContract uses a
        // fixed proportion instead of payType.
        if (RP.ServerInfo.parametersetting.isactivity){
            radiobutton.setVisibility(View.GONE);
            otherRadio.setVisibility(View.GONE);
            lout.setVisibility(View.GONE);
        } else {
            radiobutton.setVisibility(View.VISIBLE);
            otherRadio.setVisibility(View.VISIBLE);
            lout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            // The two radios clear each other by hand so that only one stays checked; payType
            // takes the text of whichever was clicked last.
            case R.id.radiobutton:
                otherRadio.setChecked(false);
                payType = radiobutton.getText().toString();
                break;
            case R.id.otherRadio:
                payType = otherRadio.getText().toString();
                radiobutton.setChecked(false);
                break;
            case R.id.btn_submit:
                sendContract();
                break;
        }
    }
    @Override
    public void onPush(boolean isBack) {
        // Runs on every push, including returns, so the options are reloaded and the rows rebuilt,
        // which drops any earlier tag selections.
        NewSHomePage.getOrderProvideData();
    }
    /**
     * Checks run in order and only the first failing one shows a toast. Both phone numbers must
     * also pass isMobileNO, and the completion date needs all three parts. The remark is optional.
     */
    public void sendContract() {
        if (!RP.Utils.stringIsNotEmpty(client_name.getText().toString())) {
            sendMessage(Event.SYS_TOAST, "请输入甲方名字");
        } else if (!RP.Utils.stringIsNotEmpty(client_phone.getText().toString()) || !StringUtil.isMobileNO(client_phone.getText().toString())) {
            sendMessage(Event.SYS_TOAST, "请输入甲方联系方式");
        } else if (!RP.Utils.stringIsNotEmpty(client_email.getText().toString())) {
          sendMessage(Event.SYS_TOAST, "请输入甲方联系邮箱");
        } else if (!RP.Utils.stringIsNotEmpty(team_name.getText().toString())) {
           sendMessage(Event.SYS_TOAST, "请输入乙方名字");
        } else if (!RP.Utils.stringIsNotEmpty(team_phone.getText().toString()) || !StringUtil.isMobileNO(team_phone.getText().toString())) {
            sendMessage(Event.SYS_TOAST, "请输入乙方联系方式");
        } else if (!(RP.Utils.stringIsNotEmpty(work_year.getText().toString())) || !(RP.Utils.stringIsNotEmpty(work_month.getText().toString())) || !(RP.Utils.stringIsNotEmpty(work_day.getText().toString()))) {
            sendMessage(Event.SYS_TOAST, "请输入正确完成时间");
        } else if (!RP.Utils.stringIsNotEmpty(video_time.getText().toString())) {
           sendMessage(Event.SYS_TOAST, "请输入视频时长");
        } else if (!RP.Utils.stringIsNotEmpty(contrzct_monry.getText().toString())) {
            sendMessage(Event.SYS_TOAST, "请输入项目金额");
        } else if (!RP.Utils.stringIsNotEmpty(team_email.getText().toString())) {
           sendMessage(Event.SYS_TOAST, "请输入乙方邮箱");
        } else if (!RP.Utils.stringIsNotEmpty(projet_name.getText().toString())) {
           sendMessage(Event.SYS_TOAST, "请输入项目名称");
        } else {
            // Joins the selected ids with commas and cuts the trailing one: ["3","7"] builds
            // "3,7," and sends "3,7". The size check keeps substring from receiving -1 when
            // nothing is selected.
            if (mDataIds.size()>0){
                StringBuilder sb = new StringBuilder();
                for (int i=0;i<mDataIds.size();i++){
                    sb.append(mDataIds.get(i)+",");
                }
                params.put("order_parameters",sb.substring(0,sb.length()-1));
            }
            if (RP.ServerInfo.parametersetting.isactivity){
                params.put("pay_proportion","10:0:0");
            } else {
                // Returns before the remaining fields are filled, so no request is sent without a
                // chosen proportion.
                if (payType == null) {
                    sendMessage(Event.SYS_TOAST, "请选择分期支付方式");
                    return;
                } else {
                    params.put("pay_proportion",payType);
                }
            }
            params.put("order_id",receiveOrder.order_id);
            params.put("team_id",receiveOrder.team_id);
            params.put("contact_userid",receiveOrder.contact_userid);
            // Most values are the views' getText() objects as returned; only description is turned
            // into a String, after emoji filtering.
            params.put("party_a",client_name.getText());
            params.put("party_a_email",client_email.getText());
            params.put("party_a_phone",client_phone.getText());
            params.put("party_b",team_name.getText());
            params.put("party_b_phone",team_phone.getText());
            // The three date parts are joined with the year, month and day characters; they are
            // checked for presence only, not as numbers.
            params.put("completion_time",work_year.getText()+"年"+work_month.getText()+"月"+work_day.getText()+"日");
            params.put("video_length",video_time.getText());
            params.put("project_price",contrzct_monry.getText());
            params.put("order_number",order_num.getText());
            //表情过滤
            params.put("description", EmojiUtil.filterEmoji(edit_remark.getText().toString()));
            params.put("projectname",projet_name.getText());
            params.put("party_b_email",team_email.getText());
            params.put("order_createtime",order_time.getText());
            sendMessage(Event.REQ_BUSSNESSMAN_SEND_CONTRACT,params);
            // Loading is shown after the request; both reply branches below hide it.
            sendMessage(Event.SYS_LOADING_SHOW, null);
        }
    }
    @Override
    public boolean onMessage(Event event, Object arg) {
        // Only the option-data event reports true; the two contract reply events are acted on but
        // still return false.
        boolean ret = false;
        switch (event) {
            case REQ_BUSSNESSMAN_SEND_CONTRACT_SUCCESS:{
                sendMessage(Event.SYS_LOADING_HIDE,null);
                sendMessage(Event.SYS_TOAST,R.string.sendcontractsuccess);
                sendMessage(Event.REQ_C_BACK, null);
            }
            break;
            case REQ_BUSSNESSMAN_SEND_CONTRACT_FAIL:{
                sendMessage(Event.SYS_LOADING_HIDE,null);
                sendMessage(Event.SYS_TOAST,arg);
            }
            break;
            case REP_S_ORDER_PROVIDE_SUCCESS: {
                // Cleared first so that repeated pushes do not stack categories from earlier
                // replies.
                mParent.clear();
                mChildClassfiy.clear();
                String result = (String)arg;
                JSONObject jobj = JSON.parseObject( result );
                List<MOrderProvided.ResultBean> child = new ArrayList<>();
                // Only errorcode 99999 is parsed; for any other code both lists stay empty and
                // initViews leaves the container with no rows.
                if (jobj.getIntValue("errorcode")==99999){
                    JSONArray jo = jobj.getJSONArray("result");
                    for (int i = 0; i <jo.size(); i++){
                        MOrderProvided.ResultBean info = jo.getObject(i,MOrderProvided.ResultBean.class);
                        mParent.add(info);
                    }
                    // Children arrive as one flat list under newresult.subButton and are tied to
                    // parents later through their parent id.
                    JSONArray jo2 = jobj.getJSONObject("newresult").getJSONArray("subButton");
                    for (int i = 0; i <jo2.size(); i++){
                        MOrderProvided.ResultBean info = jo2.getObject(i,MOrderProvided.ResultBean.class);
                        child.add(info);
                    }
                }
                mPrices = new int[mParent.size()];
                for (int i = 0; i < mPrices.length; i++) {
                    mPrices[i] = -1;
                }
                initChidBeans(child);
                initViews();
                ret = true;
            }
            break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Removes the old rows and the selection list, then inflates one row per parent category in
     * mParent order, each with a label and a tag flow of that parent's children.
     */
    private void initViews() {
        linear_radio_group.removeAllViews();
        mDataIds.clear();
        LayoutInflater mInflater = LayoutInflater.from(getView().getContext());
        for (int i = 0; i < mParent.size(); i++) {
            View v = mInflater.inflate(R.layout.radio_group_order_providetwo, null, false);
            TextView tv = (TextView) v.findViewById(R.id.tv_name);
            tv.setText(mParent.get(i).getName());
            final TagFlowLayout mFlowLayout = (TagFlowLayout) v.findViewById(R.id.id_flowlayout);
            // is_multiselect "1" allows selecting every child of the row; any other value,
            // including null, allows one.
            if ("1".equals(mParent.get(i).is_multiselect)){
                mFlowLayout.setMaxSelectCount(mChildClassfiy.get(i).size());
            } else {
                mFlowLayout.setMaxSelectCount(1);
            }
            final List<MOrderProvided.ResultBean> resultBean = mChildClassfiy.get(i);
            // Mirrors the max-count rule above so the click handler knows whether to drop sibling
            // selections.
            final boolean isSingle = !"1".equals(mParent.get(i).is_multiselect);
            mFlowLayout.setAdapter(new TagAdapter<MOrderProvided.ResultBean>(resultBean) {
                @Override
                public View getView(FlowLayout parent, int position, MOrderProvided.ResultBean s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                    tv.setText(s.getName());
                    return tv;
                }
            });
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Clicking a selected id removes it. Otherwise, in a single-select row every
                    // sibling id is removed first. Example: row ids 4 and 5 with 4 selected;
                    // clicking 5 removes 4 and 5, then adds 5, leaving [5]. Clicking 5 again
                    // empties the row.
                    String dataId = String.valueOf(resultBean.get(position).getData_id());
                    if (mDataIds.size()>0 && mDataIds.contains(dataId)){
                        mDataIds.remove(dataId);
                    } else {
                        if (isSingle) {
                            for (MOrderProvided.ResultBean b : resultBean) {
                                mDataIds.remove(String.valueOf(b.getData_id()));
                            }
                        }
                        mDataIds.add(dataId);
                    }
                    return true;
                }
            });
            linear_radio_group.addView(v);
        }
    }
    /**
     * For each parent in order, gathers the children whose parent id equals the parent's data id,
     * keeping their original order. A parent with no children still gets an empty list, so indexes
     * stay aligned with mParent; children matching no parent are dropped.
     */
    private void initChidBeans(List<MOrderProvided.ResultBean> child) {
        for (int i = 0; i < mParent.size(); i++){
            List<MOrderProvided.ResultBean> temp = new ArrayList<MOrderProvided.ResultBean>();
            for (int i1 = 0; i1 < child.size(); i1++){
                if (child.get(i1).getParent_id() == mParent.get(i).getData_id()){
                    temp.add(child.get(i1));
                }
            }
            if (temp != null)
                mChildClassfiy.add(temp);
        }
    }
}
