/*
 * Dispatches application events to service calls, screen-opening events or toast messages.
 * onMessage first calls needLogin, which blocks events that need a session while no user is logged
 * in and asks for the login screen instead. An event that passes then goes to the switch. There
 * each case casts the loosely typed payload to the type its service expects, then either calls a
 * static service method, creates a new service object for that one request, or re-sends the
 * payload as another Event. The return value tells the caller whether this delegate consumed the
 * event: true for every listed event, false only through the default branch.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.util.Log;

import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.SearchHistoryUtil;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.BlackList;
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.models.FieldOrder;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.MAdminTribe;
import com.velnotia.xpai.models.MChanel;
import com.velnotia.xpai.models.MComment;
import com.velnotia.xpai.models.MCommentToSb;
import com.velnotia.xpai.models.MConcernPeople;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.models.MMessage;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MReceiveLove;
import com.velnotia.xpai.models.MThrid;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MTribeVideo;
import com.velnotia.xpai.models.MUser;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideoInfo;
import com.velnotia.xpai.models.Mlable;
import com.velnotia.xpai.models.Sure_Request_Tribe;
import com.velnotia.xpai.models.TelePhone_Version;
import com.velnotia.xpai.models.myvideo;
import com.velnotia.xpai.models.newapp.ReceiveOrder;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.services.NewSFieldAngle;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.services.SAddTribe;
import com.velnotia.xpai.services.SAttention;
import com.velnotia.xpai.services.SAuthcode;
import com.velnotia.xpai.services.SBaiDuNoticeMessage;
import com.velnotia.xpai.services.SBlackList;
import com.velnotia.xpai.services.SConcern;
import com.velnotia.xpai.services.SCreateTribe;
import com.velnotia.xpai.services.SDeleteMessage;
import com.velnotia.xpai.services.SFeedback;
import com.velnotia.xpai.services.SFindPassWord;
import com.velnotia.xpai.services.SLocalNotice;
import com.velnotia.xpai.services.SLogin;
import com.velnotia.xpai.services.SMain;
import com.velnotia.xpai.services.SMessage;
import com.velnotia.xpai.services.SMine;
import com.velnotia.xpai.services.SMytribe;
import com.velnotia.xpai.services.SRecommend;
import com.velnotia.xpai.services.SRegister;
import com.velnotia.xpai.services.SSearchResult;
import com.velnotia.xpai.services.STribePeople;
import com.velnotia.xpai.services.SUserMessage;
import com.velnotia.xpai.services.SVersionUpdate;
import com.velnotia.xpai.services.SVideo;
import com.velnotia.xpai.services.Slable;
import com.velnotia.xpai.services.Stribe;
import com.velnotia.xpai.services.StribeVideoList;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so every case works only from the event and its payload plus the global login
 * state read in needLogin.
 */
public class FormDelegate extends NForm {
	/**
	 * The context argument is ignored and nothing is stored.
	 */
	public FormDelegate(Context cxt0) {
	}

	/**
	 * Nothing needs setting up because the delegate keeps no state.
	 */
	@Override
	public void onCreate(Context con, Object para) {
	}

	/**
	 * The check depends on the order of the Event enum: only events declared strictly between the
	 * REQ_USER_SESSIOIN and REQ_USER_SESSIOIN_END markers need login, and the two markers
	 * themselves do not. For example, if the markers had ordinals 10 and 20, an event with ordinal
	 * 15 would be checked, while ordinals 10 and 20 would pass freely. Reordering the enum
	 * silently changes which requests are guarded. A user counts as logged out when the flag is
	 * false or when user_id is zero or negative.
	 */
	private boolean needLogin(Event type) {
		// 登陆后才能操作的
		if (type.ordinal() > Event.REQ_USER_SESSIOIN.ordinal()
				&& type.ordinal() < Event.REQ_USER_SESSIOIN_END.ordinal()) {
			// 未登陆无法操作
			if (!RP.User.isLogin
					|| RP.User.user_id <= 0) {
				// The login screen gets a null payload, and the blocked event is not stored or
				// retried here, so the user must repeat the action after logging in.
				sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
				// Returning true marks the blocked event as consumed, so onMessage stops and no
				// service call is made.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onMessage(Event action, Object message) {
		// This gate must run before the switch. Without it, guarded requests would reach the
		// services without a valid user id.
		if (needLogin(action)) {
			return true;
		}

		// Each case casts message without checking its type, so a sender must pass exactly the
		// type named in that case, or a ClassCastException leaves this method. Casting to Integer
		// or Boolean does not unbox, so a null payload is passed on as null unless the case checks
		// for it.
		switch (action) {

		// All of these failure replies are handled the same way: their payload is passed unchanged
		// to the toast, so whoever sends them decides the text.
		case REP_S_LOGIN_FAIL:
		case REP_S_REGISTER_FAIL:
		case REP_S_FINDPASSWORD_FAIL:
		case REQ_S_FINDPASSWORD_CODE_FAIL:
		case REP_DRAFT_SAVE_LOCAL_FAIL:
		case REP_S_VIDEO_ZF_FAIL:
		case REP_S_MYLIKEVIDEO_FAIL:
		case REP_S_MYCOMMENTTOSB_FAIL:
		case REP_S_MYCONCERN_FAIL:
		case REP_S_MYFANS_FAIL:
		case REP_S_MYFORWARD_FAIL:
		case REP_S_MYVIDEOSLIST_FAIL:
		case REP_S_INFO_FAIL:
		case REP_S_VIDEO_UPLOAD_FAIL:
		case REP_S_DRAFT_FAIL:
		case REP_S_VIDEO_GZ_FAIL:
		case REP_S_VIDEO_UNGZ_FAIL:
		case REP_S_VIDEO_UNDZ_FAIL:
		case REP_S_VIDEO_DZ_FAIL:
		case REP_S_VIDEO_UNSC_FAIL:
		case REP_S_VIDEO_SC_FAIL:
		case REP_S_VIDEO_INFO_FAIL:
		case REP_S_SEARCH_FAIL:
		case REP_CHANEL_SAVE_FAIL:
		case REP_S_DRAFT_DELETE_FAIL:
		case REP_S_FEEDBACK_FAIL:
		case REP_REPORT_FAIL:

		{
			// The payload is not checked here, so a null payload reaches SYS_TOAST as null.
			sendMessage(Event.SYS_TOAST, message);
		}
			// The braces only give each case its own scope for locals, so names such as md and
			// tribes can be reused. The return after each block is what ends the case; without it,
			// control would fall through into the next case.
			return true;

		// 登陆

		case REQ_S_LOGIN: {
			MUser user = (MUser) message;
			// The loading indicator is shown before the request starts, and nothing in this class
			// hides it again.
			sendMessage(Event.SYS_LOADING_SHOW, null);
			new SLogin().deal(user);
		}
			return true;

		// 首页

		// 获取频道列表
		case REQ_COLUMN_LIST: {
			// The network and database variants share one method, and the boolean is their only
			// difference: false here, true in the FROMDB case.
			SMain.listChanel(false);
		}
			return true;

		// 本地获取频道列表

		case REQ_COLUMN_LIST_FROMDB: {
			SMain.listChanel(true);
		}
			return true;
		// 获取上传的视频

		case REQ_UPLOAD_LIST_CANCLE: {
                        SMain.listUpLoadChanel();
		}
			return true;
		// 获取视频列表
		case REQ_VIDEO_LIST: {
			// The channel object is passed straight through and is not null-checked.
			MChanel channel = (MChanel) message;
			SMain.listVideos(channel);

		}
			return true;

		// The play request is re-sent unchanged as a form event, so the player screen gets the
		// same payload object.
		case REQ_VIDEO_PLAY: {
			sendMessage(Event.REQ_FORM_SHOW_VIDEO_PLAY, message);
		}
			return true;

		// 部落列表
		case REQ_TRIBE_LIST: {
			// The Integer is passed through without a null check.
			Stribe.deal((Integer) message);
		}
			return true;
		case REQ_TRIBE_SQUARE: {
			Stribe.SquareVideo((Integer) message);
		}
			return true;

		// 我的小组

		case REQ_MYTRIBE_LIST: {
			// 发现页面
			if (message != null) {
				// The payload type chooses the branch. An Integer of any value requests page 1
				// with a second argument of 1. A list of loaded tribes asks for the page after the
				// last one loaded, with a second argument of 0. A null payload requests page 1
				// with a second argument of 0.
				if (message instanceof Integer)
					SMytribe.deal(1, 1);
				else {
					int page = 1;
					// The cast is unchecked, so a list holding something other than MTribe fails
					// only when get returns an element, not at this line.
					List<MTribe> tribes = ((List<MTribe>) message);
					if (tribes.size() > 0) {
						// Only the last element is read, because it carries the page number of the
						// newest page. For example, if it has page_current_ 3, page 4 is
						// requested. An empty list keeps page at 1.
						MTribe tribe = tribes.get(tribes.size() - 1);
						page = tribe.page_current_ + 1;
					}
					SMytribe.deal(page, 0);
				}
			} else
				SMytribe.deal(1, 0);
		}
			return true;

		// 我的部落

		case REQ_MYBULUOTRIBE_LIST: {
			// The tribe is passed without a null check, unlike the cases just below.
			MTribe tribe = (MTribe) message;
			SMytribe.dealPeople(tribe);
		}
			return true;
		// 上传的视频
		case REQ_UPLOADVIDEO_LIST: {
			// This request takes no payload; whatever message holds is ignored.
			SMytribe.dealUpload();
		}
			return true;
		// 部落视频列表
		case REQ_FORM_SHOW_VIDEOLIST: {
			// A null payload is ignored. Unlike REQ_MYTRIBE_LIST, the page is taken from
			// page_current_ as it stands and is not increased here, so the sender must set the
			// page it wants.
			if (message != null) {
				MTribe mt = (MTribe) message;
				StribeVideoList.deal(mt.getTribe_id(), mt.page_current_);
			}
		}
			return true;
		// 清单列表
		case REQ_ADDTRIBE_LIST: {
			// The raw Object is passed on uncast, so SAddTribe decides how to read it.
			SAddTribe.deal(message);
		}
			return true;

		// 部落添加

		case REQ_ADMIN_ADDTRIBE: {
			// A null payload does nothing, but the event still counts as handled.
			if (message != null) {
				MAdminTribe tribes = (MAdminTribe) message;
				SAddTribe.AdiminAddTribeMessage(tribes);
			}
		}
			return true;

		case REQ_REVISEADDTRIBE_INFO: {
			if (message != null) {
				MTribe tribes = (MTribe) message;
				SAddTribe.ReviseTribe(tribes);
			}
		}
			return true;
		// 清单添加
		case REQ_ADMINISTRATOR_TRIBE: {
			// The Integer is passed as it is, with no null check.
			Integer ID = (Integer) message;
			SAddTribe.AdiministratorTribe(ID);

		}
			return true;

		// 找回密码
		case REQ_S_FINDPASSWORD: {
			// Each request gets a new SFindPassWord object, so no state carries over from one
			// request to the next.
			MUser findPassword = (MUser) message;
			sendMessage(Event.SYS_LOADING_SHOW, null);
			new SFindPassWord().deal(findPassword);
		}
			return true;

		// 注册
		case REQ_S_REGISTER: {
			MUser register = (MUser) message;
			sendMessage(Event.SYS_LOADING_SHOW, null);
			// Registration follows the same order as login: show the loading indicator first, then
			// start the service call.
			new SRegister().deal(register);
		}
			return true;
		// 获取验证码
		case REQ_S_AUTH_CODE: {
			MUser auth_code = (MUser) message;
			sendMessage(Event.SYS_LOADING_SHOW, null);
			// The auth-code and find-password-code cases use the same service class but call
			// different methods on a new instance.
			new SAuthcode().deal(auth_code);
		}
			return true;

		// 获取找回密码验证码
		case REQ_S_FINDPASSWORD_CODE: {
			MUser findpassword_code = (MUser) message;
			sendMessage(Event.SYS_LOADING_SHOW, null);
			new SAuthcode().FindPasswordCode(findpassword_code);
		}
			return true;

		// 个人视频列表

		case REQ_S_MYVIDEOSLIST: {
			sendMessage(Event.SYS_LOADING_SHOW, null);
			// The fully qualified name refers to the same myvideo model that is already imported.
			com.velnotia.xpai.models.myvideo userid = (com.velnotia.xpai.models.myvideo) message;
			new SMine().MyvideosList(userid);
		}
			return true;

		// 第三方登陆

		case REQ_S_THRISLOGIN: {
			// Unlike the password login, third-party login shows no loading indicator first.
			MThrid thridmessage = (MThrid) message;
			new SLogin().dealThird(thridmessage);
		}
			return true;
		/**
		 * 以下是百度推送
		 **/

		// 检测是否还有推送的消息
		case REQ_REMOVE_BAIDU_SEND_MESSAGE: {
			// These push-notification switches take no payload, so message is ignored.
			SBaiDuNoticeMessage.removeBaiduMessage();
		}
			return true;
		// 打开推送或者关闭推送开关
		case REQ_SWITCH_BAIDU_ON_OFF: {
			SBaiDuNoticeMessage.switchBaiduNotce0n_Off();
		}
			return true;

		case REQ_SWITCH_BAIDU_DEFAULT: {
			SBaiDuNoticeMessage.switchBaiduNotceDefault();
		}
			return true;

		// 视频删除

		case REQ_DETELE_VIDEO_CLICK: {
			Integer videoId = (Integer) message;
			SVideo.dleteVideo(videoId);
		}
			return true;

		// 部落的删除

		case REQ_DETELE_TRIBLE_VIDEO_CLICK: {

			// Tribe videos are deleted through their own service, which takes the whole
			// MTribeVideo object rather than an id as in the case above.
			StribeVideoList.dleteVideo((MTribeVideo) message);
		}
			return true;

		// 视频处理

		// 视频点击
		case REQ_VIDEO_CLICK: {
			MVideo mv = (MVideo) message;
			// The item type chooses the action: 1 plays the video, 2 opens the album screen, 3 is
			// resolved further by eltype, and 4 opens the content URL in the web screen. Any other
			// type does nothing, yet the event is still reported as handled.
			switch (mv.getType()) {
			case 1:
				// 播放视频
				SVideo.getVideoInfo(mv);
				break;

			case 2:
				// 专辑
				sendMessage(Event.REQ_FORM_ALBUM, mv);
				break;

			case 3:
				// 广告
				if ("11001".equals(mv.getEltype())) {
					// 专题
					mv.sourceid = mv.dataid;
					mv.sourcetype = 5;
					sendMessage(Event.REQ_FORM_ALBUM, mv);
				} else if ("11003".equals(mv.getEltype())) {
					// 视频
					mv.sourceid = Integer.parseInt(mv.bannerid);
					mv.sourcetype = 10;
					SVideo.getVideoInfo(mv);
				} else if ("11004".equals(mv.getEltype())) {
					// 网页
					sendMessage(Event.REQ_FORM_SHOW_WEB, mv.getContenturl());
				}

				break;
			case 4:
				// 网址
				sendMessage(Event.REQ_FORM_SHOW_WEB, mv.getContenturl());
				break;
			}
		}
			return true;

		// 获取视频信息
		case REQ_S_VIDEO_INFO: {
			// This route goes straight to the info request, skipping the type dispatch used by
			// REQ_VIDEO_CLICK.
			SVideo.getVideoInfo((MVideo) message);
		}
			return true;

		// 获取视频信息成功
		case REP_S_VIDEO_INFO_SUCCESS: {
			// A successful info reply opens the player with the reply payload, so the video click
			// path ends here.
			sendMessage(Event.REQ_FORM_SHOW_VIDEO_PLAY, message);
		}
			return true;
		// 点赞
		case REQ_VIDEO_DZ: {
			// Likes and unlikes share one service method, and the boolean chooses the direction.
			SVideo.doDZ((MVideoInfo) message, true);
		}
			return true;

		// 点踩
		case REQ_VIDEO_UN_DZ: {
			SVideo.doDZ((MVideoInfo) message, false);
		}
			return true;

		// 转发
		case REQ_VIDEO_ZF: {
			// Forwarding, comments and comment deletion all take the same MVideoInfo payload type.
			SVideo.doZF((MVideoInfo) message);
		}
			return true;
		// 获取评论
		case REQ_S_COMMENT: {
			SVideo.getComment((MVideoInfo) message);
		}
			return true;

		// 发表评论
		case REQ_S_ADDCOMMENT: {
			SVideo.doAddComment((MVideoInfo) message);
		}
			return true;

		// 删除评论

		case REQ_S_DELETECOMMENT: {
			SVideo.dleteCommet((MVideoInfo) message);
		}
			return true;

		// 草稿箱列表
		case REQ_S_DRAFT: {
			// The draft list needs no payload.
			SVideo.getDrafts();
		}
			return true;

		// 保存到草稿箱
		case REQ_S_DRAFT_SAVE: {
			MDraft md = (MDraft) message;
			SVideo.saveDraftFiles(md);
		}
			return true;
		// 上传视频
		case REQ_S_VIDEO_UPLOAD: {
			Log.e("jsonk", "00997");
			MDraft md = (MDraft) message;
			try {
				// If the file is not found, the exception is swallowed with no toast and no log,
				// and the event still returns true, so the sender gets no failure signal from
				// here.
				SVideo.upload(md);
			} catch (FileNotFoundException e) {
			}
		}
			return true;

		// 团队申请
		case REQ_S_TEAM_APPLY: {
			// The cast is unchecked. If any value in the map has the wrong type, the error shows
			// up inside the service.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) message;
			SVideo.submitTeamApply(map);
		}
			return true;

		case REQ_S_ALBUM_LIST: {
			// The album request reuses the MVideo that was passed to REQ_FORM_ALBUM.
			SMain.listAlbum((MVideo) message);

		}
			return true;

		// 个人界面的操作

		// 我喜欢的视频
		case REQ_S_MYLIKEVIDEO: {
			// The Integer is passed through unchanged; what it stands for is decided by SMine.
			SMine.getMyLikeVideo((Integer) message);
		}
			return true;

		// 评论给Sb
		case REQ_S_MYCOMMENTTOSB: {
			com.velnotia.xpai.models.MCommentToSb mCommentToSb = (com.velnotia.xpai.models.MCommentToSb) message;
			SMine.getCommentToSb(mCommentToSb);
		}
			return true;
		// 我的收藏
		case REQ_S_COOLECT: {
			// Favorites reuse the MCommentToSb payload type used by the comment list above.
			SMine.getCoolectVideo((com.velnotia.xpai.models.MCommentToSb) message);
		}
			return true;
		// 我的关注
		case REQ_S_MYCONCERN: {
			SMine.getMyConcern((Integer) message);
		}
			return true;
		// 我的粉丝
		case REQ_S_MYFANS: {
			com.velnotia.xpai.models.MUser user = (com.velnotia.xpai.models.MUser) message;
			SMine.getMyFans(user);
		}
			return true;
		// 我的转发
		case REQ_S_MYFORWARD: {
			SMine.getMyForwardVideo((com.velnotia.xpai.models.myvideo) message);
		}
			return true;

		// 我收到的赞
		case REQ_S_RECEIVELOVE: {
			com.velnotia.xpai.models.MReceiveLove mReceiveLove = (com.velnotia.xpai.models.MReceiveLove) message;
			SMine.getReceiveLove(mReceiveLove);
		}
			return true;

		// 个人的信息

		case REQ_S_INFO: {
			// A new SUserMessage is created for each call, while the picture and update cases
			// below call its static methods.
			SUserMessage userMessage = new SUserMessage();
			userMessage.userMessage((Integer) message);
		}

			return true;
		// 获取个人的Token
		case REQ_S_APPTOKEN: {
			SUserMessage userMessage = new SUserMessage();
			userMessage.appToken((Integer) message);

		}
			return true;

		// 上传个人资源
		case REQ_S_PICTURE: {
			SUserMessage.userAddPicture((com.velnotia.xpai.models.MThrid) message);
		}
			return true;

		// 修改个人信息
		case REQ_USERINFO_UPDATE: {
			Log.e("JSON", "QQQ2");
			SUserMessage.userinfoUpdate((MUser) message);
		}
			return true;

		// 关注视频
		case REQ_VIDEO_GZ: {
			// Follow and unfollow differ only in the boolean flag. Favorites below follow the same
			// pattern.
			SVideo.doGZ((Integer) message, true);
		}
			return true;

		// 取消关注视频
		case REQ_VIDEO_UN_GZ: {
			SVideo.doGZ((Integer) message, false);
		}
			return true;

		// 收藏视频
		case REQ_VIDEO_SC: {
			SVideo.doSC((MVideoInfo) message, true);
		}
			return true;

		// 取消收藏视频
		case REQ_VIDEO_UN_SC: {
			SVideo.doSC((MVideoInfo) message, false);
		}
			return true;
		// 视频上传 话题在上传视频下载

		case REQ_S_TOPICLIST: {
			// The topic and tag lists take no payload.
			SVideo.getTopicList();
		}
			return true;

		// 小组标签
		case REQ_S_TAGLIST: {
			SVideo.getTag();
		}
			return true;

		// 保存草稿
		case REQ_DRAFT_SAVE_LOCAL: {
			MDraft md = (MDraft) message;
			// The two draft-save cases call the same method with the flag set to false here and
			// true in REQ_DRAFT_SAVE, and that flag is their only difference.
			SVideo.saveDraftToLocal(md, false);
		}
			return true;
		case REQ_DRAFT_SAVE: {
			MDraft md = (MDraft) message;

			SVideo.saveDraftToLocal(md, true);
		}
			return true;

		// 搜索

		case REQ_S_SEARCH: {
			MTopString mTopString = (MTopString) message;
			SSearchResult.getSearchResult(mTopString);
		}
			return true;
		// 搜索页面 热门视频
		case REQ_SEARCH_HOTVIDEONAME: {
			SSearchResult.getHotnameList((Integer) message);
		}
			return true;

		// 保存频道顺序

		case REQ_CHANEL_SAVE: {
			// The unchecked cast trusts the sender to pass a List of MChanel in the order to be
			// saved.
			SMain.saveChannel((List<MChanel>) message);
		}
			return true;

		// 删除草稿

		case REQ_DRAFT_DELETE_LOCAL: {
			MDraft d = (MDraft) message;
			// Local draft deletion and REQ_S_DRAFT_DELETE call the same deleteDraft method.
			SVideo.deleteDraft(d);
		}
			return true;

		// 视频举报

		case REQ_REPORT: {
			SVideo.doReport((MVideoInfo) message);
		}
			return true;

		// 视频分享
		case REQ_SHARE_QUDAO: {
			SVideo.shareQudao((MVideoInfo) message);
		}
			return true;
		// 新浪生成短网址

		case REQ_SINA_SHORT_URL: {
			// Only the long URL string is passed; the service produces the short URL.
			SVideo.makeSinaShortUrl((String) message);
		}
			return true;
		// 消息界面

		case REQ_S_ALLMESSAGE: {
			SMain.AllMessage();
		}
			return true;

		// 删除消息
		case REQ_S_DELETEMESSAGE: {
			// The message id arrives as a String and is passed on unparsed.
			String num = (String) message;
			SMain.DeleteMessage(num);
		}
			return true;

		// 获取版本信息
		case REQ_S_VERSION: {
			TelePhone_Version version = (TelePhone_Version) message;
			// A new version-update service is created for each check.
			SVersionUpdate vesionUpdate = new SVersionUpdate();
			vesionUpdate.deal(version);
		}
			return true;

		// 删除自己的作品
		case REQ_S_DRAFT_DELETE: {
			SVideo.deleteDraft((MDraft) message);
		}
			return true;
		// 发表意见

		case REP_S_FEEDBACK: {
			SFeedback feedback = new SFeedback();
			// The feedback payload is passed uncast.
			feedback.deal(message);
		}
			return true;

		// 历史的搜索

		case REQ_RE_SEARCHHISTOR: {
			// The history is read synchronously from SearchHistoryUtil and sent back at once as a
			// success event, so unlike most cases no network service is involved.
			String[] SearchItem = SearchHistoryUtil
					.getSearchHistory((String) message);
			sendMessage(Event.REQ_RE_SEARCHHISTOR_SUCCESS, SearchItem);
		}
			return true;

		// 部落成员列表
		case REQ_FORM_TRIBE_PEOPLE_LIST: {
			// Tribe member listing and kicking both pass the raw payload, so their services do the
			// casting.
			STribePeople.getPeopleData(message);
		}
			return true;
		// 踢出成员
		case REQ_OUT_OF_PERSONNEL: {
			STribePeople.outOfPersonnel(message);
		}
			return true;
		// 创建部落

		case REQ_CREATE_TRIBE_REQUEST: {
			// The loading indicator is shown only when a tribe is actually given. A null payload
			// shows nothing and sends no request.
			if (message != null) {

				sendMessage(Event.SYS_LOADING_SHOW, null);
				MTribe tirbes = (MTribe) message;
				SCreateTribe.deal(tirbes);

			}

		}
			return true;

		// 我的关注推荐接口

		case REQ_MY_RECOMMEND: {
			SRecommend.deal((Integer) message);

		}
			return true;
		// 我的关注接口

		case REQ_MY_ATTENTION: {
			if (message != null) {
				MConcernPeople tribes = (MConcernPeople) message;
				SAttention.deal(tribes);
			}
		}
			return true;
		// 关注接口

		case REQ_CONCERN: {
			if (message != null) {
				MConcernPeople tribes = (MConcernPeople) message;
				// Only the user id is taken from the payload; the rest of MConcernPeople is not
				// used here.
				SConcern.deal(tribes.getUser_id());
			}
		}
			return true;

		// 取消关注接口

		case REQ_DELETE_MY_ATTENTION: {
			if (message != null) {
				MConcernPeople tribes = (MConcernPeople) message;
				SConcern.deteleConcern(tribes.getUser_id());
			}
		}
			return true;
		// 消息接口

		case REQ_MY_MESSAGE: {
			// The local is named message2 because message is already the parameter name.
			MMessage message2 = (MMessage) message;
			SMessage.deal(message2);
		}
			return true;

		// 删除消息

		case REQ_DELETEMESSAGE: {
			SDeleteMessage.deal(message);
		}
			return true;

		// 加载广告

		case REQ_FORM_SHOW_ADVERTISEMENT: {
			// The Boolean is passed on as it is, without a null check.
			SMain.advertisement((Boolean) message);
		}
			return true;

		// 已读消息
		case REQ_READMESSAGE: {
			SMessage.readMessage((String) message);
		}
			return true;
		// 确定接收部落邀请或者拒绝部落邀请 接口

		case REQ_TRIBE_REQUEST_SERVICE: {
			// Accepting or declining an invitation goes through one method; which one it is must
			// be carried in the Sure_Request_Tribe payload.
			Sure_Request_Tribe sureTirbe = (Sure_Request_Tribe) message;
			SAddTribe.SurerTirbeMessage(sureTirbe);
		}
			return true;

		// 消息详情查看 接口
		case REQ_MESSAGE_DETAIL: {
			MMessage mMessage = (MMessage) message;
			SMessage.readMessageDetail(mMessage);

		}
			return true;

		// 溜圈热点推荐接口
		case REQ_FORM_SHOW_ME_ATTENTIONVIDEO: {
			com.velnotia.xpai.models.AttentionVideo attentionVideo = (com.velnotia.xpai.models.AttentionVideo) message;
			SAttention.AttentionVideo(attentionVideo);
		}
			return true;

		// 溜圈部落溜圈推荐接口
		case REQ_FORM_SHOW_ME_BULUOVIDEO: {
			com.velnotia.xpai.models.AttentionVideo attentionVideo = (com.velnotia.xpai.models.AttentionVideo) message;
			SAttention.BuluoVideo(attentionVideo);
		}
			return true;
		// 我的部落 全部一起请求来归类
		case REQ_MYTRIBE_TYPE_VIDEO_LIST: {
			// Every tribe video type is requested in one call, keyed only by the Integer payload.
			SMytribe.dealMyTribesVideos((Integer) message);
		}
			return true;
		// 加入黑名单/或者从黑名单中移出
		case REQ_ADD_CANCLE_BLACKLIST: {
			BlackList blackList = (BlackList) message;
			// Adding to and removing from the blacklist share one method, so the BlackList object
			// must say which to do.
			SBlackList.add_cancleBlackList(blackList);
		}
			return true;
		// 请求黑名单列表
		case REQ_BLACKLIST: {
			BlackList blackList = (BlackList) message;
			SBlackList.RequestBlackList(blackList);
		}
			return true;
		// 本地保存
		case REQ_LABLE: {
			Mlable liable = (Mlable) message;
			// Labels are saved to local storage, and REQ_S_LABLE reads them back with no payload.
			Slable.savelableToLocal(liable);
		}
			return true;

		// 检测本地有没有保存的
		case REQ_S_LABLE: {
			Slable.getDrafts();
		}
			return true;

		// 评论点赞

		case REQ_COMMENT_PARISE: {
			SVideo.parise_cancleComment((MComment) message);
		}
			return true;

		// 请求部落接口

		case REQ_MESSAGE_REQUEST_TRIBLE_SUCCESS: {
			// 请求部落成功

			sendMessage(Event.REQ_TRIBE_REQUEST,
					(Sure_Request_Tribe) message);
		}
			return true;
                //领域中的APi

                //获取电影列表
                case REQ_FILEDANGLE_MOIVELIST:
                {
                    // The movie, team and order cases all pass their payload straight to
                    // NewSFieldAngle statics, with no null checks and no loading indicator.
                    FieldMoive moive = (FieldMoive) message;
                    NewSFieldAngle.getMoive(moive);
                }
                return true;
                //获取电影视频列表
                case REQ_FILEDANGLE_MOIVE_VIDEO_LIST:
                {
                    NewSFieldAngle.getMoiveVideo((FieldMoive) message);
                }
                return true;
                    //获取团队视频列表
                case REQ_FILEDANGLE_TEAM_VIDEO_LIST:
                {
                    NewSFieldAngle.getTeamVideo((FieldTeam) message);

                }
                return true;

                //获取团队列表
                case REQ_FILEDANGLE_TEAMLIST:
                {
                    FieldTeam mTeam = (FieldTeam) message;
                    NewSFieldAngle.getTeam(mTeam);
                }
                return true;

                //提交订单
                case REQ_FIELD_ORDER_SUBMIT:
                {
                    NewSFieldAngle.submitFieldOrder((FieldOrder) message);
                }
                return true;

                //获取自己下的订单
                case REQ_SEND_ORDER:
                {
                    // SendOrder carries orders the user placed, while ReceiveOrder in the next
                    // case is used for orders the user receives.
                    NewSFieldAngle.RequestSendOrder((SendOrder) message);
                }
                return true;

                //取接自己下的订单
                case REQ_RECEIVE_ORDER:
                {
                    NewSFieldAngle.RequestReceiveOrder((ReceiveOrder) message);
                }
                return true;


                //删除自己下的订单
                case REQ_DETELE_ORDER:
                {
                    NewSFieldAngle.DeteleSendOrder((SendOrder) message);
                }
                return true;

                //发送订单评价
                case REQ_ORDER_DETAIL_EVALUATE:
                {
                    // From here on, many order cases pass an unchecked Map<String, Object>. Keys
                    // and value types are not checked here, so a wrong entry fails only inside the
                    // service.
                    NewSFieldAngle.sendOrderEvaluate((Map<String, Object>) message);
                }
                return true;

            //本地的消息处理

                case REQ_S_LOCAL_NOTICE_SAVE:
                {
                    // The local notice cases read or change stored notices. They differ by
                    // payload: an MNotice object, an Integer, a String type, or none at all.
                    SLocalNotice.saveNotice((MNotice)message);
                }
                return true;

                case REQ_S_LOCAL_NOTICE_SAVE_ONLY:
                {
                    SLocalNotice.selectNoticeByTypeAndDataIDOnly((Integer) message);
                }
                return true;

                case REQ_S_LOCAL_NOTICE_TAKE:
                {
                    // The String overload limits the lookup by type, while REQ_S_LOCAL_NOTICE_FIVE
                    // calls the version with no arguments.
                    SLocalNotice.selectBiggestNoticeByType((String )message);
                }
                return true;

                case REQ_S_LOCAL_NOTICE_FIVE:
                {
                    SLocalNotice.selectBiggestNoticeByType();
                }
                return true;

               case REQ_S_LOCAL_NOTICE_TAKE_ALL:
                {
                    SLocalNotice.setlectNoticeAll();
                }
                return true;

                case REQ_S_LOCAL_NOTICE_DELETE:
                {
                    SLocalNotice.deleteNotice((MNotice)message);
                }
                return true;

                case REQ_S_LOCAL_NOTICE_UPDATA:
                {
                    SLocalNotice.upDataNoticeCloseTime((MNotice)message);
                }
                return true;

                case REQ_S_LOCAL_NOTICE_AREA:
                {
                    SLocalNotice.selectNoticeByTypeAndDataID((Integer) message);
                }
                return true;

                //敏感字

                case REQ_SENSTIVE:
                {
                    // The text to check for sensitive words is sent as a plain String.
                    SVideo.sentStive((String)message);

                }
                return true;

                //首页的推荐视频接口

                case REQ_RECOMMEND_VIDEO:
                {
                    SAttention.RecommendVideo();
                }
                return true;

                //商家发送合同

                case REQ_BUSSNESSMAN_SEND_CONTRACT:
                {
                    NewSFieldAngle.bussnessManSendContract((Map<String , Object>)message);
                }
                return true;
                //客户确认合同

                case REQ_CLIENT_CONFIRM_CONTRACT:
                {
                    NewSFieldAngle.clientContractAgree((Map<String , Object>)message);
                }
                return true;
                //商家申请付款

                case REQ_BUSSNESSMAN_REQUEST_PAYMENT:
                {
                    NewSFieldAngle.bussnessManRequestPay((Map<String , Object>)message);
                }
                return true;
                //客户申请退款

                case REQ_USER_REQUEST_REFUND:
                {
                    NewSFieldAngle.clientRefund((Map<String , Object>)message);
                }
                return true;

                //客户订单交易记录

                case REQ_MINE_ORDER_TRANSACTIONRECORD:
                {
                    NewSFieldAngle.transctionRequest((Map<String , Object>)message);
                }
                return true;

                //订单状态更改

                case REQ_ORDER_REVISE_State:
                {
                    NewSFieldAngle.reviseOrderState((Map<String , Object>)message);
                }
                return true;

                case REQ_ORDER_COMPLETE_State:
                {
                    // Unlike the map-based order cases around it, completing an order takes a
                    // whole SendOrder.
                    NewSFieldAngle.OrderCompleteState((SendOrder)message);
                }
                return true;
                //获取追加支付列表

                case REQ_ORDER_OTHERPAYlIST:
                {
                    NewSFieldAngle.requestOtherPayList((Map<String , Object>)message);
                }
                return true;
                //获取已经支付的分支

                case REQ_ORDER_PAYRECORDlIST:
                {
                    NewSFieldAngle.requestPayRecordList((Map<String , Object>)message);
                }
                return true;

                //客户支付

                case REQ_ORDER_PAY:
                {
                    NewSFieldAngle.clientRequestPay((Map<String , Object>)message);
                }
               return true;
                //追加支付

                case REQ_ORDER_OTHERPAY:
                {
                    NewSFieldAngle.clientOtherPay((Map<String , Object>)message);
                }
                return true;
                //信息反馈

                case REQ_REQUEST_ORDER_ADVICE:
                {
                    NewSFieldAngle.requestOrderAdvice((Map<String , Object>)message);
                }
                return true;

                case REQ_ORDER_BANKPAY:
                {
                    NewSFieldAngle.requestBankPay((Map<String , Object>)message);
                }
                return true;

                case REQ_MINEORDER_VIDEO:
                {
                    NewSFieldAngle.requestOrderVideo((Map<String , Object>)message);
                }
                return true;

                //上传素材

                case REQ_ORDER_FODDER:
                {
                    NewSFieldAngle.requestOrderFodder((Map<String , Object>)message);
                }
                return true;

                case REQ_SEARCH_ORDER:
                {
                    NewSFieldAngle.RequestSearchOrder((Map<String , Object>)message);
                }
                return true;

                case REQ_UPORDER_FODDERVIDEO:
                {
                    //素材上传
                    try {
			// Any exception from the fodder upload is only printed to the stack trace. The event
			// still returns true, and no failure event is sent.
			SVideo.uploadfodder((Map<String , Object>)message);
                    } catch (Exception e) {
			e.printStackTrace();
                    }
                }
                return true;

                case  REQ_CHANNEL:
                {
                    // The channel request takes no payload, while submitting channels below needs
                    // a map.
                    NewSHomePage.RequestChannel();
                }
                return true;

                // 提交频道

                case  REQ_SUBMIT_CHANNEL:
                {
                    NewSHomePage.submitChannel((Map<String , Object>)message);
                }
                return true;

                // 提交频道顺序

                case  REQ_MINECHANNEL:
                {
                    NewSFieldAngle.requestMinechannel((Map<String , Object>)message);
                }
                return true;

                //取接我的已经选择的频道

                case  REQ_SELECTCHANNEL:
                {
                    NewSFieldAngle.requestDefaultchannel((Map<String , Object>)message);
                }
                return true;
		default:
			// Only events not listed above return false, including events that passed the login
			// gate, so the caller can tell that this delegate did not handle them.
			return false;
		}
	}
}
