/*
 * Lists payment records in rows inflated from item_otherpay, each with a description, time, amount
 * and an image that stays hidden. setData replaces the record list and requests a redraw. getView
 * reuses rows through a ViewHolder tag and takes the description from the record's remark or its
 * fund code.
 */
package com.velnotia.xpai.adapters.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.newapp.payRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment records of an order, in the rows of the other-payments list (item_otherpay).
 */
public class payRecordAdapter extends BaseAdapter {
    List<payRecord> mDatas = new ArrayList<>();

    public void setData(List<payRecord> records) {
        // Keeps the caller's list itself, so each redraw reads that list directly.
        mDatas = records;
        notifyDataSetChanged();
    }

    /**
     * Returns, as a raw List, the same records the adapter draws.
     */
    public List getListData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and searched for its views; a recycled row brings its holder
        // as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_otherpay, null);
            holder = new ViewHolder();
            holder.text_describe = (TextView) convertView.findViewById(R.id.text_describe);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_money = (TextView) convertView.findViewById(R.id.text_money);
            holder.showpay_end = (ImageView) convertView.findViewById(R.id.showpay_end);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        payRecord record = mDatas.get(position);
        // The remark when there is one, else
        // 退款 for fund code 888 and 支付 for any other, as in the record's detail form.
        if (RP.Utils.stringIsNotEmpty(record.pay_abs)) {
            holder.text_describe.setText(record.pay_abs);
        } else {
            holder.text_describe.setText("888".equals(record.fundInstruction) ? "退款" : "支付");
        }
        // Time and amount are shown exactly as the record holds them, with no formatting.
        holder.text_time.setText(record.pay_time);
        holder.text_money.setText(record.pay_count);
        // Hidden on every bind, so no row, new or recycled, shows this image.
        holder.showpay_end.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView text_describe;
        TextView text_time;
        TextView text_money;
        ImageView showpay_end;
    }
}
