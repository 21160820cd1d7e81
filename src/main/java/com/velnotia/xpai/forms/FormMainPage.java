/*
 * Shows the visible channels as tabs above a ViewPager whose pages are NKRefreshView video lists,
 * and merges each page of video results into those lists. onCreate asks for the channel list, and
 * REP_COLUMN_LIST_SUCCESS rebuilds chanels, the tabs and the adapter, then selects a channel and
 * requests its videos. Video responses are kept in videosMap by channel dataid and handed to the
 * page whose tag holds that dataid. Tab position and page position both index chanels, so the two
 * must stay in the same order. code and isRequestSuccess are shared by every page and limit paging
 * to one request at a time.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.OnVideoClickListener;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.MChanel;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.views.NKRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMainPage extends NForm implements
		OnVideoClickListener, View.OnClickListener {

	/**
	 * Reset to 1 by a page's pull-down refresh; the first empty follow-up page appends one
	 * placeholder MVideo and sets it to 2, so later empty pages return early without calling
	 * setData.
	 */
	public int code = 1;
	/**
	 * Holds the list last handed to a page; onRequestNextPage compares a page's item count with
	 * its size to decide whether to fetch more.
	 */
	List mlist = new ArrayList();
	/**
	 * False while a next-page request is pending; both the success and the fail responses set it
	 * back to true.
	 */
	boolean isRequestSuccess = true;
	private List<MChanel> chanels = new ArrayList<MChanel>();
	/**
	 * Keyed by channel dataid; each value holds every video loaded so far for that channel, across
	 * pages.
	 */
	private Map<Integer, List> videosMap = new Hashtable<Integer, List>();
	Map<String, Map> albumMap = new HashMap<String, Map>();
	@ViewInject(R.id.search)
	public LinearLayout searchLayout;
	@ViewInject(R.id.tablayout)
	TabLayout tablayout;
	@ViewInject(R.id.main_viewpager)
	public ViewPager vp;
	/**
	 * Remembered when channel management opens, so the rebuilt channel list can reselect the same
	 * channel through indexOf, which relies on MChanel.equals.
	 */
	MChanel current_chanel;
	MNotice mNotice;
	private ImageView mImageLinkPageMain;

	@Override
	public void onCreate(Context context, Object data) {
		setView(context, R.layout.form_mainpage);
		// Injection has to follow setView because the annotated fields are looked up inside
		// getView(); initViewPager below needs vp and tablayout.
		x.view().inject(this, getView());
		mImageLinkPageMain = (ImageView) getView().findViewById(
				R.id.image_link_page_main);
		setFormType(FormType.ONLY_ONE);
		mNotice = new MNotice();
		// The adapter is installed before any channels arrive, so getCount is 0 until the channel
		// list response fills chanels.
		initViewPager();
		searchLayout.setOnClickListener(this);
		// The answer comes back asynchronously as REP_COLUMN_LIST_SUCCESS in onMessage.
		sendMessageInThread(Event.REQ_COLUMN_LIST, null);
		mImageLinkPageMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RP.User.save();
				mImageLinkPageMain.setVisibility(View.GONE);
			}
		});

	}

	/** 初始化TabLayout */
	private void initTabs() {
		// Called again on every channel list rebuild; the listener it sets replaces the earlier
		// one.
		tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Any exception from the adapter or from setCurrentItem is swallowed, so the video
				// request below is still sent.
				try {
					if (vp.getAdapter().getCount() > 0) {
						vp.setCurrentItem(tab.getPosition());
					}
				} catch (Exception e) {
				}
				// Tabs were added in chanels order, so the tab position picks the matching
				// channel; the MChanel is sent with whatever page_request_ it last had.
				int currentTab = tab.getPosition();
				MessageCenter
						.sendMessage(Event.REQ_VIDEO_LIST,
								chanels.get(currentTab));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	/** 初始化ViewPager */
	private void initViewPager() {
		vp.setAdapter(new ChanelFragmentAdapter());
		// Swiping the pager moves the tab selection through this listener, which in turn fires
		// onTabSelected and its video request.
		TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(
				tablayout);
		vp.addOnPageChangeListener(listener);
	}

	/** 获取某频道的视频 返回 NKSwipeRefreshLayout tag为 videopage处理后的数据 */
	private List getVideosByChannel(int channelid) {
		// A channel with nothing loaded gets a new empty list that is not stored, so its page
		// stays empty until a video response arrives.
		if (videosMap.containsKey(channelid)) {
			return videosMap.get(channelid);
		}
		return new ArrayList<>();
	}

	@Override
	public boolean onMessage(Event event, final Object data) {
		switch (event) {
		// 获得频道列表
			case REP_COLUMN_LIST_SUCCESS: {
				// 不存在频道集合，新建
				if (chanels != null) {
					// Clearing in place keeps the same list object that the adapter reads through
					// chanels.
					chanels.clear();
				} else {
					chanels = new ArrayList<MChanel>();
				}
				tablayout.removeAllTabs();// 清空tablayout
				for (MChanel mc : (List<MChanel>) data) {
					// Every visible channel is collected, so each gets a tab and a page.
					if (mc.visible == 1) {
						chanels.add(mc);
					}
				}
				// 添加tab
				for (int i = 0; i < chanels.size(); i++) {
					MChanel tabchanels = chanels.get(i);
					if (tabchanels.visible == 1)
						tablayout.addTab(tablayout.newTab().setText(
								tabchanels.getName()));
				}
				RP.Font.setTypeface(tablayout);// 设置自定义字体
				initTabs();
				// A fresh adapter makes instantiateItem rebuild every page from the new chanels.
				initViewPager();
				// 通知适配器数据改变
				vp.getAdapter().notifyDataSetChanged();
				// Reselects the channel chosen before opening channel management, falling back to
				// the first one if it is gone; nothing is selected or requested when there are no
				// channels.
				int index_ = 0;
				if (current_chanel != null) {
					index_ = chanels.indexOf(current_chanel);
					if (index_ < 0) {
						index_ = 0;
					}
				}
				if (chanels.size() > 0) {
					vp.setCurrentItem(index_);
					// 取首频道数据
					MessageCenter.sendMessage(Event.REQ_VIDEO_LIST,
							chanels.get(index_));
				}
			}
			return true;
			case REP_VIDEO_AlBUMLIST_SUCCESS: {
				// 合并专辑列表
				Map map = (Map) data;
				// The first album response is copied whole; later ones merge only their "album"
				// entry into the stored "album" map.
				if (albumMap == null || albumMap.size() <= 0) {
					albumMap.putAll(map);
				} else {
					albumMap.get("album").putAll((Map) map.get("album"));
				}
			}
			return true;

			case REP_VIDEO_LIST_SUCCESS: {
				// 请求成功显示数据
				isRequestSuccess = true;
				MChanel _data = (MChanel) data;
				// Pages are found through their dataid tag; if the pager holds no page for this
				// channel, the response is dropped, but isRequestSuccess has already been reset.
				NKRefreshView br_ = getViewByChanelId(_data.dataid);
				if (br_ == null) {
					return true;
				}
				br_.setRefreshing(false);
				// Page 1 is a refresh, so the response's list object replaces the old one; for
				// example, a refresh with 20 videos followed by a page 2 with 20 leaves 40 and
				// page_current_ 2.
				if (_data.page_request_ == 1) {
					_data.page_current_ = 1;
					List list = videosMap.remove(_data.dataid);
					if (list != null) {
						list.clear();
					}
					videosMap.put(_data.dataid, _data.videos);
				} else {
					if (_data.videos.size() == 0) {
						if (code == 1) {
							// 空数据时只追加一次占位视频
							List result = new ArrayList<>();
							MVideo mVideo = new MVideo();
							result.add(mVideo);
							// code stays 2 until a pull-down refresh resets it, so any later empty
							// page returns early.
							code = 2;
							_data.page_current_ = _data.page_request_;
							List list = videosMap.get(_data.dataid);
							if (list != null) {
								list.addAll(result);
							} else {
								videosMap.put(_data.dataid, result);
							}
						} else {
							return true;
						}
					} else {
						_data.page_current_ = _data.page_request_;
						List list = videosMap.get(_data.dataid);
						if (list != null) {
							list.addAll(_data.videos);
						} else {
							videosMap.put(_data.dataid, _data.videos);
						}
					}

				}
				// mlist becomes the same list object that is stored in videosMap, so the next-page
				// check compares against this channel's total.
				mlist = getVideosByChannel(_data.dataid);
				br_.setData(mlist, albumMap);
			}
			return true;
			case REP_VIDEO_LIST_FAIL:
				MChanel _data = (MChanel) data;
				NKRefreshView br_ = getViewByChanelId(_data.dataid);
				// A failure also clears the pending flag, so scrolling can request the page again.
				isRequestSuccess = true;
				if (br_ == null) {
					return true;
				}
				br_.setRefreshing(false);
				return true;

			case REQ_STOP_REFRESH:// 请求停止刷新
				NKRefreshView rv = (NKRefreshView) data;
				// data must be the NKRefreshView itself.
				rv.setRefreshing(false);
				return true;
		}
		return false;
	}

	/** 将source的视频加入videos中 */
	private void setVideoOrder(List videos, List<MVideo> sources) {
		// Takes items from the front of sources until it is empty, so they end up at the end of
		// videos in their original order.
		while (sources.size() > 0) {
			MVideo m = sources.remove(0);
			videos.add(m);
		}
	}

	/** 视频/图片/图集/直播点击 后续处理 */
	@Override
	public void onClick(int type, int index, MVideo video) {
		// Type 0 opens the item, with sourcetype 5 for getType 2 and 2 for anything else; type 4
		// opens contenturl as a web page; any other type opens the uploader's page, and parseInt
		// throws NumberFormatException when the uploader id is not numeric.
		if (type == 0) {
			if (video.getType() == 2) {// 图集 区分来源
				video.sourcetype = 5;
			} else {
				video.sourcetype = 2;
			}
			sendMessage(Event.REQ_VIDEO_CLICK, video);
		} else if (type == 4) {
			// 第三方
			mNotice.setUrl(video.getContenturl());
			mNotice.setUrl_title(video.dataname);
			sendMessage(Event.REQ_FORM_SHOW_WEB, mNotice);// 显示第三方链接
		} else {
			sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.parseInt(video
					.getUploaduserid()));
		}
	}

	/** 根据顶部频道 dataid 判断 NKSwipeRefreshLayout只存在于vp中且唯一 */
	private NKRefreshView getViewByChanelId(int id) {
		// Only pages the ViewPager currently holds as children are searched; the tag is unboxed to
		// int and compared with the channel dataid.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if ((int) vp.getChildAt(i).getTag() == id) {
				return (NKRefreshView) vp.getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public Animation getPushAnimation(boolean back) {
		return null;
	}

	@Override
	public Animation getPopAnimation() {
		return null;
	}

	/** 布局点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chanel_sort:// 打开频道管理
				// The current pager position indexes chanels, so it names the channel to reselect
				// after management returns.
				if (chanels.size() > 0) {
					current_chanel = chanels.get(vp.getCurrentItem());
				}
				sendMessage(Event.REQ_FORM_SHOW_CHANEL, chanels);
				break;
			case R.id.search:
				MessageCenter.sendMessage(Event.REQ_FORM_SEARCH, "0");
				break;
			default:
				break;
		}

	}

	/** 用户变更了频道，此处将重设FragmentAdapter datalist里存放的是MChanel数组集 */
	@Override
	public void newValue(Object data) {
		// An ArrayList is an edited channel list: state is cleared and the adapter notified while
		// chanels is empty, then the list is fed back through REP_COLUMN_LIST_SUCCESS as if it
		// were a server response. An Integer only refreshes the adapter, and other types are
		// ignored.
		if (data instanceof ArrayList) {
			if (chanels != null) {
				chanels.clear();
			}
			videosMap.clear();
			vp.getAdapter().notifyDataSetChanged();
			sendMessage(Event.REP_COLUMN_LIST_SUCCESS, data);
		} else if (data instanceof Integer) {
			vp.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 频道页适配器
	 */
	public class ChanelFragmentAdapter extends PagerAdapter {

		Map<Integer, NKRefreshView> views = new HashMap<>();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Positions index chanels, in the same order as the tabs.
			final MChanel mc = chanels.get(position);
			// onRefreshListener为NKSwipeRefreshLayout的下拉刷新接口
			NLog.i("create item :%d name:%s", position,
					mc.name);
			NKRefreshView swipeRefreshLayout = (NKRefreshView) NKRefreshView
					.inflate(container.getContext(), R.layout.view_refreshpage,
							null);
			// -1 is MATCH_PARENT for both width and height.
			swipeRefreshLayout
					.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
			swipeRefreshLayout.setData(getVideosByChannel(mc.dataid), albumMap);
			searchLayout.setVisibility(View.GONE);

			swipeRefreshLayout.setListener(new NKRefreshView.RefershListener() {

				@Override
				public void onStart(NKRefreshView nkrview) {
					NLog.o("startstart");
					// Pull-down restarts at page 1 and resets the shared code, so the empty-page
					// placeholder can be added once more.
					mc.page_request_ = 1;
					code = 1;
					MessageCenter.sendMessage(Event.REQ_VIDEO_LIST, mc);
				}

				@Override
				public void onScrollChange(NKRefreshView nkrview) {

				}

				@Override
				public void onClick(int type, int index, MVideo video) {
					FormMainPage.this.onClick(type, index, video);
				}

				@Override
				public void onRequestNextPage(NKRefreshView nkrview) {

					// Fetches only when the page shows exactly as many items as mlist, e.g. 20
					// shown and 20 in mlist makes page_request_ go from 1 to 2; while a request is
					// pending, scrolling shows a toast instead.
					if (nkrview.list.getAdapter().getItemCount() == mlist
							.size()) {
						if (isRequestSuccess) {
							mc.page_request_++;
							MessageCenter.sendMessage(Event.REQ_VIDEO_LIST, mc);
							isRequestSuccess = false;
						} else {
							sendMessage(Event.SYS_TOAST, "正在加载数据,请稍等");
						}
					}

				}
			});
			// The dataid tag is what getViewByChanelId matches on.
			swipeRefreshLayout.setTag(mc.dataid);
			container.addView(swipeRefreshLayout);
			return swipeRefreshLayout;
		}

		@Override
		public int getCount() {
			return chanels == null ? 0 : chanels.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}
	}

	// 页面统计
	@Override
	public void onPush(boolean backform) {
		try {
			// Exceptions from the statistics call are caught and logged only in debug builds, so
			// super.onPush still runs.
			StatService.onPageStart(this.getView().getContext(), "首页");
		} catch (Exception e) {
			if (RP.ThirdKey.isDebug) {
				Log.e("MTJ", "FormMainPage");
			}
		}
		super.onPush(backform);
	}

	@Override
	public void onPop() {
		try {
			StatService.onPageEnd(this.getView().getContext(), "首页");
		} catch (Exception e) {
			if (RP.ThirdKey.isDebug) {
				Log.e("MTJ", "FormMainPage");
			}
		}
		super.onPop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
