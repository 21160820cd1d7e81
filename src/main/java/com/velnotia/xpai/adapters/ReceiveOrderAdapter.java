/*
 * Lists orders the user has received, one row per SendOrder, and maps each order's numeric status
 * to the labels and controls shown on the row. setData appends or replaces rows and removedata
 * drops one, and both redraw the list. getView parses status once and uses it to pick the price
 * label, the action-button text, and whether the end and cancel buttons appear. Every clickable
 * view in a row forwards to click with its view and row position; click is empty here, so an
 * override decides what each tap does.
 */
package com.velnotia.xpai.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.newapp.SendOrder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 接到的单适配器
 */
public class ReceiveOrderAdapter extends BaseAdapter {
    List<SendOrder> datas = new ArrayList<>();

    /**
     * With needClear false the new rows are appended, as for loading a further page; with true the
     * list is replaced. The raw List is added unchecked, so its elements are expected to be
     * SendOrder.
     */
    public void setData(List d, boolean needClear) {
        if (needClear) {
            datas.clear();
        }
        datas.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<SendOrder> getData() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_send_order_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        final SendOrder sendOrder = datas.get(position);
        // Integer.valueOf throws NumberFormatException if status is not a decimal integer, so
        // every order's status must be numeric.
        final int status = Integer.valueOf(sendOrder.status);
        holder.order_id.setText(sendOrder.order_number);
        holder.order_time.setText(sendOrder.create_time);
        holder.order_status.setText(sendOrder.status_name);
        holder.order_money_num.setText("¥ " + sendOrder.quoted_price);
        // Picks the label before the amount. Status 4 and above reads as a fixed price; below 4, a
        // non-empty order_parameters gives an estimate and an empty one a budget. For example,
        // status 2 with empty parameters shows the budget label.
        if (status >= 4) {
            holder.order_money.setText("价格:");
        } else if (sendOrder.order_parameters.length() > 0) {
            holder.order_money.setText("估算:");
        }else {
            holder.order_money.setText("预算:");
        }
        if (sendOrder.IsotherPayShow) {
            holder.red_view.setVisibility(View.VISIBLE);
        } else {
            holder.red_view.setVisibility(View.GONE);
        }
        // Both counters are read from global user state, not from the order, so their dots show or
        // hide the same way on every row.
        if (RP.User.notice_ordermaterial > 0) {
            holder.fodder_red.setVisibility(View.VISIBLE);
        } else {
            holder.fodder_red.setVisibility(View.GONE);
        }
        if (RP.User.notice_ordervideo > 0) {
            holder.video_red.setVisibility(View.VISIBLE);
        } else {
            holder.video_red.setVisibility(View.GONE);
        }

        // Made visible first because a recycled row may have been hidden by an earlier bind. The
        // switch then hides it again for status 5 during an activity and for any status without a
        // case.
        holder.order_btn.setVisibility(View.VISIBLE);
        switch (status) {
            case 3:
                holder.order_btn.setText("确认合同摘要");
                break;
            case 4:
                holder.order_btn.setText("查看支付");
                break;
            case 5:
                // For status 5 the text is still set, but the button stays hidden while the
                // server's activity flag is on.
                if (RP.ServerInfo.parametersetting.isactivity) {
                    holder.order_btn.setVisibility(View.GONE);
                }
                holder.order_btn.setText("支付首期款");
                break;
            case 7:
                holder.order_btn.setText("确认前期制作");
                break;
            case 9:
                holder.order_btn.setText("确认初稿视频");
                break;
            case 11:
                holder.order_btn.setText("支付中期款");
                break;
            case 12:
                holder.order_btn.setText("提交初次修改意见");
                break;
            case 15:
                holder.order_btn.setText("确认初次初改视频");
                break;
            case 16:
                holder.order_btn.setText("提交二次修改意见");
                break;
            case 19:
                holder.order_btn.setText("确认二次修改视频");
                break;
            case 20:
                holder.order_btn.setText("提交终次修改意见");
                break;
            case 23:
                holder.order_btn.setText("确认修改视频");
                break;
            case 25:
                holder.order_btn.setText("支付尾期款");
                break;
            case 27:
                holder.order_btn.setText("确认视频完成");
                break;
            case 28:
                holder.order_btn.setText("立即评价");
                break;
            case 101:
                holder.order_btn.setText("退款详情");
                break;
            default:
                holder.order_btn.setVisibility(View.GONE);
                break;
        }
        // Statuses 16 through 24 show the end button. For example, 17 shows it while the default
        // case hides the action button.
        if (status >= 16 && status <= 24) {
            holder.order_end.setVisibility(View.VISIBLE);
        } else {
            holder.order_end.setVisibility(View.GONE);
        }
        // Cancel appears for 28, 29, 100 and 102, so status 28 shows it alongside the evaluate
        // action button.
        if (status == 100 || status == 102 || status == 28 || status == 29) {
            holder.order_cancle.setVisibility(View.VISIBLE);
        } else
            holder.order_cancle.setVisibility(View.GONE);
        // Listeners are reassigned on every bind so a recycled row reports its current position
        // rather than the one it was first inflated for.
        holder.order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        holder.order_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        holder.chatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        holder.order_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        holder.order_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        holder.order_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        holder.order_check_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });
        holder.order_model_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, position);
            }
        });
        return convertView;
    }

    /**
     * Empty hook: with no override, taps on any row control do nothing. An override can tell the
     * controls apart by the view's id.
     */
    public void click(View v, int position) {
    }

    /**
     * Later rows shift down by one, and the redraw rebinds their listeners with the new positions.
     */
    public void removedata(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        @ViewInject(R.id.chatting)
        ImageView chatting;
        @ViewInject(R.id.order_id)
        TextView order_id;
        @ViewInject(R.id.red)
        View red_view;
        @ViewInject(R.id.fodder_red)
        View fodder_red;
        @ViewInject(R.id.video_red)
        View video_red;
        @ViewInject(R.id.order_time)
        TextView order_time;
        @ViewInject(R.id.order_status)
        TextView order_status;
        @ViewInject(R.id.order_btn)
        TextView order_btn;
        @ViewInject(R.id.order_cancle)
        TextView order_cancle;
        @ViewInject(R.id.order_check)
        TextView order_check;
        @ViewInject(R.id.order_progress)
        TextView order_progress;
        @ViewInject(R.id.order_end)
        TextView order_end;
        @ViewInject(R.id.order_money_num)
        TextView order_money_num;
        @ViewInject(R.id.order_money)
        TextView order_money;
        @ViewInject(R.id.order_check_video)
        TextView order_check_video;
        @ViewInject(R.id.order_model_video)
        TextView order_model_video;

        public ViewHolder(View view) {
            // xUtils fills each @ViewInject field with the view of that id found inside the row.
            x.view().inject(this, view);
        }
    }
}
