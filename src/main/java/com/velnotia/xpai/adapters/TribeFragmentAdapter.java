/*
 * Lists a mixed feed of tribe pairs (MTribe2) and videos (AttentionVideo) in a RecyclerView.
 * getItemViewType sorts each element into one of six view types by its class and content,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the raw
 * element to the holder's bind. Clicks go to one shared RefershListener as an int code, the row
 * index and the clicked item. setData replaces the list and records a mode value that tribe-pair
 * holders copy when created; it controls whether their tribe flags show. Placeholder rows spin an
 * icon for 1.5 seconds, then show an end-of-list message and post a toast event through
 * MessageCenter.
 */
package com.velnotia.xpai.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.MTribe2;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.velnotia.xpai.views.TribeRefreshView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Elements are untyped, but getItemViewType casts anything that is not an MTribe2 to
 * AttentionVideo, so the list may hold only those two classes.
 */
public class TribeFragmentAdapter extends RecyclerView.Adapter {
    /**
     * The tribe-pair holder created most recently; each type-0 creation overwrites it.
     */
    TribeHolderSmall holder;

    private List tribes = new ArrayList();
    /**
     * Handed to each holder when it is created, and holders keep their own reference. Replacing it
     * through setListener therefore reaches only holders created after the change.
     */
    TribeRefreshView.RefershListener listener;
    private int buLuoFlag;
    ImageOptions imageOptions = RP.Utils.getImageOption(true, R.mipmap.icon_header_small);

    public TribeFragmentAdapter(TribeRefreshView.RefershListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the raw element and throws IndexOutOfBoundsException for an index outside the list.
     */
    public Object getItem(int i) {
        return tribes.get(i);
    }

    /**
     * Mode value from setData, not a row index. It is stamped into each TribeHolderSmall at
     * creation, so holders created earlier keep the value they got then.
     */
    int position;

    /**
     * Same count as getItemCount, without the null guard.
     */
    public int getCount() {
        return tribes.size();
    }

    /**
     * Clears and refills the same list object, so tribes is never null. Nothing here notifies the
     * RecyclerView, so the screen changes only once the caller triggers a notify.
     */
    public void setData(List data, int position) {
        tribes.clear();
        tribes.addAll(data);
        this.position = position;
    }

    /**
     * getItemViewType only yields 0 to 5, so every call reaches one of these cases. Type 0
     * inflates against the parent with attachToRoot false so the parent's layout params apply. The
     * other types use View.inflate with a null root, so their roots get no params from the parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buluo_frgment_child, parent, false);
                // Stamps the current mode value into the new holder and keeps it in the adapter's
                // shared field.
                this.holder = new TribeHolderSmall(view, listener);
                holder = this.holder;
                this.holder.setPosition(position);
                this.holder.setListener(listener);
                break;
            case 1:   //假数据
                view = View.inflate(parent.getContext(), R.layout.buluo_false_child, null);
                holder = new TribeHolderSmallview(view, listener);
                break;
            case 2://bigMainVideo
                view = View.inflate(parent.getContext(), R.layout.view_video_big, null);
                holder = new HolderBig(view, listener);
                break;
            case 3://bigMainVideo
                view = View.inflate(parent.getContext(), R.layout.view_video_big_more, null);
                holder = new HolderBigMore(view, listener);
                break;
            case 4:   //假数据
                view = View.inflate(parent.getContext(), R.layout.buluo_false_frgment_video, null);
                holder = new TribeHolderSmallviewVideo(view, listener);
                break;
            case 5:   //mybuluo
                view = View.inflate(parent.getContext(), R.layout.buluo_false_frgment_child, null);
                holder = new TribeHolderMySmallview(view, listener);
                break;
        }
        return holder;
    }


    /**
     * Every holder class created above implements IBinData, so the cast holds for each view type.
     * bind receives the raw element for that row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((IBinData) holder).bind(tribes.get(position));

    }

    /**
     * Ids equal positions, so an id follows the slot rather than the element in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // tribes is initialised at construction and never reassigned, so in practice this returns
        // the list size.
        return tribes == null ? 0 : tribes.size();
    }

    /**
     * Decides the row kind. An MTribe2 with a non-empty tribe list gives 0. An empty or null list
     * gives 5 when getType is "mybuluo" and 1 otherwise. An AttentionVideo with a null video_pic
     * gives 4. Otherwise proportion 1 gives 2 and any other value gives 3. Example: a video with a
     * picture and proportion 2 gets type 3, the view_video_big_more layout.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = tribes.get(position);
        // This default is overwritten on every branch below.
        int type = 1;
        if (obj instanceof MTribe2) {//大部落
            MTribe2 mTribe2 = (MTribe2) obj;
            if (mTribe2 == null || mTribe2.getmTribes() == null || mTribe2.getmTribes().size() == 0) { //假数据
                if ((mTribe2.getType() != null) && mTribe2.getType().equals("mybuluo")
                        ) {//mybuluo
                    type = 5;
                } else {
                    type = 1;
                }
            } else {
                type = 0;
            }
        } else { //mTribeVideo视频

            // Any non-MTribe2 element is cast here, so an element of another class throws
            // ClassCastException.
            AttentionVideo mTribeVideo = (AttentionVideo) obj;
            if (mTribeVideo == null || mTribeVideo.video_pic == null) {
                type = 4;
            } else {
                if (mTribeVideo.proportion == 1) {
                    type = 2;
                } else {
                    type = 3;
                }
            }
        }

        return type;
    }

    public void setListener(TribeRefreshView.RefershListener listener) {
        this.listener = listener;
    }

    /**
     * Shows up to two tribes side by side from one MTribe2: the left from getVideo(0), and the
     * right from getVideo(1) only when size() is 2.
     */
    public static class TribeHolderSmall extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        /**
         * Kept from the last bind so onClick can pass the clicked tribe entry to the listener.
         */
        MTribe2 mt2;

        /**
         * These annotated fields stay null until x.view().inject runs in the constructor.
         */
        @ViewInject(R.id.video_num_left)
        TextView video_num_left;
        @ViewInject(R.id.text_name_left)
        TextView text_name_left;
        @ViewInject(R.id.people_num_left)
        TextView people_num_left;
        @ViewInject(R.id.people_name_left)
        TextView people_name_left;
        @ViewInject(R.id.video_num_right)
        TextView video_num_right;
        @ViewInject(R.id.text_name_right)
        TextView text_name_right;
        @ViewInject(R.id.people_num_right)
        TextView people_num_right;
        @ViewInject(R.id.people_name_right)
        TextView people_name_right;
        @ViewInject(R.id.tribeNameleft)
        TextView tribeNameleft;
        @ViewInject(R.id.watchNumberleft)
        TextView watchNumberleft;
        @ViewInject(R.id.createNumberleft)
        TextView createNumberleft;
        @ViewInject(R.id.tribeNameRight)
        TextView tribeName;
        @ViewInject(R.id.createNumberRight)
        TextView createNumberRight;
        @ViewInject(R.id.watchNumberRight)
        TextView watchNumberRight;
        @ViewInject(R.id.tribeimageView_left)
        ImageView tribeimageView_left;
        @ViewInject(R.id.tribeimageView_right)
        ImageView tribeimageView_right;
        @ViewInject(R.id.view_right)
        NXSmallVideoLayout view_right;
        @ViewInject(R.id.tribeFlagleft)
        ImageView tribeFlagleft;
        @ViewInject(R.id.tribeFlagRight)
        ImageView tribeFlagRight;
        @ViewInject(R.id.my_buluo_left)
        ImageView my_buluo_left;
        @ViewInject(R.id.my_buluo_right)
        ImageView my_buluo_right;

        TribeRefreshView.RefershListener listener;
        /**
         * Adapter mode value copied at creation. The row index comes from getPosition() instead.
         */
        int position;
        ImageOptions imageOptions = RP.Utils.getImageOption(true, R.mipmap.icon_header_small);

        public TribeHolderSmall(View itemView, TribeRefreshView.RefershListener listener) {
            super(itemView);
            // Injection must run before the click listeners are set below, because the image
            // fields are null until then.
            x.view().inject(this, itemView);
            this.listener = listener;
            tribeimageView_left.setOnClickListener(this);
            tribeimageView_right.setOnClickListener(this);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * getItemViewType sends only MTribe2 elements with a non-empty tribe list to this holder,
         * so the early return guards against direct calls.
         */
        @Override
        public void bind(Object obj) {//适配器中得到的部落
            mt2 = ((MTribe2) obj);
            if (mt2.getmTribes() == null) {
                return;
            }
            // Both the placeholder and the error image are buluozanwei. The picture is resized to
            // a 100 by 100 dp square converted to pixels by dip2px.
            Picasso.with(tribeimageView_left.getContext()).load(mt2.getVideo(0).getPic_path())
                    .placeholder(R.drawable.buluozanwei).resize(UIUtil.dip2px(tribeimageView_left.getContext(), 100), UIUtil.dip2px(tribeimageView_left.getContext(), 100))
                    .error(R.drawable.buluozanwei).into(tribeimageView_left);

            // A chief entry shows the my-tribe badge and flag. Otherwise both flags get the chat
            // icon, and the right flag may be overwritten again further down.
            if (mt2.getVideo(0).ischief()) {//我的部落
                my_buluo_left.setVisibility(View.VISIBLE);
                tribeFlagleft.setImageResource(R.drawable.buluo_wode);
            } else {//全世界部落
                tribeFlagleft.setImageResource(R.drawable.buluo_chat);
                tribeFlagRight.setImageResource(R.drawable.buluo_chat);
                my_buluo_left.setVisibility(View.GONE);
            }

            // Mode 0 hides both flags and mode 1 shows them. Any other value leaves them as a
            // recycled view last had them.
            if (position == 0) {//隐藏部落类型标识
                tribeFlagleft.setVisibility(View.GONE);
                tribeFlagRight.setVisibility(View.GONE);
            } else if (position == 1) {//显示部落类型标识
                tribeFlagleft.setVisibility(View.VISIBLE);
                tribeFlagRight.setVisibility(View.VISIBLE);
            }
            // Each value is written to two views: the tribe name to text_name_left and
            // tribeNameleft, the video count to video_num_left and watchNumberleft, and the people
            // count to people_num_left and createNumberleft.
            text_name_left.setText(mt2.getVideo(0).getTribe_name());
            people_num_left.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(0).getPeople_count()));
            video_num_left.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(0).getVideo_count()));
            people_name_left.setText(mt2.getVideo(0).creator_name);
            tribeNameleft.setText(mt2.getVideo(0).getTribe_name());
            watchNumberleft.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(0).getVideo_count()));
            createNumberleft.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(0).getPeople_count()));

            // Only a size of exactly 2 fills the right column. Any other size hides it with
            // INVISIBLE, which keeps its layout space, so the left column keeps its width.
            if (mt2.size() == 2) {//大部落中有两个部落信息
                if (mt2.getVideo(1).ischief()) {//我的部落
                    my_buluo_right.setVisibility(View.VISIBLE);
                    tribeFlagRight.setImageResource(R.drawable.buluo_wode);
                } else {
                    // This branch also sets the left flag. When the right tribe is not chief, the
                    // left flag ends as the chat icon whatever the left tribe's status.
                    tribeFlagleft.setImageResource(R.drawable.buluo_chat);
                    tribeFlagRight.setImageResource(R.drawable.buluo_chat);
                    my_buluo_right.setVisibility(View.GONE);
                }

                view_right.setVisibility(View.VISIBLE);
                Picasso.with(tribeimageView_right.getContext()).load(mt2.getVideo(1).getPic_path())
                        .placeholder(R.drawable.buluozanwei).resize(UIUtil.dip2px(tribeimageView_right.getContext(), 100), UIUtil.dip2px(tribeimageView_right.getContext(), 100))
                        .error(R.drawable.buluozanwei)
                        .into(tribeimageView_right);
                tribeName.setText(mt2.getVideo(1).getTribe_name());
                people_name_right.setText(mt2.getVideo(1).creator_name);
                video_num_right.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(1).getVideo_count()));
                people_num_right.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(1).getPeople_count()));

                text_name_right.setText(mt2.getVideo(1).getTribe_name());
                watchNumberRight.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(1).getVideo_count()));
                createNumberRight.setText(RP.Utils.getFormatNumberCN(mt2.getVideo(1).getPeople_count()));
            } else {
                view_right.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * The first argument is the adapter mode value, the second the row index, and the third
         * the tribe entry under the tapped image. The right image is only visible when the pair
         * has a second entry.
         */
        @Override
        public void onClick(View v) {
            if (v == tribeimageView_left) {
                listener.onClick(position, getPosition(), mt2.getVideo(0));
            } else if (v == tribeimageView_right)
                listener.onClick(position, getPosition(), mt2.getVideo(1));
        }

        /**
         * Replaces the listener that the constructor stored.
         */
        public void setListener(TribeRefreshView.RefershListener listener1) {
            this.listener = listener1;
        }
    }

//==================================================假数据=======================================================

    public static class TribeHolderSmallview extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        /**
         * These views are found in the constructor. The listener argument is not stored, so taps
         * on this row reach nothing.
         */
        ImageView refrsh;
        LinearLayout lout_refrsh;
        TextView text;
        LinearLayout lout_refrsh_stop;

        public TribeHolderSmallview(View itemView, TribeRefreshView.RefershListener listener) {
            super(itemView);
            refrsh = (ImageView) itemView.findViewById(R.id.refrsh);
            text = (TextView) itemView.findViewById(R.id.text);
            lout_refrsh = (LinearLayout) itemView.findViewById(R.id.lout_refrsh);
            lout_refrsh_stop = (LinearLayout) itemView.findViewById(R.id.lout_refrsh_stop);
        }

        /**
         * Rebuilt on every bind, so each rebinding starts a fresh rotation.
         */
        RotateAnimation operatingAnim;

        @Override
        public void bind(Object obj) {
            // Rotates 0 to 360 degrees around the view's centre (0.5 of its own width and height)
            // once per 1000 ms. The linear interpolator keeps the speed constant, and a repeat
            // count of -1 (INFINITE) loops it until it is cleared.
            operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            operatingAnim.setInterpolator(new LinearInterpolator());
            operatingAnim.setRepeatCount(-1);
            operatingAnim.setDuration(1000);
            // Shows the spinner layout with the release-to-refresh text and hides the stop layout,
            // resetting a recycled row.
            lout_refrsh.setVisibility(View.VISIBLE);
            lout_refrsh_stop.setVisibility(View.GONE);
            text.setText("放开以刷新...");
            refrsh.startAnimation(operatingAnim);
            // new Handler() attaches to the looper of the binding thread, the main thread during
            // RecyclerView binding. After 1500 ms the spinner stops, the no-more-tribes text and
            // stop layout appear, and a SYS_TOAST event is sent. Each bind posts its own runnable,
            // so scrolling the row back into view repeats the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refrsh.clearAnimation();
                    text.setText("没有更多部落了");
                    lout_refrsh.setVisibility(View.GONE);
                    lout_refrsh_stop.setVisibility(View.VISIBLE);
                    MessageCenter.sendMessage(Event.SYS_TOAST, "没有更多部落");
                }
            }, 1500);

        }

        /**
         * Placeholder rows react to no taps, and setListener below ignores its argument.
         */
        @Override
        public void onClick(View v) {
        }

        public void setListener(TribeRefreshView.RefershListener listener1) {
        }
    }

    /**
     * Placeholder for a "mybuluo" tribe with no entries. Unlike TribeHolderSmallview it never
     * touches lout_refrsh_stop or changes the text after the delay; it only hides the spinner
     * layout.
     */
    public static class TribeHolderMySmallview extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        ImageView refrsh;
        LinearLayout lout_refrsh;
        TextView text;
        LinearLayout lout_refrsh_stop;

        public TribeHolderMySmallview(View itemView, TribeRefreshView.RefershListener listener) {
            super(itemView);
            refrsh = (ImageView) itemView.findViewById(R.id.refrsh);
            text = (TextView) itemView.findViewById(R.id.text);
            lout_refrsh = (LinearLayout) itemView.findViewById(R.id.lout_refrsh);
            lout_refrsh_stop = (LinearLayout) itemView.findViewById(R.id.lout_refrsh_stop);
        }

        RotateAnimation operatingAnim;

        @Override
        public void bind(Object obj) {
            operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            operatingAnim.setInterpolator(new LinearInterpolator());
            operatingAnim.setRepeatCount(-1);
            operatingAnim.setDuration(1000);
            // The stop layout's visibility is left as the layout or an earlier bind set it.
            lout_refrsh.setVisibility(View.VISIBLE);
            text.setText("放开以刷新...");
            refrsh.startAnimation(operatingAnim);
            // After 1500 ms it clears the rotation, hides the spinner layout and posts the same
            // no-more-tribes toast event on every bind.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refrsh.clearAnimation();
                    lout_refrsh.setVisibility(View.GONE);
                    MessageCenter.sendMessage(Event.SYS_TOAST, "没有更多部落");
                }
            }, 1500);

        }

        @Override
        public void onClick(View v) {
        }

        public void setListener(TribeRefreshView.RefershListener listener1) {
        }
    }

    /**
     * Placeholder for a video without a picture. It runs the same spinner sequence as
     * TribeHolderSmallview, with video wording in the final text and toast.
     */
    public static class TribeHolderSmallviewVideo extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        ImageView refrsh;
        LinearLayout lout_refrsh;
        LinearLayout lout_refrsh_stop;
        TextView text;

        public TribeHolderSmallviewVideo(View itemView, TribeRefreshView.RefershListener listener) {
            super(itemView);
            refrsh = (ImageView) itemView.findViewById(R.id.refrsh);
            text = (TextView) itemView.findViewById(R.id.text);
            lout_refrsh = (LinearLayout) itemView.findViewById(R.id.lout_refrsh);
            lout_refrsh_stop = (LinearLayout) itemView.findViewById(R.id.lout_refrsh_stop);
        }

        RotateAnimation operatingAnim;

        @Override
        public void bind(Object obj) {
            operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            operatingAnim.setInterpolator(new LinearInterpolator());
            operatingAnim.setRepeatCount(-1);
            operatingAnim.setDuration(1000);
            lout_refrsh.setVisibility(View.VISIBLE);
            lout_refrsh_stop.setVisibility(View.GONE);
            text.setText("放开以刷新...");
            refrsh.startAnimation(operatingAnim);

            // Fires 1500 ms after bind on the binding thread's looper. It swaps the spinner for
            // the stop layout and sends SYS_TOAST.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refrsh.clearAnimation();
                    text.setText("没有更多视频了");
                    lout_refrsh.setVisibility(View.GONE);
                    lout_refrsh_stop.setVisibility(View.VISIBLE);
                    MessageCenter.sendMessage(Event.SYS_TOAST, "没有更多视频");
                }
            }, 1500);

        }

        @Override
        public void onClick(View v) {
        }

        public void setListener(TribeRefreshView.RefershListener listener1) {
        }
    }

    /**
     * Layout for videos whose proportion is 1 (type 2). Taps on the picture and the title bar go
     * to the listener.
     */
    public static class HolderBig extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        ImageView imageview;
        RelativeLayout title_top;
        TextView text_nickname;
        TextView text_descript;
        ImageView image_head;
        TextView text_read;
        TextView text_dz;
        TextView video_name;
        TextView text_time;
        TribeRefreshView.RefershListener listener;
        AttentionVideo video;

        public HolderBig(View itemView, TribeRefreshView.RefershListener listener) {
            super(itemView);
            this.listener = listener;
            imageview = (ImageView) itemView.findViewById(R.id.imageView);
            // The picture and title_top are the only click targets. onClick tells them apart by
            // reference.
            imageview.setOnClickListener(this);
            image_head = (ImageView) itemView.findViewById(R.id.image_headicon);

            text_nickname = (TextView) itemView.findViewById(R.id.text_nickname);
            text_descript = (TextView) itemView.findViewById(R.id.text_descript);
            text_read = (TextView) itemView.findViewById(R.id.text_read1);
            text_dz = (TextView) itemView.findViewById(R.id.text_dz1);
            video_name = (TextView) itemView.findViewById(R.id.video_name);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            title_top = (RelativeLayout) itemView.findViewById(R.id.title_top);


            title_top.setOnClickListener(this);
        }

        /**
         * Loads video_pic through xUtils using options with the zanwei drawable. The head icon is
         * always reset to the default resource.
         */
        @Override
        public void bind(Object obj) {
            video = ((AttentionVideo) obj);
            ImageOptions imageOptions = RP.Utils.getImageOption(false, R.drawable.zanwei);
            x.image().bind(imageview, video.video_pic, imageOptions);
            image_head.setImageResource(R.mipmap.icon_header_small);
            RP.Utils.getImageOption(true, R.mipmap.icon_header_small);
            // Fake bold is applied through the TextPaint on every bind, so recycled views keep it.
            TextPaint tp = video_name.getPaint();
            tp.setFakeBoldText(true);
            TextPaint time = text_time.getPaint();
            time.setFakeBoldText(true);
            video_name.setText(video.videoname);
            // Joins the formatted upload time and the formatted play duration with three spaces.
            text_time.setText(RP.Utils.getFormatTimeCN(video.uploadtime) + "   " + RP.Utils.getPlayTime(video.video_playtime)
            );
            text_read.setText(RP.Utils.getFormatNumberCN(video.play_count));
            text_dz.setText(RP.Utils.getFormatNumberCN(video.dzcount));
        }

        /**
         * Here the first argument is a target code, 0 for the picture and 1 for the title bar. In
         * TribeHolderSmall the same slot carries the adapter mode value.
         */
        @Override
        public void onClick(View v) {
            if (v == imageview) {
                listener.onClick(0, getPosition(), video);
            } else if (v == title_top) {
                listener.onClick(1, getPosition(), video);
            }

        }
    }

    /**
     * Same binding and click codes as HolderBig, but inflated from view_video_big_more for videos
     * whose proportion is not 1 (type 3).
     */
    public static class HolderBigMore extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        ImageView imageview;
        RelativeLayout title_top;
        TextView text_nickname;
        TextView text_descript;
        ImageView image_head;
        TextView text_read;
        TextView text_dz;
        TextView video_name;
        TextView text_time;
        TribeRefreshView.RefershListener listener;
        AttentionVideo video;

        public HolderBigMore(View itemView, TribeRefreshView.RefershListener listener) {
            super(itemView);
            this.listener = listener;
            imageview = (ImageView) itemView.findViewById(R.id.imageView);
            imageview.setOnClickListener(this);
            image_head = (ImageView) itemView.findViewById(R.id.image_headicon);

            text_nickname = (TextView) itemView.findViewById(R.id.text_nickname);
            text_descript = (TextView) itemView.findViewById(R.id.text_descript);
            text_read = (TextView) itemView.findViewById(R.id.text_read1);
            text_dz = (TextView) itemView.findViewById(R.id.text_dz1);
            video_name = (TextView) itemView.findViewById(R.id.video_name);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            title_top = (RelativeLayout) itemView.findViewById(R.id.title_top);


            title_top.setOnClickListener(this);
        }

        @Override
        public void bind(Object obj) {
            // Keeps the element so onClick can pass it to the listener. It loads video_pic with
            // the zanwei options and fills the name, time, play count and like count.
            video = ((AttentionVideo) obj);
            ImageOptions imageOptions = RP.Utils.getImageOption(false, R.drawable.zanwei);
            x.image().bind(imageview, video.video_pic, imageOptions);
            image_head.setImageResource(R.mipmap.icon_header_small);
            RP.Utils.getImageOption(true, R.mipmap.icon_header_small);
            TextPaint tp = video_name.getPaint();
            tp.setFakeBoldText(true);
            TextPaint time = text_time.getPaint();
            time.setFakeBoldText(true);
            video_name.setText(video.videoname);
            text_time.setText(RP.Utils.getFormatTimeCN(video.uploadtime) + "   " + RP.Utils.getPlayTime(video.video_playtime)
            );
            text_read.setText(RP.Utils.getFormatNumberCN(video.play_count));
            text_dz.setText(RP.Utils.getFormatNumberCN(video.dzcount));
        }

        /**
         * Sends 0 for a picture tap and 1 for a title-bar tap, along with the row index and the
         * bound video.
         */
        @Override
        public void onClick(View v) {
            if (v == imageview) {
                listener.onClick(0, getPosition(), video);
            } else if (v == title_top) {
                listener.onClick(1, getPosition(), video);
            }
        }
    }


}
