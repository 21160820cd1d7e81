/*
 * Shows a read-only summary of an order's contract, lets the client sign it, and lists the order's
 * chosen parameters grouped by category. `onCreate` takes a `SendOrder`, fills the text fields
 * from its contract model and asks `NewSHomePage` for the parameter catalog. The catalog reply
 * fills `mParent` with categories and a local list with sub-items. `initChidBeans` then matches
 * the ids in `order_parameters` against that catalog to build one adapter row per category.
 * Signing sends a confirm request and shows a loading indicator, which either reply hides.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.news.seleteAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MOrderProvided;
import com.velnotia.xpai.models.newapp.OrderContractModel;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.subMondel;
import com.velnotia.xpai.models.newapp.subSeleModel;
import com.velnotia.xpai.services.NewSHomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormCheckContract extends NForm {

    @ViewInject(R.id.client_name)
    TextView client_name;//合同摘要-甲方名字
    @ViewInject(R.id.client_phone)
    TextView client_phone;//合同摘要-甲方电话
    @ViewInject(R.id.client_email)
    TextView client_email;//合同摘要-甲方邮箱
    @ViewInject(R.id.team_name)
    TextView team_name;//合同摘要-乙方名字
    @ViewInject(R.id.team_phone)
    TextView team_phone;//合同摘要-乙方电话
    @ViewInject(R.id.work_day)
    TextView work_day;//合同摘要-制作工作天数
    @ViewInject(R.id.video_time)
    TextView video_time;//合同摘要-视频时长
    @ViewInject(R.id.contrzct_monry)
    TextView contrzct_monry;//合同摘要-合同金额
    @ViewInject(R.id.edit_remark)
    TextView edit_remark;//合同摘要-备注
    @ViewInject(R.id.radiobutton)
    RadioButton radiobutton;
    @ViewInject(R.id.otherRadio)
    RadioButton otherRadio;
    @ViewInject(R.id.team_email)
    TextView team_email;  //合同摘要-乙方邮箱
    @ViewInject(R.id.projet_name)
    TextView projet_name;  //项目名称
    @ViewInject(R.id.order_time)
    TextView order_time;  //下单时间
    @ViewInject(R.id.order_num)
    TextView order_num;  //订单编号
    @ViewInject(R.id.btn_submit)
    TextView btn_submit;  //确定合同
    @ViewInject(R.id.ptr_listview)
    ListView ptr_listview;  //已选参数清单
    @ViewInject(R.id.lout1)
    LinearLayout lout1;  //拆分百分比

    /**
     * Taken from `sendOrder` in `onCreate` before `initView` runs; `initView`, `signContract` and
     * `initChidBeans` all dereference it.
     */
    OrderContractModel orderContractModel=null;
    SendOrder sendOrder;
    /**
     * Categories from the "result" array of the catalog reply; grouping matches sub-items to them
     * by their `data_id`.
     */
    private List<MOrderProvided.ResultBean> mParent = new ArrayList<>();
    /**
     * One entry per category, holding the category title, a map from sub-item id text to name, and
     * the same ids as Integers for lookup.
     */
    private List<subMondel> mChildClassfiy = new ArrayList<>();
    seleteAdapter adapter;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_check_contract);
        x.view().inject(this,getView());
        setFormType(FormType.ONLY_TOP);
        setTitle("合同摘要");
        sendOrder= (SendOrder) value;
        orderContractModel=sendOrder.orderContractMode;
        setLeftIcon(R.mipmap.btn_back);
        initView();
        adapter=new seleteAdapter();
        ptr_listview.setAdapter(adapter);
        // Only starts the request; the catalog comes back later as `REP_S_ORDER_PROVIDE_SUCCESS`
        // in `onMessage`.
        NewSHomePage.getOrderProvideData();

        // `status` is parsed from text, so a non-numeric value throws here. The sign button
        // appears only when the flag is false and the status is 3. Otherwise the button is hidden
        // and the flag is reset, so a true flag affects only this one opening.
        if (!RP.Constant.isformOrderdetail&&Integer.valueOf(sendOrder.status)==3){
            btn_submit.setVisibility(View.VISIBLE);
        }else {
            btn_submit.setVisibility(View.GONE);
            RP.Constant.isformOrderdetail=false;
        }

    }
    public void initView(){
        client_name.setText(orderContractModel.party_a);
        client_phone.setText(orderContractModel.party_a_phone);
        client_email.setText(orderContractModel.party_a_email);
        team_name.setText(orderContractModel.party_b);
        team_phone.setText(orderContractModel.party_b_phone);
        work_day.setText(orderContractModel.completion_time);
        video_time.setText(orderContractModel.video_length);
        contrzct_monry.setText(orderContractModel.project_price);
        edit_remark.setText(orderContractModel.description);
        team_email.setText(orderContractModel.party_b_email);
        projet_name.setText(orderContractModel.projectname);//显示项目名称
        order_time.setText(sendOrder.create_time);
        order_num.setText(sendOrder.order_number);

        // When `isactivity` is set, both payment radios and the split-percentage layout are
        // hidden; they are still checked and styled below.
        if (RP.ServerInfo.parametersetting.isactivity){
            radiobutton.setVisibility(View.GONE);
            otherRadio.setVisibility(View.GONE);
            lout1.setVisibility(View.GONE);
        }else {
            radiobutton.setVisibility(View.VISIBLE);
            otherRadio.setVisibility(View.VISIBLE);
            lout1.setVisibility(View.VISIBLE);
        }


        // The stored `pay_proportion` is compared with the first radio's label text. Whichever
        // radio matches is checked, and the other is made unclickable and recoloured, so the pair
        // shows the stored choice rather than accepting input.
        if (orderContractModel.pay_proportion.equals(radiobutton.getText())){
            radiobutton.setChecked(true);
            otherRadio.setClickable(false);
            otherRadio.setTextColor(getView().getResources().getColor(R.color.app_bg_white));
        }else {
            radiobutton.setClickable(false);
            otherRadio.setChecked(true);
            radiobutton.setTextColor(getView().getResources().getColor(R.color.app_bg_white));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK,null);
                break;
            case R.id.btn_submit:
                signContract();

                break;
        }
    }
    /**
     * `is_sign` is 1 for signing. The loading indicator shown after the request is hidden by both
     * the success and the fail branch in `onMessage`.
     */
    public void signContract(){
        Map<String,Object> params=new HashMap<>();
        params.put("order_id",orderContractModel.order_id);
        params.put("team_id",orderContractModel.team_id);
        params.put("contact_userid", RP.User.user_id);
        params.put("is_sign",1);//签署合同
        sendMessage(Event.REQ_CLIENT_CONFIRM_CONTRACT,params);
        sendMessage(Event.SYS_LOADING_SHOW,null);

    }

    @Override
    public boolean onMessage(Event msgId, Object data) {
        switch (msgId) {
            case REQ_CLIENT_CONFIRM_CONTRACT_SUCCESS:
                sendMessage(Event.SYS_LOADING_HIDE,null);
                sendMessage(Event.SYS_TOAST, R.string.contractagreesuccess);
                sendMessage(Event.REQ_C_BACK,null);
                return true;
            case REQ_CLIENT_CONFIRM_CONTRACT_FAIL:
                sendMessage(Event.SYS_LOADING_HIDE,null);
                sendMessage(Event.SYS_TOAST,data);
                return true;
            case REP_S_ORDER_PROVIDE_SUCCESS:
                // Only when `errorcode` is 99999 are "result" and "newresult.subButton" read; for
                // any other code `child` stays empty, yet `initChidBeans` still runs.
                JSONObject jobj = JSON.parseObject((String) data);
                List<MOrderProvided.ResultBean> child = new ArrayList<>();
                int code = jobj.getIntValue("errorcode");
                if (code == 99999) {
                    JSONArray jo = jobj.getJSONArray("result");
                    for (int i = 0; i < jo.size(); i++) {
                        MOrderProvided.ResultBean info = jo.getObject(i, MOrderProvided.ResultBean.class);
                        mParent.add(info);
                    }
                    jobj = jobj.getJSONObject("newresult");
                    JSONArray jo2 = jobj.getJSONArray("subButton");
                    for (int i2 = 0; i2 < jo2.size(); i2++) {
                        MOrderProvided.ResultBean info = jo2.getObject(i2, MOrderProvided.ResultBean.class);
                        child.add(info);
                    }
                }
                initChidBeans(child);
            return true;
            default:
                return false;
        }
    }
    private void initChidBeans(List<MOrderProvided.ResultBean> child) {
        // Does nothing when the order has no `order_parameters`; otherwise each comma-separated
        // entry must parse as an integer, since `Integer.valueOf` is applied to it below.
        if (RP.Utils.stringIsNotEmpty(orderContractModel.order_parameters)) {
            String[] selected=orderContractModel.order_parameters.split(",");
            for (int i = 0; i < mParent.size(); i++) {//一级数据
                Map<String, String> temp = new HashMap<>();
                List mlist=new ArrayList<>();
                for (int i1 = 0; i1 < child.size(); i1++) {//二级数据
                    // A sub-item belongs to the category whose `data_id` equals its `parent_id`.
                    // For example, category 1 with sub-items 11 "x" and 12 "y" gets the map
                    // {"11":"x","12":"y"} and the id list [11, 12].
                    if (child.get(i1).getParent_id() == mParent.get(i).getData_id()) {
                        temp.put(String.valueOf(child.get(i1).getData_id()), child.get(i1).getName());
                        // Ids are stored as Integer so that
                        // `contains(Integer.valueOf(selected[k]))` at the matching step compares
                        // equal values.
                        mlist.add(Integer.valueOf(child.get(i1).getData_id()));
                    }
                }
                if (temp != null) {
                    subMondel mondel = new subMondel();
                    mondel.map = temp;
                    mondel.title = mParent.get(i).getName();
                    mondel.list=mlist;
                    mChildClassfiy.add(mondel);
                }
            }
            // Index `i` here lines up with `mChildClassfiy`, which lets the selected names be
            // looked up in the same category's map.
            List<List> mlist=new ArrayList<>();
            for (int i = 0; i < mChildClassfiy.size(); i++) {
                mlist.add(mChildClassfiy.get(i).list);
            }
            Map<String,List> map=new HashMap<>();
            for (int i = 0; i <mlist.size() ; i++) {
                List subList=new ArrayList();
                // Collects the names of selected ids belonging to this category. With
                // `order_parameters` "12", category 1 from the example yields ["y"]. Categories
                // with no match get no key, and a repeated title keeps only the last list put.
                for (int k = 0; k <selected.length ; k++) {
                    if (mlist.get(i).contains(Integer.valueOf(selected[k]))){
                        subList.add(mChildClassfiy.get(i).map.get(selected[k]));
                    }
                }
                if (subList!=null&&subList.size()>0){
                    map.put(mChildClassfiy.get(i).title,subList) ;
                }

            }
            Log.e("mao",""+map.toString());
            List<subSeleModel> seleList=new ArrayList<>();
            // Every category gets a row in catalog order; a category with no selected ids gets a
            // null list, because `map.get` finds no key.
            for (int i = 0; i < mChildClassfiy.size(); i++) {
                subSeleModel subSeleModel1=new subSeleModel();
                subSeleModel1.tiele=mChildClassfiy.get(i).title;
                subSeleModel1.mList= map.get(mChildClassfiy.get(i).title);
                seleList.add(subSeleModel1);
            }
            adapter.setData(seleList);
            adapter.notifyDataSetChanged();
            // Runs after the adapter holds the new rows, since the height is measured from the
            // adapter's views.
            setListViewHeightBasedOnChildren(ptr_listview);


        }
    }
    /**
     * 按所有子项的总高度设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums each row's measured height plus one divider per row. For example, 3 rows of 100 px
        // with 2 px dividers give 306 px.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is built for every position with no recycled view, and the class's
            // adapter is used rather than the one read from `listView`. `measure(0, 0)` passes
            // `UNSPECIFIED` specs, so each row reports its natural size.
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }

        // Fixing the height to the sum lets every row be laid out at once instead of scrolling
        // inside the list.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
