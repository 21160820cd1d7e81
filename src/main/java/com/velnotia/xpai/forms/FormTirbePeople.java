/*
 * Shows a tribe's member list with pull-down refresh and pull-up paging. Requests go out through
 * sendMessage carrying the tribe, whose page_current_ selects the page. Replies arrive in
 * onMessage, which hands the received users to the adapter. Adapter callbacks either open a
 * member's page or send a removal request. The row index of a removal is kept until the success
 * reply removes that row.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.TribePeopleAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MTribeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class FormTirbePeople extends NForm implements View.OnClickListener {

	private Context context;
	private ImageView backButton;
	private PullToRefreshListView peoplesView;// 列表view
	private TextView tribeNameText;

	/**
	 * Passed to the adapter when it is built in initView.
	 */
	private int mScreenWidth;
	private TribePeopleAdapter tribePeoplePageAdapter;// 适配器
	private MTribe tribe; // 部落model
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * While true, pull-up advances the page. It is cleared once a short page is seen and reset by
	 * pull-down.
	 */
	boolean flag =true;
	
	private List<MTribeUser> users = new ArrayList<MTribeUser>();

	/**
	 * Set to true only when the tribe's user_relation is 3. The adapter receives it through
	 * setAllowableSliding.
	 */
	private Boolean allowableSliding = false;
	private int visibleLastIndex = 0;

	/**
	 * Row index of the pending removal, read when REQ_OUT_OF_PERSONNEL_SUCCESS arrives. A second
	 * removal before the reply overwrites it.
	 */
	private int delectPosition;

	@Override
	public void onCreate(Context context, Object data) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		setView(context, R.layout.buluo_people);
		x.view().inject(this, getView());
		setFormType(FormType.ONLY_TOP);
		tribe = (MTribe) data;
		// initView assigns peoplesView, so it must run before SetOnClick configures it.
		initView();
		setLeftIcon(R.mipmap.btn_back);
		setTitle("部落成员");
		SetOnClick();
	}

	public void SetOnClick() {
		// Both pull directions are enabled: down reloads and up requests the next page.
		peoplesView.setMode(PullToRefreshBase.Mode.BOTH);
		peoplesView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes initData pass true to the adapter for the next reply.
				tribe.page_current_ = 1;
				flag =true;
				sendMessage(Event.REQ_FORM_TRIBE_PEOPLE_LIST, tribe);
				RP.Utils.setRefreshLale(peoplesView, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(flag){
					// Once flag is false, further pull-ups resend the same page number.
					tribe.page_current_ += 1;
				}
				Log.e("TGA",tribe.page_current_ +"LLLLLLLLLLLL");
				sendMessage(Event.REQ_FORM_TRIBE_PEOPLE_LIST, tribe);
				// users still holds the previous reply, because the new one arrives later. For
				// example, if page 3 returned 6 users, the next pull-up sends page 4, then sees 6
				// < 10 and stops paging.
				if(users.size()<10 && tribe.page_current_>1){
					 flag =false;
					RP.Utils.setRefreshLale(peoplesView, false);
				}
			}

		});
	}

	private void initView() {

		if (tribe.getUser_relation() == 3) {
			allowableSliding = true;
		}

		peoplesView = (PullToRefreshListView) this.getView().findViewById(R.id.peoples_view_test);
		tribeNameText = (TextView) this.getView().findViewById(R.id.tribe_name);
		tribePeoplePageAdapter = new TribePeopleAdapter(context, mScreenWidth) {
			@Override
			public void click(View v, int position) {
				switch (v.getId()) {
				case R.id.action:
					// The form type switches before the member page opens, and onPush restores
					// ONLY_TOP.
					setFormType(FormType.ONLY_ONE);
					MTribeUser delect = (MTribeUser) tribePeoplePageAdapter.getItem(position);
					sendMessage(Event.REQ_FORM_PERSON_PAGE, delect.getUser_id());
					break;
				case R.id.btn_people_delete:
					delectPosition = position;
					MTribeUser delectUser = (MTribeUser) tribePeoplePageAdapter.getItem(position);
					// The removal request names the tribe, the acting user and the member to
					// remove.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("tribe_id", tribe.getTribe_id());
					params.put("clientuserid", RP.User.user_id);
					params.put("from_username", RP.User.user_name);
					params.put("to_clientuserid", delectUser.getUser_id());
					params.put("tribe_name", tribe.getTribe_name());
					sendMessage(Event.REQ_OUT_OF_PERSONNEL, params);
					break;
				default:
					break;
				}
			}
		};
		tribePeoplePageAdapter.setAllowableSliding(allowableSliding);
		peoplesView.setAdapter(tribePeoplePageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPush(boolean fromback) {
		// The list is requested only on a fresh push; returning from another form keeps the loaded
		// rows.
		if (!fromback) {
			sendMessage(Event.REQ_FORM_TRIBE_PEOPLE_LIST, tribe);
		}
		setFormType(FormType.ONLY_TOP);
	}

	public void initData() {
		// The adapter gets true only for page 1.
		if (tribe.page_current_ == 1) {
			tribePeoplePageAdapter.setData(users, true);
		} else {
			tribePeoplePageAdapter.setData(users, false);
		}

		tribePeoplePageAdapter.notifyDataSetChanged();

		// Ends the pull animation for either direction.
		peoplesView.onRefreshComplete();
	}


	@Override
	public boolean onMessage(Event event, Object obj) {
		switch (event) {
		case REQ_SHOW_TRIBE_PEOPLE_LIST_SUCCESS:
			// The reply replaces users, which the next pull-up also checks for a short page.
			users =(List<MTribeUser>) obj;
			initData();
			return true;
		case REQ_OUT_OF_PERSONNEL_SUCCESS:
			tribePeoplePageAdapter.removedata(delectPosition);
			return true;
		case REQ_OUT_OF_PERSONNEL_FAIL:
			// The failure payload is shown as a toast.
			sendMessage(Event.SYS_TOAST, obj);
			return true;
		}
		return false;
	}

}
