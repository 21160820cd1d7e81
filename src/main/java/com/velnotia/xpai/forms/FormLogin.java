/*
 * Handles sign-in by phone number and password, or through QQ, WeChat or Sina Weibo via ShareSDK,
 * and routes the results through the app's event messages. A phone login is checked locally and
 * sent as REQ_S_LOGIN. A third-party tap calls authorize; the platform's user-info result is
 * posted as a message to handleMessage, and Log turns the platform data into an MThrid sent as
 * REQ_S_THRISLOGIN. Both success replies arrive in onMessage, which marks the user logged in,
 * saves RP.User and requests REQ_S_INFO. That info reply then sets the chat user and either opens
 * the tribe's video list or goes back.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.RongImUtil;
import com.velnotia.xpai.common.StringUtil;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MThrid;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MUser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormLogin extends NForm implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	@ViewInject(R.id.qq_login)
	ImageView qq_login ;
	@ViewInject(R.id.weixin_login)
	ImageView weixin_login ;
	@ViewInject(R.id.weibo_login)
	ImageView weibo_login ;
	@ViewInject(R.id.btn_login)
	Button btn_login ;
	@ViewInject(R.id.phone_login)
	EditText phone_login ;
	@ViewInject(R.id.password_login)
	EditText password_login ;
	@ViewInject(R.id.checkbox_login)
	CheckBox checkBox_login ;
	@ViewInject(R.id.textview_forget_password)
	TextView textview_forget_password ;
	@ViewInject(R.id.textview_register)
	TextView textview_register ;
	Context mcontext;
	/**授权取消的消息**/  
	private static final int MSG_AUTH_CANCEL = 1;  
	/**授权失败的消息**/  
	private static final int MSG_AUTH_ERROR= 2;  
	/**授权成功的消息**/  
	private static final int MSG_AUTH_COMPLETE = 3;
	/**
	 * Built with this form as its callback on the thread that runs onCreate, so cancel and error
	 * results from the platform listener end up in handleMessage.
	 */
	private Handler handler ;
	private String nickname;
	private String gender;
	private String platformNname;
	private File picture;
	private String userId;
	/**
	 * The platform chosen by the last third-party tap; handleMessage reads its database once the
	 * user-info request completes.
	 */
	Platform plat;
	/**正则表达式确定输入是否是由0-9大小写字母组成的**/
	String password ="[0-9a-zA-Z]";
	MThrid mThrid;
	/**密码是否都是这由0-9大小写字母组成**/
	private Boolean isok;

	/**
	 * Blocks repeated third-party taps while a request is pending. It is set false once authorize
	 * is called and set back to true by any result that reaches handleMessage.
	 */
	private boolean isFirstThirdLogin = true;


	@Override
	public void onCreate(Context context, Object obj) {
		//获取到的商圈信息
		if (obj != null&&obj.getClass() == MTribe.class) {
			RP.User.tribeInfo = (MTribe) obj;
    	}

		setView(context, R.layout.form_login);
		this.setLeftIcon(R.mipmap.btn_back);
		ShareSDK.initSDK(context);
		setTitle(R.string.title_login);
		mcontext = context ;
		x.view().inject(this, this.getView());
		RP.Font.setTypeface(getView());
		initListener();
		handler = new Handler(this);
	}

	private void initListener() {
		qq_login.setOnClickListener(this);
		weixin_login.setOnClickListener(this);
		weibo_login.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		textview_forget_password.setOnClickListener(this);
		textview_register.setOnClickListener( this);
		checkBox_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

				// When checked, the password is shown as plain text with the open-eye icon; when
				// unchecked, it is masked. The box is resized in dp to fit each icon.
				if(isChecked){
					checkBox_login.getLayoutParams().height = UIUtil.dip2px(mcontext, 12) ;
					checkBox_login.getLayoutParams().width = UIUtil.dip2px(mcontext, 13) ;
					checkBox_login.setBackgroundResource(R.mipmap.eye);
					password_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					checkBox_login.getLayoutParams().height = UIUtil.dip2px(mcontext, 7) ;
					checkBox_login.getLayoutParams().width = UIUtil.dip2px(mcontext, 15) ;
					checkBox_login.setBackgroundResource(R.mipmap.eye_no);
					password_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Swapping the transformation method moves the cursor, so it is put back at the
				// end of the text.
				password_login.setSelection(password_login.length());
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		
		case R.id.btn_login:
			String phone_num = phone_login.getText().toString() ;
			String password = password_login.getText().toString() ;
			MUser muser = new MUser();
			// Both checks must pass, so a number of any other length gets the phone-number toast
			// before the password is looked at.
			if (StringUtil.isMobileNO(phone_num)&&phone_num.length()==11){
				muser.setPhone(phone_num) ;
				muser.setPassword(password);
				isok=true;
				// Every character must match the single-character pattern. For example, "abc12!"
				// fails at '!' and leaves isok false, while an empty password leaves isok true.
				for(int i=0;i<password.length();i++){
					boolean matches = Pattern.matches(this.password, password.subSequence(i, i+1));
					if(!matches){
						isok=false;
					}

				}
				NLog.i(isok+"");
				// Length is checked before format, so "ab!" gets the length toast rather than the
				// format toast.
				if(password.length()>=6) {
					//是否是由大写数字大小写字母组成
					if(isok){
						sendMessage(Event.REQ_S_LOGIN, muser);
					}else {
						sendMessage(Event.SYS_TOAST,"密码格式错误");
					}
				}else{
					sendMessage(Event.SYS_TOAST,"密码长度最少6位");
				}

			}else {
				sendMessage(Event.SYS_TOAST, "请输入正确的手机号");
			}

			break;
		case R.id.textview_forget_password:
			setFormType(FormType.ONLY_ONE);
			MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_FINDPASSWORD, null);
			break;
		case R.id.weixin_login:
			if (isFirstThirdLogin) {
				MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, "正在登陆");
				plat = ShareSDK.getPlatform(Wechat.NAME);
				boolean isClientValid=plat.isClientValid();
				// With no WeChat client present, authorize is not called and the flag stays true,
				// so the user can tap again.
				if(!isClientValid){
					sendMessage(Event.SYS_TOAST,"您当前没有安装微信客户端");
				}else{
					authorize(plat);
					isFirstThirdLogin = false ;
				}
			}
			break;
		case R.id.weibo_login:
			if (isFirstThirdLogin) {
				MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, "正在登陆");
				plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(plat);
				isFirstThirdLogin = false ;
			}
			break;
		case R.id.qq_login:

			if (isFirstThirdLogin) {
				MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, "正在登陆");
				plat = ShareSDK.getPlatform(QQ.NAME);
				authorize(plat);
				isFirstThirdLogin = false ;
			}
			break;
		case R.id.textview_register:
			setFormType(FormType.ONLY_ONE);
			MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_REGIDTER, null);
			break;
		}
	}

	@Override
	public boolean onMessage(Event evt, Object obg) {
		// Handles replies to the login, third-party login, avatar upload and user-info requests.
		// Any other event saves RP.User and returns false, leaving it unhandled here.
		switch (evt) {
		case REP_S_LOGIN_FAIL:
			sendMessage(Event.SYS_TOAST, obg);
			break;
		case REP_S_LOGIN_SUCCESS:
			//进入聊天窗口之前进行登录操作//
			RongImUtil rongImUtil = new RongImUtil();
			rongImUtil.registerRongIM();
			//设置用户是否为登录//
			RP.User.isLogin = true;
			/**第一次判断用户是否登录的标志**/
			RP.Constant.isfirstLogin_concern = true;
			// When android_mac is unset, it falls back to the user id as text; for example, user
			// 42 gives "42".
			if (RP.User.android_mac == null){
				RP.User.android_mac = String.valueOf(RP.User.user_id);
			}
			RP.User.save();
			sendMessage(Event.REQ_S_INFO, RP.User.user_id);
			break;
			case REQ_S_PICTURE_SUCCESS:
				sendMessage(Event.REQ_S_INFO, RP.User.user_id);
				break;
		case REP_S_THRIDLOGIN_SUCCESS:
			RP.Constant.isfirstLogin_concern = true;
			RP.User.isLogin = true;
			if (RP.User.android_mac == null){
				RP.User.android_mac = String.valueOf(RP.User.user_id);
			}
			RP.User.save();
			sendMessage(Event.REQ_S_INFO, RP.User.user_id);
			// The avatar is uploaded only on a first third-party login with platform data in hand.
			// Its success reply, REQ_S_PICTURE_SUCCESS, requests the user info a second time.
			if(mThrid!=null&&RP.User.isThridFirst){
				mThrid.setContext(mcontext);
				sendMessage(Event.REQ_S_PICTURE,mThrid);
			}

			break;
		case REP_S_INFO_SUCCESS:
			MUser muser = (MUser) obg;

			// Gives the chat library the signed-in user's id, name and portrait.
			RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(muser.getClientuserID())
					,muser.getName(),Uri.parse(muser.getUserportraitURL())));
			String ni = muser.getUsernickname(); //获取用户昵称并保存
			RP.User.user_name = ni ;
			if(RP.User.tribeInfo !=null) {
				RP.User.isLogin = true ;
				sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST_PAGE, RP.User.tribeInfo);
				MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
			}else{
				sendMessage(Event.REQ_C_BACK,null);
				MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);

				/**发送第三方登录专享*/

				if (RP.User.isThridFirst&&RP.Utils.stringIsNotEmpty(RP.User.extra_info)) {
					MessageCenter.sendMessage(Event.REQ_FORM_REGISTER_REWARD, null);
				}
			}
			break;
		default:
			RP.User.save();
			return false;
		}
		return true;
	}

	@Override
	public Animation getPushAnimation(boolean isonBack) {
		return null;
	}

	@Override
	public Animation getPopAnimation() {
		return null;
	}

	@Override
	public void onPush(boolean isonBack) {
		super.onPush(isonBack);
		this.setFormType(FormType.ONLY_TOP);
	}

	@Override
	public void onDestory() {
		ShareSDK.stopSDK(this.getView().getContext());
		super.onDestory();
	}
	/**
	 * Drops any earlier authorization so the user is asked again, makes this form the result
	 * listener and requests the user's profile. The listener methods below act only on results for
	 * the user-info action.
	 */
	private void authorize(Platform plat) {
		if(plat == null)
		{
			return;
		}
		if(plat.isValid())
		{
			plat.removeAccount(); //移除授权商授权关系
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		ShareSDK.removeCookieOnAuthorize(false);
		plat.showUser(null);
		plat.authorize();


	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any result re-enables the third-party buttons; false is returned after each of the three
		// message kinds.
		isFirstThirdLogin = true;
		switch(msg.what)
        {
			case MSG_AUTH_ERROR: 
	        {  
				MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);

	            Toast.makeText(getView().getContext(), "授权失败", Toast.LENGTH_SHORT).show();
	        }  
	            break;  
	        case MSG_AUTH_CANCEL:  
	        {  
				MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
	            Toast.makeText(getView().getContext(), "授权操作已取消", Toast.LENGTH_SHORT).show();
	        }  
	            break;  
	        case MSG_AUTH_COMPLETE:  
	        {  

				MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);

	            Toast.makeText(getView().getContext(), "授权成功", Toast.LENGTH_SHORT).show(); 
	            // The database of the last tapped platform holds the profile returned by the
	            // user-info request.
	            PlatformDb db = plat.getDb();
	            /**获取接口返回的用户信息**/
	            Log(db);
	        }  
	            break;  
        }  
		return false;
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> res) {
		// Results for other actions are ignored. The completion is posted through UIHandler with
		// this form as its callback, so it reaches handleMessage just as the cancel and error
		// results do.
		if (arg1 == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every failed action, not only the user-info one.
		t.printStackTrace();
	}

	/**
	 * Turns the platform profile into an MThrid and sends it as REQ_S_THRISLOGIN. The avatar
	 * download starts first and attaches the saved file to that MThrid when it finishes.
	 */
	public void Log(PlatformDb platDB){
		MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
		picture = null;

		Log.e("plat", platDB.toString());
		nickname = platDB.getUserName();
		gender = platDB.getUserGender();
		Log.e("plat1", platDB.getUserName());		
		String figureurl_qq_2 = platDB.getUserIcon();
		userId = platDB.getUserId();
		// A platform name longer than nickNameMaxLen keeps only its first 10 characters.
		if(platDB.getPlatformNname().length()>RP.ServerInfo.parametersetting.nickNameMaxLen){
			platformNname = platDB.getPlatformNname().substring(0,10);
		}else{
			platformNname = platDB.getPlatformNname();
		}
		Log.e("plat2", platDB.getPlatformNname());
		/**加载网络图片并保存到本地**/
		ImageOptions io = new ImageOptions.Builder()
		.setCircular(false)
		.setUseMemCache(false)
		.build();
		// The memory cache is off for this load. On success, the bitmap is written as a PNG to
		// icon.png in the cache directory, replacing any earlier file; errors and cancellation do
		// nothing.
		x.image().loadDrawable(figureurl_qq_2,io, new Callback.CommonCallback<Drawable>() {

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onSuccess(Drawable arg0) {
				BitmapDrawable bd = (BitmapDrawable) arg0;
				Bitmap bitmap = bd.getBitmap();  
				picture = new File(RP.LocalInfo.cache_path, "icon.png");
				if(picture.exists()){
					picture.delete();
				}
				try {
					FileOutputStream fos = new FileOutputStream(picture);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					if (mThrid != null) {
						mThrid.setClientuserportrait(picture);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {
			}
		});
		// The avatar download is async, so picture may still be null when it is set below;
		// the download callback sets it on mThrid once the file is written.
		mThrid = new MThrid();
		/**进行第三方数据登录**/
		try {
			
			//性别男是2女是3
			if (gender!=null) {
				// Worked cases: "m" gives 2, any other non-null value gives 3, and null gives 2.
				if (gender.equals("m")) {
					mThrid.setUsersex_tp(2);
				} else {
					mThrid.setUsersex_tp(3);
				}
			}else {
				mThrid.setUsersex_tp(2);
			}
			
			// Only the exact name "QQ" selects the first type code; every other platform gets the
			// second.
			if (platformNname.equals("QQ")) {
				mThrid.setComform_tp("20003");
			} else {
				mThrid.setComform_tp("20001");
			}			
			mThrid.setOpenid_tp(userId);
			mThrid.setClientuserportrait(picture);
			mThrid.setUsernickname_tp(EmojiUtil.filterEmoji(nickname));
			mThrid.setUserintroduction_tp("");
			// isThrid is saved before the request is sent, so it stays set even if the server
			// login fails.
			RP.User.isThrid = true ;
			RP.User.save();
			sendMessage(Event.REQ_S_THRISLOGIN, mThrid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
