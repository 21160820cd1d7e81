/*
 * Drives a RecyclerView whose rows all show the same video summary, taken from the MVideoInfo
 * given to setVideoInfo. Every position has view type 0 and a HeaderHolder built from
 * view_video_failed_info. Each bind fills the counts, description, upload time, praise, favourite
 * and follow states and the uploader's picture. The row count is the comment list size plus one,
 * so an empty list gives exactly one row.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MComment;
import com.velnotia.xpai.models.MVideoInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentRecycleFiieldAdapter extends RecyclerView.Adapter {
    public Context mcontext;
    List<MComment> datas = new ArrayList<>();
    MVideoInfo minfo;
    TouchListener mtouchListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
            View view = View.inflate(parent.getContext(), R.layout.view_video_failed_info, null);
            holder = new HeaderHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderHolder)holder).setData(minfo);
    }
    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        return  0;
    }
    public void setVideoInfo(MVideoInfo mv) {
        this.minfo = mv;
    }
    public void setTouchListener(TouchListener listener){
        mtouchListener=listener;
    }
    public interface TouchListener {
        public void onZoom(boolean down);
    }
    public static class HeaderHolder extends RecyclerView.ViewHolder  {
        View view;
        public HeaderHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
        /**
         * Each count passes through getFormatNumberCN before display. The description row is
         * hidden only when getVideonameoriginal is null, so an empty string still shows it.
         */
        public void setData(MVideoInfo minfo) {
            UIUtil.setText(view, R.id.info_username, minfo.getUsernickname());
            UIUtil.setText(view, R.id.info_dz, String.valueOf(RP.Utils.getFormatNumberCN(minfo.getDz())));
            UIUtil.setText(view, R.id.info_sc, String.valueOf(RP.Utils.getFormatNumberCN(minfo.getSc())));
            UIUtil.setText(view, R.id.info_zf, String.valueOf(RP.Utils.getFormatNumberCN(minfo.getZf())));
            UIUtil.setText(view, R.id.info_read, String.valueOf(RP.Utils.getFormatNumberCN(minfo.playcount)));
         TextView text_topic = (TextView) view.findViewById(R.id.info_descript);
            String top_str = minfo.getVideonameoriginal();
            if (top_str != null) {
                text_topic.setVisibility(View.VISIBLE);
                text_topic.setText(top_str);
            } else {
                text_topic.setVisibility(View.GONE);
                text_topic.setText("");
            }
            UIUtil.setText(view, R.id.info_time, RP.Utils.getData(minfo.getUploadtime()));
            UIUtil.setImage(view, R.id.btn_dz, minfo.isDZ() ? R.mipmap.bigzan_yes : R.mipmap.bigzan_no);
            UIUtil.setImage(view, R.id.btn_sc, minfo.isSC()?R.mipmap.icon_mark_1:R.mipmap.icon_mark_0);
            // The follow state picks the label string here and, when followed, the cancel-follow
            // background just below.
            UIUtil.setText(view, R.id.btn_gz, minfo.isGZ()?R.string.btn_gzed:R.string.btn_gz);
            if (minfo.isGZ()) {
                UIUtil.getButton(view, R.id.btn_gz).setBackgroundResource(R.drawable.quxiaogaunzhu);
            };
            // When a logged-in user is the uploader, the follow and request buttons are hidden;
            // otherwise this method leaves their visibility as it is.
            if (RP.User.isLogin && RP.User.user_id == minfo.getUpload_clientuserid())
            {
                UIUtil.setVisible(view, R.id.btn_gz, false);
                UIUtil.setVisible(view, R.id.btn_request, false);
            }
            ImageView image = (ImageView)view.findViewById(R.id.image_head);
            String url=minfo.getUpload_user_pic();
            // As above, loading happens only when stringIsNotEmpty returns true for the URL.
            if(RP.Utils.stringIsNotEmpty(url)) {
                // The avatar uses the header icon as placeholder and error image and is cropped by
                // CircleTransform.
                Picasso.with(image.getContext()).load(url)
                        .placeholder(R.mipmap.icon_header_small)
                        .error(R.mipmap.icon_header_small)
                        .transform(new CircleTransform())
                        .into(image);
            }
        }
    }

}
