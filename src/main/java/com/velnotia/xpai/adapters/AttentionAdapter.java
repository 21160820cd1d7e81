/*
 * RecyclerView adapter that shows followed people, with one HolderBig row per MConcernPeople item.
 * setData replaces the list and stores a position that each newly created holder receives, and the
 * same listener is handed to every holder. Row taps go back through the listener with a code, the
 * adapter position and the bound person: code 0 for the about area or the avatar, and code 1 for
 * the follow button.
 */
package com.velnotia.xpai.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MConcernPeople;
import com.velnotia.xpai.views.GuanZhuREfreshView;
import com.velnotia.xpai.views.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter {
    GuanZhuREfreshView.RefershListener listener;
    /**
     * Raw list; onBindViewHolder hands each element to the holder, which casts it to
     * MConcernPeople.
     */
    List datas = new ArrayList();
    int position;

    public AttentionAdapter(GuanZhuREfreshView.RefershListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the list, then copies the given items into it, so later adds or removes on the
     * caller's list do not show here; this method makes no notify call.
     */
    public void setData(List data, int positionPrighet) {
        this.datas.clear();
        this.datas.addAll(data);
        this.position = positionPrighet;
    }

    public void setListener(GuanZhuREfreshView.RefershListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NLog.o("xianshixxxxxxxxxxx");
        View view = View.inflate(parent.getContext(), R.layout.item_guanzhu, null);
        this.holder = new HolderBig(view, this.listener);
        this.holder.setPosition(this.position);
        this.holder.setListener(this.listener);
        return this.holder;
    }

    /**
     * Relies on every holder implementing IBinData, which holds because onCreateViewHolder only
     * creates HolderBig.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IBinData) holder).bind(this.datas.get(position));
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Row holder that binds one MConcernPeople and forwards taps with the current adapter position
     * from getPosition, not the stored position field.
     */
    public static class HolderBig extends RecyclerView.ViewHolder implements View.OnClickListener, IBinData {
        MConcernPeople mConcernPeople;
        int position;
        GuanZhuREfreshView.RefershListener listener;
        public Button btn_concern;
        public RoundAngleImageView header;
        public LinearLayout ll_about;
        public TextView user_netname;
        public TextView user_secondname;

        public HolderBig(View itemView, GuanZhuREfreshView.RefershListener listener) {
            super(itemView);
            this.listener = listener;
            this.header = (RoundAngleImageView) itemView.findViewById(R.id.header);
            this.user_netname = (TextView) itemView.findViewById(R.id.user_netname);
            this.user_secondname = (TextView) itemView.findViewById(R.id.user_secondname);
            this.btn_concern = (Button) itemView.findViewById(R.id.btn_concern);
            this.ll_about = (LinearLayout) itemView.findViewById(R.id.ll_about);
            // The holder is the click listener for all three views, and onClick tells them apart
            // by identity.
            this.ll_about.setOnClickListener(this);
            this.header.setOnClickListener(this);
            this.btn_concern.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void bind(Object obj) {
            this.mConcernPeople = (MConcernPeople) obj;
            this.header.setTag(((MConcernPeople) obj).getUser_pic());
            this.user_netname.setText(this.mConcernPeople.getUser_name());
            this.user_secondname.setText(this.mConcernPeople.getIntroduction());
            // The image loads only when stringIsNotEmpty returns true for the URL; otherwise the
            // previous image stays on a recycled row.
            if (RP.Utils.stringIsNotEmpty(this.mConcernPeople.getUser_pic())) {
                Picasso.with(this.header.getContext()).load(this.mConcernPeople.getUser_pic()).placeholder(R.mipmap.icon_header_small).transform(new CircleTransform()).into(this.header);
            }
            this.btn_concern.setBackgroundResource(R.drawable.quxiaogaunzhu);
            this.btn_concern.setText("已关注");
        }

        @Override
        public void onClick(View v) {
            if (v == this.ll_about) {
                this.listener.onClick(0, getPosition(), this.mConcernPeople);
            } else if (v == this.btn_concern) {
                this.listener.onClick(1, getPosition(), this.mConcernPeople);
            } else if (v == this.header) {
                this.listener.onClick(0, getPosition(), this.mConcernPeople);
            }
        }

        public void setListener(GuanZhuREfreshView.RefershListener listener) {
            this.listener = listener;
        }
    }

    HolderBig holder;
}
