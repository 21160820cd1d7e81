/*
 * Feeds a RecyclerView with a mixed list of video items, picking one of six row layouts per item
 * and filling each row through the IBinData.bind contract. getItemViewType turns an item into a
 * type code: an MVideo is routed by its proportion string, while any other IVideo supplies its own
 * code. onCreateViewHolder then inflates the matching layout and applies the app font. Row clicks
 * go back to the one OnVideoClickListener given to the constructor as an action code, the position
 * and the item; album cells and the refresh row post MessageCenter events instead. The album map
 * passed to setData is shared with HolderAlbum rows, which look up nested album lists in it by the
 * item's dataid.
 */
package com.velnotia.xpai.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.IVideo;
import com.velnotia.xpai.models.MBanner;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideo2;
import com.velnotia.xpai.views.BannerView;
import com.velnotia.xpai.views.NXImageWHPercent;
import com.velnotia.xpai.views.NXSmallVideoLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Stored once and handed to every holder created in onCreateViewHolder, so a click in any row
     * type reaches this same listener.
     */
    OnVideoClickListener onVideoClickListener;

    public VideoAdapter(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    /**
     * Raw list: each element must implement IVideo for getItemViewType. It must also be the
     * concrete type the chosen holder casts to in bind, or that cast throws.
     */
    List datas = new ArrayList<>();
    /**
     * HolderAlbum.bind expects an outer key "album" whose value maps a dataid, as a string, to a
     * JSONArray of album entries.
     */
    Map<String, Map> albumMap = new HashMap<>();

    /**
     * The album map is replaced by reference, while the item list is copied into the adapter's own
     * list. HolderAlbum instances that already exist receive the current map each time they are
     * bound. This method does not notify the adapter, so the
     * caller must trigger a refresh.
     */
    public void setData(List datas, Map albumMap) {
        this.albumMap = albumMap;
        // Clearing before addAll replaces the contents rather than appending, so passing an empty
        // list leaves the adapter with zero items.
        this.datas.clear();
        this.datas.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Codes 1 to 6 each pick one layout and holder class; any other code leaves viewHolder
        // null, and that null is what gets returned.
        switch (viewType) {
            case 1: {
                View v = View.inflate(parent.getContext(), R.layout.view_video_big, null);
                viewHolder = new HolderBig(v, onVideoClickListener);
            }
            break;
            case 2: {
                View v = View.inflate(parent.getContext(), R.layout.view_video_album, null);
                viewHolder = new HolderAlbum(v, onVideoClickListener, albumMap);
            }
            break;
            case 3: {
                View v = View.inflate(parent.getContext(), R.layout.view_banner, null);
                viewHolder = new HolderBanner(v, onVideoClickListener);
            }
            break;
            case 4: {
                View v = View.inflate(parent.getContext(), R.layout.view_video_ad, null);
                viewHolder = new HolderAD(v, onVideoClickListener);
            }
            break;
            case 5: {
                View v = View.inflate(parent.getContext(), R.layout.view_video_big_more, null);
                viewHolder = new HolderBigMore(v, onVideoClickListener);
            }
            break;
            // Type 6 is the last case, so it needs no break to stop falling through.
            case 6:{
                View v = View.inflate(parent.getContext(), R.layout.view_video_falsedate, null);
                viewHolder = new Holderfalse(v, onVideoClickListener);
            }
        }

        if (viewHolder != null) {
            // The font is applied once when the holder is created, so rebinding a recycled holder
            // does not apply it again.
            RP.Font.setTypeface(viewHolder.itemView); //换字体
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast needs every holder created here to implement IBinData, which all six holder
        // classes do.
        IBinData iBinData = (IBinData) holder;
        // The map is handed over on every bind because setData replaces the reference, and a
        // holder created before that call would still point at the old map.
        if (holder instanceof HolderAlbum) {
            ((HolderAlbum) holder).mMap = albumMap;
        }
        // position indexes the copied list, so it must stay below getItemCount(), the size of
        // datas.
        iBinData.bind(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The cast throws ClassCastException if an element of datas is not an IVideo.
        IVideo iVideo = (IVideo) datas.get(position);
        int itemViewType;
        if (iVideo instanceof MVideo) {
            MVideo m = (MVideo) iVideo;
            // Trace: a null proportion gives 6, the refresh row. The string "1" gives the item's
            // own getViewType(). Any other non-null value, for example "0", gives 5, the
            // HolderBigMore row.
            itemViewType = m.getProportion() != null ? "1".equals(m.getProportion()) ? iVideo.getViewType() : 5 : 6;
        } else {
            itemViewType = iVideo.getViewType();
        }

        return itemViewType;
    }

    /**
     * Adapts one MBanner to BannerView: the banner's video list supplies the page count, and for
     * each page the picture URL and the title.
     */
    public static class HolderBanner extends RecyclerView.ViewHolder implements IBinData, BannerView.BannerAdapter {

        BannerView bannerView;
        MBanner banner;
        OnVideoClickListener listener;

        public HolderBanner(View itemView, OnVideoClickListener listener){
            super(itemView);
            this.listener = listener;
            bannerView = (BannerView) itemView.findViewById(R.id.banner_view);
        }

        @Override
        public void bind(Object object) {
            // Any object that is not an MBanner leaves the previous banner and the BannerView
            // adapter as they were.
            if (object instanceof MBanner) {
                banner = (MBanner)object;
                // Re-registering this holder as the adapter on each bind makes the BannerView read
                // the newly stored banner.
                bannerView.setAdapter(this);
            }
        }

        @Override
        public int getCount() {
            // This callback and the two below read banner, which stays null until bind has
            // received an MBanner.
            return banner.getVideos().size();
        }

        @Override
        public String getPicUrl(int position) {
            return banner.getVideos().get(position).getUrl();
        }

        @Override
        public String getTitle(int position) {
            return banner.getVideos().get(position).getDataname();
        }

        @Override
        public void onClick(View v, int position) {
            NLog.i("Banner.onClick.... %d", position);
            // Sends action 0 with the banner page index as the position, not the holder's adapter
            // position.
            listener.onClick(0, position, banner.getVideos().get(position));
        }
    }

    /**
     * Shows up to two videos from one MVideo2 side by side. Each half has an image, avatar,
     * nickname, like count and description.
     */
    public static class HolderSmall extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {
        @ViewInject(R.id.image_headicon)
        ImageView image_headicon;
        @ViewInject(R.id.text_nickname)
        TextView text_nickname;
        @ViewInject(R.id.text_dz)
        TextView text_dz;
        @ViewInject(R.id.text_descript)
        TextView text_descript;
        @ViewInject(R.id.imageView_left)
        ImageView imageview_left;
        @ViewInject(R.id.view_left)
        NXSmallVideoLayout view_left;

        @ViewInject(R.id.image_headicon1)
        ImageView image_headicon1;
        @ViewInject(R.id.text_nickname1)
        TextView text_nickname1;
        @ViewInject(R.id.text_dz1)
        TextView text_dz1;
        @ViewInject(R.id.text_descript1)
        TextView text_descript1;
        @ViewInject(R.id.imageView_right)
        ImageView imageview_right;
        @ViewInject(R.id.view_right)
        NXSmallVideoLayout view_right;
        @ViewInject(R.id.title_top)
        LinearLayout title_top;
        @ViewInject(R.id.title_top1)
        LinearLayout title_top1;

        ImageOptions imageOptions=RP.Utils.getImageOption(true,R.mipmap.icon_header_small);
        ImageOptions image=RP.Utils.getImageOption(false,R.drawable.zanwei);
        MVideo2 mv2;
        OnVideoClickListener listener;

        public HolderSmall(View itemView, OnVideoClickListener listener) {
            super(itemView);
            // xUtils fills the @ViewInject fields by id. It has to run before the listener setup
            // below, because those fields are null until then.
            x.view().inject(this, itemView);
            this.listener = listener;
            this.imageview_left.setOnClickListener(this);
            this.imageview_right.setOnClickListener(this);
            image_headicon.setOnClickListener(this);
            image_headicon1.setOnClickListener(this);
        }

        @Override
        public void bind(Object object) {
            this.mv2 = (MVideo2) object;
            Picasso.with(imageview_left.getContext()).load(mv2.getVideo(0).getUrl()).placeholder(R.drawable.zanwei).into(imageview_left);
            text_nickname.setText(mv2.getVideo(0).getUsernickname());
            text_dz.setText(RP.Utils.getFormatNumberCN(mv2.getVideo(0).getDzcount()));
            text_descript.setText(mv2.getVideo(0).getDataname());
            // The top title bar is shown for every video type except 2 and 4; the right half uses
            // the same rule further down.
            if (mv2.getVideo(0).getType()!=4&&mv2.getVideo(0).getType()!=2){
                title_top.setVisibility(View.VISIBLE);
            }else {
                title_top.setVisibility(View.GONE);
            }
            // The right half is filled only when mv2 holds exactly two videos. Otherwise it is
            // made INVISIBLE, which keeps its space so the left half keeps the same width.
            if (mv2.size() == 2) {
                view_right.setVisibility(View.VISIBLE);
                Picasso.with(imageview_right.getContext()).load(mv2.getVideo(1).getUrl()).placeholder(R.drawable.zanwei).into(imageview_right);
                text_nickname1.setText(mv2.getVideo(1).getUsernickname());
                text_dz1.setText(RP.Utils.getFormatNumberCN(mv2.getVideo(1).getDzcount()));
                text_descript1.setText(mv2.getVideo(1).getDataname());
                if (mv2.getVideo(1).getType()!=4&&mv2.getVideo(1).getType()!=2){
                    title_top1.setVisibility(View.VISIBLE);
                }else {
                    title_top1.setVisibility(View.GONE);
                }
            } else {
                view_right.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Image taps send action 0 and avatar taps send action 1. Each sends the video on the
            // tapped side together with the holder's position.
            if (v == imageview_left) {
                listener.onClick(0, getPosition(), mv2.getVideo(0));
            } else if (v == imageview_right) {
                listener.onClick(0, getPosition(), mv2.getVideo(1));
            } else if (v == image_headicon) {
                listener.onClick(1, getPosition(), mv2.getVideo(0));
            } else if (v == image_headicon1) {
                listener.onClick(1, getPosition(), mv2.getVideo(1));
            }
        }
    }

    /**
     * One cell of an album's horizontal strip. bind switches between a full video tile 175dp wide
     * and a narrow "more" tile.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder implements IBinData {
        LinearLayout lout;
        NXImageWHPercent imageVie;
        TextView  video_nam;
        TextView  text_dz;
        TextView text_read;
        NXImageWHPercent more_image;
        MVideo mVideo;

        public ImageHolder(View itemView) {
            super(itemView);
            lout = (LinearLayout) itemView.findViewById(R.id.lout);
            imageVie = (NXImageWHPercent) itemView.findViewById(R.id.imageVie);
            video_nam = (TextView) itemView.findViewById(R.id.video_name);
            text_dz = (TextView) itemView.findViewById(R.id.text_dz); //赞数
            text_read= (TextView) itemView.findViewById(R.id.text_read);//播放次数
            more_image= (NXImageWHPercent) itemView.findViewById(R.id.more_image );//更多视频
        }

        @Override
        public void bind(Object object) {
            mVideo = (MVideo) object;
            // stringIsNotEmpty is used here as the check that the item has an image: that branch
            // loads mVideo.getUrl(). An item for which it returns false is drawn as the narrow
            // "more" tile instead, 62dp wide against 175dp.
            if (mVideo!=null&& RP.Utils.stringIsNotEmpty(mVideo.getUrl())){
                lout.getLayoutParams().width = UIUtil.dip2px(lout.getContext(), 175);
                imageVie.setVisibility(View.VISIBLE);
                video_nam.setVisibility(View.VISIBLE);
                text_read.setVisibility(View.VISIBLE);
                text_dz.setVisibility(View.VISIBLE);
                more_image.setVisibility(View.GONE);
                TextPaint tp = video_nam.getPaint();
                // The bold flag is set on the TextView's own paint, so once set it stays on for
                // later binds of this cell.
                tp.setFakeBoldText(true);
                video_nam.setText(mVideo.getDataname());
                text_dz.setText(RP.Utils.getFormatNumberCN(mVideo.dzcount));
                text_read.setText(RP.Utils.getFormatNumberCN(mVideo.play_count));

                Picasso.with(imageVie.getContext()).load((mVideo.getUrl())).placeholder(R.drawable.zanwei).into(imageVie);
            }else{
                lout.getLayoutParams().width = UIUtil.dip2px(lout.getContext(), 62);
                video_nam.setVisibility(View.INVISIBLE);
                // The image view is hidden here; the first branch sets it back to VISIBLE.
                imageVie.setVisibility(View.GONE);
                more_image.setVisibility(View.VISIBLE);
                text_read.setVisibility(View.INVISIBLE);
                text_dz.setVisibility(View.INVISIBLE);
            }
            // Fresh listeners are set on every bind; they read the mVideo field when clicked, so
            // they always act on the item bound last.
            imageVie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before sending, the video is marked with source type 5, and its own dataid
                    // is copied into sourceid.
                    mVideo.sourcetype = 5;
                    mVideo.sourceid = mVideo.dataid;
                    MessageCenter.sendMessage(Event.REQ_VIDEO_CLICK, mVideo);

                }
            });
            more_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" tile posts REQ_FORM_ALBUM with the bound item, which in
                    // HolderAlbum's strip may be the last entry carrying the album's dataid.
                    MessageCenter.sendMessage(Event.REQ_FORM_ALBUM, mVideo);
                }
            });

        }
    }
    /**
     * Inner adapter for an album's horizontal strip. Every item is shown by an ImageHolder built
     * from the view_album layout.
     */
    private static class AlbumAdapter extends RecyclerView.Adapter {

        List finalAlbumList = new ArrayList<>();

        public void setDataList(List list) {
            // Keeps the caller's list by reference, so HolderAlbum's albumList and this adapter
            // share one list. Clearing it in bind empties the strip until notifyDataSetChanged
            // runs.
            finalAlbumList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the cell layout params from the
            // RecyclerView.
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_album, parent, false);
            ImageHolder imageHolder = new ImageHolder(mView);
            return imageHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IBinData iBinData = (IBinData) holder;
            iBinData.bind(finalAlbumList.get(position));
        }

        @Override
        public int getItemCount() {
            return finalAlbumList.size();
        }

    }

    /**
     * One album row: a header, shown as a picture or as a bold title, above a horizontal strip of
     * the album's entries, which are parsed from the shared album map.
     */
    public static class HolderAlbum extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {
        FrameLayout framelayout;
        TextView text_title;
        ImageView imageview;
        List<MVideo>  albumList = new ArrayList<>();
        Map<String, Map> mMap= new HashMap<>();
        MVideo mv;
        OnVideoClickListener listener;
        RecyclerView  recyclerview;
        AlbumAdapter  adapter;
        MVideo video;
        public HolderAlbum(View itemView, OnVideoClickListener listener, Map albumMap) {
            super(itemView);
            // Only the initial map; onBindViewHolder overwrites mMap with the adapter's current
            // map before each bind.
            this.mMap = albumMap;
            this.listener = listener;
            framelayout = (FrameLayout) itemView.findViewById(R.id.framelayout);
            imageview = (ImageView) itemView.findViewById(R.id.imageView);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            imageview.setOnClickListener(this);
        }

        @Override
        public void bind(Object object) {
            mv = (MVideo) object;
            // show_type 1 shows the picture frame and hides the title; any other value does the
            // opposite and shows the name in bold.
            if (mv.show_type==1){
                framelayout.setVisibility(View.VISIBLE);
                text_title.setVisibility(View.GONE);
                Picasso.with(imageview.getContext()).load(mv.getUrl()).placeholder(R.drawable.zanwei).into(imageview);
            }else{
                framelayout.setVisibility(View.GONE);
                text_title.setVisibility(View.VISIBLE);
                TextPaint tp = text_title.getPaint();
                tp.setFakeBoldText(true);
                text_title.setText(mv.getDataname());
            }

            // The list is emptied before parsing so entries from the row this holder showed before
            // do not carry over.
            albumList.clear();
            // The map must hold an "album" entry or get is called on null. The inner key is the
            // dataid as a string, so dataid 42 is looked up as "42"; a missing key gives null,
            // which leaves the strip empty.
            JSONArray  list = (JSONArray) mMap.get("album").get(String.valueOf(mv.dataid));
            {
                if (list!=null&&list.size()>0){
                    for(int i=0;i<list.size();i++){
                        // Only the last entry is given the album's dataid and dataname. With three
                        // entries, indexes 0 and 1 keep their parsed values and index 2 is
                        // overwritten.
                        if(i==list.size()-1){
                            video=list.getObject(i,MVideo.class);
                            video.dataid=mv.dataid;
                            video.dataname=mv.dataname;
                        }else{
                            video=list.getObject(i,MVideo.class);
                        }
                        albumList.add(video);
                    }
                }
                // The strip is hidden when the album has no entries, including when the lookup
                // returned null.
                if (albumList.size()>0){
                    recyclerview.setVisibility(View.VISIBLE);
                }else {
                    recyclerview.setVisibility(View.GONE);
                }

            }
            // A new horizontal layout manager is set on every bind, replacing the one from the
            // previous bind.
            recyclerview.setLayoutManager(new LinearLayoutManager(recyclerview.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The strip adapter is created once per holder and reused. It is then given the list,
            // attached and notified in that order, so it redraws with the entries parsed just
            // above.
            if (adapter == null) {
                adapter = new AlbumAdapter();
            }
            adapter.setDataList(albumList);
            recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // The header image sends action 0 with the album item itself, not with a strip entry.
            listener.onClick(0, getPosition(), mv);
        }

    }

    /**
     * Full-width ad image; a tap sends action 4 with the item.
     */
    public static class HolderAD extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {
        ImageView imageview;

        MVideo mv;
        OnVideoClickListener listener;

        public HolderAD(View itemView, OnVideoClickListener listener) {
            super(itemView);
            this.listener = listener;
            imageview = (ImageView) itemView.findViewById(R.id.imageView);
            imageview.setOnClickListener(this);
        }

        @Override
        public void bind(Object object) {
            mv = (MVideo) object;
            // The placeholder image is used both while loading and when the load fails, so a
            // failed URL never leaves an old ad showing.
            Picasso.with(imageview.getContext()).load(mv.getUrl()).placeholder(R.drawable.zanwei).error(R.drawable.zanwei).into(imageview);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(4, getPosition(), mv);
        }
    }
    //大视频
    public static class HolderBig extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        ImageView imageview;
        TextView video_name;
        MVideo    mv;
        OnVideoClickListener listener;
    private int[] backGround=new int[]{R.drawable.item_round_bg,R.drawable.item_round_bg1,R.drawable.item_round_bg2};
        int index=0;
        TextView  text_nickname,text_descript,text_read,text_dz,text_time;
        ImageView image_head;

        RelativeLayout  title_top;

        /**
         * Large video row: cover image, default avatar, nickname, introduction, play and like
         * counts, bold title and play time. The cover taps send action 0 and the title area sends
         * action 1.
         */
        public HolderBig(View itemView, OnVideoClickListener listener) {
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
            title_top= (RelativeLayout) itemView.findViewById(R.id.title_top);
            title_top.setOnClickListener(this);
        }

        @Override
        public void bind(Object object) {
            mv = (MVideo) object;
            // A new tag object is made per bind, so the Picasso request is not grouped with any
            // other request.
            Object tag=new Object();
            // The cover is loaded only when the URL passes stringIsNotEmpty. Otherwise the image
            // from this holder's previous binding stays.
            if(RP.Utils.stringIsNotEmpty(mv.getUrl())){
                Picasso.with(imageview.getContext()).load(mv.getUrl()).placeholder(R.drawable.zanwei).config(Bitmap.Config.RGB_565).tag(tag).into(imageview);
            }
            // The avatar is always reset to the default small header icon; no per-user avatar is
            // loaded here.
            image_head.setImageResource(R.mipmap.icon_header_small);
            text_read.setText(RP.Utils.getFormatNumberCN(mv.play_count));
            text_dz.setText(RP.Utils.getFormatNumberCN(mv.getDzcount()));
            text_nickname.setText(mv.getUsernickname());
            text_descript.setText(mv.getUserintroduction());
            TextPaint tp = video_name.getPaint();
            tp.setFakeBoldText(true);
            TextPaint time = text_time.getPaint();
            time.setFakeBoldText(true);
            // dataname is trimmed before display and must not be null, or trim throws.
            video_name.setText(mv.dataname.trim());
            // text_time is updated only when an upload time is present, and what it shows is
            // video_playtime formatted by getPlayTime. When the check fails, the text from the
            // previous binding stays.
            if(mv!=null&&mv.getUploadtime()!=null){
                text_time.setText(RP.Utils.getPlayTime(mv.video_playtime));
            }
        }

        @Override
        public void onClick(View v) {
            if (v == imageview) {
                listener.onClick(0, getPosition(), mv);
            } else if (v ==title_top ) {
                listener.onClick(1, getPosition(), mv);
            }
        }
    }
    //单独视频
    public static class HolderBigMore extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {

        ImageView imageview;
        TextView video_name;
        MVideo    mVideo2;
        OnVideoClickListener listener;
    private int[] backGround=new int[]{R.drawable.item_round_bg,R.drawable.item_round_bg1,R.drawable.item_round_bg2};
        int index=0;
        TextView  text_nickname,text_descript,text_read,text_dz,text_time;
        ImageView image_head;
        RelativeLayout title_top;
        /**
         * Layout and wiring match HolderBig, with the view_video_big_more layout. This row is used
         * for MVideo items whose proportion is neither null nor "1".
         */
        public HolderBigMore(View itemView, OnVideoClickListener listener) {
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
            title_top= (RelativeLayout) itemView.findViewById(R.id.title_top);
            title_top.setOnClickListener(this);
        }

        @Override
        public void bind(Object object) {
            mVideo2= (MVideo) object;
            // The image is loaded only when stringIsNotEmpty returns true, the same check as in
            // HolderBig. In the other case the recycled holder's old image stays in place.
            if(RP.Utils.stringIsNotEmpty(mVideo2.getUrl())){
                Picasso.with(imageview.getContext()).load(mVideo2.getUrl()).placeholder(R.drawable.zanwei).error(R.drawable.zanwei).into(imageview);
            }
            image_head.setImageResource(R.mipmap.icon_header_small);
            if (mVideo2.type==1){
            }
            text_read.setText(RP.Utils.getFormatNumberCN(mVideo2.play_count));
            text_dz.setText(RP.Utils.getFormatNumberCN(mVideo2.getDzcount()));
            text_nickname.setText(mVideo2.getUsernickname());
            text_descript.setText(mVideo2.getUserintroduction());

            TextPaint tp = video_name.getPaint();
            tp.setFakeBoldText(true);
            TextPaint time = text_time.getPaint();
            time.setFakeBoldText(true);
            // The name is set as it is, without the trim HolderBig applies.
            video_name.setText(mVideo2.dataname);
            // As in HolderBig, the time is set only when an upload time exists. Without one, the
            // recycled holder's previous text remains.
            if(mVideo2!=null&&mVideo2.getUploadtime()!=null){
                text_time.setText(RP.Utils.getPlayTime(mVideo2.video_playtime));
            }
        }

        @Override
        public void onClick(View v) {
            // The cover sends action 0 and the title area sends action 1, matching HolderBig.
            if (v == imageview) {
                listener.onClick(0, getPosition(), mVideo2);
            }else if(v==title_top){
                listener.onClick(1, getPosition(),mVideo2);
            }
        }
    }
    /**
     * Refresh-style row shown for an MVideo with a null proportion. It spins an icon, then shows a
     * toast and hides itself.
     */
    public static class Holderfalse extends RecyclerView.ViewHolder implements IBinData, View.OnClickListener {
        ImageView refrsh;
        TextView text;
        RotateAnimation operatingAnim; // 动画对象
        RelativeLayout relativelayout;
        public Holderfalse(View itemView, OnVideoClickListener listener) {
            super(itemView);
            refrsh= (ImageView) itemView.findViewById(R.id.refrsh);
            text= (TextView) itemView.findViewById(R.id.text);
            relativelayout= (RelativeLayout) itemView.findViewById(R.id.relativelayout);

        }

        /**
         * The animation makes one full turn per second, repeating, around the icon's centre. The
         * runnable below clears it after 1500 ms, so it shows about one and a half turns.
         */
        @Override
        public void bind(Object object) {
            //刷新旋转动画
            operatingAnim = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            //动画插入器，采用匀速
            operatingAnim.setInterpolator(new LinearInterpolator());
            //设置动画重复模式，采用持续重复
            operatingAnim.setRepeatCount(Animation.INFINITE);//设置动画重复次数
            //动画持续时间 ms
            operatingAnim.setDuration(1000);
            // The layout is made visible again on each bind because the delayed runnable from an
            // earlier bind may have hidden this recycled view.
            relativelayout.setVisibility(View.VISIBLE);
            text.setText("放开以刷新...");
            refrsh.startAnimation(operatingAnim);
            // new Handler() binds to the looper of the calling thread, the UI thread during
            // binding. Each bind posts its own runnable, so rebinding within 1.5 s queues a second
            // toast and hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refrsh.clearAnimation();
                    MessageCenter.sendMessage(Event.SYS_TOAST, R.string.nullmessage);
                    relativelayout.setVisibility(View.GONE);
                }
            },1500);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
