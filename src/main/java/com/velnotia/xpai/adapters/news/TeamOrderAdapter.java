/*
 * Lists SendOrder orders as item_send_order_listview rows, whose labels, markers and buttons
 * depend on the order's numeric status. setData copies the given elements into the adapter's own
 * list, after optionally clearing it. removedata drops one order by position, and getView reads
 * the list by position. All of a row's buttons report taps through the overridable click hook with
 * the row position, so a subclass tells them apart by the view it receives. The red dots and the
 * payment button also depend on shared values in RP.User and RP.ServerInfo, not only on the row.
 */
package com.velnotia.xpai.adapters.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.newapp.SendOrder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeamOrderAdapter extends BaseAdapter {

    List<SendOrder> datas = new ArrayList<>();

    public void setData(List data, boolean isclear) {
        if (isclear)
            datas.clear();
        // addAll copies the elements, so later changes to the caller's list do not reach the
        // adapter.
        datas.addAll(data);
        notifyDataSetChanged();

    }

    public List<SendOrder> getData() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }



    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift after removedata or setData.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // A new row is inflated only when none is recycled; the ViewHolder constructor fills
            // its fields and the holder is stored as the tag.
            view = View.inflate(viewGroup.getContext(), R.layout.item_send_order_listview, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SendOrder dto = datas.get(i);
        // The status string is parsed here; a value that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException.
        final int status = Integer.valueOf(dto.status);
        //  订单号
        holder.order_id.setText(dto.order_number);
        // 时间
        holder.order_time.setText(dto.create_time);
        // 取消按钮隐藏
        holder.order_cancle.setVisibility(View.GONE);
        // 订单状态
        holder.order_status.setText(dto.status_name);
        //其它款项
        holder.other_pay_remind.setText("其他款项");
        //根据不同的状态改变价格
        if (status >= 4) {
            // Status 4 or above takes this label. Below 4, a non-empty order_parameters picks the
            // second label and otherwise the third, so status 3 with order_parameters "" shows the
            // third.
            holder.order_money.setText("价格:");
        } else if (dto.order_parameters.length() > 0) {
            holder.order_money.setText("估算:");
        } else {
            holder.order_money.setText("预算:");
        }
        // 素材
        if (RP.User.notice_ordermaterial > 0) {
            // These dots follow the global RP.User counters, not this order, so every row shows
            // the same dot state.
            holder.fodder_red.setVisibility(View.VISIBLE);
        } else {
            holder.fodder_red.setVisibility(View.GONE);
        }
        //视频
        if (RP.User.notice_ordervideo > 0) {
            holder.video_red.setVisibility(View.VISIBLE);
        } else {
            holder.video_red.setVisibility(View.GONE);
        }
        //价格
        holder.order_money_num.setText("¥" + dto.quoted_price);
        // Reset to visible before the switch because a recycled row may have been hidden by the
        // switch's default case.
        holder.order_btn.setVisibility(View.VISIBLE);
        // 状态在4到25之间时显示申请付款
        if (status >= 4 && status < 26) {
            // Within 4..25, status 5 always hides the button. With isactivity set, 4 and 6 also
            // hide it: status 6 hides it when isactivity is true but shows it when false.
            if (status == 5) {
                holder.order_end.setVisibility(View.GONE);
            } else if (RP.ServerInfo.parametersetting.isactivity) {
                if (status == 4 || status == 6) {
                    holder.order_end.setVisibility(View.GONE);
                } else {
                    holder.order_end.setVisibility(View.VISIBLE);
                }
            } else {
                holder.order_end.setVisibility(View.VISIBLE);
            }
            // Background, colour and text are set for every in-range status, even when the button
            // was just hidden.
            holder.order_end.setBackground(viewGroup.getResources().getDrawable(R.drawable.input_round_blue));
            holder.order_end.setTextColor(viewGroup.getResources().getColor(R.color.color_text_bule));
            holder.order_end.setText("申请付款");
        } else {
            holder.order_end.setVisibility(View.GONE);
        }
        // Statuses without a case, such as 3, 4, 5 or anything above 26, hide the action button;
        // 26 sets its text but lies outside the 4..25 payment range.
        switch (status) {
            case 1:
                holder.order_btn.setText("确认接单");
                break;
            case 2:
                holder.order_btn.setText("提交合同摘要");
                break;
            case 6:
                holder.order_btn.setText("提交前期制作");
                break;
            case 8:
                holder.order_btn.setText("交付视频初稿");
                break;
            case 13:
                holder.order_btn.setText("确认初次修改意见");
                break;
            case 14:
                holder.order_btn.setText("提交初次修改视频");
                break;
            case 17:
                holder.order_btn.setText("确认二次修改意见");
                break;
            case 18:
                holder.order_btn.setText("提交二次修改视频");
                break;
            case 21:
                holder.order_btn.setText("确认终次修改意见");
                break;
            case 22:
                holder.order_btn.setText("提交终次修改视频");
                break;
            case 26:
                //成品视频
                holder.order_btn.setText("提交成品视频");
                break;


            default:
                holder.order_btn.setVisibility(View.GONE);
                break;
        }

        // Each listener captures the position i and is rebound on every call, so a recycled row
        // reports the index it was last bound to.
        holder.order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.order_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.chatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.order_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.order_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.order_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.order_check_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        holder.order_model_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(view, i);
            }
        });
        return view;
    }

    /**
     * Empty here; a subclass overrides it, using the view to tell the buttons apart and pos to
     * find the order.
     */
    public void click(View view, int pos) {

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
        @ViewInject(R.id.line_view)
        View line_view;
        @ViewInject(R.id.other_pay_remind)
        TextView other_pay_remind;
        @ViewInject(R.id.order_money)
        TextView order_money;
        @ViewInject(R.id.fodder_red)
        View fodder_red;
        @ViewInject(R.id.video_red)
        View video_red;
        @ViewInject(R.id.order_money_num)
        TextView order_money_num;
        @ViewInject(R.id.chatting)
        ImageView chatting;
        @ViewInject(R.id.order_progress)
        TextView order_progress;
        @ViewInject(R.id.order_end)
        TextView order_end;
        @ViewInject(R.id.order_check)
        TextView order_check;
        @ViewInject(R.id.order_check_video)
        TextView order_check_video;
        @ViewInject(R.id.order_model_video)
        TextView order_model_video;
        @ViewInject(R.id.order_btn)
        TextView order_btn;
        @ViewInject(R.id.relative)
        RelativeLayout relative;

        public ViewHolder(View view) {
            // xUtils fills every @ViewInject field by looking up its id inside the given row view.
            x.view().inject(this, view);
        }
    }

    public void removedata(int position) {
        // Removes by index and shifts later rows up; an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        datas.remove(position);
        notifyDataSetChanged();
    }
}
