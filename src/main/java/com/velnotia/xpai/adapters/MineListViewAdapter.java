package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.UIUtil;

import java.util.List;

/**
 * Fixed menu of the "mine" page; the position decides the icon, the badge and the event sent on
 * click.
 */
public class MineListViewAdapter extends BaseAdapter {

    List<String> list;

    public void setData(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // setData must be called before the list is shown; a null list throws here, though getItem
        // checks for it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null || list.size() == 0)
            return null;
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemofminelistview, null);
            holder = new ViewHolder();
            //取出布局中的每个组件
            holder.listview_name = (TextView) convertView.findViewById(R.id.item_mine_listview);
            holder.item_img = (TextView) convertView.findViewById(R.id.item_img);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.view = (ImageView) convertView.findViewById(R.id.view);
            holder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
            convertView.setTag(holder);

            // Both branches do the same thing: every row is 43dp tall and holder.view is hidden.
            if (position == 5) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(parent.getContext(),43)));
                holder.view.setVisibility(View.GONE);
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(parent.getContext(),43)));
                holder.view.setVisibility(View.GONE);
            }
            // Rows 0 and 2 publish their badge views in RP.ShowMessageInfo so other code can
            // update the counts.
            if (position == 0) {
                RP.ShowMessageInfo.sTvFormComment = holder.item_img;
            }
            if (position == 2) {
                RP.ShowMessageInfo.sTvFormMessage = holder.item_img;
            }

            // The badge and the click listener are set only when the view is first inflated, so
            // they stay tied to the position that created it, not to a later one it is recycled
            // for.
            if (position == 0 && RP.User.notice_discuss > 0) {
                holder.item_img.setVisibility(View.VISIBLE);
                holder.item_img.setText(""+RP.User.notice_discuss);
            } else if (position == 2 && RP.User.notice_message > 0) {
                holder.item_img.setVisibility(View.VISIBLE);
                holder.item_img.setText(""+RP.User.notice_message);
            } else {
                holder.item_img.setVisibility(View.GONE);
            }


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    TextView item_img = (TextView) v.findViewById(R.id.item_img);
                    switch (position) {
                        case 0:
                            // Hides the main-page tip when it is showing before the unread badge
                            // is cleared.
                            if (RP.ShowMessageInfo.sTvFormMain != null && RP.ShowMessageInfo.sTvFormMain.getVisibility() == View.VISIBLE)
                                RP.ShowMessageInfo.showTvFormMainTip(false);
                            // Rows 0, 2 and 4 send REQ_S_DELETEMESSAGE with "3", "5" and "6"
                            // before opening their page.
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "3");
                            item_img.setVisibility(View.GONE);
                            MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_COMMENT, null);
                            break;
                        case 1:
                            MessageCenter.sendMessage(Event.REQ_FORM_DCOOLECT, null);
                            break;
                        case 2:
                            if (RP.ShowMessageInfo.sTvFormMain != null && RP.ShowMessageInfo.sTvFormMain.getVisibility() == View.VISIBLE)
                                RP.ShowMessageInfo.showTvFormMainTip(false);
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "5");
                            item_img.setVisibility(View.GONE);
                            MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_MESSAGE, null);
                            break;
                        case 3:
                            MessageCenter.sendMessage(Event.REQ_FORM_DRAFT, null);
                            break;
                        case 4:
                            MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "6");
                            MessageCenter.sendMessage(Event.REQ_MY_ORDER, null);
                            break;
                        case 5:
                            MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_NOTICE, null);
                            break;
                        case 6:
                            MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_SETTING, null);
                            break;
                        default:
                            break;
                    }
                }
            });

            RP.Font.setTypeface(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.listview_name.setText(list.get(position));
        // Icon ids are taken as consecutive from mywd_wdsc, so the mipmap order has to match the
        // menu order.
        holder.icon.setImageResource(R.mipmap.mywd_wdsc + position);
        return convertView;
    }

    public static class ViewHolder {
        public TextView item_img;
        public TextView listview_name;
        public ImageView view;
        public ImageView icon;
        RelativeLayout relativelayout;

    }

}
