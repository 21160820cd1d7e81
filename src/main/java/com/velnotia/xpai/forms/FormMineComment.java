/*
 * Lists the comments the user has received in a pull-to-refresh list loaded page by page. mMessage
 * carries the page number for each REQ_S_MYCOMMENTTOSB request, and onPush sends the first request
 * only on a fresh push. The REP_S_MYCOMMENTTOSB_SUCCESS reply either shows the empty-message view
 * or passes the page to the adapter through initData. Tapping a row opens the commented video with
 * REQ_VIDEO_CLICK. flag and first work as in the collection list, but every non-empty reply
 * reaches the adapter.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.CommentListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MCommentToSb;
import com.velnotia.xpai.models.MVideo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineComment extends NForm
{
	@ViewInject(R.id.form_mine_comment_list)PullToRefreshListView ptv_listview;
	@ViewInject(R.id.null_message)LinearLayout null_message;//空消息
	CommentListViewAdapter adapter;
	MCommentToSb mMessage;
	/**
	 * True while more pages may follow; pull-down resets it, and a short previous page turns it
	 * off.
	 */
	boolean flag=true;
	/**
	 * Stays true until the first non-empty reply, so the empty-message view appears only when
	 * nothing has ever loaded.
	 */
	boolean first=true;
	private List<MCommentToSb> list=new ArrayList<MCommentToSb>();
	@Override
	public void onCreate(Context context, Object value)
	{
		setView(context, R.layout.form_mine_comment);
		setLeftIcon(R.mipmap.btn_back);
		setTitle(R.string.title_minecomment);
		x.view().inject(this,getView());
		RP.Font.setTypeface(this.getView());
		this.setFormType(FormType.ONLY_TOP);
		
		mMessage=new MCommentToSb();
		adapter = new CommentListViewAdapter();
		ptv_listview.setAdapter(adapter);
		SetOnClick();
	}
	public void SetOnClick()
	{
		ptv_listview.setMode(PullToRefreshBase.Mode.BOTH);// 刷新  
		ptv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {  
		
		    @Override  
		    public void onPullDownToRefresh(
		            PullToRefreshBase<ListView> refreshView) {  
		    	// Pull-down always restarts at page 1 and re-enables paging.
		    	mMessage.pages=1;
		    	flag=true;
				sendMessage(Event.REQ_S_MYCOMMENTTOSB,mMessage);
				RP.Utils.setRefreshLale(ptv_listview, true);
		    }  
		
		    @Override  
		    public void onPullUpToRefresh(
		            PullToRefreshBase<ListView> refreshView) {
		    	// With flag off, pull-up asks for the same page again instead of the next one.
		    	if(flag)
		    	{
		    		mMessage.pages=mMessage.pages+1;
		    	}
		    	Log.e("TGA", mMessage.pages+"LLLLLLLLLLLL");
		    	sendMessage(Event.REQ_S_MYCOMMENTTOSB,mMessage);
		    	// list is still the previous reply here; e.g. a 4-item page followed by a request
		    	// for page 2 turns flag off.
		    	if(list.size()<10&&mMessage.pages>1)
		    	{
		    		flag=false;
		    		RP.Utils.setRefreshLale(ptv_listview, false);
		    	}
		    }  
		});
		//列表点击事件
		ptv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Set before leaving for the video; onPush restores ONLY_TOP on return.
				FormMineComment.this.setFormType(FormType.ONLY_ONE);
				MVideo mVideo=new MVideo();
				mVideo.setType(1);
				List<MCommentToSb> mCommentToSbList=adapter.getListData();
				// The list counts the pull-to-refresh header as position 0, so tapping the first
				// comment gives position 1 and reads index 0.
				mVideo.setDataid(mCommentToSbList.get(position-1).getVideo_id());
				sendMessage(Event.REQ_VIDEO_CLICK,mVideo);
			}
		});
	}
	@Override
	public void onPush(boolean fromback)
	{
		try 
		{
			//百度
			StatService.onPageStart(getView().getContext(),"收到评论");
		}
		catch (Exception e)
		{
			if(RP.ThirdKey.isDebug)
			{
				Log.e("MTJ", "FormMainComment");
			}
		}
		// A fresh push loads the first page; coming back keeps the current rows.
		if(!fromback)
		{
			sendMessage(Event.REQ_S_MYCOMMENTTOSB,mMessage);
		}
		setFormType(FormType.ONLY_TOP);
	}
	
	public void initData()
	{
		// Page 1 is passed with true and later pages with false, so the adapter can tell a first
		// page from a follow-up.
		if(mMessage.pages==1)
		{
			adapter.setData(list,true);
		}else
		{
			adapter.setData(list,false);
		}
		
		adapter.notifyDataSetChanged();
		ptv_listview.onRefreshComplete();
	}
	
	@Override
	public boolean onMessage(Event event, Object value)
	{
		switch (event)
		{
			case REP_S_MYCOMMENTTOSB_SUCCESS:
			
				list=value==null?new ArrayList<MCommentToSb>():(List<MCommentToSb>)value;
			// A null reply is kept as an empty list, so it reaches the empty branch.
			if (list == null || list.size() == 0)//没有数据
			{
				// An empty page after data has loaded keeps the old rows and only stops the
				// spinner.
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
				// Unlike the collection list, this is not gated by flag, so a repeated page
				// request is passed to the adapter again.
				initData();
			}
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
			StatService.onPageEnd(getView().getContext(),"收到评论");
		}
		catch (Exception e)
		{
			if(RP.ThirdKey.isDebug)
			{
				Log.e("MTJ", "FormMainComment");
			}
		}
		super.onPop();
	}
}
