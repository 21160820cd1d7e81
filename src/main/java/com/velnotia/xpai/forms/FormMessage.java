/*
 * Shows the user's messages in a pull-to-refresh list that pages with pull-down and pull-up
 * gestures. Each push requests page 1 through REQ_MY_MESSAGE; the success response replaces list,
 * and initData hands it to the adapter differently for page 1 and for later pages. Tapping an
 * unread row sends a read request, and its success reloads from page 1. A delete remembers the row
 * position and removes that row only when REQ_DELETEMESSAGE_SUCCESS arrives. flag stops pull-up
 * from raising the page number once a short page has been seen.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.MessageAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MMessage;
import com.velnotia.xpai.models.Undercarriage;
import com.velnotia.xpai.models.newapp.ReceiveOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息中心
 */
public class FormMessage extends NForm implements View.OnClickListener {
	@ViewInject(R.id.ptv_listview)
	PullToRefreshListView ptv_listview;
	@ViewInject(R.id.null_message)
	LinearLayout null_message;
	@ViewInject(R.id.relative)
	RelativeLayout relative;
	private Context mContext;
	private MessageAdapter adapter;// 消息列表配置
	private int mScreenWidth;
	MMessage mMessage;
	/**
	 * The row last tapped, read from the adapter's data at the tapped index.
	 */
	MMessage messag;
	List<MMessage> list = new ArrayList<MMessage>();
	/**
	 * While true, pull-up raises mMessage.pages before requesting; false once the end of the data
	 * is assumed.
	 */
	boolean flag = true;
	/**
	 * Only one pending delete is tracked; a second delete before the first reply overwrites the
	 * position.
	 */
	int deletePostion;
	ReceiveOrder receiveOrder = null;

	@Override
	public void onCreate(final Context context, final Object data) {
		setView(context, R.layout.layout_message);
		this.mContext = context;
		setLeftIcon(R.mipmap.btn_back);
		setTitle(R.string.title_mymessage);
		setFormType(FormType.ONLY_ONE);

		// Injection follows setView because fields are found in getView(), and it must come before
		// initView, which uses ptv_listview.
		x.view().inject(this, getView());
		RP.Font.setTypeface(getView());
		mMessage = new MMessage();
		initView();
		SetOnClick();
	}

	/**
	 * 初始化消息列表
	 */
	public void initView() {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
		adapter = new MessageAdapter(mContext, mScreenWidth, true) {

			@Override
			public void click(View v, int i) {
				messag = (MMessage) adapter.getListData().get(i);
				switch (v.getId()) {
				case R.id.action:// 消息跳转
					// Only rows whose is_read is "0" send a read request; read rows do nothing on
					// this tap.
					if ("0".equals(messag.getIs_read())) {
						sendMessage(Event.REQ_READMESSAGE,
								messag.getMessage_id());
					}

					break;
				case R.id.btn_people_delete:// 删除消息

					// Kept so the success reply removes the same row.
					deletePostion = i;
					MMessage message = (MMessage) adapter.getItem(i);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("message_id", message.getMessage_id());
					params.put("message_type", message.getMessage_type());
					params.put("clientuserid", RP.User.user_id);
					sendMessage(Event.REQ_DELETEMESSAGE, params);
					break;
				}
			}
		};
		ptv_listview.setAdapter(adapter);

	}

	public void SetOnClick() {
		// 上拉加载刷新
		ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		ptv_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						mMessage.pages = 1;
						flag = true;
						sendMessage(Event.REQ_MY_MESSAGE, mMessage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						if (flag) {
							// With flag false the same page number is requested again.
							mMessage.pages++;
						}
						Log.e("TGA", mMessage.pages + "LLLLLLLLLLLL");
						sendMessage(Event.REQ_MY_MESSAGE, mMessage);
						// Runs after the request is sent, so it checks the previous response; e.g.
						// pages 3 with 8 items last time turns flag off and sets every pull-up
						// label to the no-more-messages text.
						if (!(list.size() < 15) || !(mMessage.pages > 1)) {

						} else {
							flag = false;
							ILoadingLayout proxy = refreshView
									.getLoadingLayoutProxy(false, true);
							proxy.setPullLabel(getView().getContext()
									.getText(R.string.nullmessage));
							proxy.setRefreshingLabel(getView().getContext()
									.getText(R.string.nullmessage));
							proxy.setReleaseLabel(getView().getContext()
									.getText(R.string.nullmessage));
						}
					}
				});

	}

	// 页面统计
	@Override
	public void onPush(boolean backform) {
		try {
			StatService.onPageStart(this.getView().getContext(), "消息中心");
		} catch (Exception e) {
			if (RP.ThirdKey.isDebug) {
				Log.e("MTJ", "FormMessage");
			}
		}
		super.onPush(backform);
		// Messages are requested from page 1 every time the form is pushed, and after that it is
		// set to ONLY_TOP; the more-messages button sets it back to ONLY_ONE.
		mMessage.pages = 1;
		flag = true;
		sendMessage(Event.REQ_MY_MESSAGE, mMessage);
		setFormType(FormType.ONLY_TOP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		case R.id.test_more_message:
			setFormType(FormType.ONLY_ONE);
			sendMessage(Event.REQ_MORE_MESSAGE, null);// 查看更多消息(几周前)
			break;

		default:
			break;
		}

	}

	// 加载集合的数据
	public void initData() {

		// The second argument is true only for page 1.
		if (mMessage.pages == 1) {
			adapter.setData(list, true);
		} else {
			adapter.setData(list, false);
		}
		adapter.notifyDataSetChanged();
		// Ends the pull-to-refresh indicator started by the gesture.
		ptv_listview.onRefreshComplete();
	}

	@Override
	public boolean onMessage(Event event, final Object data) {
		switch (event) {
		case REQ_MY_MESSAGE_SUCCESS:
			// list now holds only the latest page, which the pull-up size check reads.
			list = (List<MMessage>) data;

			// The relative layout appears only when a page has more than 4 messages.
			if (list.size() > 4) {
				relative.setVisibility(View.VISIBLE);
			} else {
				relative.setVisibility(View.GONE);
			}
			if (mMessage.pages == 1) {
				// An empty first page hides the list and shows the no-message panel; an empty
				// later page keeps the list shown.
				if (list.size() == 0 || list == null) {
					ptv_listview.setVisibility(View.GONE);
					null_message.setVisibility(View.VISIBLE);
				} else {
					ptv_listview.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);
					initData();
				}
			} else {
				ptv_listview.setVisibility(View.VISIBLE);
				null_message.setVisibility(View.GONE);
				initData();
			}

			break;
		case REQ_MY_MESSAGE_FAIL:
			sendMessage(Event.SYS_TOAST, data);
			break;
		case REQ_DELETEMESSAGE_SUCCESS:
			// 消息删除后刷新页面
			adapter.removedata(deletePostion);
			break;
		case REQ_DELETEMESSAGE_FAIL:
			sendMessage(Event.SYS_TOAST, data);
			break;
		case REQ_REPLY_COMMENT_VIDEO_INFO_SUCCESS:
			List videoAndCallReply = (List) data;

			sendMessage(Event.REQ_FORM_SHOW_VIDEO_PLAY, videoAndCallReply);// 热门评论

			break;
		case REQ_PULL_OFF_VIDEO_SUCCESS:
			Undercarriage undercarriage = (Undercarriage) data;
			sendMessage(Event.REQ_FORM_UNDERCARRIAGE, undercarriage);// 显示已下架

			break;
		// After a message is marked read the list is cleared and page 1 is requested again.
		case REQ_READMESSAGE_SUCCESS:
			list.clear();
			mMessage.pages = 1;
			flag = true;
			sendMessage(Event.REQ_MY_MESSAGE, mMessage);
			break;
		// Returning false leaves unhandled events to other handlers.
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onPop() {
		try {
			StatService.onPageEnd(this.getView().getContext(), "消息中心");
		} catch (Exception e) {
			if (RP.ThirdKey.isDebug) {
				Log.e("MTJ", "FormMessage");
			}
		}
		super.onPop();
	}

}
