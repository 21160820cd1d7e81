/*
 * Builds the personal page, with the user header, four count sections (works, fans, tribes,
 * follows) and a fixed menu list. onCreate inflates the layout, injects the views, wires the
 * section clicks and fills the menu. Each onPush starts the Baidu page stat. If no one is logged
 * in, it resets the header to placeholders; otherwise it requests the user's info with REQ_S_INFO.
 * The REP_S_INFO_SUCCESS reply in onMessage stores the user in muser, saves the name and team flag
 * to RP.User, and fills the header. muser is the shared state: while it is null, a header click
 * opens login and a fans click does nothing.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.adapters.MineListViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MUser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMine extends NForm implements View.OnClickListener
{
	@ViewInject(R.id.linear_concern)LinearLayout linear_concern;//我的关注
	@ViewInject(R.id.user)RelativeLayout user;//个人头像介绍
	@ViewInject(R.id.linear_buluo)LinearLayout linear_buluo;//我的部落
	@ViewInject(R.id.linear_zuopin)LinearLayout linearlayout_myvideos;//我的作品
	@ViewInject(R.id.linear_fans)LinearLayout linearlayout_fans;//我的粉丝
	@ViewInject(R.id.mine_listview)ListView mine_listview;
	MineListViewAdapter adapter;
	@ViewInject(R.id.form_my_productionNO)TextView form_my_productionNO;//作品数量
	@ViewInject(R.id.form_my_fansNO)TextView form_my_fansNO;//粉丝数量
	@ViewInject(R.id.form_my_buluo)TextView form_my_buluo;//部落数量
	@ViewInject(R.id.form_my_concern)TextView form_my_concern;
	@ViewInject(R.id.ximg)ImageView ximg;
	@ViewInject(R.id.x_seximg)ImageView seximg;
	@ViewInject(R.id.unlogin_name)TextView unlogin_name;
	@ViewInject(R.id.unlogin_text_introduct)TextView introduct;
	/**
	 * Set only by the REP_S_INFO_SUCCESS reply and cleared by onPush when logged out; newValue
	 * edits this same object in place.
	 */
	private MUser muser;
	private int id;
	/**
	 * Menu labels, rebuilt in onCreate and bound to the adapter again whenever onPush finds the
	 * user logged out.
	 */
	List<String> list=new ArrayList<String>();
	@Override
	public void onCreate(Context context, Object value)
	{
		setView(context, R.layout.form_my);
		setFormType(FormType.ONLY_ONE);
		// Must follow setView, because injection looks up the ids inside getView(), and must
		// precede initClickListener, which dereferences the injected fields.
		x.view().inject(this, getView());
		initClickListener();
		list=new ArrayList<String>();
		list.add("收到的评论");
		list.add("我的收藏");
		list.add("消息中心");
		list.add("草稿箱");
		list.add("订单");
		list.add("公告");
		list.add("设置");
		adapter = new MineListViewAdapter();
		adapter.setData(list);
		mine_listview.setAdapter(adapter);
		RP.Font.setTypeface(this.getView());
	}
	private void initClickListener()//初始化点击监听
	{
		linearlayout_myvideos.setOnClickListener(this);//我的作品
		user.setOnClickListener(this);//个人设置
		linearlayout_fans.setOnClickListener(this);//我的粉丝
		linear_buluo.setOnClickListener(this);
		linear_concern.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
	
			case R.id.user://个人设置
				// A null muser means either logged out or logged in with the info reply not yet
				// received; both cases route to login.
				if(muser==null){
					MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
				}else{
					MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_CHANGE_MESSAGE,muser);
				}
	
				break;
			case R.id.linear_zuopin:
				MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_MYREDIOS, null);//作品
				break;
			case R.id.linear_buluo://我的部落
				// Sends RP.User.user_id as it stands, without the login check the fans section
				// makes.
				MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_MYBULUO, RP.User.user_id);
				break;
			case R.id.linear_concern:
				MessageCenter.sendMessage(Event.REQ_FORM_SHOW_MINE_CONCERN, null);//关注
				break;
			case R.id.linear_fans:
				// A logged-in user whose info reply has not arrived yet (muser still null) gets no
				// response from this click.
				if(RP.User.isLogin&&RP.User.user_id>0){//已经登录 显示粉丝
					if(muser!=null){
						// Stamps the current user id onto the loaded user object before handing it
						// to the fans form.
						muser.setClientuserID(RP.User.user_id);
			       		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_FANS,muser);
					}
				}else{
			    	// Unlike the header branch, this path resets the form type and posts through
			    	// the form's own sendMessage rather than MessageCenter.
			    	setFormType(FormType.ONLY_ONE);
					sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN,null);//登录
				}
				break;
		
			default:
	
			break;
		}
	}
	
	@Override
	public void onPush(boolean fromback)
	{
		// A failing stats call is swallowed so the page still refreshes below; the tag is logged
		// only in debug builds.
		try 
		{
			//百度
			StatService.onPageStart(getView().getContext(),"我的");
		}
		catch (Exception e)
		{
			if(RP.ThirdKey.isDebug)
			{
				Log.e("MTJ", "FormMain");
			}
		}
		// Every header field is reset so a previous user's name, avatar, sex icon, intro and
		// counts do not stay visible after logout.
		if(!RP.User.isLogin){//没有登录
			muser=null;
			seximg.setVisibility(View.GONE);
			ximg.setImageResource(R.mipmap.icon_header_big);
			unlogin_name.getPaint().setFakeBoldText(true);//设置字体加粗
			unlogin_name.setText("登录/注册");
			introduct.setVisibility(View.GONE);
			form_my_productionNO.setText("作品 0");
			form_my_fansNO.setText("粉丝 0");
			form_my_buluo.setText("部落 0");
			form_my_concern.setText("关注 0");//订阅
			// Clears the list's child views, then rebinds the same menu data and notifies the
			// adapter so the rows are rebuilt.
			mine_listview.removeAllViewsInLayout();
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}else{//已经登录
			// The login flag is checked again together with a positive id; a logged-in state with
			// id 0 leaves the header as it was.
			if (RP.User.isLogin&&RP.User.user_id>0)
			{
				sendMessage(Event.REQ_S_INFO,RP.User.user_id);
			}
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
	public boolean onMessage(Event event, Object value)
	{
		switch (event)
		{
			case REP_S_INFO_SUCCESS:
				// Assumes the reply value is an MUser; it becomes the muser that the click
				// handlers and newValue rely on.
				muser=(MUser)value;
				String nick = muser.getUsernickname();
				RP.User.user_name= nick;
				RP.User.isteam=muser.isteam;
				RP.User.save();
				String picUrl=muser.getUserportraitURL();
				// The counts arrive as objects and are parsed from their toString form, so a
				// non-numeric value throws NumberFormatException; e.g. 12 becomes "12", then 12,
				// then getFormatNumberCN(12). The tribe count is already an int.
				String arr=muser.getVideocount().toString();//作品
				String gz=muser.getGzcount().toString();//订阅的数量
				String img=muser.getFensicount().toString();//粉丝
				int  buluo=muser.tribecount;
				form_my_productionNO.setText("作品"+RP.Utils.getFormatNumberCN(Integer.parseInt(arr)));
				form_my_fansNO.setText("粉丝"+RP.Utils.getFormatNumberCN(Integer.parseInt(img)));
				form_my_buluo.setText("部落"+RP.Utils.getFormatNumberCN(buluo));
				form_my_concern.setText("关注"+RP.Utils.getFormatNumberCN(Integer.parseInt(gz)));
				// Only an exactly empty nickname gets the not-set placeholder text.
				if("".equals(nick)){
					unlogin_name.setText("昵称还未设置");
				}else{
					unlogin_name.setText(nick);
				}
				// The avatar is bound as a 150 by 150 circle with the memory cache off, so a
				// changed portrait is fetched again instead of being served from memory.
				ImageOptions io=new ImageOptions.Builder()
					.setCircular(true)
	                .setUseMemCache(false)
	                .setSize(150,150)
	                .build();
				x.image().bind(ximg, picUrl,io);
				seximg.setVisibility(View.VISIBLE);
				// "男" or an empty sex both show the man icon; any other value shows the woman
				// icon.
				if("男".equals(muser.getUsersex())){
					//性别图片
					seximg.setImageResource(R.mipmap.sex_man);
				}else if(muser.getUsersex().isEmpty()){
					//性别图片
					seximg.setImageResource(R.mipmap.sex_man);
				}else{
					//性别图片
					seximg.setImageResource(R.mipmap.sex_woman);
				}
				introduct.setVisibility(View.VISIBLE);
				introduct.setText(muser.getUserintroduction());
				RP.User.user_name = muser.getUsernickname();
				// Returns true only for the info reply; every other event falls through to false
				// so other handlers can take it.
				return true;
		}
		return false;
	}
	@Override
	public void newValue(Object value){
		// Copies an edited profile into the existing muser, so it expects REP_S_INFO_SUCCESS to
		// have loaded muser first.
		if(value instanceof MUser){
			MUser u = (MUser) value;
			muser.setUsernickname(u.getUsernickname());
			// A sex value of "2" is stored as "男"; any other value is stored as "女", which the
			// icon logic in onMessage then reads.
			if(u.getUsersex().equals("2")){
				muser.setUsersex("男");
			}else{
				muser.setUsersex("女");
			}
			muser.setUserintroduction(u.getUserintroduction());
			muser.setUserportraitURL(u.getUserportraitURL());
			String url = muser.getUserportraitURL();
			ImageOptions io=new ImageOptions.Builder().setCircular(true)
					.setUseMemCache(false)
	                .setSize(150,150)
	                .build();
			// The cached images are dropped before binding because the portrait URL may stay the
			// same after an edit, and the old picture would otherwise be shown again (xUtils 3.8.5
			// can only drop all of them).
			x.image().clearCacheFiles();
			x.image().bind(ximg,url,io);
			// The header name is refreshed here, but the sex icon and intro text are not redrawn
			// until the next info reply.
			unlogin_name.setText(u.getUsernickname().toString());
		}
	}
	@Override
	public void onPop()
	{
		// Ends the Baidu page stat before super.onPop, with the same swallow-and-debug-log
		// handling as onPush.
		Log.e("test", "onPause");
		try 
		{
			//百度
			StatService.onPageEnd(getView().getContext(),"我的");
		}
		catch (Exception e)
		{
			if(RP.ThirdKey.isDebug)
			{
				Log.e("MTJ", "FormMain");
			}
		}
		super.onPop();
	}
}
