/*
 * Shows one order, given as a SendOrder: its contact fields, status text, price and a list of
 * chosen order options. On the first push it asks NewSHomePage.RequestOrderDetail for the option
 * rows. onMessage merges rows that share a type into a single row, passes them to the inner
 * DetailAdapter, and sets the ListView tall enough to show every row. The numeric status decides
 * whether the cancel title and the contract button appear. Clicks send events carrying sendOrder
 * to other forms, and copytext builds clipboard text from the raw rows and the contact fields.
 */
package com.velnotia.xpai.forms.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MOrderDetail;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.services.NewSHomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormOrdeMoreDetail extends NForm {
    @ViewInject(R.id.edit_name)
    TextView edit_name;
    @ViewInject(R.id.edit_remark)
    TextView edit_remark;
    @ViewInject(R.id.edit_time)
    TextView edit_time;
    @ViewInject(R.id.edit_emil)
    TextView edit_emil;

    @ViewInject(R.id.edit_phone)
    TextView edit_phone;
    @ViewInject(R.id.video_money)
    TextView video_money;
    @ViewInject(R.id.order_status)
    TextView order_status;
    @ViewInject(R.id.ptr_listview)
    ListView listView;
    @ViewInject(R.id.btn_contract)
    TextView btn_contract;
    SendOrder sendOrder = null;
    HashMap<String, Object> params = new HashMap<>();
    ArrayList<MOrderDetail> mOrderDetails = new ArrayList<>();
    DetailAdapter adapter;
    /**
     * The numeric status parsed from sendOrder.status. It controls which actions are offered.
     */
    int OrderStatus = 0;
    ClipboardManager clipboardManager;
    StringBuffer stringBuffer;

    @Override
    public void onCreate(Context context, Object args) {
        setView(context, R.layout.form_order_moredetail);
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setTitle("订单详情");
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        sendOrder = (SendOrder) args;
        // A status that is not numeric makes Integer.valueOf throw NumberFormatException.
        OrderStatus = Integer.valueOf(sendOrder.status);
        // For example, status 4 shows both the cancel title and the contract button, while status
        // 2 shows only the cancel title.
        if (OrderStatus < 6) {
            setRightTitle("取消订单");
        } else if (OrderStatus < 28) {

        }
        if (OrderStatus >= 3) {
            btn_contract.setVisibility(View.VISIBLE);
        } else {
            btn_contract.setVisibility(View.GONE);
        }
        order_status.setText("订单进度:" + sendOrder.status_name);
        edit_name.setText(sendOrder.contact_name);
        edit_phone.setText(sendOrder.contact_phone);
        edit_emil.setText(sendOrder.contact_email);
        edit_remark.setText(sendOrder.contact_abs);
        edit_time.setText(sendOrder.create_time);
        video_money.setText(sendOrder.quoted_price);
        adapter = new DetailAdapter();

        listView.setAdapter(adapter);
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onPush(boolean fromback) {
        setFormType(FormType.ONLY_TOP);
        // Returning from the back stack skips the reload and keeps the rows already shown.
        if (!fromback) {
            params.put("order_parameters", sendOrder.order_parameters);
            params.put("clientuserid", RP.User.user_id);
            NewSHomePage.RequestOrderDetail(params);
        }

    }

    @Override
    public boolean onMessage(Event event, Object args) {
        // oneList collects the rows to display. one concatenates the text of each type that has
        // already been merged.
        List<MOrderDetail> oneList = new ArrayList<MOrderDetail>();
        String one = null;

        switch (event) {
            case REQ_ORDER_MORE_DETAIL_SUCESS:

                mOrderDetails = (ArrayList<MOrderDetail>) args;

                // Rows with the same type but different dataids are merged into one row whose name
                // joins all their names with ",". Only one merged row is kept for each type.
                // Example: two "颜色" rows, red and blue, become "red,blue".
                for (int j = 0; j < mOrderDetails.size(); j++) {
                    for (int q = mOrderDetails.size() - 1; q >= 0; q--) {
                        // A pair matches when the type is equal and the dataid differs. The merged
                        // row takes j's dataid and the joined names of the whole type.
                        if (mOrderDetails.get(j).type.equals(mOrderDetails.get(q).type)&&!mOrderDetails.get(j).dataid.equals(mOrderDetails.get(q).dataid)) {
                            MOrderDetail mOrderDetail1 = new MOrderDetail();
                            mOrderDetail1.type=mOrderDetails.get(j).type;
                            mOrderDetail1.name=joinNames(mOrderDetail1.type);
                            mOrderDetail1.dataid=mOrderDetails.get(j).dataid;
                            if (one == null) {
                                oneList.add(mOrderDetail1);
                                one = mOrderDetail1.type;
                            } else {
                                // A merged row is added only when its type text does not already
                                // appear inside one.
                                if (one.indexOf(mOrderDetail1.type) == -1) {
                                    oneList.add(mOrderDetail1);
                                    one = one + mOrderDetail1.type;
                                }
                            }
                        }

                    }
                }
                // Second pass: rows whose type was not merged are copied as they are. When nothing
                // was merged, one is null and every row is copied.
                for (int k = 0; k < mOrderDetails.size(); k++) {
                    if (one == null) {
                        oneList.add(mOrderDetails.get(k));
                    } else {
                        if (one.indexOf(mOrderDetails.get(k).type) == -1) {
                            oneList.add(mOrderDetails.get(k));
                        }
                    }
                }



                adapter.setData(oneList);
                adapter.notifyDataSetChanged();
                // Must follow the data change, because the height is measured from the adapter's
                // current rows.
                setListViewHeightBasedOnChildren(listView);
                break;
            default:
                break;
        }


        // Reports every event, including the handled one, as not handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.order_status:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD, sendOrder);
                break;
            case R.id.btn_contract:
                setFormType(FormType.ONLY_ONE);
                // The global flag is set before the contract form opens.
                RP.Constant.isformOrderdetail = true;
                sendMessage(Event.REQ_FORM_CLIENT_CONFIRM_CONTRACT, sendOrder);
                break;
            case R.id.topbar_right_title:
                sendMessage(Event.REQ_CANCLE_ORDER_RESULT, sendOrder);
                break;
            case R.id.btn_customer:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_ORDER_PAYRECORDlIST, sendOrder);
                break;

            default:
                break;
        }
    }

    public void callPhone() {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + RP.ServerInfo.parametersetting.servicePhoneNumer));
        startActivity(intent);
    }

    public void sendEmial() {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + RP.ServerInfo.parametersetting.serviceMail));
        data.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
        data.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
        startActivity(Intent.createChooser(data, "请选择邮件类应用"));

    }

    public void copytext() {
        stringBuffer = new StringBuffer();

        // Reads mOrderDetails, which holds the raw response rows, so the copied text lists each
        // row separately rather than the merged ones.
        for (int i = 0; i < mOrderDetails.size(); i++) {
            stringBuffer.append(mOrderDetails.get(i).getCopyData() + "\n");

        }
        stringBuffer.append("姓名  " + sendOrder.contact_name + "\n");
        stringBuffer.append("手机号  " + sendOrder.contact_phone + "\n");
        stringBuffer.append("邮箱  " + sendOrder.contact_email + "\n");
        stringBuffer.append("下单时间  " + sendOrder.create_time + "\n");
        stringBuffer.append("备注  " + sendOrder.contact_abs);
        clipboardManager.setText(stringBuffer);
        sendMessage(Event.SYS_TOAST, "复制成功");
    }

    /**
     * Joins the names of every row with the given type, skipping a row whose dataid was already
     * seen. For example, (A,1,x), (A,2,y) and (A,1,x) give "x,y".
     */
    private String joinNames(String type) {
        StringBuilder names = new StringBuilder();
        List<Object> ids = new ArrayList<>();
        for (MOrderDetail d : mOrderDetails) {
            if (d.type.equals(type) && !ids.contains(d.dataid)) {
                ids.add(d.dataid);
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(d.name);
            }
        }
        return names.toString();
    }


    public class DetailAdapter extends BaseAdapter {
        /**
         * setData stores the list it receives by reference, and getCount and getView read it
         * directly.
         */
        public List<MOrderDetail> DetailList = new ArrayList<>();

        public void setData(List lists) {
            DetailList = lists;
        }

        @Override
        public int getCount() {
            return DetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return DetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodle hodle = null;

            // Inflates the row layout only when there is no view to recycle. A recycled row takes
            // its holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, null);
                hodle = new ViewHodle();
                hodle.text_type = (TextView) convertView.findViewById(R.id.text_type);
                hodle.text_desc = (TextView) convertView.findViewById(R.id.text_desc);
                convertView.setTag(hodle);
            } else {
                hodle = (ViewHodle) convertView.getTag();
            }

            hodle.text_type.setText(DetailList.get(position).type + ":");
          String    str= DetailList.get(position).type;
            if (str.contains("可多选")) {
                // For a type containing that marker, the last five characters are cut before the
                // colon. For example, a 12-character type keeps its first 7.
                int start = str.length() - 5;
                str = str.substring(0, start);
                hodle.text_type.setText(str + ":");

            }
            hodle.text_desc.setText(DetailList.get(position).name);




            return convertView;
        }

        class ViewHodle {
            TextView text_type;
            TextView text_desc;



        }
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {

        int totalHeight = 0;
        // Each row is built fresh and measured with no limits. Its height plus one divider is
        // added, so 3 rows of 40 with a divider of 1 give 123.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight() * 1;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Setting the measured total as the ListView height shows every row without the list
        // scrolling on its own.
        params.height = totalHeight;
        listView.setLayoutParams(params);


    }
}
