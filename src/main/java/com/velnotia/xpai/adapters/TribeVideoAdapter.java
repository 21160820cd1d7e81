/*
 * Feeds a RecyclerView of tribe videos with two kinds of rows, chosen per item by whether it has
 * an uploader name. Items with a name get a HolderBig card showing cover, avatar, counts, title
 * and time. These cards report cover and avatar taps to the RefershListener with a code, the
 * adapter position and the video. Items without a name get a TribeHolderSmallviewVideo, which
 * spins a refresh icon for 1.5 seconds and then announces through MessageCenter that there are no
 * more videos. setData replaces the items, and the adapter keeps the listener and a stored
 * position to hand to new cards.
 */
package com.velnotia.xpai.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MTribeVideo;
import com.velnotia.xpai.views.TribeVideoREfreshView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈内视频刷新界面的适配器
 * 刷新界面的适配器
 */
public class TribeVideoAdapter extends RecyclerView.Adapter{

    /**
     * Raw list of MTribeVideo items; getItemViewType and HolderBig.bind cast each entry.
     */
    List datas = new ArrayList();
    int position;

    /**
     * Replaces all items and stores position for cards created afterwards. No notify method is
     * called here, so the caller must tell the RecyclerView that the data changed.
     */
    public void setData(List d,int position){
        datas.clear();
        datas.addAll(d);
        this.position=position;
    }


    /**
     * Only cards created after this call get the new listener; existing HolderBig instances keep
     * the one they were built with.
     */
    public void setListener(TribeVideoREfreshView.RefershListener l)
    {
        listener=l;
    }
    TribeVideoREfreshView.RefershListener listener;
    public TribeVideoAdapter(TribeVideoREfreshView.RefershListener l){listener=l;}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        // Type 0 builds a full video card from the tribe_videolist layout; any other type builds
        // the end-of-list refresh row.
        if (viewType==0){
            View view =  View.inflate(parent.getContext(), R.layout.tribe_videolist, null);
            // The newest card also replaces the one kept in the holder field, and it receives the
            // stored position and the listener.
            holder = new HolderBig(view,listener);
            result= holder;
            holder.setPosition(position);
            holder.setListener(listener);
        }else {
            View view = View.inflate(parent.getContext(), R.layout.buluo_false_frgment_small_video, null);
            result= new TribeHolderSmallviewVideo(view);
        }
        return result;
    }

    /**
     * Both holder classes implement IBinData, so binding is a single bind call with the raw item
     * at that position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IBinData)holder).bind(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        MTribeVideo iv=(MTribeVideo)datas.get(position);
        // A non-null uploader name marks a real video (type 0), and a null name marks the trailing
        // refresh item (type 1). An empty name still counts as a video.
        return iv.getUpload_name()!=null?0:1;
    }

    class ViewHolder {
        private TextView buluo_content_pinglun, buluo_content_descript, buluo_content_zan, text_nickname;
        private ImageView image_headicon;
    }
    HolderBig holder;

    public static class HolderBig extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {
        TextView buluo_content_zan, buluo_content_pinglun, text_tribedescript, text_unloadname, video_name, text_time, text_read, text_dz;
        ImageView tribe_imageview, image_head;
        TribeVideoREfreshView.RefershListener listener;
        /**
         * Video bound most recently; clicks pass this object to the listener.
         */
        MTribeVideo mv;

        /**
         * Set from the adapter's stored position, while click reporting uses getPosition instead.
         */
        int position;

        public HolderBig(View itemView, TribeVideoREfreshView.RefershListener l) {
            super(itemView);
            listener = l;
            tribe_imageview = (ImageView) itemView.findViewById(R.id.tribe_imageView);
            tribe_imageview.setOnClickListener(this);
            image_head = (ImageView) itemView.findViewById(R.id.image_headicon);
            image_head.setOnClickListener(this);
            text_unloadname = (TextView) itemView.findViewById(R.id.text_unloadname);
            text_tribedescript = (TextView) itemView.findViewById(R.id.text_tribedescript);
            buluo_content_zan = (TextView) itemView.findViewById(R.id.buluo_content_zan);
            buluo_content_pinglun = (TextView) itemView.findViewById(R.id.buluo_content_pinglun);
            video_name = (TextView) itemView.findViewById(R.id.video_name);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            text_dz = (TextView) itemView.findViewById(R.id.text_dz1);
            text_read = (TextView) itemView.findViewById(R.id.text_read1);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void bind(Object obj) {
            mv = (MTribeVideo) obj;

            if (RP.Utils.stringIsNotEmpty(mv.getVideo_pic()))
                Picasso.with(tribe_imageview.getContext()).load(mv.getVideo_pic()).into(tribe_imageview);
            // The avatar is reset to the default icon first, so a recycled card does not keep the
            // previous user's picture when no new one loads.
            image_head.setImageResource(R.mipmap.icon_header_small);
            if (RP.Utils.stringIsNotEmpty(mv.getUser_pic()))
                Picasso.with(tribe_imageview.getContext()).load(mv.getUser_pic()).placeholder(R.mipmap.icon_header_small).error(R.mipmap.icon_header_small)
                        .transform(new CircleTransform()).into(image_head);
            buluo_content_zan.setText(RP.Utils.getFormatNumberCN(mv.getDz_count()));
            buluo_content_pinglun.setText(RP.Utils.getFormatNumberCN(mv.getDiscuss_count()));
            NLog.o("dddddddd" + mv.getDiscuss_count());
            text_unloadname.setText(mv.getUpload_name());
            text_tribedescript.setText(mv.getIntroduction());
            // Fake bold is set on the title and time paints at every bind. After the first bind of
            // the same view, repeating it changes nothing.
            TextPaint tp = video_name.getPaint();
            tp.setFakeBoldText(true);
            TextPaint time = text_time.getPaint();
            time.setFakeBoldText(true);
            video_name.setText(mv.getVideo_name());
            // The time line joins the formatted upload time and the play length with three spaces.
            text_time.setText(RP.Utils.getFormatTimeCN(mv.getUpload_time()) + "   " + RP.Utils.getPlayTime(mv.video_playtime));
            text_dz.setText(RP.Utils.getFormatNumberCN(mv.getDz_count()));
            text_read.setText(RP.Utils.getFormatNumberCN(mv.play_count));
        }

        @Override
        public void onClick(View view) {
            // Code 0 means the cover image was tapped and 1 means the avatar. The position passed
            // is the holder's current adapter position, not the stored position field.
            if (view == tribe_imageview) {
                listener.onClick(0, getPosition(), mv);
            } else if (view == image_head) {
                listener.onClick(1, getPosition(), mv);
            }
        }

        public void setListener(TribeVideoREfreshView.RefershListener l) {
            listener = l;
        }

    }


    public static class TribeHolderSmallviewVideo extends RecyclerView.ViewHolder implements IBinData {
        ImageView refrsh;
        TextView text;
        LinearLayout lout_refrsh,lout_refrsh_stop;
        RotateAnimation operatingAnim;

        public TribeHolderSmallviewVideo(View itemView) {
            super(itemView);
            refrsh = (ImageView) itemView.findViewById(R.id.refrsh);
            text = (TextView) itemView.findViewById(R.id.text);
            lout_refrsh=(LinearLayout)itemView.findViewById(R.id.lout_refrsh);
            lout_refrsh_stop=(LinearLayout)itemView.findViewById(R.id.lout_refrsh_stop);
        }

        @Override
        public void bind(Object obj) {
            // A fresh animation is built at each bind. It makes one full turn around the icon's
            // center every 1000 ms at constant speed, repeating until cleared.
            operatingAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            operatingAnim.setInterpolator(new LinearInterpolator());
            operatingAnim.setRepeatCount(Animation.INFINITE);
            operatingAnim.setDuration(1000);

            lout_refrsh.setVisibility(View.VISIBLE);
            text.setText("放开以刷新...");
            refrsh.startAnimation(operatingAnim);
            // The Handler is created on the binding thread, which is the UI thread for
            // RecyclerView binds, so the runnable may touch the views. After 1500 ms it stops the
            // spin, swaps the text, hides the refresh layout and posts a toast event. Each bind
            // schedules another runnable.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refrsh.clearAnimation();
                    text.setText("没有更多视频了");
                    lout_refrsh.setVisibility(View.GONE);
                    MessageCenter.sendMessage(Event.SYS_TOAST, "没有更多视频");
                }
            }, 1500);

        }
    }
}
