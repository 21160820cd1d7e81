/*
 * Shows one tribe's header and a pageable list of its videos, driven by messages instead of direct
 * calls. onCreate binds the views and keeps the passed MTribe, whose page_current_ field is the
 * paging cursor sent with every REQ_FORM_SHOW_VIDEOLIST request from onPush, pull-to-refresh, the
 * edit toggles and a successful delete. onMessage receives the reply, fills the header through
 * initHead and the list through initData. The flags requestFirst, pagerFlag and clearVideo are
 * shared by these handlers and decide when the empty placeholder shows, whether pull-up advances
 * the page and which mode the adapter renders. A second message chain fetches a remote notice,
 * compares it with a locally stored copy and shows or hides a banner.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.TribleVideoAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MTribeVideo;
import com.velnotia.xpai.models.MUserTribeVideo;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.views.YesOrNoDialogView_no_title;
import com.velnotia.xpai.views.YesOrNoDialogView_sure_cancle;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 部落显示的界面
 */

public class FormTribeVideoList extends NForm implements View.OnClickListener{

	@ViewInject(R.id.trible_video_listview)
	PullToRefreshListView trible_video_listview;
	@ViewInject(R.id.edit_heard_name)
	FrameLayout edit_heard_name;	
	@ViewInject(R.id.btn_edit_off)
	ImageButton btn_edit_off;	
	@ViewInject(R.id.btn_edit_on)
	ImageButton btn_edit_on;
	@ViewInject(R.id.edit_profile)
	TextView edit_profile;
	@ViewInject(R.id.null_message)
	LinearLayout null_message;
	
	/**
	 * Created in onCreate before any reply can arrive, because initData and the item click handler
	 * read and fill it.
	 */
	TribleVideoAdapter tribleVideoAdapter;	
	
	private ImageView buluo_head_image;
	private TextView buluo_head_name;
	private TextView buluo_head_desc;
	private TextView buluo_head_canyu;
	private Button buluo_head_chengyuan;
	private TextView buluo_head_pinglun;
	

	
	/**
	 * While false, pull-up requests the current page again instead of the next one; pull-down sets
	 * it back to true.
	 */
	boolean pagerFlag = true;
	/**
	 * True until a non-empty page arrives after the last reset; an empty reply shows the
	 * placeholder only while it is still true.
	 */
	boolean requestFirst = true;
	/**
	 * Edit mode toggled by btn_edit_on and btn_edit_off; passed to the adapter as the third
	 * setData argument and used to pick which toggle is visible.
	 */
	boolean clearVideo = false;
	/**
	 * Replaced wholesale by each reply's list, so it can become null after a reply with no videos.
	 */
	List<MTribeVideo> tribeVideoList = new ArrayList<MTribeVideo>();
	private MTribe mt;
	private MUserTribeVideo mtinfo;
	/**
	 * Copied from the last header data: 0 and 1 show a join button, 2 shows a quit button, 3 is
	 * the creator who may edit.
	 */
	int userRlation;
	
	/*--AD页面--*/
	private ImageView mImageTribeClose;
	private RelativeLayout mRlADTribe;
	private LinearLayout mLlTribe;
	private TextView mTvADTribe;
	/**
	 * The remote notice and the locally stored one are compared by poid when the local lookup
	 * answers.
	 */
	private MNotice mWebNotice = new MNotice();
	private MNotice mLocalNotice = new MNotice();
	/**
	 * Static, so it is shared by every instance; onPush sets it to 0 so the first local notice
	 * with close time 0 afterwards rewrites the banner text.
	 */
	private static int mAreaPoid = 0;
	private boolean isShowAD = false;
	
	
	@Override
	public void onCreate(Context context, Object value) {
		// setView must come first, since injection and every findViewById resolve against
		// getView().
		setView(context, R.layout.buluo_head);		
		x.view().inject(this, getView());
		setLeftIcon(R.mipmap.btn_back);
        setRightIcon(R.mipmap.chengyuan);
        setFormType(FormType.ONLY_ONE);
        // initView must run before monitor, which attaches listeners to the views it looks up.
        initView();
        monitor();
		// The value must be an MTribe; every later handler reads and mutates this object.
		mt = (MTribe)value;
		
		tribleVideoAdapter = new TribleVideoAdapter(context);
		trible_video_listview.setAdapter(tribleVideoAdapter);
		
		// Header image is scaled to 80x80 with radius 10 and falls back to the small header icon
		// if loading fails.
		ImageOptions imageOptions = new ImageOptions.Builder().setRadius(10)
				.setFailureDrawableId(R.mipmap.icon_header_small).setSize(80, 80).build();
		x.image().bind(buluo_head_image, mt.getPic_path(), imageOptions);
		SetOnClick();
	}
	
	
	private void initView(){
		buluo_head_chengyuan = (Button) getView().findViewById(R.id.buluo_head_chengyuan);
		buluo_head_canyu = (TextView) getView().findViewById(R.id.buluo_head_canyu);
		buluo_head_name = (TextView) getView().findViewById(R.id.buluo_head_name);
		buluo_head_desc = (TextView) getView().findViewById(R.id.buluo_head_desc);
		buluo_head_pinglun = (TextView) getView().findViewById(R.id.buluo_head_pinglun);
		buluo_head_image = (ImageView) getView().findViewById(R.id.buluo_head_image);
		mRlADTribe = (RelativeLayout) getView().findViewById(R.id.rl_AD_tribe);
		mLlTribe = (LinearLayout) getView().findViewById(R.id.ll_tribe);
		mTvADTribe = (TextView) getView().findViewById(R.id.tv_AD_tribe);
		mImageTribeClose = (ImageView) getView().findViewById(R.id.image_tribe_close);
	}
	private void monitor(){
		buluo_head_chengyuan.setOnClickListener(this);
		edit_heard_name.setOnClickListener(this);
		btn_edit_on.setOnClickListener(this);
		btn_edit_off.setOnClickListener(this);
		mTvADTribe.setOnClickListener(this);
		mImageTribeClose.setOnClickListener(this);
	}
	
	public void SetOnClick() {

		// BOTH enables pull-down for reloading page 1 and pull-up for the next page.
		trible_video_listview.setMode(PullToRefreshBase.Mode.BOTH);
		trible_video_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the page and both flags makes the next reply count as a fresh
						// first page with paging re-enabled.
						mt.page_current_ = 1;
						requestFirst = true;
						pagerFlag = true;
						MessageCenter.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST, mt);
						RP.Utils.setRefreshLale(trible_video_listview, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if(pagerFlag){
							mt.page_current_ = mt.page_current_+1;
						}
						MessageCenter.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST, mt);
						// Paging stops when the held list has fewer than 10 items and the page is
						// past 1; for example 7 items while on page 2 sets pagerFlag false, so
						// later pull-ups resend page 2.
						if(tribeVideoList.size() < 10 && mt.page_current_ >1){
							pagerFlag = false;
							RP.Utils.setRefreshLale(trible_video_listview, false);
						}
					}
				});
	}
	/**
	 * Passes two booleans to the adapter: whether this is page 1, and the edit mode; the four
	 * branches only spell out those combinations.
	 */
	public void initData() {
		
		if(mt.page_current_ == 1){
			if(clearVideo){
				tribleVideoAdapter.setData(tribeVideoList, true,true);
			}else{
				tribleVideoAdapter.setData(tribeVideoList, true,false);
			}
		}else{
			if(clearVideo){
				tribleVideoAdapter.setData(tribeVideoList, false,true);
			}else{
				tribleVideoAdapter.setData(tribeVideoList, false,false);
			}
		}
		// Notifying after setData redraws the rows, and onRefreshComplete ends the pull animation
		// started by either refresh gesture.
		tribleVideoAdapter.notifyDataSetChanged();
		trible_video_listview.onRefreshComplete();
		
	}
	
	/**
	 * Called on every non-empty reply, each time replacing the previous item listener.
	 */
	private void initListview(){
		trible_video_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				setFormType(FormType.ONLY_ONE);
				MVideo mVideo  = new MVideo();
				mVideo.setType(1);
				mVideo.sourceid = mt.getTribe_id();
				mVideo.sourcetype = 8;
				// List positions are offset by one from the adapter data, so position 1 maps to
				// index 0.
				mVideo.setDataid(tribleVideoAdapter.getData().get(position-1).getVideo_id());
				sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
				
				// The trash icon gets its listener only inside an item click, so delete works on a
				// row that has already been tapped.
				ImageView trash = (ImageView) view.findViewById(R.id.trash);
				trash.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 点击删除视频弹出对话框
						 final YesOrNoDialogView_no_title.Builder builder_no_title = 
							new YesOrNoDialogView_no_title.Builder(FormTribeVideoList.this.getView().getContext());
						 
						 builder_no_title.setTitle("确定要删除该视频吗？").setPositiveButton("确定",
								      new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   // Sends the whole MTribeVideo; the success reply reloads
									   // page 1.
									   sendMessage(Event.REQ_DETELE_TRIBLE_VIDEO_CLICK,tribleVideoAdapter.getData().get(position-1));
								    dialog.dismiss();
								   }
								  }).setNegativeButton("取消",
								      new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
								    dialog.cancel();
								   }
								  }).show();
					}
				});
				
			}
		});
	}
	@Override
	public void onPush(boolean fromback) {
		// Clears the shared poid so the banner text is refreshed on the next local notice with
		// close time 0.
		mAreaPoid = 0;
		mTvADTribe.requestFocus();
		if(isShowAD) mRlADTribe.setVisibility(View.VISIBLE);
		// Returning from another form keeps the loaded list; only a fresh push resets to page 1
		// and requests it.
		if(!fromback){
			mt.page_current_ = 1;
			sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST, mt);
		}
		setFormType(FormType.ONLY_TOP);
	}
	
	/**
	 * Fills the header and sets the action button from user_relation; values outside 0 to 3 leave
	 * the button as it was.
	 */
	public void initHead(MUserTribeVideo info){
		this.setTitle(info.getTribe_name());
		buluo_head_canyu.setText(RP.Utils.getFormatNumberCN(info.getPeople_count()));
		buluo_head_name.setText(info.getCreator_name());
		buluo_head_desc.setText(info.getIntroduction());
		buluo_head_pinglun.setText(RP.Utils.getFormatNumberCN(info.getVideo_count()));
		// Stored so onClick can check creator rights and pass the relation on to the member list.
		userRlation = info.getUser_relation();
		//------------------------按钮加入或者退出--------------------------
		if(userRlation == 0 || userRlation==1){//未登录或者非成员
			buluo_head_chengyuan.setVisibility(View.VISIBLE);
			btn_edit_on.setVisibility(View.GONE);
			edit_profile.setVisibility(View.GONE);
			buluo_head_chengyuan.setTextColor(buluo_head_chengyuan.getResources().getColor(R.color.white));
			buluo_head_chengyuan.setBackgroundResource(R.drawable.input_round_blue_sliod);
			buluo_head_chengyuan.setText("加入");
		}
		if(userRlation == 2){//是普通成员 
			buluo_head_chengyuan.setVisibility(View.VISIBLE);
			btn_edit_on.setVisibility(View.GONE);
			edit_profile.setVisibility(View.GONE);
			buluo_head_chengyuan.setBackgroundResource(R.drawable.item_round_white);
			buluo_head_chengyuan.setTextColor(buluo_head_chengyuan.getResources().getColor(R.color.font_light));
			buluo_head_chengyuan.setText("退出");
		}
		// The creator gets no join or quit button; edit_profile is shown instead.
		if(userRlation == 3){//是创建者
			buluo_head_chengyuan.setVisibility(View.GONE);
			edit_profile.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public boolean onMessage(Event event, Object value) {
		switch (event) {		
			case REP_VIDEOTRIBE_LIST_SUCCESS:{
				// Kept so later clicks and the notice handler can use the header data.
				mtinfo = (MUserTribeVideo)value;
				
				initHead(mtinfo);
				
				// A null list is checked before size() is called.
				tribeVideoList = mtinfo.getVideos();
				if(tribeVideoList!=null && tribeVideoList.size() != 0){
					// Only the creator sees an edit toggle, and which one shows follows clearVideo
					// so the mode survives a reload.
					if (mtinfo.getUser_relation() == 3) {
						if (clearVideo) {
							btn_edit_on.setVisibility(View.GONE);
							btn_edit_off.setVisibility(View.VISIBLE);
						} else {
							btn_edit_on.setVisibility(View.VISIBLE);
							btn_edit_off.setVisibility(View.GONE);
						}
					}
					// Once a page had items, a later empty reply such as the end of paging keeps
					// the list visible.
					requestFirst = false;
					trible_video_listview.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);
					initData();
					initListview();
					return true;
				}
				if(requestFirst){
					btn_edit_on.setVisibility(View.GONE);
					btn_edit_off.setVisibility(View.GONE);
					trible_video_listview.setVisibility(View.GONE);
					null_message.setVisibility(View.VISIBLE);
				}
				// The pull animation is ended here too, since initData is skipped for an empty
				// reply.
				trible_video_listview.onRefreshComplete();
						
				return true;
			}
			
			// A join or quit reply carries fresh header data, so only the header is redrawn.
			case REQ_ADDRIBE_LIST_SUCCESS:{
				mtinfo = (MUserTribeVideo)value;
				
				initHead(mtinfo);
				
				return true;
			}
			
			// requestFirst is reset so that deleting the last video shows the placeholder instead
			// of an empty list.
			case REP_S_DETELE_TRIBLE_VIDEO_SUCCESS:{
				requestFirst = true;
				mt.page_current_ = 1;
				MessageCenter.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST, mt);
				return true;
			}
			
			// The notice cases end in break, so onMessage returns false for them; only the first
			// notice in the list is used.
			case REQ_AREA_NOTICE_SUCCESS:{
				List<MNotice> mNoticeList = (List<MNotice>) value;//网络广播
				if(mNoticeList.size() == 0 ) {
					mLlTribe.setVisibility(View.GONE);
					break;
				}
				// An isdelete value of 0 hides the banner and asks for the local copy to be
				// removed.
				if(mNoticeList.get(0).getIsdelete() == 0){
					mLlTribe.setVisibility(View.GONE);
					sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mNoticeList.get(0));
					break;
			}
				mRlADTribe.setVisibility(View.VISIBLE);
				mWebNotice = mNoticeList.get(0);
				// The local lookup by tribe id answers with REQ_S_LOCAL_NOTICE_AREA_SUCCESS.
				sendMessage(Event.REQ_S_LOCAL_NOTICE_AREA, mt.getTribe_id());//本地广播
				break;
			}
			// If a local copy exists and its poid is not below the remote one, the remote notice
			// replaces it but keeps the local close time; otherwise the remote notice is saved as
			// the new local one.
			case REQ_S_LOCAL_NOTICE_AREA_SUCCESS:{
				mLocalNotice = (MNotice) value;
				if(mLocalNotice != null 
						&& mWebNotice.getPoid() <= mLocalNotice.getPoid()){
					mLlTribe.setVisibility(View.VISIBLE);
					mTvADTribe.setText(mWebNotice.getContents());
					mWebNotice.setData_name(mtinfo.getTribe_name());
					mWebNotice.setData_picPath(mt.getPic_path());
					mWebNotice.setClose_time(mLocalNotice.getClose_time());
					sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE, mLocalNotice);
					sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);
					sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE_ONLY, mWebNotice.getData_id());
					// A close time of 0 means the banner was never closed, so it stays visible.
					if(mLocalNotice.getClose_time() == 0){
						mLlTribe.setVisibility(View.VISIBLE);
						if(mLocalNotice.getPoid() != mAreaPoid){
							mAreaPoid = mLocalNotice.getPoid();
							mTvADTribe.setText(mLocalNotice.getContents());
						}
						break;
					}
					// A banner that was closed comes back only when RP.Utils.isOverTimeInterver
					// reports its close time as expired.
					if(RP.Utils.isOverTimeInterver(mLocalNotice.getClose_time())){
						mLlTribe.setVisibility(View.VISIBLE);
						mTvADTribe.requestFocus();
						mTvADTribe.setText(mLocalNotice.getContents());
					}else{
						mLlTribe.setVisibility(View.GONE);
					}
				}else {
					// The remote notice becomes mLocalNotice, so tapping the banner opens it.
					mLlTribe.setVisibility(View.VISIBLE);
					mTvADTribe.setText(mWebNotice.getContents());
					mWebNotice.setData_name(mt.getTribe_name());
					mWebNotice.setData_picPath(mt.getPic_path());
					mLocalNotice = mWebNotice;
					sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE, mWebNotice);
					sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE_ONLY, mWebNotice.getData_id());
				}
				
				break;
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_heard_name:
			// Editing the tribe needs creator rights and loaded header data.
			if(userRlation == 3 && mtinfo!=null){
				
				setFormType(FormType.ONLY_ONE);
				sendMessage(Event.REQ_REVISEADDTRIBE, mtinfo);
				
			}
			break;
			
		case R.id.buluo_head_chengyuan:
			// A user who is not logged in is sent to login before user_relation is checked.
			if(!RP.User.isLogin || RP.User.user_id <= 0){
				sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, mt);
			}else{
				if(mtinfo != null){
					if(mtinfo.getUser_relation() == 0){//未登录
						sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, mt);
					} else if (mtinfo.getUser_relation()==2){
						// 点击退出部落弹出对话框
						YesOrNoDialogView_sure_cancle.Builder builder_sure_cancle= 
								new YesOrNoDialogView_sure_cancle.Builder(this.getView().getContext());
						
						// Quitting sets RP.Constant.outTribe before sending the same
						// REQ_ADDTRIBE_LIST event that joining uses.
						builder_sure_cancle.setTitle("确定退出部落吗？").setPositiveButton("确定",
						      new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   RP.Constant.outTribe = true;
						    sendMessage(Event.REQ_ADDTRIBE_LIST,mtinfo);
						    dialog.dismiss();
						   }
						  }).setNegativeButton("取消",
						      new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
						    dialog.cancel();
						   }
						  }).show();
					}else{
						// Relations other than 0 and 2, including 1, send REQ_ADDTRIBE_LIST
						// straight away with no dialog.
						sendMessage(Event.REQ_ADDTRIBE_LIST,mtinfo);
					}
				}
		}
			break;
		case R.id.btn_edit_on:
			// Entering edit mode empties the list and reloads page 1, so the reply is rendered
			// with clearVideo set.
			tribeVideoList.clear();
			btn_edit_on.setVisibility(View.GONE);
			btn_edit_off.setVisibility(View.VISIBLE);
			clearVideo = true;
			mt.page_current_=1;
			MessageCenter.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST, mt);
			
			break;
		case R.id.btn_edit_off:
			btn_edit_on.setVisibility(View.VISIBLE);
			btn_edit_off.setVisibility(View.GONE);
			clearVideo = false;
			mt.page_current_=1;
			MessageCenter.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST, mt);
			
			break;
			
			case R.id.tv_AD_tribe:{
				setFormType(FormType.ONLY_ONE);
				sendMessage(Event.REQ_FORM_SHOW_WEB, mLocalNotice);
				break;
		}
			case R.id.image_tribe_close:{
				mLlTribe.setVisibility(View.GONE);
				// Stores the current time as the close time of this notice slot and persists it,
				// which later close-time checks read.
				RP.Notice.fNotice[4].setClose_time(System.currentTimeMillis());
				sendMessage(Event.REQ_S_LOCAL_NOTICE_UPDATA, RP.Notice.fNotice[4]);
			break;
			}
			case R.id.topbar_btn_left: {
				setFormType(FormType.ONLY_TOP);
				sendMessage(Event.REQ_C_BACK, null);
				break;
		}
		case R.id.topbar_btn_right: {
			setFormType(FormType.ONLY_ONE);
			// The members form gets the current relation through the tribe object.
			mt.setUser_relation(userRlation);
			sendMessage(Event.REQ_SHOW_TRIBE_PEOPLE, mt);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Refreshes only the title, description and image from the edited tribe; a path not starting
	 * with http is loaded as a local file and also recorded in mtinfo.
	 */
	@Override
	public void newValue(Object value) {//根据修改后的部落信息刷新头部
		if(value instanceof MTribe){
			MTribe mTribe = (MTribe) value;
			if(value==null){
				return;
			}
			Log.e("test", mTribe.toString());
			buluo_head_desc.setText(mTribe.getIntroduction());
			setTitle(mTribe.getTribe_name());
			if (mTribe.getPic_path() != null
					&& !mTribe.getPic_path().startsWith("http")) {
				Picasso.with(buluo_head_image.getContext())
						.load("file://" + mTribe.getPic_path())
						.into(buluo_head_image);
				mtinfo.setTribe_pic(mTribe.getPic_path());
			}

		}
		// The base class is called for every value, MTribe or not.
		super.newValue(value);
	}
}
