/*
 * Shows search results for the topic passed to onCreate as an MTopString, in one of two lists.
 * onPush sends REQ_S_SEARCH, and onMessage routes each reply. A generic reply fills the plain
 * listview through a new SearchResultAdapter. The three typed replies show the pull-to-refresh
 * list and hand their page to whichever adapter initView built for the topic type.
 * mTopString.pages is the paging state shared by the refresh listeners, the reply handler and the
 * init*Data methods: pull-down sets it to 1, pull-up advances it, and page 1 versus later pages
 * decides both the empty message and the flag passed to setData.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FieldAngleMoiveAdapter;
import com.velnotia.xpai.adapters.FieldAngleMoiveVideoAdapter;
import com.velnotia.xpai.adapters.FieldAngleTeamAdapter;
import com.velnotia.xpai.adapters.SearchResultAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.models.FieldMoiveVideo;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.MSearchResult;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormSearchResult extends NForm implements android.view.View.OnClickListener{
	@ViewInject(R.id.searchresult_list) ListView listview;
	@ViewInject(R.id.searchresult_list_teamorvideo) PullToRefreshListView mTimeOrVideoListView;
	@ViewInject(R.id.null_message) LinearLayout null_message;
	private SearchResultAdapter searchResultAdapter;
	private MTopString mTopString;
	FieldAngleTeamAdapter fieldAngleTeamAdapter;
	FieldMoive fieldMoive;
	List<FieldTeam> mTeamList;
	FieldMoive fieldMoiveVideo;
	List<FieldMoive> mvoieList = new ArrayList<>();
	List<FieldMoiveVideo> mvoieVideoList;
	MVideo mVideo;
	FieldAngleMoiveAdapter fieldMoiveAdapter;
	FieldAngleMoiveVideoAdapter fieldAngleMoiveVideoAdapter;
	boolean fieldMoiveFlag = true;
	boolean fieldTeamFlag = true;
	boolean moiveVideoFlag = true;
	@Override
	public void onCreate(Context context, Object value) {
		setView(context, R.layout.form_searchresult);
		setLeftIcon(R.mipmap.btn_back);
		// Injection must follow setView and come before initListener and initView, because both
		// dereference the injected list views.
		x.view().inject(this, getView());
		RP.Font.setTypeface(getView());
		mTopString = (MTopString)value;
		setTitle(mTopString.getTopicname());
		// Starting at page 1 makes the first reply count as a first page, so it can show the empty
		// message and is set with the page-1 flag.
		mTopString.pages = 1;
		initListener();
		initView();
		mVideo = new MVideo();
	}
	
	public void initView(){
		// The type string can equal at most one of the three codes, so at most one adapter and
		// refresh listener is installed. Any other type leaves the pull-to-refresh list without an
		// adapter and relies on the plain listview.
		if ("8".equals(mTopString.getType())) {
			fieldMoiveAdapter = new FieldAngleMoiveAdapter() {
				@Override
				public void click(View view,int position) {
					setFormType(FormType.ONLY_ONE);
					switch (view.getId()) {
					case R.id.imageView_left:
						sendMessage(Event.REQ_FORM_MOIVE_VIDEO, fieldMoiveAdapter.getLeftData().get(position));
						break;
					case R.id.imageView_right:
						// The guard skips a right-column tap whose position lies past the end of
						// the right list. For example, position 2 with a right list of size 2
						// gives 2 >= 3, which is false, so nothing is sent.
						if(fieldMoiveAdapter.getRightData().size()>=position+1){
							sendMessage(Event.REQ_FORM_MOIVE_VIDEO, fieldMoiveAdapter.getRightData().get(position));
						}
						break;

					default:
						break;
					}
				}
			};
			mTimeOrVideoListView.setAdapter(fieldMoiveAdapter);
			setOnMovieListing();
		}
		
		if ("7".equals(mTopString.getType())) {
		 fieldAngleTeamAdapter = new FieldAngleTeamAdapter() {
				
				@Override
				public void click(View view,int position) {
					setFormType(FormType.ONLY_ONE);

					switch (view.getId()) {

					case R.id.imageView_left:
						sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleTeamAdapter.getLeftData().get(position));

						break;
					case R.id.imageView_right:
						if(fieldAngleTeamAdapter.getRightData().size()>=position+1){
							sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleTeamAdapter.getRightData().get(position));

						}
						break;

					default:
						break;
					}
				}
			};
			mTimeOrVideoListView.setAdapter(fieldAngleTeamAdapter);
			setOnTeamListing();
		}
		
		
		if ("9".equals(mTopString.getType())) {
			fieldAngleMoiveVideoAdapter = new FieldAngleMoiveVideoAdapter() {
					
					@Override
					public void click(View view,int position) {

						switch (view.getId()) {

						case R.id.imageView_left:
							sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleMoiveVideoAdapter.getLeftData().get(position));

							break;
						case R.id.imageView_right:
							if(fieldAngleMoiveVideoAdapter.getRightData().size()>=position+1){
								sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldAngleMoiveVideoAdapter.getRightData().get(position));

							}
							break;

						default:
							break;
						}
					}
				};
				mTimeOrVideoListView.setAdapter(fieldAngleMoiveVideoAdapter);
				setOnMovieVideoListing();
			}
	}
	
	/**
	 * Paging mode BOTH enables pull-down to reload page 1 and pull-up to request the next page.
	 * Both use the same REQ_S_SEARCH message with the shared mTopString.
	 */
	public void setOnMovieListing(){
		mTimeOrVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTimeOrVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉
				mTopString.pages = 1;
				fieldMoiveFlag = true;
				sendMessage(Event.REQ_S_SEARCH, mTopString);
				RP.Utils.setRefreshLale(mTimeOrVideoListView,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉
				if (fieldMoiveFlag) {
					mTopString.pages += 1;
				}
				sendMessage(Event.REQ_S_SEARCH, mTopString);
				// The check reads mvoieList from the latest reply already received. If page 1
				// returned 6 items, the first pull-up moves pages to 2 and then clears the flag.
				// Later pull-ups therefore resend page 2 instead of advancing, until a pull-down
				// sets the flag again.
				if (mvoieList.size() < 10 && mTopString.pages > 1) {
					fieldMoiveFlag = false;
					RP.Utils.setRefreshLale(mTimeOrVideoListView,false);
				}
			}
		});
	
	}
	public void setOnTeamListing(){
		mTimeOrVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTimeOrVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					//下拉
					mTopString.pages = 1;
					fieldTeamFlag = true;
					sendMessage(Event.REQ_S_SEARCH, mTopString);

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					//上拉
					if (fieldTeamFlag) {
						mTopString.pages += 1;
					}
					sendMessage(Event.REQ_S_SEARCH, mTopString);
					// mTeamList is set only by a team reply, so it is still null before the first
					// reply.
					if (mTeamList != null && mTeamList.size() < 10 && mTopString.pages > 1) {
						fieldTeamFlag = false;
						// This listener marks the end of paging by setting all three bottom
						// loading-layout labels to the nullmessage string, instead of calling the
						// helper the other two listeners use.
						ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
						end.setPullLabel(getView().getContext().getText(R.string.nullmessage));
						end.setRefreshingLabel(getView().getContext().getText(R.string.nullmessage));
						end.setReleaseLabel(getView().getContext().getText(R.string.nullmessage));
					}
				}
			});
	
	}
	
	public void setOnMovieVideoListing(){
		mTimeOrVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTimeOrVideoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						//下拉
						mTopString.pages = 1;
						moiveVideoFlag = true;
						sendMessage(Event.REQ_S_SEARCH, mTopString);
						RP.Utils.setRefreshLale(mTimeOrVideoListView,true);

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						//上拉
						if (moiveVideoFlag) {
							mTopString.pages += 1;
						}
						sendMessage(Event.REQ_S_SEARCH, mTopString);
						// Replies are padded to an even size before this runs. A 9-item page
						// therefore arrives here as 10 items and does not stop paging, while 7
						// items becomes 8 and does.
						if (mvoieVideoList != null && mvoieVideoList.size() < 10 && mTopString.pages > 1) {
							moiveVideoFlag = false;
							RP.Utils.setRefreshLale(mTimeOrVideoListView,false);
						}
					}
				});
		
		}
	
	/**
	 * The anonymous listener keeps the fields of the last tapped item as its own members. Each tap
	 * overwrites them before the switch reads them.
	 */
	private void initListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String team_introduction;
			private String pic_path;
			private int dataid;
			private String dataname;
			private String teamvideoid;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setFormType(FormType.ONLY_ONE);
				// searchResultAdapter is assigned only by a non-empty REP_S_SEARCH_SUCCESS reply,
				// which is also the only case that makes listview visible with an adapter.
				MSearchResult m = (MSearchResult)searchResultAdapter.getItem(position);
				String type = m.getType();
				dataname = m.getDate_name();
				dataid = m.getIntDataid();
				pic_path = m.getPic_path();
				team_introduction = m.getIntroduction();
				teamvideoid = m.getTeamvideoid();
				// Types 1, 10 and 11 reuse the single mVideo built in onCreate. They differ only
				// in the sourcetype they set before sending REQ_VIDEO_CLICK.
				switch (type) {
				case "1"://视频
					// The same string matched by the case is parsed, so "10" gives type 10.
					mVideo.setType(Integer.valueOf(type));
					mVideo.setDataid(dataid);//视频id
					mVideo.sourcetype = 4;
					sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
					break;
				case "10":
					mVideo.setType(Integer.valueOf(type));
					mVideo.setDataid(dataid);//视频id
					mVideo.sourcetype = 1;
					sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
					break;
				case "11":
					mVideo.setType(Integer.valueOf(type));
					mVideo.setDataid(dataid);//视频id
					mVideo.sourcetype = 9;
					sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
					break;
				case "2"://圈子

					MTribe tribe = new MTribe();
					tribe.setTribe_id(dataid);
					tribe.setPic_path(pic_path);
					sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST_PAGE, tribe);
					break;
				case "3":
					// For this type the data id is forwarded as a client user id.
					int clientuserid = m.getIntDataid();
					sendMessage(Event.REQ_FORM_PERSON_PAGE, clientuserid);
					break;
				case "4":
					MVideo mv = new MVideo();
					mv.setDataid(dataid);
					mv.setDataname(dataname);
					sendMessage(Event.REQ_FORM_ALBUM, mv);
					break;
				case "5":
					MVideo v = new MVideo();
					v.setDataid(dataid);
					v.setDataname(dataname);
					sendMessage(Event.REQ_FORM_ALBUM, v);
					break;
					// The numeric data id is carried as a string team_id on the FieldTeam.
					case "7":
						 FieldTeam fieldTeam = new FieldTeam();
						 fieldTeam.team_name = dataname;
						 fieldTeam.team_introduction = team_introduction;
						 fieldTeam.pic_path = pic_path;
						 fieldTeam.team_id = String.valueOf(dataid);
						sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldTeam);
						break;
						case "8":
							 // This local variable shadows the field of the same name. The item's
							 // teamvideoid goes into dataid, while the numeric data id becomes
							 // team_id.
							 FieldMoiveVideo fieldMoiveVideo = new FieldMoiveVideo();
							 fieldMoiveVideo.creator_name = dataname;
							 fieldMoiveVideo.team_introduction = team_introduction;
							 fieldMoiveVideo.team_pic = pic_path;
							 fieldMoiveVideo.team_id = String.valueOf(dataid);
							 fieldMoiveVideo.dataid = teamvideoid;
							 sendMessage(Event.REQ_FORM_TEAM_VIDEO, fieldMoiveVideo);
							break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public Animation getPushAnimation(boolean fromback) {
		return null;
	}

	@Override
	public Animation getPopAnimation() {
		return null;
	}

	/**
	 * The search is requested only on a fresh push. Returning from a later form keeps the current
	 * list and page. The click handlers switch the form type to ONLY_ONE before navigating, and
	 * this resets it to ONLY_TOP.
	 */
	@Override
	public void onPush(boolean fromback) {
		super.onPush(fromback);
		if (!fromback) {
			sendMessage(Event.REQ_S_SEARCH, this.mTopString);
		}
		setFormType(FormType.ONLY_TOP);
	}

	@Override
	public boolean onMessage(Event event,Object value) {
		boolean flag = true;
		switch (event) {
			case REP_S_SEARCH_SUCCESS:
				// Generic results replace the whole adapter on every reply, with no paging.
				mTimeOrVideoListView.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				List<MSearchResult> list = (List<MSearchResult>)value;
				if(list.size()>0){
					listview.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);
					searchResultAdapter = new SearchResultAdapter(list);
					listview.setAdapter(searchResultAdapter);
				}else {
					// On an empty reply the previous adapter stays attached but hidden, and the
					// empty message takes its place.
					listview.setVisibility(View.INVISIBLE);
					null_message.setVisibility(View.VISIBLE);
				}
				break;
			case REP_S_SEARCH_SUCCESS_FIELDMOVIE:
				mTimeOrVideoListView.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				mvoieList = (List<FieldMoive>)value;
				// Only page 1 can show the empty message, because later pages still have earlier
				// items on screen. Both branches call initMovieData, so an empty page 1 still
				// resets the adapter and ends the refresh.
				if (mTopString.pages == 1) {
					if (mvoieList.size() == 0 || mvoieList == null) {
						null_message.setVisibility(View.VISIBLE);
						initMovieData();
		
					} else {
						null_message.setVisibility(View.GONE);
						initMovieData();
					}
				} else {
					null_message.setVisibility(View.GONE);
					initMovieData();
				}
				break;
				case REP_S_SEARCH_SUCCESS_FIELDTEAM:
					mTimeOrVideoListView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					mTeamList = (List<FieldTeam>)value;
					if (mTopString.pages == 1) {
						if (mTeamList.size() == 0 || mTeamList == null) {
							null_message.setVisibility(View.VISIBLE);
							initTeamData();
			
						} else {
							null_message.setVisibility(View.GONE);
							initTeamData();
						}
					} else {
						null_message.setVisibility(View.GONE);
						initTeamData();
					}
				break;
				case REP_S_SEARCH_SUCCESS_FIELDMOVIEVIDEO:
					mTimeOrVideoListView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					mvoieVideoList = (List<FieldMoiveVideo>)value;
					// pad an odd-sized list with an empty item so the two-column rows stay filled
					if (mvoieVideoList.size()>0 && mvoieVideoList.size() % 2 != 0) {
						FieldMoiveVideo fvideo = new FieldMoiveVideo();
						mvoieVideoList.add(fvideo);
					}
					if (mTopString.pages == 1) {
						if (mvoieVideoList.size() == 0 || mvoieVideoList == null) {
							null_message.setVisibility(View.VISIBLE);
							initVideoData();
			
						} else {
							null_message.setVisibility(View.GONE);
							initVideoData();
						}
					} else {
						null_message.setVisibility(View.GONE);
						// An empty later page skips the adapter update, but onRefreshComplete
						// still runs so the pull indicator stops.
						if (mvoieVideoList.size()>0) {
							initVideoData();
						}else{
							mTimeOrVideoListView.onRefreshComplete();
							
						}
						
					}
				break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
	/**
	 * The second setData argument is true only for page 1, which lets the adapter tell a first
	 * page from a later one. onRefreshComplete then ends the pull-to-refresh indicator after each
	 * reply.
	 */
	public void initMovieData() {
		if(mTopString.pages==1){
			fieldMoiveAdapter.setData(mvoieList,true);
		}else{
			fieldMoiveAdapter.setData(mvoieList,false);
		}
		fieldMoiveAdapter.notifyDataSetChanged();
		mTimeOrVideoListView.onRefreshComplete();
	}
	
	public void initTeamData() {
		if(mTopString.pages==1){
			fieldAngleTeamAdapter.setData(mTeamList,true);
		}else{
			fieldAngleTeamAdapter.setData(mTeamList,false);
		}
		fieldAngleTeamAdapter.notifyDataSetChanged();
		mTimeOrVideoListView.onRefreshComplete();
	}
	public void initVideoData() {
		if(mTopString.pages==1){
			fieldAngleMoiveVideoAdapter.setData(mvoieVideoList,true);
		}else{
			fieldAngleMoiveVideoAdapter.setData(mvoieVideoList,false);
		}
		fieldAngleMoiveVideoAdapter.notifyDataSetChanged();
		mTimeOrVideoListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// Only the top bar's left button is handled, and it sends REQ_C_BACK.
		switch (v.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK,null);
			break;
		}	
	}
}
