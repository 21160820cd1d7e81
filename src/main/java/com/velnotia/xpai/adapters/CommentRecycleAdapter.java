/*
 * Drives a RecyclerView that shows one video's details followed by its comments. Position 0 is
 * always a header bound from the MVideoInfo given to setVideoInfo, and each later position p maps
 * to datas[p-1]. A comment whose callclientuserids is null gets a placeholder row that spins a
 * refresh icon and then reports no more comments; every other comment gets a full comment row.
 * addData supplies the list, the context and the comment total, and comment rows read that context
 * for colours, so it must run before they bind. Holders capture the MyItemClickListener when they
 * are created, so setOnItemClickListener must come first.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MComment;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.models.MVideoInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.EmojiParser;
import org.xutils.view.ParseEmojiMsgUtil;
import org.xutils.x;

public class CommentRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Set only by addData(list, ...). CommentHolder.setData reads it for text colours, so it is
     * null until that call.
     */
    public Context mcontext;
    /**
     * Comment total shown in the header's info_num field. Each addData(list, ...) call replaces
     * it.
     */
    public int sum = 0;
    List<MComment> datas = new ArrayList<>();
    MVideoInfo minfo;
    /**
     * Copied into each holder when the holder is created, so a listener set after rows exist does
     * not reach them.
     */
    MyItemClickListener mItemClickListener;
    TouchListener mtouchListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
     if (viewType == 0) {
            View view = View.inflate(parent.getContext(), R.layout.view_video_info, null);
            holder = new HeaderHolder(view, mItemClickListener);
        }
        else if (viewType == 1) {
            View view = View.inflate(parent.getContext(), R.layout.view_comment_item, null);
            holder = new CommentHolder(view, mItemClickListener);
        }else{
            View view = View.inflate(parent.getContext(), R.layout.view_video_falsedate, null);
            holder = new failedHolder(view);
        }
        return holder;
    }

    public void setOnItemClickListener(MyItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on getItemViewType testing callclientuserids on the same item. A null
        // value therefore lands in a failedHolder, and any other value in a CommentHolder.
        if (position > 0) {
            if(datas.get(position-1).callclientuserids==null)
            {
                ((failedHolder) holder).setData(datas.get(position - 1),mcontext);
            }else{
                ((CommentHolder) holder).setData(datas.get(position - 1),mcontext);
            }
        } else {
            ((HeaderHolder) holder).setData(minfo,sum);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so an empty comment list still shows one row.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with datas [a, b] where only b.callclientuserids is null, positions 0, 1 and 2
        // give types 0, 1 and 2.
        return position == 0 ? 0 : datas.get(position - 1).callclientuserids==null? 2 : 1;
    }

    /**
     * The sum argument replaces the stored total rather than adding to it. With isClear false, the
     * new comments go after the existing ones.
     */
    public void addData(List<MComment> data, Context context,boolean isClear,int sum) {
        mcontext=context;
        if (isClear)
        {
            datas.clear();
        }
         this.datas.addAll(data);
         this.sum=sum;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so index i here is adapter position i+1.
     */
    public List<MComment> getDatas() {
        return datas;
    }

    //用户点击接口
    public void click(View v,MComment mComment) {
    }
    public class failedHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativelayout;
        View view;
        ImageView refrsh;
        RotateAnimation operatingAnim;
        TextView text;
        public failedHolder(View itemView) {
            super(itemView);
            view = itemView;
            refrsh=(ImageView)itemView.findViewById(R.id.refrsh);
            text=(TextView)itemView.findViewById(R.id.text);
            relativelayout=(RelativeLayout)itemView.findViewById(R.id.relativelayout);
        }
        /**
         * On each bind this builds a new endless 360-degree spin about the icon's centre, one
         * second per turn, and shows the overlay with the release hint. After 1.5 s, a Handler on
         * the binding thread's Looper stops the spin, hides the overlay and sends a toast event
         * through MessageCenter. Neither argument is read.
         */
        public void setData(MComment mc,Context context) {
            operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            operatingAnim.setInterpolator(new LinearInterpolator());
            operatingAnim.setRepeatCount(Animation.INFINITE);
            operatingAnim.setDuration(1000);
            relativelayout.setVisibility(View.VISIBLE);
            text.setText("放开以刷新...");
            refrsh.startAnimation(operatingAnim);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refrsh.clearAnimation();
                    text.setText("没有更多评论");
                    relativelayout.setVisibility(View.GONE);
                    MessageCenter.sendMessage(Event.SYS_TOAST, "没有更多评论");
                }
            }, 1500);

        }
    }
    public class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        ImageView image;
        MComment mComment;
        private MyItemClickListener mListener;
        ImageView  img_praise;
        private TextView mTvContent;
        private TextView mTvReply;
        RelativeLayout relativelayout;
        LinearLayout  lout_parise;
        /**
         * Child views are looked up in setData, not here, so those fields stay null until the
         * first bind.
         */
        public CommentHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            view = itemView;
            mListener = myItemClickListener;

        }

        /**
         * Click handlers are attached on every bind with this holder as the listener. onClick then
         * tells the views apart by identity.
         */
        public void setData(final MComment mc,Context context) {
            mComment = mc;
            relativelayout=(RelativeLayout)view.findViewById(R.id.relativelayout);
            image = (ImageView)view.findViewById(R.id.img_head);
            mTvReply = (TextView) view.findViewById(R.id.tv_reply);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            img_praise=(ImageView)view.findViewById(R.id.img_praise);
            lout_parise=(LinearLayout)view.findViewById(R.id.lout_parise);
            lout_parise.setOnClickListener(this);
            image.setOnClickListener(this);
            relativelayout.setOnClickListener(this);
            mTvContent.setOnClickListener(this);
            mTvReply.setOnClickListener(this);

            UIUtil.setText(view, R.id.text_parise, RP.Utils.getFormatNumberCN(mc.dzcount));
             String name = mc.getUsernickname();
            UIUtil.setText(view, R.id.text_name, name);
            String time = RP.Utils.getData(mc.getCreattime());
            UIUtil.setText(view, R.id.text_time, time);
            // An isdz of 1 selects the filled praise icon; any other value shows the plain one.
            UIUtil.setImage(view, R.id.img_praise, mc.isdz == 1 ? R.mipmap.videopraise_sel_small : R.mipmap.videopraise_small);

            // The raw content goes through convertToMsg, then emoji parsing, then
            // getExpressionString. The spannable result is shown only for plain comments;
            // reply-style comments are displayed from comment_str.
            String comment_str = ParseEmojiMsgUtil.convertToMsg(mc.getDiscusscontent(),context);
            String comment_srtEmojiContent = EmojiParser.getInstance(context).parseEmoji(comment_str);
            SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, comment_srtEmojiContent);
            // The colours come from mcontext, not the context argument. An isdelete of 1 colours
            // both the reply and content text; any other value recolours only the content.
            if (mc.isdelete==1)
            {
                mTvReply.setTextColor(mcontext.getResources().getColor(R.color.font_light));
                mTvContent.setTextColor(mcontext.getResources().getColor(R.color.black));
            }else{
                mTvContent.setTextColor(mcontext.getResources().getColor(R.color.grey1));
            }

               // A comment counts as a reply when it holds both an '@' and a full-width colon
               // anywhere. Example: "@amy：hi" splits into ["@amy", "hi"], so the reply line shows
               // "@amy" and the content line gets "@amy：hi" back whole.
               if (comment_str.contains("@")&&comment_str.contains("：")){
                   String comment_arr[] = comment_str.split("：", 2);
                   mTvReply.setVisibility(View.VISIBLE);
                   mTvReply.setText(comment_arr[0]);
                   SpannableStringBuilder style = new SpannableStringBuilder(mTvReply.getText().toString());
                   ForegroundColorSpan blueSpan = new ForegroundColorSpan(mTvReply.getResources().getColor(R.color.color_text_bule));
                   // The colour starts at index 2 and is skipped when the reply prefix is too short
                   // to hold it; for "@ab：hi" the span covers "b".
                   if (comment_arr[0].length() > 2) {
                       style.setSpan(blueSpan,2,comment_arr[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                   }
                    mTvReply.setText(style);
                   if (comment_arr.length >1) {
                       // The split stops at the first colon, so any later colons stay in the
                       // second piece.
                       mTvContent.setText(comment_arr[0] + "：" + comment_arr[1]);
                   }else{
                       mTvContent.setText(comment_arr[0]);
                   }
               }else {
                   mTvReply.setVisibility(View.GONE);
                   mTvContent.setText(spannableString);
               }

            // With no portrait URL the default header icon is shown.
            if (mc.getUserportraitdownloadpath() != null && mc.getUserportraitdownloadpath().length() > 0) {  //设置头像
                // Portraits are decoded at 50dp square, use the header icon as placeholder and
                // error image, and are cropped by CircleTransform.
                Picasso.with(image.getContext()).load(mc.getUserportraitdownloadpath())
                    .resize(UIUtil.dip2px(image.getContext(),50),UIUtil.dip2px(image.getContext(),50))
                    .placeholder(R.mipmap.icon_header_small)
                    .error(R.mipmap.icon_header_small)
                    .transform(new CircleTransform())
                    .into(image);
            } else {
                // Cancelling first keeps a load started for an earlier item on this recycled view
                // from landing after the default icon is set.
                Picasso.with(image.getContext()).cancelRequest(image);
                image.setImageResource(R.mipmap.icon_header_small);
            }
        }
        @Override
        public void onClick(View v) {
            if(mListener!=null){
                if (v==image){ //头像
                    mListener.onItemClick(v,getPosition(),0,null);
                } else if (v==relativelayout||v==mTvContent){  //评论
                    mListener.onItemClick(v,getPosition(),1,null);
                } else if (v==lout_parise) { //点赞
                    mListener.onItemClick(v, getPosition(),2,img_praise);
                } else if (v==mTvReply) { //回复
                    mListener.onItemClick(v, getPosition(),3,null);
                }
            }
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder  {
        View view;
        MyItemClickListener mClickListener;
        public HeaderHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            view = itemView;
            mClickListener=myItemClickListener;
        }
        /**
         * minfo is dereferenced directly, so setVideoInfo must have run before the first bind. The
         * follow state picks both the label text and its colour.
         */
        public void setData(MVideoInfo minfo,int sum) {
            UIUtil.setText(view, R.id.info_username, minfo.getUsernickname());
            UIUtil.setText(view, R.id.info_dz, String.valueOf(RP.Utils.getFormatNumberCN(minfo.getDz())));
            TextView textView = (TextView) view.findViewById(R.id.info_gz);
            if (minfo.isGZ()) {
                textView.setTextColor(view.getResources().getColor(R.color.tv_comment));
                UIUtil.setText(view, R.id.info_gz, "已关注");
            } else {
                textView.setTextColor(view.getResources().getColor(R.color.white));
                UIUtil.setText(view, R.id.info_gz, "关注");
            }
            RP.Utils.getNoneTopic(minfo.getVideonameoriginal());
            HorizontalScrollView topicScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_topic);
            final LinearLayout topicll = (LinearLayout) view.findViewById(R.id.ll_topic);
            UIUtil.setText(view, R.id.info_time, RP.Utils.getData(minfo.getUploadtime()));
            // Topics are split on single spaces and blank pieces are skipped; each remaining name
            // becomes a clickable "#name#" label. Example: "cat  dog" yields "#cat#" and "#dog#".
            if (minfo.video_topic==null||minfo.video_topic.equals("")) {
                UIUtil.setText(view, R.id.info_topic, "");
            }else{  //显示话题
                // One MTopString with type "1" is shared by every label of this bind. Each click
                // writes its own name into it before calling onTopClick with 9, so the listener
                // sees the tapped topic.
                final MTopString mTopString=new MTopString();
                mTopString.setType("1");
                String[] routes = minfo.video_topic.split(" ");
                StringBuilder topicStr = new StringBuilder();
                if (routes != null && routes.length > 0) {
                    topicll.removeAllViews();//安全起见，清楚数组中原有的view，然后再动态添加数据
                    for (int i = 0; i < routes.length; i++) {
                        if(!"".equals(routes[i].trim())) {
                            final String topicName= routes[i].trim();
                            TextView textView1=new TextView(topicScrollView.getContext());
                            textView1.setText("#"+routes[i].trim()+"#");
                            textView1.setPadding(10,0,10,0);
                            textView1.setClickable(true);
                            textView1.setTextColor(view.getResources().getColor(R.color.color_text_bule));
                            textView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mTopString.setTopicname(topicName);
                                    mClickListener.onTopClick(mTopString,9);
                                }
                            });
                            topicll.addView(textView1);
                        }
                    }
                }
            }
            UIUtil.setImage(view, R.id.btn_comment, minfo.isGZ() ? R.mipmap.videofocus_sel : R.mipmap.videofocus);
            UIUtil.setImage(view, R.id.btn_dz, minfo.isDZ() ? R.mipmap.videopraise_sel : R.mipmap.videopraise);
            UIUtil.setVisible(view, R.id.btn_gz, false);
            UIUtil.setVisible(view, R.id.btn_request, true);
            TextView text_info_num = (TextView) view.findViewById(R.id.info_num);
            text_info_num.setText(sum+"");
            ImageView image = (ImageView)view.findViewById(R.id.image_head);
          String url=minfo.getUpload_user_pic();
            // The uploader's picture is loaded through the xUtils image binder as a 150 by 150
            // circle, with the header icon shown on failure.
            ImageOptions io= new ImageOptions.Builder()
                    .setCircular(true)
                    .setFailureDrawableId(R.mipmap.icon_header_small)
                    .setSize(150,150)
                    .build();
            x.image().bind(image, url, io);
        }
    }

    /**
     * Must be called before the adapter first binds position 0, since the header reads this value
     * without a null check.
     */
    public void setVideoInfo(MVideoInfo mv) {
        this.minfo = mv;
    }
    /**
     * onItemClick receives the type codes sent by CommentHolder.onClick, and onTopClick receives 9
     * from the header topic labels.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int position,int type,View mview);
        public void onTopClick(MTopString mTopString,int type);
    }

    /**
     * Inserts at the front without notifying the adapter, so the caller must trigger a refresh.
     * The new comment then sits at adapter position 1, below the header.
     */
    public void addData(MComment mComment) {
        datas.add(0,mComment);
    }
    public void setTouchListener(TouchListener listener){
        mtouchListener=listener;
    }
    public interface TouchListener {
        public void onZoom(boolean down);
    }
}
