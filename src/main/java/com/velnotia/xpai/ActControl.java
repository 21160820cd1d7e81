package com.velnotia.xpai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.mobstat.StatService;
import com.velnotia.xpai.common.AlertDialogObject;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.Form;
import com.velnotia.xpai.common.FormLoadding;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.IExec;
import com.velnotia.xpai.common.IFormExec;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.MessageDialog;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.common.YesOrNoDialogObject;
import com.velnotia.xpai.forms.FormAboutXPai;
import com.velnotia.xpai.forms.FormAddTribe;
import com.velnotia.xpai.forms.FormAdvern;
import com.velnotia.xpai.forms.FormAlbum;
import com.velnotia.xpai.forms.FormAllHotTopic;
import com.velnotia.xpai.forms.FormAllLable;
import com.velnotia.xpai.forms.FormAllTribe;
import com.velnotia.xpai.forms.FormBlackList;
import com.velnotia.xpai.forms.FormChanel;
import com.velnotia.xpai.forms.FormDelegate;
import com.velnotia.xpai.forms.FormDraft;
import com.velnotia.xpai.forms.FormUpload;
import com.velnotia.xpai.forms.FormEvaluateOrder;
import com.velnotia.xpai.forms.FormFeedBack;
import com.velnotia.xpai.forms.FormFieldAngle;
import com.velnotia.xpai.forms.FormFieldOrder;
import com.velnotia.xpai.forms.FormFindPassword;
import com.velnotia.xpai.forms.FormFlash;
import com.velnotia.xpai.forms.FormIntroduce;
import com.velnotia.xpai.forms.FormLogin;
import com.velnotia.xpai.forms.FormLookBigPicture;
import com.velnotia.xpai.forms.FormMain;
import com.velnotia.xpai.forms.FormMessage;
import com.velnotia.xpai.forms.FormMineCollect;
import com.velnotia.xpai.forms.FormMineComment;
import com.velnotia.xpai.forms.FormMineFans;
import com.velnotia.xpai.forms.FormMineForwardVideo;
import com.velnotia.xpai.forms.FormMineNotice;
import com.velnotia.xpai.forms.FormMineSetting;
import com.velnotia.xpai.forms.FormMinemyvideos;
import com.velnotia.xpai.forms.FormMoiveVideo;
import com.velnotia.xpai.forms.FormMoreMessage;
import com.velnotia.xpai.forms.FormMyBuLuo;
import com.velnotia.xpai.forms.FormMyConcern;
import com.velnotia.xpai.forms.FormMycomcern;
import com.velnotia.xpai.forms.FormNewMessage;
import com.velnotia.xpai.forms.FormPersonPage;
import com.velnotia.xpai.forms.FormReceivedPraise;
import com.velnotia.xpai.forms.FormRegister;
import com.velnotia.xpai.forms.FormRegisterReward;
import com.velnotia.xpai.forms.FormReport;
import com.velnotia.xpai.forms.FormReviseTribe;
import com.velnotia.xpai.forms.FormSearch;
import com.velnotia.xpai.forms.FormSearchResult;
import com.velnotia.xpai.forms.FormX;
import com.velnotia.xpai.forms.FormTeamApply;
import com.velnotia.xpai.forms.FormTeamVideo;
import com.velnotia.xpai.forms.FormThumbSelect;
import com.velnotia.xpai.forms.FormTirbePeople;
import com.velnotia.xpai.forms.FormTribeVideoList;
import com.velnotia.xpai.forms.FormUndercarriage;
import com.velnotia.xpai.forms.FormUserAgreement;
import com.velnotia.xpai.forms.FormUserMessage;
import com.velnotia.xpai.forms.FormVideoPlay2;
import com.velnotia.xpai.forms.FormWeb;
import com.velnotia.xpai.forms.Form_Tribe_sure;
import com.velnotia.xpai.forms.news.FormAlbumVideos;
import com.velnotia.xpai.forms.news.FormApplyOrder;
import com.velnotia.xpai.forms.news.FormBusinessCooperation;
import com.velnotia.xpai.forms.news.FormBussinessSureAdvice;
import com.velnotia.xpai.forms.news.FormCancleOrderResult;
import com.velnotia.xpai.forms.news.FormChannel;
import com.velnotia.xpai.forms.news.FormCheckContract;
import com.velnotia.xpai.forms.news.FormClassfiyVideos;
import com.velnotia.xpai.forms.news.FormClientOrderProgress;
import com.velnotia.xpai.forms.news.FormEditContract;
import com.velnotia.xpai.forms.news.FormHelpWebView;
import com.velnotia.xpai.forms.news.FormHomeSearch;
import com.velnotia.xpai.forms.news.FormHomeSearchResult;
import com.velnotia.xpai.forms.news.FormInfoOrder;
import com.velnotia.xpai.forms.news.FormLabelSearch;
import com.velnotia.xpai.forms.news.FormMineChannel;
import com.velnotia.xpai.forms.news.FormMineOrderVideo;
import com.velnotia.xpai.forms.news.FormMyOrderController;
import com.velnotia.xpai.forms.news.FormOrdeMoreDetail;
import com.velnotia.xpai.forms.news.FormOrderBankPay;
import com.velnotia.xpai.forms.news.FormOrderDetail;
import com.velnotia.xpai.forms.news.FormOrderVideo;
import com.velnotia.xpai.forms.news.FormOtherpayList;
import com.velnotia.xpai.forms.news.FormPayMent;
import com.velnotia.xpai.forms.news.FormPayRecordDetail;
import com.velnotia.xpai.forms.news.FormPictureFodderDetail;
import com.velnotia.xpai.forms.news.FormRequestPayMent;
import com.velnotia.xpai.forms.news.FormRequestRefund;
import com.velnotia.xpai.forms.news.FormSearchOrder;
import com.velnotia.xpai.forms.news.FormSubmitOrderAdvice;
import com.velnotia.xpai.forms.news.FormTeamOrderReceived;
import com.velnotia.xpai.forms.news.FormUpOrderFodder;
import com.velnotia.xpai.forms.news.FormUpOrderfodderPicrure;
import com.velnotia.xpai.forms.news.FormUpOrderfodderVideo;
import com.velnotia.xpai.forms.news.FormVideoFodderDetaile;
import com.velnotia.xpai.forms.news.FormVideoPlayer;
import com.velnotia.xpai.forms.news.FormVideoSave;
import com.velnotia.xpai.forms.news.FormpayRecordList;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.views.YesOrNoDialogView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the event executor (IExec) and the view host for forms (IFormExec), so the
 * FormManager and the event dispatch share the same container and thread rules.
 */
public class ActControl extends FragmentActivity implements IExec, IFormExec {

	/**
	 * Parent of every shown form view. exePush appends to it, so in this FrameLayout the view
	 * added last draws on top of the earlier ones.
	 */
	FrameLayout						mContainer;
	/**
	 * Owns the form stack. Most callbacks below call getForm() without a null check, so they
	 * require at least one form to have been pushed before they run.
	 */
	FormManager						mFormManager;
	long							mCurrentThread;
	

	@Override
	
	
	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // On API 19 and later the status and navigation bars are made translucent, so form views
        // can draw beneath them.
        if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.act_control);
		
		mContainer = (FrameLayout) findViewById(R.id.container);

		mCurrentThread = Thread.currentThread().getId();

		mFormManager = new FormManager(this);
		mFormManager.setDelegate(new FormDelegate(this));

		// messageCenter
		MessageCenter.register(this);
		setTheme(R.style.AppseTheme);
		 SQLO2.init(this, null);
		
		//设置调试模式
		PushSettings.enableDebugMode(this, true);
		
		// RP.ThirdKey.isDebug selects which push key the push service starts with. Push debug mode
		// is switched on just above whatever that flag holds, and the statistics debug mode below
		// follows the same flag.
		if(RP.ThirdKey.isDebug){
			//1.推送通信的初始化
			PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_DEBUG_API_KEY", false);
		} else{
			//1.推送通信的初始化
			PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_RELEASE_API_KEY", false);
		}
				

		//3.启动主界面
		 Intent intent = getIntent();
		 // A launch from a push notification carries MyPushMessageReceiver.ACTION_OPENVIDEO. In
		 // that case the flash screen is skipped and the main-form request is sent before
		 // dealVideo sends its video request. Any other launch, including one with no intent,
		 // opens the flash screen.
		 if (intent != null && MyPushMessageReceiver.ACTION_OPENVIDEO.equals(intent.getAction())) {
			 NLog.i("receive notify ....from oncreate");
				//发送显示首页的消息
				MessageCenter.sendMessage(Event.REQ_FORM_SHOW_MAIN, null);
				dealVideo(intent);
             }else {
            	 //2.启动闪屏界面
        		MessageCenter.sendMessage(Event.REQ_FORM_SHOW_FLASH, null);
			}
		
		
		//百度统计代码
	    // 调试百度MTA时，请打开此模式
	    StatService.setDebugOn(RP.ThirdKey.isDebug);
	    // 基础统计API
	    StatService.start(this);

	}
	
	
	@JavascriptInterface
	public void pushToWhere() {
		MessageCenter.sendMessage(Event.REQ_FORM_APPLY_ORDER, null);		
	}

	@Override
	public boolean todo(Event event, Object value) {
		return mFormManager.getForm() != null ? todo(mFormManager.getForm()
				.getClass(), event, value) : todo(null, event, value);
	}

	/**
	 * Dispatches one event. The delegate form is asked first; if it declines, the switch below
	 * handles the event. Anything still unhandled goes to the delegate again, then to the form of
	 * the given class, then to the current form. The result is true when something took the event
	 * or when it was queued for the UI thread.
	 */
	@Override
	public boolean todo(Class form, Event event, Object value) {
		boolean ret = false;
		// Views may only be touched from the UI thread, so calls from any other thread are queued
		// to mHandler and answered true at once. For example, a worker sending SYS_TOAST gets true
		// before the toast exists; the toast appears when the UI thread processes the queued
		// message.
		if (Thread.currentThread().getId() != mCurrentThread) {
			Message msg = new Message();
			// The enum travels as its ordinal, and the target class and value ride together in an
			// Object array. mHandler rebuilds the event with Event.values()[arg1], so both ends
			// rely on the same Event ordering within the process.
			msg.arg1 = event.ordinal();
			msg.obj = new Object[] { form, value };
			mHandler.sendMessage(msg);
			ret = true;
		} else {

			MessageCenter.log(event, value);
			// The delegate can claim any event, including those in the switch below, because the
			// switch runs only when this returns false.
			ret = mFormManager.getDelegate().onMessage(event, value);

			if (!ret) {
			switch (event) {
			// Expects an AlertDialogObject as value. Each button replies with its own event,
			// CONFIRM_OK or CONFIRM_CANCEL, and passes back arg.getObject(), so whoever asked can
			// match the reply to its request.
			case SYS_DIALOG_CONFIRM_SHOW:
				/* 系统提示框显示 */ {
					final AlertDialogObject arg = (AlertDialogObject) value;
					new AlertDialog.Builder(this)
							.setTitle(arg.getTitle())
							.setMessage(arg.getMessage())
							.setPositiveButton(arg.getPositiveButton(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Sent through MessageCenter rather than handled
											// directly, so the reply goes through normal dispatch,
											// including the thread check.
											MessageCenter
													.sendMessage(
															Event.SYS_DIALOG_CONFIRM_OK,
															arg.getObject());
										}
									})
							.setNegativeButton(arg.getNegativeButton(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											MessageCenter
													.sendMessage(
															Event.SYS_DIALOG_CONFIRM_CANCEL,
															arg.getObject());
										}
									}).show();
				}
				ret = true;
				break;
			// Same pattern with the custom YesOrNoDialogView and a YesOrNoDialogObject value,
			// replying with CONFIRM_YES or CONFIRM_NO. The positive button dismisses the dialog
			// and the negative button cancels it.
			case SYS_DIALOG_YES_OR_NO_SHOW:/* 自定义确定取消框 */ {
				final YesOrNoDialogObject dialogObj = (YesOrNoDialogObject) value;
				new YesOrNoDialogView.Builder(this)
				 .setTitle(dialogObj.getTitle())
				 .setMessage(dialogObj.getMessage())
				.setPositiveButton(dialogObj.getPositiveButton(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								MessageCenter.sendMessage(
												Event.SYS_DIALOG_CONFIRM_YES,
												dialogObj.getObject());
								dialog.dismiss();
							}
						})
				.setNegativeButton(dialogObj.getNegativeButton(),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						MessageCenter
								.sendMessage(
										Event.SYS_DIALOG_CONFIRM_NO,
										dialogObj.getObject());
						dialog.cancel();
					}

				}).show();
			}
			ret = true;
			break;
			// A String value is shown as is. Any other value, null included, takes the else branch
			// and is cast to an Integer string resource id.
			case SYS_DIALOG_MESSAGE:
				/* 消息提示框显示 */ {
					if (value instanceof String) {
						MessageDialog.showDialog(mContainer, value.toString());
					} else {
						MessageDialog.showDialog(mContainer, getResources()
								.getString((Integer) value));
					}
				}
				ret = true;
				break;
			// A FormLoadding.OnDismissDo value is handed to the overlay as its dismiss callback.
			// Any other value, strings included, shows the plain overlay.
			case SYS_LOADING_SHOW:
				/* 等待动画显示 */ {
					if (value instanceof FormLoadding.OnDismissDo) {
						FormLoadding.show(mContainer,
								(FormLoadding.OnDismissDo) value, true);
					} else {
						FormLoadding.show(mContainer, true);
					}
					
					// Only the exact login-status text compared here becomes the overlay's info
					// text, and only while the overlay is showing. Any other string leaves the
					// default overlay text.
					if("正在登陆".equals(value) && FormLoadding.isShowed()){
						FormLoadding.setInfo((String)value);
					}
				}
				ret = true;
				break;
			case SYS_LOADING_HIDE:
				/* 等待动画隐藏 */
				FormLoadding.hide();
				ret = true;
				break;
			case SYS_TOAST:
				/* TOAST消息显示 */ {
					// A String is shown directly; otherwise the value is read as a string resource
					// id. Any exception, for example a bad id, is swallowed, so the toast is
					// silently skipped and ret is still true.
					try {
						if (value instanceof String) {
							Toast.makeText(this, value.toString(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									this,
									getResources().getString((Integer) value),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
				ret = true;
				break;
			// value is passed on to toPopAll together with FormMain.class.
			case SYS_CLEAR_TO_MAIN:
				/* 返回主界面 */
				
				mFormManager.toPopAll(FormMain.class, value);
				ret = true;
				break;

			// finish closes only this activity. REQ_EXIT below ends the whole process with
			// System.exit.
			case SYS_DESTORY:
				finish();
				ret = true;
				break;
				
			case REQ_EXIT:
				/* 关闭界面 */
				System.exit(0);
				ret = true;
				break;

			
			// value is passed on to toPop. The back-key handling in onKeyDown reaches this case
			// when it sends REQ_C_BACK through the current form.
			case REQ_C_BACK:
				/* 返回 */
				mFormManager.toPop(value);
				ret = true;
				break;

			case REQ_FIELDANGLE:					
				mFormManager.toPush(FormFieldAngle.class, value);
				ret = true;
				break;
			case REQ_FIELD_ORDER:
				mFormManager.toPush(FormFieldOrder.class, value);
				ret = true;
				break;
				
			case REQ_MY_ORDER:					
				mFormManager.toPush(FormMyOrderController.class, value);
				ret = true;
				break;
			case REQ_ORDER_EVALUATE:
				mFormManager.toPush(FormEvaluateOrder.class, value);
				ret = true;
				break;
			// REQ_OPENFILELDANGLE is sent only when toPopmain returns true. It goes out through
			// MessageCenter rather than running inline, so it is dispatched again after the stack
			// has changed. When toPopmain returns false, nothing more happens, but ret is still
			// true.
			case REQ_FORM_FIELDANGLE:
				if(mFormManager.toPopmain()){
				MessageCenter.sendMessage(Event.REQ_OPENFILELDANGLE, null);}
				ret = true;
				break;
			// Pushes FormRegisterReward with null and ignores the event's value.
			case REQ_FORM_REGISTER_REWARD:
				mFormManager.toPush(FormRegisterReward.class, null);
				ret = true;
				break;
				
			case REQ_FORM_CLASSFIY_VIDEOS:
				/* 分类短视频界面 */
				mFormManager.toPush(FormClassfiyVideos.class, value);
				ret = true;
				break;
			case REQ_FORM_ALBUM_VIDEOS:
				/* 专辑详情界面 */
				mFormManager.toPush(FormAlbumVideos.class, value);
				ret = true;
				break;
			case REQ_FORM_SEARCH_HOME:
				/* 查找首页搜索界面 */
				mFormManager.toPush(FormHomeSearch.class, value);
				ret = true;
				break;
			case REQ_FORM_SEARCH_HOME_RESULT:
				/* 查找首页搜索结果界面 */
				mFormManager.toPush(FormHomeSearchResult.class, value);
				ret = true;
				break;	
			case REQ_FORM_SEARCH_LABEL:
				/* 查找首页搜索标签界面 */
				mFormManager.toPush(FormLabelSearch.class, value);
				ret = true;
				break;	
			case REQ_FORM_VIDEO_PLAYER:
				/* 视频播放界面 */
				mFormManager.toPush(FormVideoPlayer.class, value);
				ret = true;
				break;
			case REQ_FORM_APPLY_ORDER:
				/* 我的--我的订单--申请订单 */
				mFormManager.toPush(FormApplyOrder.class, value);
				ret = true;
				break;
			case REQ_FORM_INFO_ORDER:
				/* 信息审核订单 */
				mFormManager.toPush(FormInfoOrder.class, value);
				ret = true;
				break;
			case REQ_CANCLE_ORDER_RESULT:
				/* 订单作废结果界面 */
				mFormManager.toPush(FormCancleOrderResult.class, value);
				ret = true;
				break;
			case REQ_ORDER_DETAIL:
				/* 订单详情界面 */
				mFormManager.toPush(FormOrderDetail.class, value);
				ret = true;
				break;
			case REQ_ORDER_MORE_DETAIL:
				/* 订单更多详情界面 */
				mFormManager.toPush(FormOrdeMoreDetail.class, value);
				ret = true;
				break;
			case REQ_TEAM_RECEIVE_ORDER:
				/* 组队接单界面 */
				mFormManager.toPush(FormTeamOrderReceived.class, value);
				ret = true;
				break;
			case REQ_ORDER_CLIENT_PROGRESS:
				/* 客戶付款 进度界面 */
				mFormManager.toPush(FormClientOrderProgress.class, value);
				ret = true;
				break;
			case REQ_REQUEST_PAY_MENT:
				/* 申请付款界面*/
				mFormManager.toPush(FormRequestPayMent.class, value);
				ret = true;
				break;
			case REQ_PAY_MENT:
				/* 付款界面*/
				mFormManager.toPush(FormPayMent.class, value);
				ret = true;
				break;
			case REQ_MORE_MESSAGE:
				/* 更多详情界面*/
				mFormManager.toPush(FormMoreMessage.class, value);
				ret = true;
				break;
			case REQ_REQUEST_REFUND:
				/* 申请退款界面*/
				mFormManager.toPush(FormRequestRefund.class, value);
				ret = true;
				break;
			case REQ_EDIT_CONTRAT:
				/* 编辑合同界面*/
				mFormManager.toPush(FormEditContract.class, value);
				ret = true;
				break;	
			case REQ_FORM_CLIENT_CONFIRM_CONTRACT:
				/* 客户查看合同界面*/
				mFormManager.toPush(FormCheckContract.class, value);
				ret = true;
				break;	
				
			// Opens the same FormClientOrderProgress as REQ_ORDER_CLIENT_PROGRESS above, with this
			// event's value.
			case REQ_FORM_SHOW_ORDER_TRANSACTIONRECORD:
				/* 付款进度界面*/
				mFormManager.toPush(FormClientOrderProgress.class, value);
				ret = true;
				break;	
			case REQ_FORM_ORDERFEED:
				/* 提交订单建议界面*/
				mFormManager.toPush(FormSubmitOrderAdvice.class, value);
				ret = true;
				break;	
			case REQ_FORM_ORDER_OTHERPAYlIST:
				/* 其他支付方式列表*/
				mFormManager.toPush(FormOtherpayList.class, value);
				ret = true;
				break;	
			case REQ_FORM_ORDER_PAYRECORDlIST:
				/* 交易记录列表*/
				mFormManager.toPush(FormpayRecordList.class, value);
				ret = true;
				break;	
			case REQ_FORM_PAY_RECORD_DETAIL:
				/* 交易记录详情*/
				mFormManager.toPush(FormPayRecordDetail.class, value);
				ret = true;
				break;	
				
			case REQ_FORM_BUSSINESS_SURE_ADVICE:
				/* 商务意见确认*/
				mFormManager.toPush(FormBussinessSureAdvice.class, value);
				ret = true;
				break;
			case REQ_FORM_ORDERBANKPAY:
				/* 银行卡支付方式界面 */
				mFormManager.toPush(FormOrderBankPay.class, value);
				ret = true;
				break;
			case Form_HELP_WEBVIEW:
				/* 帮助网页界面 */
				mFormManager.toPush(FormHelpWebView.class, value);
				ret = true;
				break;	
			case Form_ORDER_VIDEO:
				/* 订单视频播放 */
				mFormManager.toPush(FormOrderVideo.class, value);
				ret = true;
				break;	
			case Form_MINEORDER_VIDEO:
				/* 我的订单视频播放 */
				mFormManager.toPush(FormMineOrderVideo.class, value);
				ret = true;
				break;
			case REQ_FORM_DRAFT:
				/* 草稿箱 */
				mFormManager.toPush(FormDraft.class, value);
				ret = true;
				break;
			case Form_SEARCH_ORDER:
				/* 订单搜索 */
				mFormManager.toPush(FormSearchOrder.class, value);
				ret = true;
				break;		
			case Form_UPORDER_FODDER:
				/* 订单上传视频素材 */
				mFormManager.toPush(FormUpOrderFodder.class, value);
				ret = true;
				break;
			case Form_UPORDER_FODDERVIDEO:
				/* 上传订单素材视频 */
				mFormManager.toPush(FormUpOrderfodderVideo.class, value);
				ret = true;
				break;
			case Form_UPORDER_FODDERVIDEODETAIL:
				/* 上传订单素材视频列表详情 */
				mFormManager.toPush(FormVideoFodderDetaile.class, value);
				ret = true;
				break;
			case Form_UPORDER_FODDERPICDETAIL:
				/* 上传订单素材图片列表详情 */
				mFormManager.toPush(FormPictureFodderDetail.class, value);
				ret = true;
				break;	
			case Form_UPORDER_FODDERPICTURE:
				/* 上传订单素材图片 */
				mFormManager.toPush(FormUpOrderfodderPicrure.class, value);
				ret = true;
				break;
			case FORM_CHANNEL:
				/* 频道添加订单*/
				mFormManager.toPush(FormChannel.class, value);
				ret = true;
				break;
			case FORM_MINECHANNEL:
				/* 频道订单*/
				mFormManager.toPush(FormMineChannel.class, value);
				ret = true;
				break;
				
			case REQ_FORM_SHOW_FLASH:
				/* 闪屏界面*/
				mFormManager.toPush(FormFlash.class, value);
				ret = true;
				break;
				
			// When FormIntroduce is found, exePop only hides its view and removes it from
			// mContainer before FormMain is pushed. This method does not change FormManager's own
			// record of that form.
			case REQ_FORM_SHOW_MAIN:
				/* 主界面 */
				if(mFormManager.getForm(FormIntroduce.class) != null){
					exePop(mFormManager.getForm(FormIntroduce.class));
				}
				mFormManager.toPush(FormMain.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_INTRODUCE:
				/* 简介界面 */
				mFormManager.toPush(FormIntroduce.class, value);
				ret = true;
				break;
				
			case REQ_FORM_SEARCH:
				/* 搜索界面 */
				mFormManager.toPush(FormSearch.class, value);
				ret = true;
				break;
			case REQ_FORM_TEAM_APPLY:
				/* 申请入队||接单界面 */
				mFormManager.toPush(FormTeamApply.class, value);
				ret = true;
				break;
				
			case REQ_FORM_SHOW_VIDEO_PLAY:
				/* 视频播放界面 */
				mFormManager.toPush(FormVideoPlay2.class, value);
				ret = true;
				break;

			case REQ_FORM_SHOW_ME_CHANGE_MESSAGE:
				/* 用户信息修改界面 */
				mFormManager.toPush(FormUserMessage.class, value);
				ret = true;
				break;
				
			case REQ_FORM_SHOW_ME_COMMENT:
				/* 我的评论界面 */
				mFormManager.toPush(FormMineComment.class, value);
				ret = true;
				break;
				
			case REQ_FORM_SHOW_ME_MESSAGE:
				/* 我的消息界面 */
				mFormManager.toPush(FormMessage.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_RECEIVED_PRAISE:
				/* 我收到的赞界面 */
				mFormManager.toPush(FormReceivedPraise.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_SETTING:
				/* 个人设置界面 */
				mFormManager.toPush(FormMineSetting.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_NOTICE:
				/* 我的通知界面 */
				mFormManager.toPush(FormMineNotice.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_FANS:
				/* 我的粉丝界面 */
				mFormManager.toPush(FormMineFans.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_MYREDIOS:
				/* 我的视频播放界面 */
				mFormManager.toPush(FormMinemyvideos.class, value);
				ret = true;
				break;
			// The three first-login flags in RP.Constant are set to true before FormLogin is
			// pushed, so they are reset every time the login form is requested.
			case REQ_FORM_SHOW_ME_LOGIN:
				RP.Constant.isfirstLogin_concern=true;//关注code
				RP.Constant.isfirstLogin_Tribe=true;//部落code
				RP.Constant.isfirstLogin_Field=true;
				/* 登录界面 */
				mFormManager.toPush(FormLogin.class, value);
				ret = true;
				break;
			case REQ_FORM_ADVERN:
				mFormManager.toPush(FormAdvern.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_REGIDTER:
				/* 注册界面 */
				mFormManager.toPush(FormRegister.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_FINDPASSWORD:
				/* 找回密码界面 */
				mFormManager.toPush(FormFindPassword.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_CHANEL:
				/* 首页频道界面首页 */
				mFormManager.toPush(FormChanel.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_VIDEOLIST_PAGE:
				/* 部落视频列表页面 */
				mFormManager.toPush(FormTribeVideoList.class, value);
				ret = true;
				break;
			// Uses the same FormVideoPlay2 as REQ_FORM_SHOW_VIDEO_PLAY; only the event name
			// differs.
			case REQ_S_TRIBEVIDEO_INFO:
				/* 部落视频播放 */
				mFormManager.toPush(FormVideoPlay2.class, value);
				ret = true;
				break;
			case REQ_FORM_PERSON_PAGE:
				/* 个人主页界面 */
				mFormManager.toPush(FormPersonPage.class, value);
				ret = true;
				break;
			case REQ_FORM_DCOOLECT:
				/* 收藏 */
				mFormManager.toPush(FormMineCollect.class, value);
				ret = true;
				break;
			case REQ_FORM_UPLOAD:
				/* 上传: a draft's publish opens the upload form, a new recording the save form */
				mFormManager.toPush(form == FormDraft.class ? FormUpload.class : FormVideoSave.class, value);
				ret = true;
				break;
			case REQ_FORM_THUMBNIL_SELECT:
				/* 封面选择 */
				mFormManager.toPush(FormThumbSelect.class, value);
				ret = true;
				break;
			case REQ_FORM_ALBUM:
				/* 专辑 */
				mFormManager.toPush(FormAlbum.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_WEB:
				/* webview */
				mFormManager.toPush(FormWeb.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ME_NEWMESSAGE:
				/* 最新消息列表界面 */
				mFormManager.toPush(FormNewMessage.class, value);
				ret = true;
				break;
				
	        case REQ_FORM_SHOW_ME_ABOUT:
	          /* 关于xpai界面 */
	             mFormManager.toPush(FormAboutXPai.class, value);
	             ret = true;
	              break;  
	        case REQ_FORM_SHOW_ME_BLACKLIST:
		          /* 黑名单界面 */
		             mFormManager.toPush(FormBlackList.class, value);
		             ret = true;
		              break;
	        case REQ_TRIBE_REQUEST:
	        	 mFormManager.toPush(Form_Tribe_sure.class, value);
	             ret = true;
	              break;
	        case REQ_FORM_SHOW_ME_CONCERN:
		             mFormManager.toPush(FormMyConcern.class, value);
		             ret = true;
		              break;
	        case REQ_FORM_SHOW_MINE_CONCERN:
		             mFormManager.toPush(FormMycomcern.class, value);
		             ret = true;
		              break; 
	        case REQ_FORM_SHOW_ME_FORWARD:
		          /* 我的转发界面 */
		             mFormManager.toPush(FormMineForwardVideo.class, value);
		             ret = true;
		              break;
	        case REQ_FORM_SHOW_ME_MYBULUO:
		          /* 我的部落界面 */
		             mFormManager.toPush(FormMyBuLuo.class, value);
		             ret = true;
		              break;
	        case REQ_FORM_SHOW_ME_SEARCH:
		          /* 我的搜索结果界面 */
		             mFormManager.toPush(FormSearchResult.class, value);
		             ret = true;
		              break;
	        case REQ_FORM_SHOW_SEARCH_ALL_TOPIC:
		          /* 搜索所有话题界面 */
		             mFormManager.toPush(FormAllHotTopic.class, value);
		             ret = true;
		              break;
	        case REQ_FORM_TEST:
		          /* 测试界面 */
		             mFormManager.toPush(FormX.class, value);
		             ret = true;
		              break;
	        case REQ_FORM_SHOW_ME_USERAGREEMENT:
			          /* 用户协议界面 */
			             mFormManager.toPush(FormUserAgreement.class, value);
			             ret = true;
			              break;
	        case REQ_FORM_BUSINESSCOOPERATION:
		          /* 商务合作 */
		             mFormManager.toPush(FormBusinessCooperation.class, value);
		             ret = true;
		              break;
	       
		     case REQ_FORM_SHOW_ME_FEEDBACK:
		     	    /* 投诉建议 */
		            mFormManager.toPush(FormFeedBack.class, value);
		            ret = true;
		            break;
          
			case REQ_SHOW_TRIBE_PEOPLE:
				 /* 显示部落成员 */
				 mFormManager.toPush(FormTirbePeople.class, value);
		         ret = true;
		         break;
		         
			case REQ_CREATE_TRIBE:
				/* 创建部落 */
				mFormManager.toPush(FormAddTribe.class, value);
				ret = true;
				break;
		     case REQ_REVISEADDTRIBE:
				    /* 修改部落和频道 */
				    mFormManager.toPush(FormReviseTribe.class, value);
				    ret = true;
				    break; 
			case REQ_REPORT_FORM:
				/* 举报界面 */
				mFormManager.toPush(FormReport.class, value);
				ret = true;
				break;
				//这里是下架界面
			case REQ_FORM_UNDERCARRIAGE:
					mFormManager.toPush(FormUndercarriage.class, value);
					ret = true;
					break;
					
			case REQ_FORM_SHOW_ALL_TRIBLE:
				
				mFormManager.toPush(FormAllTribe.class, value);
				ret = true;
				break;
			case REQ_FORM_SHOW_ALL_LABLE:
				mFormManager.toPush(FormAllLable.class, value);
				ret = true;
				break;
			case REQ_FORM_MOIVE_VIDEO:
				/* 电影短视频 */
				mFormManager.toPush(FormMoiveVideo.class, value);
				ret = true;
				break;
			case REQ_FORM_TEAM_VIDEO:
				/* 订单下的组队中短视频大于1个  */
				mFormManager.toPush(FormTeamVideo.class, value);
				ret = true;
				break;	
			case REQ_FORM_LOOKBIGPICTURE:
				/* 查看大图 */
				mFormManager.toPush(FormLookBigPicture.class, value);
				ret = true;
				break;
				

			}
			}

			// The delegate is asked a second time with the same event and value after the switch
			// has declined it. Events with no case above, such as REQ_VIDEO_CLICK from dealVideo,
			// reach this fallback chain.
			if (!ret) {
				Form delegateForm = mFormManager.getDelegate();
				if (delegateForm.onMessage(event, value)) {
					ret = true;
				} else {
					// When a target class is given and a form of that class is found, the form
					// gets the event and ret becomes true, whatever its onMessage returns.
					if (form != null) {
						Form f = mFormManager.getForm(form);
						if (f != null) {
							f.onMessage(event, value);
							ret = true;
						}
					}
					// Otherwise the current form receives the event. Its reply is ignored and ret
					// stays false, so the caller learns that nothing claimed the event.
					if (!ret) {
						mFormManager.getForm().onMessage(event, value);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Decides what the back key does. It returns true when the key was consumed here and false to
	 * let other handling proceed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the loading overlay is showing, every key, back included, skips this handling and
		// falls through to the final return false.
		if (!FormLoadding.isShowed()) {
			if ( keyCode == KeyEvent.KEYCODE_BACK) {
				// FormAlbumVideos is handled before the form is asked anything, so its goBack
				// always runs and REQ_C_BACK is never sent to it.
				if (mFormManager.getForm() instanceof FormAlbumVideos) {
					FormAlbumVideos formVideoPlay = (FormAlbumVideos) mFormManager.getForm();
					formVideoPlay.goBack();
					return true;
				}
				
				else if(mFormManager.getForm() instanceof FormFlash){
					// On the splash screen, back asks for the main form instead of popping, so
					// pressing back there moves ahead to FormMain.
					mFormManager.getForm().sendMessage(Event.REQ_FORM_SHOW_MAIN, null);
					return true;
					}
				
				else {
					// The current form gets the first chance through REQ_C_BACK. A true reply
					// means it handled back itself. A null reply skips all the cases below and
					// ends in the final return false.
					Boolean result = (Boolean) mFormManager.getForm().onMessage(Event.REQ_C_BACK, null);
					if(result != null && result instanceof Boolean){
						if(result){
							return true;
						}else{
							// When the form declines, these form types use their own back or close
							// methods and the key counts as consumed. The order matters only for
							// the instanceof tests; each type gets exactly one branch.
							if(mFormManager.getForm() instanceof FormVideoPlay2){
								FormVideoPlay2 formVideoPlay2 = (FormVideoPlay2) mFormManager.getForm();
								formVideoPlay2.goBack();
								return true;
							}else if(mFormManager.getForm() instanceof FormVideoPlayer){
								FormVideoPlayer formVideoPlay = (FormVideoPlayer) mFormManager.getForm();
								formVideoPlay.onBackPressed();
								return true;								
							}else if(mFormManager.getForm() instanceof FormOrderVideo){
								FormOrderVideo formVideoPlay = (FormOrderVideo) mFormManager.getForm();
								formVideoPlay.btnBack();
								return true;	
							}else if(mFormManager.getForm() instanceof FormTeamVideo){
								FormTeamVideo formTeamVideo = (FormTeamVideo) mFormManager.getForm();
								formTeamVideo.goBack();
								return true;									
							}else if(mFormManager.getForm() instanceof FormMineOrderVideo){
								FormMineOrderVideo formMineOrderVideo = (FormMineOrderVideo) mFormManager.getForm();
								formMineOrderVideo.onBackPressed();
								return true;								
							}else if(mFormManager.getForm() instanceof FormMineChannel){
								FormMineChannel formMineChannel = (FormMineChannel) mFormManager.getForm();
								formMineChannel.onBackPressed();
								return true;	
							}else if(mFormManager.getForm() instanceof FormUpOrderFodder){
								FormUpOrderFodder foremUpOrderFodder = (FormUpOrderFodder) mFormManager.getForm();
								foremUpOrderFodder.onBackPressed();
								return true;
							}else if(mFormManager.getForm() instanceof FormVideoFodderDetaile){
								FormVideoFodderDetaile formVideoFodderDetaile = (FormVideoFodderDetaile) mFormManager.getForm();
								formVideoFodderDetaile.onBackPressed();
								return true;								
							}else if(mFormManager.getForm() instanceof FormWeb){
								FormWeb formWeb = (FormWeb) mFormManager.getForm();
								formWeb.shutdownWebview();
								return true;
							}else if (mFormManager.getForm() instanceof FormMain) {
								exitBy2Click();
								return false;
							}							
							mFormManager.getForm().sendMessage(Event.REQ_C_BACK, null);
							return false;
						}
					}
				}
			}
		}
		
		return false;
	}
    /**
     * 双击退出函数
     */
    private static Boolean isExit = false;  
    /**
     * Two back presses within 2000 ms end the app. isExit is static, and a Timer thread clears it
     * after the delay. For example, a press at 0 ms shows the toast, and a press at 1500 ms
     * finishes and exits. A second press at 2500 ms instead sees false and shows the toast again.
     */
    private void exitBy2Click() {  
            
                if (isExit == false) {  
                    isExit = true;
                    Toast.makeText(this, R.string.sys_click_again_to_exit, Toast.LENGTH_SHORT).show();
                    
                    // Each first press starts a new Timer whose task resets the flag after 2000
                    // ms. The reset runs on the Timer thread, not the UI thread.
                    Timer tExit = new Timer();
                    tExit.schedule(new TimerTask() {
                        @Override
                        public void run() {
                        	 isExit = false; 
                        }
                    }, 2000); 
                } else {  
                    // finish is followed by System.exit(0), which ends the process rather than
                    // only closing the activity.
                    finish();
                    System.exit(0);  
                }  
    }

	/**
	 * Adds a form's view on top of the container. A View can have only one parent, so it is first
	 * detached from any earlier parent; otherwise addView would throw IllegalStateException.
	 */
	@Override
	public void exePush(Form form) {

		View view = form.getView();
		
		if(view.getParent()!=null){
			((ViewGroup)view.getParent()).removeView(view);
		}
		
		// Visibility is restored here because exePop leaves views INVISIBLE, and a re-pushed form
		// would otherwise stay hidden.
		view.setVisibility(View.VISIBLE);
		mContainer.addView(view);
		
		NLog.i("add form:%s", form);

	}

	/**
	 * Hides the form's view and removes it from the container. The Form object is not changed, and
	 * exePush makes it visible again when it is re-added.
	 */
	@Override
	public void exePop(Form form) {
		NLog.i("exePop form:%s", form);
		
		form.getView().setVisibility(View.INVISIBLE);
		mContainer.removeView(form.getView());
	}
	
	
	  
    @Override
	public Resources getResources() 
    {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

	
	/********** messageHandler **********/
	Handler	mHandler	= new Handler() {

							@Override
							public void handleMessage(Message msg) {
								Object[] objs = (Object[]) msg.obj;
								MessageCenter.sendMessage((Class) objs[0],
										Event.values()[msg.arg1], objs[1]);
							}

						};

	/**
	 * Returns this activity as the Context for forms and helpers that hold only an IExec or
	 * IFormExec.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Guard so that UIUtil.toInit runs only on the first attach to a window, even if
	 * onAttachedToWindow is called again later.
	 */
	boolean init;

	@Override
	public void onAttachedToWindow() {
		if (!init) {
			// 界面初始化完毕

			init = true;
			UIUtil.toInit(this);
		}
	}

	/**
	 * Passes the clicked view to the current form; a form must exist, or getForm() yields null.
	 */
	public void onClick(View v) {
		mFormManager.getForm().onClick(v);
	}
	
	

	@Override
	public void onUserInteraction() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		NLog.i("onResume");
		mFormManager.getForm().onPause();
	}
		
	/**
	 * The current form gets the first chance at the touch. Only when it returns false does the
	 * activity's default handling run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mFormManager.getForm().onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}

	}

	/**
	 * The result is delivered to whichever form is on top when it returns, not necessarily the
	 * form that started the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFormManager.getForm().onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Runs only for changes the activity is declared to handle itself. Landscape turns on
	 * fullscreen and tells the current form true. Any other orientation clears fullscreen and
	 * layout-in-screen and tells it false.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFormManager.getForm().onFullScreen(true);

		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			mFormManager.getForm().onFullScreen(false);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mFormManager.getForm().onPause();

		NLog.i("onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mFormManager.getForm().onRestart();

		NLog.i("onRestart");
	}
	
	/**
	 * Handles a notification tap while this activity already exists. Unlike onCreate, it opens the
	 * video without first requesting the main form.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (MyPushMessageReceiver.ACTION_OPENVIDEO.equals(intent.getAction())) {
			 NLog.i("receive notify ....from newintent");
			 dealVideo(intent);
          }
	}
	
	/**
	 * Builds a minimal MVideo carrying only the notification's dataid and type 1, and requests it
	 * with REQ_VIDEO_CLICK. A missing dataid extra becomes 0. The event has no case in the switch,
	 * so it is handled by the delegate or by the fallback forms.
	 */
	private void dealVideo(Intent intent){
		int dataid=intent.getIntExtra("dataid", 0);
		MVideo mVideo = new MVideo();
		mVideo.dataid = dataid;
		mVideo.setType(1);
		MessageCenter.sendMessage(Event.REQ_VIDEO_CLICK, mVideo);
		 
	}

}
