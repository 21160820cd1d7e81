/*
 * Lists the user's collected videos in a pull-to-refresh list loaded page by page. mMessage
 * carries the page number for each REQ_S_COOLECT request, and onPush sends the first request only
 * on a fresh push. The REP_S_COOLECT_SUCCESS reply either shows the empty-message view or hands
 * the page to the adapter through initData. Rows let the user play a video or remove it from the
 * collection. A removal stores the row position in deletePostion until REP_S_VIDEO_UNSC_SUCCESS
 * removes that row. flag stops page advancing once a short page is seen.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.FormMineLoveVideoAdaper;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MCommentToSb;
import com.velnotia.xpai.models.MLike;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.newapp.MRequestVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineCollect extends NForm
{
	@ViewInject(R.id.form_mine_comment_list)PullToRefreshListView ptv_listview;
	@ViewInject(R.id.null_message)LinearLayout null_message;//空消息
	FormMineLoveVideoAdaper adapter;
	MCommentToSb mMessage;
	MVideo mVideo;
	MVideoInfo mVideoInfo;
	/**
	 * Row of the latest un-collect request; only one is kept, and the success reply removes the
	 * row at that position.
	 */
	int deletePostion;
	/**
	 * True while more pages may follow; pull-down sets it back to true, and a short page turns it
	 * off.
	 */
	boolean flag=true;
	/**
	 * Stays true until a non-empty reply arrives, so the empty-message view is shown only before
	 * any data has loaded.
	 */
	boolean first=true;
	/**
	 * Holds only the latest reply page, not every row shown, and is replaced on each reply.
	 */
	private List<MLike> list=new ArrayList<MLike>();
	@Override
	public void onCreate(Context context, Object value)
	{
		setView(context, R.layout.form_mine_comment);
		setLeftIcon(R.mipmap.btn_back);
		setTitle(R.string.title_minecollect);
		x.view().inject(this,getView());
		RP.Font.setTypeface(this.getView());
		SetOnClick();
		mVideo=new MVideo();
		mVideoInfo=new MVideoInfo();
		mMessage=new MCommentToSb();
		
		//自适应窗口大小
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		//手机窗口宽度
		final int mScreenWidth = dm.widthPixels;
		adapter=new FormMineLoveVideoAdaper(context,mScreenWidth)
		{
			@Override
			public void click(View v, int position)
			{
				// The position indexes the adapter's own data, so the row's MLike supplies the
				// video id for both actions.
				MLike mLike=(MLike)adapter.getListData().get(position);
				switch(v.getId())
				{
					case R.id.action:
						// Sets the form type before opening the player; onPush sets it back to
						// ONLY_TOP on return.
						FormMineCollect.this.setFormType(FormType.ONLY_ONE);
						MRequestVideoInfo data = new MRequestVideoInfo();
						data.setDataid(mLike.getPoid());
						data.setSourcetype(7);
						data.setSourceid(-1);
						data.setOrderno(-1);
						MessageCenter.sendMessage(Event.REQ_FORM_VIDEO_PLAYER, data);
					break;
					case R.id.btn_people_delete:
						// The position is stored before the request because the success reply
						// carries no row.
						deletePostion=position;
						mVideoInfo.setVideoid(mLike.getPoid());
						sendMessage(Event.REQ_VIDEO_UN_SC, mVideoInfo);
					break;
				}
			}
		};
		ptv_listview.setAdapter(adapter);
	}
	public void SetOnClick()
	{
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);// 刷新  
		ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {  
		
		    @Override  
		    public void onPullDownToRefresh(
		            PullToRefreshBase<ListView> refreshView) {  
		    	mMessage.pages=1;
		    	flag=true;
				sendMessage(Event.REQ_S_COOLECT,mMessage);
				RP.Utils.setRefreshLale(ptv_listview, true);
		    }  
		
		    @Override  
		    public void onPullUpToRefresh(
		            PullToRefreshBase<ListView> refreshView) {
		    	// Once flag is off, pull-up re-requests the current page instead of advancing.
		    	if(flag)
		    	{
		    		mMessage.pages=mMessage.pages+1;
		    	}
		    	sendMessage(Event.REQ_S_COOLECT,mMessage);
		    	// list still holds the previous reply here, since the new one has not arrived;
		    	// e.g. after a 7-item page, requesting page 3 turns flag off and stops further
		    	// advancing.
		    	if(list.size()<10&&mMessage.pages>1)
		    	{
		    		flag=false;
		    		RP.Utils.setRefreshLale(ptv_listview, false);
		    	}
		    }  
		});
	}
	@Override
	public void onPush(boolean fromback)
	{
		try 
		{
			//百度
			StatService.onPageStart(getView().getContext(),"收藏");
		}
		catch (Exception e)
		{
			if(RP.ThirdKey.isDebug)
			{
				Log.e("MTJ", "FormMineCollect");
			}
		}
		// Returning from another form keeps the rows already shown instead of reloading.
		if(!fromback)
		{
			sendMessage(Event.REQ_S_COOLECT,mMessage);
		}
		setFormType(FormType.ONLY_TOP);
	}
	
	public void initData()
	{
		// Passes true for page 1 and false for later pages, so the adapter can tell a fresh first
		// page from a follow-up page.
		if(mMessage.pages==1)
		{
			adapter.setData(list,true);
		}else
		{
			adapter.setData(list,false);
		}
		
		adapter.notifyDataSetChanged();
		// Stops the refresh spinner that the pull gesture started.
		ptv_listview.onRefreshComplete();
	}
	
	@Override
	public boolean onMessage(Event event, Object value)
	{
		switch (event)
		{
			case REP_S_COOLECT_SUCCESS:
				list=value==null?new ArrayList<MLike>():(List<MLike>)value;
			// A null reply is treated as an empty list.
			if (list == null || list.size() == 0)//没有数据
			{
				// An empty later page leaves the existing rows visible and only ends the refresh.
				if(first)
				{
					ptv_listview.setVisibility(View.GONE);//暂无消息提醒 显示
					null_message.setVisibility(View.VISIBLE);
				}
				ptv_listview.onRefreshComplete();
			}
			else
			{
				first=false;
				ptv_listview.setVisibility(View.VISIBLE);//暂无消息提醒 隐藏
				null_message.setVisibility(View.GONE);
				// While flag is off, a reply is not given to the adapter; only the spinner is
				// stopped.
				if(flag)
				{
					initData();
				}else
				{
					ptv_listview.onRefreshComplete();
				}
			}
			return true;
			case REP_S_VIDEO_UNSC_SUCCESS:
				adapter.removedata(deletePostion);
				return true;
			default:
				return false;
		}
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.topbar_btn_left://返回
				sendMessage(Event.REQ_C_BACK, null);
				break;
		
			default:
				break;
		}
	}
	
	@Override
	public Animation getPushAnimation(boolean fromback)
	{
		return null;
	}
	
	@Override
	public Animation getPopAnimation()
	{
		return null;
	}

	@Override
	public void onPop()
	{
		try 
		{
			//百度
			StatService.onPageEnd(getView().getContext(),"收藏");
		}
		catch (Exception e)
		{
			if(RP.ThirdKey.isDebug)
			{
				Log.e("MTJ", "FormMineCollect");
			}
		}
		super.onPop();
	}
}
