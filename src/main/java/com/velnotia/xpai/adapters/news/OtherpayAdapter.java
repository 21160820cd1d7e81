/*
 * Shows otherPayModel payment records as item_otherpay rows. setData installs the caller's list
 * and refreshes the widget, and the adapter methods then read that list by position. Each row
 * shows a description, a creation time and an amount. The description falls back to a fixed label
 * when pay_abs is rejected. A status of "0" is drawn in black with showpay_end hidden, and any
 * other status is drawn gray with it shown.
 */
package com.velnotia.xpai.adapters.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.newapp.otherPayModel;

import java.util.ArrayList;
import java.util.List;

public class OtherpayAdapter extends BaseAdapter {
    List<otherPayModel> mDatas = new ArrayList<>();

    /**
     * The adapter keeps the given list itself after emptying the one it held when that is a different
     * list, which also empties a list handed in by an earlier call.
     */
    public void setData(List<otherPayModel> orders) {
        if (mDatas != orders) {
            mDatas.clear();
        }
        mDatas = orders;
        notifyDataSetChanged();
    }

    public List getListData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // Before any setData call this is the empty initial list, so the widget shows no rows.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means nothing can be reused: the row is inflated and its views are
        // cached in a ViewHolder tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_otherpay, null);
            holder = new ViewHolder();
            holder.text_describe = (TextView) convertView.findViewById(R.id.text_describe);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_money = (TextView) convertView.findViewById(R.id.text_money);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
            holder.showpay_end = (ImageView) convertView.findViewById(R.id.showpay_end);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        otherPayModel otherpay = mDatas.get(position);
        // When stringIsNotEmpty returns true the pay_abs text is shown; otherwise the fixed label for
        // other payments is used.
        if (RP.Utils.stringIsNotEmpty(otherpay.pay_abs)) {
            holder.text_describe.setText(otherpay.pay_abs);
        } else {
            holder.text_describe.setText("其他款项");
        }
        holder.text_time.setText(otherpay.create_time);
        holder.text_money.setText(otherpay.pay_count);
        // Comparing from the literal keeps a null status from throwing; null, like any value other
        // than "0", takes the gray branch and shows showpay_end.
        if ("0".equals(otherpay.status)) {
            // Each branch sets the visibility and both colours, since a recycled row may still
            // carry the other state.
            holder.showpay_end.setVisibility(View.GONE);
            holder.text_money.setTextColor(parent.getResources().getColor(R.color.black));
            holder.text_describe.setTextColor(parent.getResources().getColor(R.color.black));
        } else {
            holder.showpay_end.setVisibility(View.VISIBLE);
            holder.text_money.setTextColor(parent.getResources().getColor(R.color.color_gray));
            holder.text_describe.setTextColor(parent.getResources().getColor(R.color.color_gray));
        }

        return convertView;
    }

    class ViewHolder {
        TextView text_describe;
        TextView text_time;
        TextView text_money;
        RelativeLayout relativeLayout;
        ImageView showpay_end;
    }
}
