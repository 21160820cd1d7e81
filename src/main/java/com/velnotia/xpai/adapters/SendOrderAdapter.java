/*
 * Backs a ListView of sent orders. setData fills or replaces the list, and getView turns each
 * SendOrder's numeric status into a price label, an action-button caption, and the visibility of
 * the end and cancel buttons. Red-dot badges come from a per-order flag and from global notice
 * counters in RP.User. Every tappable view in a row routes to click with the row position. click
 * does nothing here unless a subclass overrides it.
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

public class SendOrderAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. setData adds the caller's elements into it rather than keeping
     * the caller's list object.
     */
    List<SendOrder> datas = new ArrayList<>();

    /**
     * Raw List type, but every element must be a SendOrder, because getView reads each item as
     * one. With isClear false the new items are appended after the existing ones. With isClear
     * true they replace them.
     */
    public void setData(List datas, boolean isClear) {
        if (isClear) {
            this.datas.clear();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers that change it must call notifyDataSetChanged themselves.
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
        // The id is just the position, so it shifts when removedata drops an earlier row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when there is no recycled row. The holder rides on the view's tag, so
        // child lookups run once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_send_order_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendOrder sendOrder = datas.get(position);
        // status is held as a string. A value that isn't a plain integer makes Integer.valueOf
        // throw NumberFormatException.
        int status = Integer.valueOf(sendOrder.status);
        holder.order_id.setText(sendOrder.order_number);
        holder.order_time.setText(sendOrder.create_time);
        holder.order_status.setText(sendOrder.status_name);
        // Status 4 and above shows 价格 (price). Below 4 the label is 估算 (estimate) when
        // order_parameters is non-empty, otherwise 预算 (budget). For example, status 3 with
        // parameters "x" gives 估算. order_parameters must be non-null for these statuses.
        if (status >= 4) {
            holder.order_money.setText("价格：");
        } else {
            if (sendOrder.order_parameters.length() > 0) {
                holder.order_money.setText("估算：");
            } else {
                holder.order_money.setText("预算：");
            }
        }
        if (sendOrder.IsotherPayShow) {
            holder.red_view.setVisibility(View.VISIBLE);
        } else {
            holder.red_view.setVisibility(View.GONE);
        }
        // These counters are global, not per order, so every row shows or hides its material and
        // video dots together.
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


        // Visibility is reset first because a recycled row may still be GONE from an earlier
        // status. Only status 5 and the default case hide it again.
        holder.order_btn.setVisibility(View.VISIBLE);
        switch (status) {
            case 4:
                holder.order_btn.setText("查看支付");
                break;
            case 3:
                holder.order_btn.setText("确认合同摘要");
                break;
            case 20:
                holder.order_btn.setText("提交终次修改意见");
                break;
            case 25:
                holder.order_btn.setText("支付尾期款");
                break;
            case 11:
                holder.order_btn.setText("支付中期款");
                break;
            case 5:
                // While the server setting's isactivity flag is on, status 5 hides the button. The
                // caption is still set.
                if ( RP.ServerInfo.parametersetting.isactivity) {
                    holder.order_btn.setVisibility(View.GONE);
                }
                holder.order_btn.setText("支付首期款");
                break;
            case 7:
                holder.order_btn.setText("确认前期制作");
                break;
            case 27:
                holder.order_btn.setText("确认视频完成");
                break;
            case 28:
                holder.order_btn.setText("立即评价");
                break;
            case 9:
                holder.order_btn.setText("确认初稿视频");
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
            case 23:
                holder.order_btn.setText("确认修改视频");
                break;
            case 101:
                holder.order_btn.setText("退款详情");
                break;
            default:
                //默认按钮消失
                holder.order_btn.setVisibility(View.GONE);
                break;
        }

        //如果是终修  改为完成按钮
        if (status >= 16 && status < 24) {
            // Reached for statuses 16 through 23, for example 20. Status 24 and above falls to the
            // else branch and hides the button.
            holder.order_end.setVisibility(View.VISIBLE);
        } else {
            holder.order_end.setVisibility(View.GONE);
        }

        //订单状态为100、102、28或29时显示撤销订单按钮，其余隐藏
        if (status != 100 && status != 102 && status != 28 && status != 29) {
            holder.order_cancle.setVisibility(View.GONE);
        } else {
            holder.order_cancle.setVisibility(View.VISIBLE);
        }

        // quoted_price is concatenated as is, so a null shows as the text "null".
        holder.order_money_num.setText("¥ " + sendOrder.quoted_price);

        // Listeners are rebuilt on every bind so the captured position matches this row's item,
        // not whatever the recycled view showed before.
        holder.order_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });

        holder.order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });

        holder.chatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });
        holder.order_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });

        holder.order_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
            }
        });

        holder.order_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(v, position);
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
            public void onClick(View v) {
                click(v, position);
            }
        });

        return convertView;
    }

    /**
     * Shared tap hook for all eight clickable views in a row. The view argument lets an override
     * tell them apart by id. This class leaves it empty.
     */
    public void click(View view, int position) {

    }

    //poistion为删除数据的位置
    public void removedata(int position) {
        // position must lie in 0..size-1, or ArrayList throws IndexOutOfBoundsException. Later
        // rows shift up by one.
        datas.remove(position);
        notifyDataSetChanged();
    }


    public class ViewHolder {

        @ViewInject(R.id.order_id)
        TextView order_id;
        @ViewInject(R.id.order_time)
        TextView order_time;
        @ViewInject(R.id.order_cancle)
        TextView order_cancle;
        @ViewInject(R.id.order_status)
        TextView order_status;
        @ViewInject(R.id.chatting)
        ImageView chatting;
        @ViewInject(R.id.order_money)
        TextView order_money;
        @ViewInject(R.id.order_check)
        TextView order_check;
        @ViewInject(R.id.order_progress)
        TextView order_progress;
        @ViewInject(R.id.order_money_num)
        TextView order_money_num;
        @ViewInject(R.id.order_btn)
        TextView order_btn;
        @ViewInject(R.id.order_end)
        TextView order_end;
        @ViewInject(R.id.red)
        View red_view;
        @ViewInject(R.id.video_red)
        View video_red;
        @ViewInject(R.id.fodder_red)
        View fodder_red;
        @ViewInject(R.id.order_check_video)
        TextView order_check_video;
        @ViewInject(R.id.order_model_video)
        TextView order_model_video;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }


}
