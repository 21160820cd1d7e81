/*
 * Builds the home page list: an optional head row holding a banner carousel and a paged category
 * grid, followed by one row per album that shows the album's videos either as a horizontal strip
 * or as a two-column grid. setResultBeen sorts the incoming beans by type into carousel, category
 * and album lists, groups the videos under their albums, then refreshes. Every row reads these
 * shared lists each time it binds. Clicks never act directly; they post events through
 * MessageCenter carrying the clicked bean, an index or null. When the head flag is set, position 0
 * is the head and every album row sits one position later.
 */
package com.velnotia.xpai.adapters.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.newapp.MHomePage;
import com.velnotia.xpai.views.BannerView;
import com.velnotia.xpai.views.news.FullyGridLayoutManager;
import com.velnotia.xpai.views.news.FullyLinearLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageRecycleViewAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder. The two album codes inflate the same layout and differ only in the holder,
     * and so in the layout manager.
     */
    private final int TYPE_HEAD = 0;
    private final int TYPE_HORIZATIONAL = 1;
    private final int TYPE_VERTICAL = 2;
    private List<String> mStrings;
    private Context mContext;
    /**
     * Reserves adapter position 0 for the head row. The setter does not notify, so a change only
     * shows after the next refresh, such as one triggered by setResultBeen.
     */
    private boolean isAddHeadVew = false;

    /**
     * Last list passed to setResultBeen; the filtered lists below are filled from it.
     */
    private List<MHomePage.ResultBean> mResultBeen = new ArrayList<MHomePage.ResultBean>();
    /**
     * Type 902 beans feed the banner, 906 the category grid and 901 the album rows. All three keep
     * growing across calls unless setResultBeen is asked to clear.
     */
    private List<MHomePage.ResultBean> mCarousel = new ArrayList<MHomePage.ResultBean>();
    private List<MHomePage.ResultBean> mAlbumType = new ArrayList<MHomePage.ResultBean>();

    private List<MHomePage.ResultBean> mAlbum = new ArrayList<MHomePage.ResultBean>();
    /**
     * One video group per album, in album order: group i holds the videos whose list id equals the
     * data id of mAlbum.get(i).
     */
    private List<List<MHomePage.NewResultBean>> mAlbumVideos = new ArrayList<List<MHomePage.NewResultBean>>();

    public void setAddHeadVew(boolean add) {
        this.isAddHeadVew = add;
    }

    public HomePageRecycleViewAdapter(Context ctx) {
        this.mStrings = new ArrayList<>();
        this.mContext = ctx;
    }

    public void setStrings(List<String> strings) {
        this.mStrings = strings;
        notifyDataSetChanged();
    }

    /**
     * Filters resultBeen three times, once per bean type, then builds video groups for the new
     * albums and triggers a full refresh. newReult is only scanned for matches; its matched items
     * are also modified in place.
     */
    public void setResultBeen(List<MHomePage.ResultBean> resultBeen, List<MHomePage.NewResultBean> newReult, boolean isClear) {
        mResultBeen = resultBeen;

            // With isClear false, the new beans are appended after what earlier calls left, so
            // paging can add albums without rebuilding the old ones.
            if(isClear){
                mCarousel.clear();
                mAlbumType.clear();
                mAlbum.clear();
                mAlbumVideos.clear();
            }
        for (int i = 0; i < mResultBeen.size(); i++) {
            if (mResultBeen.get(i).getType() == 902) {
                mCarousel.add(mResultBeen.get(i));
            }
        }

        for (int i = 0; i < mResultBeen.size(); i++) {
            if (mResultBeen.get(i).getType() == 906) {
                mAlbumType.add(mResultBeen.get(i));
            }
        }

        for (int i = 0; i < mResultBeen.size(); i++) {
            if (mResultBeen.get(i).getType() == 901) {
                mAlbum.add(mResultBeen.get(i));
            }
        }

        // Starting at the current group count builds groups only for albums added by this call.
        // For example, after a first call with 3 albums and a second with 2 more, i runs 3 and 4
        // and the first three groups are kept.
        for (int i = mAlbumVideos.size(); i < mAlbum.size(); i++) {
            List<MHomePage.NewResultBean> temp = new ArrayList<MHomePage.NewResultBean>();
            // Every video is checked against each new album, so one video joins every album whose
            // data id equals its list id.
            for (int j = 0; j < newReult.size(); j++) {
                if (newReult.get(j).getListid() == mAlbum.get(i).getDataid()) {
                    // Each matched video records its album's data id in sourceid before it is
                    // grouped.
                    newReult.get(j).sourceid = mAlbum.get(i).getDataid();
                    temp.add(newReult.get(j));
                }
            }
            // Albums with no matching videos get an empty group, so mAlbumVideos stays the same
            // length as mAlbum and its indices line up with album indices.
            mAlbumVideos.add(temp);
        }

        // A single full refresh covers head, count and every row, since all of them read the lists
        // rebuilt above.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder type follows the view type code, so onBindViewHolder's casts hold as long as
        // both use getItemViewType.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_HEAD:
                view = LayoutInflater.from(mContext).inflate(R.layout.head_view_home_page, parent, false);
                holder = new HeadHolder(view);
                break;
            case TYPE_HORIZATIONAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.album_items_home_page, parent, false);
                holder = new HorizationalHolder(view);
                break;
            case TYPE_VERTICAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.album_items_home_page, parent, false);
                holder = new VerticalHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The head binds from the shared lists alone. Album rows bind with the album index, which
        // is the position minus the head slot.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                ((HeadHolder) holder).bind(0);
                break;
            case TYPE_HORIZATIONAL:
                ((HorizationalHolder) holder).bind(position - (isAddHeadVew ? 1 : 0));
                Log.d("TYPE_HORIZATIONAL", "onBindViewHolder: ");
                break;
            case TYPE_VERTICAL:
                ((VerticalHolder) holder).bind(position - (isAddHeadVew ? 1 : 0));
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One slot is reserved for the head row when isAddHeadVew is set, so an empty album list
        // then still yields a count of 1.
        return mAlbum.size() + (isAddHeadVew ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the head only when isAddHeadVew is set; otherwise position 0 is the first
        // album. Every non-head position maps to mAlbum index position minus the head slot, and
        // any show_type other than 0 is laid out as vertical.
        int offset = isAddHeadVew ? 1 : 0;
        // For example, with the head on, position 2 reads mAlbum index 1, and a show_type of 5 is
        // laid out the same as 1.
        return position == 0 && isAddHeadVew ?
                TYPE_HEAD : mAlbum.get(position - offset).getShow_type() == 0 ?
                TYPE_HORIZATIONAL : mAlbum.get(position - offset).getShow_type() == 1 ?
                TYPE_VERTICAL : TYPE_VERTICAL;
    }

    /**
     * Head row views are looked up once per inflated view. bind rebuilds the category pager and
     * banner adapters from the current lists every time it runs.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        private BannerView mBannerView;
        private ViewPager mBannerViewpager;
        private TextView mBannerTitle;
        private LinearLayout mBannerDotContainer;
        private ViewPager mClassfiy;
        private LinearLayout mBtnMakeVideo;
        private ImageView mGoSearch;
        private PagerAdapter mPagerAdapter;
        private LinearLayout lout_btn;
        private LinearLayout people_make_video;

        public HeadHolder(View itemView) {
            super(itemView);
            mBannerView = (BannerView) itemView.findViewById(R.id.banner_view);
            mBannerViewpager = (ViewPager) itemView.findViewById(R.id.banner_viewpager);
            mBannerTitle = (TextView) itemView.findViewById(R.id.banner_title);
            mBannerDotContainer = (LinearLayout) itemView.findViewById(R.id.banner_dot_container);
            mClassfiy = (ViewPager) itemView.findViewById(R.id.classfiy);
            mBtnMakeVideo = (LinearLayout) itemView.findViewById(R.id.btn_make_video);
            mGoSearch = (ImageView) itemView.findViewById(R.id.go_search);
            lout_btn = (LinearLayout) itemView.findViewById(R.id.lout_btn);
            people_make_video = (LinearLayout) itemView.findViewById(R.id.people_make_video);


        }

        public void bind(final int pos) {
            // category pages, 8 entries per page
            mPagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    // Ceiling division into pages of eight: 16 types give 2 pages, 19 give 19/8+1
                    // = 3, and no types give 0 pages.
                    return ((mAlbumType.size() % (8) == 0) ? mAlbumType.size() / (8) : mAlbumType.size() / (8) + 1);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the page view passed in as object.
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int page) {

                    // Each page is a fresh four-column grid whose adapter shows that page's slice
                    // of up to eight types.
                    GridView gridView = new GridView(mContext);
                    gridView.setNumColumns(4);
                    gridView.setAdapter(new GirdViewAdapter(page));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            //点击分类空间
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // The absolute index is page times 8 plus the cell. For example, page
                            // 1 cell 2 gives 10, which stays 10 with 19 types.
                            hashMap.put("pos", (page * 8 + position) % mAlbumType.size());//防止空白格崩溃
                            hashMap.put("data", mAlbumType);
                            MessageCenter.sendMessage(Event.REQ_FORM_ALBUM_VIDEOS, hashMap);
                        }
                    });
                    // The grid is both the page view and the key returned to the pager, which is
                    // why isViewFromObject compares by identity and destroyItem casts the key back
                    // to a View.
                    container.addView(gridView);
                    return gridView;
                }
            };
            mClassfiy.setAdapter(mPagerAdapter);
            // a header bound while detached gets no page from setAdapter: measure the pager again once it is back
            mClassfiy.requestLayout();
            //轮播图
            if (mCarousel.size() > 0) {
                // The banner is shown only when there is at least one carousel bean.
                mBannerView.setVisibility(View.VISIBLE);
            } else {
                mBannerView.setVisibility(View.GONE);
            }
            mBannerView.setAdapter(new BannerView.BannerAdapter() {
                @Override
                public int getCount() {
                    return mCarousel.size();
                }

                @Override
                public String getPicUrl(int index) {
                    // Banner images and titles come straight from the carousel bean at the index
                    // the banner asks for.
                    return mCarousel.get(index).getUrl();
                }

                @Override
                public String getTitle(int index) {
                    return mCarousel.get(index).getDataname();
                }

                @Override
                public void onClick(View view, int index) {
                    // The click is routed by the bean's eltype string. Each check is separate, and
                    // an eltype matching none of them posts nothing.
                    if ("11003".equals(mCarousel.get(index).getEltype())) {
                        MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, mCarousel.get(index));
                    }
                    if ("11001".equals(mCarousel.get(index).getEltype())) {
                        MessageCenter.sendMessage(Event.REQ_FORM_CLASSFIY_VIDEOS, mCarousel.get(index));
                    }
                    if ("11004".equals(mCarousel.get(index).getEltype())) {
                        // For this eltype, a notice carrying the bean's content URL and name is
                        // posted so that a web page can be shown.
                        MNotice notice = new MNotice();
                        notice.setUrl(mCarousel.get(index).getContenturl());
                        notice.setUrl_title(mCarousel.get(index).getDataname());
                        MessageCenter.sendMessage(Event.REQ_FORM_SHOW_WEB, notice);
                    }

                    if ("11005".equals(mCarousel.get(index).getEltype())) {
                        MessageCenter.sendMessage(Event.REQ_FORM_APPLY_ORDER, null);
                    }
                }
            });
            if (mCarousel.size() > 0) {
                // The search button's visibility also follows whether the carousel has beans.
                mGoSearch.setVisibility(View.VISIBLE);
            } else {
                mGoSearch.setVisibility(View.GONE);
            }
            if (mAlbumType.size() > 0) {
                // The button bar is shown only when category types exist.
                lout_btn.setVisibility(View.VISIBLE);
            } else {
                lout_btn.setVisibility(View.GONE);
            }
            // Both the head's make-video buttons and the search button post events with no
            // payload.
            mBtnMakeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageCenter.sendMessage(Event.REQ_FORM_APPLY_ORDER, null);
                }
            });
            people_make_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageCenter.sendMessage(Event.REQ_FORM_INFO_ORDER, null);
                }
            });
            mGoSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageCenter.sendMessage(Event.REQ_FORM_SEARCH_HOME, null);
                }
            });
        }

        /**
         * Supplies one page of the category grid: page mPosition shows the mAlbumType entries from
         * index mPosition*8 onward, at most eight of them.
         */
        private class GirdViewAdapter extends BaseAdapter {

            private int mPosition;

            /**
             * getCount and getItem both read mPosition, so this switches the page shown without
             * notifying the grid.
             */
            public void setPosition(int position) {
                this.mPosition = position;
            }

            public GirdViewAdapter(int pos) {
                this.mPosition = pos;
            }

            @Override
            public int getCount() {
                // Gives how many entries remain from this page's start when that is at most eight,
                // otherwise 8. For example, 19 types give 8 on pages 0 and 1 and 19-16 = 3 on page
                // 2.
                return ((mAlbumType.size() - mPosition * (8) <= 8) ?
                        ((mAlbumType.size() - mPosition * (8) <= 8) ?
                                mAlbumType.size() - mPosition * (8) : 0) : 8);
            }

            @Override
            public MHomePage.ResultBean getItem(int position) {
                // The item is offset by the page start, so cell 3 of page 2 reads mAlbumType index
                // 19.
                return mAlbumType.get(mPosition * (8) + position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, final ViewGroup parent) {
                // A Holder is inflated and tagged only for a fresh view; a recycled convertView
                // reuses its tagged Holder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_classfiy_items_grid_view, parent, false);
                    Holder holder = new Holder(convertView);
                    convertView.setTag(holder);
                }
                Holder holder = (Holder) convertView.getTag();
                holder.mTitle.setText(getItem(position).getDataname());
                // Picasso is asked to load a cover only when the bean's URL is not the empty
                // string.
                if (!"".equals(getItem(position).getUrl())) {
                    Picasso.with(mContext).load(getItem(position).getUrl()).into(holder.mCover);
                }
                return convertView;
            }

            private class Holder {
                private ImageView mCover;
                private TextView mTitle;
                private LinearLayout lout_type;

                public Holder(View v) {
                    mCover = (ImageView) v.findViewById(R.id.cover);
                    mTitle = (TextView) v.findViewById(R.id.title);
                    lout_type = (LinearLayout) v.findViewById(R.id.lout_type);
                }
            }
        }

    }

    /**
     * Album row that lays out its videos as a two-column grid. Its container is set to match the
     * parent's width and wrap its content's height.
     */
    private class VerticalHolder extends RecyclerView.ViewHolder {
        private TextView mTvLine;
        private TextView mAlbumName;
        private TextView mLookMore;
        private ImageView mImageMore;
        private RecyclerView mAlbumContainer;
        private HomePageVideosRecycleViewAdapter Adapter;

        public VerticalHolder(View itemView) {
            super(itemView);
            mTvLine = (TextView) itemView.findViewById(R.id.tv_line);
            mAlbumName = (TextView) itemView.findViewById(R.id.album_name);
            mLookMore = (TextView) itemView.findViewById(R.id.look_more);
            mImageMore = (ImageView) itemView.findViewById(R.id.image_more);
            mAlbumContainer = (RecyclerView) itemView.findViewById(R.id.album_container);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAlbumContainer.setLayoutParams(params);
            mAlbumContainer.setLayoutManager(new FullyGridLayoutManager(mContext, 2));
        }

        public void bind(final int pos) {
            // Skips binding when there is no album yet, leaving the recycled row's previous
            // contents in place.
            if (mAlbumVideos.size() == 0) return;
            // The group is looked up by the row's album index, which matches mAlbumVideos since
            // every album gets a group.
            Adapter = new HomePageVideosRecycleViewAdapter(mAlbumVideos.get(pos), mContext, false) {
                // Clicking a video posts that video from this album's group. pos is fixed when the
                // row is bound.
                @Override
                public void click(View view, int position) {
                    MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, mAlbumVideos.get(pos).get(position));
                }
            };
            mAlbumContainer.setAdapter(Adapter);
            // The title and the look-more target both come from the album at the same index as the
            // video group.
            mAlbumName.setText(mAlbum.get(pos).getDataname());
            mLookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageCenter.sendMessage(Event.REQ_FORM_CLASSFIY_VIDEOS, mAlbum.get(pos));
                }
            });
        }
    }

    /**
     * Album row that shows its videos as a single horizontal strip. It passes true to the video
     * adapter so that the horizontal item layout is used.
     */
    private class HorizationalHolder extends RecyclerView.ViewHolder {
        private TextView mTvLine;
        private TextView mAlbumName;
        private TextView mLookMore;
        private ImageView mImageMore;
        private RecyclerView mAlbumContainer;
        private HomePageVideosRecycleViewAdapter mAdapter;

        public HorizationalHolder(View itemView) {
            super(itemView);
            mTvLine = (TextView) itemView.findViewById(R.id.tv_line);
            mAlbumName = (TextView) itemView.findViewById(R.id.album_name);
            mLookMore = (TextView) itemView.findViewById(R.id.look_more);
            mImageMore = (ImageView) itemView.findViewById(R.id.image_more);
            mAlbumContainer = (RecyclerView) itemView.findViewById(R.id.album_container);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAlbumContainer.setLayoutParams(params);
            //自定义布局管理器
            mAlbumContainer.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        public void bind(final int pos) {
            // The same guard as the vertical row: without any video groups, the row keeps whatever
            // it showed before.
            if (mAlbumVideos.size() == 0) return;
            // A new adapter is built on every bind, so a recycled row drops the previous album's
            // videos.
            mAdapter = new HomePageVideosRecycleViewAdapter(mAlbumVideos.get(pos), mContext, true) {
                @Override
                public void click(View view, int position) {
                    MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, mAlbumVideos.get(pos).get(position));
                }
            };
            mAlbumContainer.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mAlbumName.setText(mAlbum.get(pos).getDataname());
            // Look-more posts the whole album bean so the receiver can open that album's video
            // list.
            mLookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageCenter.sendMessage(Event.REQ_FORM_CLASSFIY_VIDEOS, mAlbum.get(pos));
                }
            });
        }
    }


}
