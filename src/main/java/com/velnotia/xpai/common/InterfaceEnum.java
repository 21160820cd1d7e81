/*
 * Catalogues the server endpoints the client calls: each constant pairs a label, a relative JSP
 * path and the names of the request parameters that path takes. Three static methods turn the
 * constants into lists of paths. getAllIntegerFacefilter builds a fresh list of every path in
 * declaration order, and getLoginIntegerFacefilter builds a fresh two-path list.
 * getneedIntegerFacefilter fills the static field list once with a fixed subset and then returns
 * that same object on every call. Because enum constants are shared, setUrl and setParameter
 * change an endpoint for every user of it, while paths already copied into the cached subset stay
 * as they were.
 */
package com.velnotia.xpai.common;

import java.util.ArrayList;
import java.util.List;

public enum InterfaceEnum {
	/**
	 * values() keeps this declaration order, so getAllIntegerFacefilter puts classify.jsp first
	 * and order_video_complete.jsp last, since enmu89 is declared after enmu92.
	 */
	enmu1("视频分类", "pages/page/classify.jsp", new String[] { }), 
	enmu2("首页推荐", "pages/page/home_page.jsp", new String[] { "classificationID", "fpageindex" }), 
	enmu3("最热话题", "pages/page/hot_topic.jsp", new String[] { }), 
	enmu4("视频播放页", "pages/page/play_video.jsp", new String[] { "videoid", "clientuserid" }), 
	enmu5("搜索功能", "pages/page/search_value.jsp", new String[] { "keywordObj", "type" }), 
	enmu6("专辑下的视频列表", "pages/page/topic_video.jsp", new String[] { "topicID" }), 
	enmu7("版本信息", "pages/page/versoin.jsp", new String[] { "isios", "isandroid" }), 
	enmu9("进入页参数接口（现阶段主要是广告页）", "pages/page/parameter.jsp", new String[] { }), 
	enmu10("添加评论", "pages/action/discuss_add.jsp", new String[] { "clientuserid", "poid", "discussto", "discusscontent" }),
	enmu12("用户zf/sc/dz视频（动作，包括gz）", "pages/action/video_addattention.jsp", new String[] { "clientuserid", "poid", "relationtype" }), 
	enmu13("取消zf/sc/dz视频（动作，包括gz）", "pages/action/video_deleteattention.jsp", new String[] { "clientuserid", "poid", "relationtype" }), 
	enmu14("举报视频", "pages/action/denounce.jsp", new String[] { "videoid", "clientuserid", "discusscontent" }), 
	enmu15("视频上传", "pages/action/video_upload.jsp", new String[] { "classificationid", "clientuserid", "video_path", "video_pic","videonameserdefined","video_size","tribe_ids"}),
	enmu16("第三方登录", "pages/login/client_threelogin.jsp", new String[] { "openid_tp","usernickname_tp","userintroduction_tp","clientuserportraitKey","comform_tp","usersex_tp","user_pic"}),
	enmu17("手机账号登录方法", "pages/login/client_userlogin.jsp", new String[] { "clientuserphoneno","clientuserpassword" }), 
	enmu18("当前用户是否为有效登陆（暂时意义不大）", "pages/login/client_validLogin.jsp", new String[] { "tokencode","clientuserid" }), 
	enmu19("给手机用户注册发送验证码", "pages/login/registered_before.jsp", new String[] { "clientuserphoneno" }), 
	enmu20("手机用户注册", "pages/login/registered_user.jsp", new String[] { "clientuserphoneno","clientuseremail","clientuserpassword","securitycode" }), 
	enmu21("修改密码的前置功能", "pages/login/updatepassword_before.jsp", new String[] { "clientuserphoneno" }),
	enmu22("更新用户密码", "pages/login/update_password.jsp", new String[] { "clientuserphoneno","securitycode","clientuserpassword" }), 
	enmu23("第三方登录更新用户头像", "pages/login/update_userportrait.jsp", new String[] { "clientuserid", "tokencode", "user_pic" }), 
	enmu24("获取oss的临时令牌", "pages/oss/snap_token.jsp", new String[] { "clientuserid", "tokenid" }), 
	
	enmu25("添加部落", "pages/tribe/add_tribe.jsp", new String[] { "clientuserid", "tribe_name", "tribe_introduction", "pic_path" }), 
	enmu26("热门部落", "pages/tribe/hot_tribe.jsp", new String[] { "pages" }), 
	enmu28("我为管理员的部落", "pages/tribe/my_chief_tribe.jsp", new String[] { "clientuserid", "inviteuserid" }), 
	enmu29("部落用户", "pages/tribe/tribe_user.jsp", new String[] { "tribe_id", "pages" }), 
	enmu30("个人加入或退出部落", "pages/tribe/joinorexit_tribe.jsp", new String[] { "tribe_id","tribe_name","clientuserid","in_or_out" }), 
	enmu31("(酋长)踢出部落成员", "pages/tribe/exclude_tribe.jsp", new String[] { "tribe_id", "from_userid", "from_username","clientuserid","tribe_name" }), 
	enmu32("邀请某人加入部落（发送邀请消息）", "pages/tribe/tribe_user_invite.jsp", new String[] { "tribe_id","String tribe_name", "from_user_id", "from_user_name","to_user_id"}),
	enmu33("部落信息", "pages/tribe/tribe_info.jsp", new String[] { "tribe_id", "pages","clientuserid" }),
	enmu34("我响应部落消息", "pages/user/tribe_message_reply.jsp", new String[] { "clientuserid","message_id","is_reply","read" }), 
	enmu35("管理员更新部落信息", "pages/tribe/update_tribe_info.jsp", new String[] { "clientuserid", "tribe_id", "tribe_name", "tribe_introduction", "pic_path" }),
	enmu36("我收到的评论记录(仅限视频)", "pages/user/discuss_receive.jsp", new String[] { "clientuserid","pages" }),
	enmu38("我收到的赞", "pages/user/dz_receive.jsp", new String[] { "clientuserid","pages" }), 
	enmu39("我的粉丝(关注我的人)", "pages/user/fans_receive.jsp", new String[] { "clientuserid" }), 
	enmu40("获取我已经关注的人", "pages/user/my_attention.jsp", new String[] { "clientuserid","pages" }), 
	enmu41("我获取感兴趣的人", "pages/user/recommend_user.jsp", new String[] { "clientuserid","pages" }), 
	enmu42("更新用户信息", "pages/user/update_userinfo.jsp", new String[] { "usernickname","userintroduction","usersex","clientuserid" ,"user_pic","birthday"}), 
	enmu43("用户基本信息加载", "pages/user/user_infoload.jsp", new String[] { "clientuserid" }), 
	enmu44("我收到的消息", "pages/user/user_message_list.jsp", new String[] { "clientuserid","pages" }), 
	enmu45("用户-zf/sc/dz的视频（查询）", "pages/user/user_video_relation.jsp", new String[] { "clientuserid","relationtype" }), 
	enmu46("用户上传的视频", "pages/user/user_video.jsp", new String[] { "clientuserid" }), 
	enmu47("用户删除消息", "pages/user/delete_message.jsp", new String[] { "clientuserid","message_id", "message_type" }),
	enmu48("用户删除视频", "pages/user/delete_video.jsp", new String[] { "clientuserid","videoid" }), 
	enmu49("获取用户的通知消息（消息机制）", "pages/user/user_notice.jsp", new String[] { "clientuserid" }), 
	enmu50("重置用户的通知消息（消息机制）", "pages/user/update_user_notice.jsp", new String[] { "clientuserid","type" }), 
	enmu51("加载视频评论", "pages/user/discuss_load.jsp", new String[] { "discussto","poid" }), 
	enmu52("获取最热门的四个视频", "pages/page/hot_video.jsp", new String[] { }), 
	enmu53("消息详情内容", "pages/user/user_message_info.jsp", new String[] { "clientuserid","message_id" }),
	
	enmu54("用户添加关注", "pages/action/user_addattention.jsp", new String[] { "clientuserid","message_id" }),
	enmu55("用户删除关注", "pages/action/user_deleteattention.jsp", new String[] { "clientuserid","message_id" }),
	enmu56("获取我已经关注的人", "pages/user/fans_send.jsp", new String[] { "clientuserid","pages"}),
	enmu57("获取我关注视频列表", "pages/user/fans_send_video.jsp", new String[] { "clientuserid" ,"pages"}),
	/**
	 * From here to the end each parameter array is a length-2 array of empty strings, and
	 * getParameter returns exactly that for these constants.
	 */
	enmu58("获取我的部落视频数据", "pages/tribe/my_tribe_video.jsp", new String[] {"" ,""}),
	enmu59("退出登录解除百度推送", "pages/login/client_usersignout.jsp", new String[] {"" ,""}),
	enmu60("获取用户的默认推送设置", "pages/user/user_push_status.jsp", new String[] {"" ,""}),
	enmu61("更改推送设置接口", "pages/user/setup_push_status.jsp", new String[] {"" ,""}),
	
	enmu62("拉黑和取消拉黑", "pages/user/user_pullblack.jsp", new String[] {"" ,""}),
	enmu63("黑名单列表", "pages/user/user_blacklist.jsp", new String[] {"" ,""}),
	
	enmu64("删除自己评论的内容", "pages/action/discuss_delete.jsp", new String[] { "" ,""}),
	enmu65("删除自己创建部落里面的视频", "pages/tribe/tribe_chief_manage.jsp", new String[] { "" ,""}),
	
	enmu66("阅读消息后更改状态的接口", "pages/user/user_message_changestatus.jsp", new String[] { "" ,""}),
	enmu67("对评论点赞和取消", "pages/action/discuss_dz.jsp", new String[] { "" ,""}),
	enmu68("视频制作订单提交", "pages/order/field_submit_order.jsp", new String[] { "" ,""}),
	enmu69("发起的订单", "pages/order/field_order_send.jsp", new String[] { "" ,""}),
	enmu70("收到的订单", "pages/order/field_order_receive.jsp", new String[] { "" ,""}),
	enmu71("删除订单", "pages/order/order_update_status.jsp", new String[] { "" ,""}),
	enmu72("订单评论", "pages/order/field_evaluate_order.jsp", new String[] { "" ,""}),
	enmu73("定制订单详情", "pages/order/field_order_parameter.jsp", new String[] { "" ,""}),
	enmu74("发起合同", "pages/order/field_order_contract_create.jsp", new String[] { "" ,""}),
	enmu75("申请退款", "pages/order/order_apply_reback.jsp", new String[] { "" ,""}),
	enmu76("申请付款", "pages/order/order_apply_pay.jsp", new String[] { "" ,""}),
	enmu77("更改订单状态的通用接口", "pages/order/order_run_process.jsp", new String[] { "" ,""}),
	enmu78("用户开始付款的接口", "pages/order/order_begin_pay.jsp", new String[] { "" ,""}),
	
	enmu79("确认合同", "pages/order/field_order_contract_agree.jsp", new String[] { "" ,""}),
	enmu80("申请其他付款接口", "pages/order/order_other_apply_pay.jsp", new String[] { "" ,""}),
	enmu81("订单记录接口", "pages/order/field_order_log.jsp", new String[] { "" ,""}),
	enmu82("其他付款列表接口", "pages/order/order_other_pay.jsp", new String[] { "" ,""}),
	enmu83("付款记录列表接口", "pages/order/order_pay.jsp", new String[] { "" ,""}),
	enmu84("从消息中心点击进入订单列表", "pages/order/field_order.jsp", new String[] { "" ,""}),
	enmu85("其他付款接口", "pages/order/order_other_begin_pay.jsp", new String[] { "" ,""}),
	enmu86("订单意见接口", "pages/order/field_order_advice.jsp", new String[] { "" ,""}),
	
	enmu87("线下银行卡支付", "pages/page/offline_pay.jsp", new String[] { "" ,""}),
	enmu88("线下银行卡支付界面获取H5接口", "pages/page/offline_order_info.jsp", new String[] { "" ,""}),
	
	/**
	 * enmu90 uses the same path as enmu84, so every list built from paths that includes both holds
	 * field_order.jsp twice.
	 */
	enmu90("搜索界面接口", "pages/order/field_order.jsp", new String[] { "" ,""}),
	enmu91("查看视频接口", "pages/order/order_video.jsp", new String[] { "" ,""}),
	
	enmu92("样片素材视频", "pages/order/order_submit_material.jsp", new String[] { "" ,""}),
	enmu89("制作完成", "pages/order/order_video_complete.jsp", new String[] { "" ,""});

	/**
	 * Cache for getneedIntegerFacefilter only; the other two methods declare a local named list
	 * that shadows this field and never touch it.
	 */
	static List<String> list = new ArrayList<String>();

	/**
	 * Set once by the constructor; unlike url and parameter it has no setter here.
	 */
	private String name;
	private String url;
	/**
	 * getParameter hands back this same array object, so writing into the returned array changes
	 * the constant for every caller.
	 */
	private String[] parameter;

	/**
	 * Enum constructors are implicitly private and run once per constant when the class
	 * initialises.
	 */
	InterfaceEnum(String name, String url, String[] parameter) {
		this.name = name;
		this.url = url;
		this.parameter = parameter;
	}

	/**
	 * Builds a new list on every call, one entry per constant, so its size equals values().length
	 * and the shared field_order.jsp path appears twice.
	 */
	public static List<String> getAllIntegerFacefilter() {
		List<String> list = new ArrayList<String>();
		for (InterfaceEnum iner : InterfaceEnum.values()) {
			list.add(iner.getUrl());
		}
		return list;
	}

	/**
	 * 登陆验证过滤接口
	 * 
	 * @return
	 */
	public static List<String> getneedIntegerFacefilter() {
		// The list is filled only while it is empty, so the first call does the work and later
		// calls return the already filled object. A caller that clears the returned list causes a
		// refill on the next call, while anything a caller adds stays for all later callers. The
		// 62 add calls below give 62 entries, with one path repeated.
		if (list.size() == 0) {
			list.add(enmu10.getUrl());
			list.add(enmu12.getUrl());
			list.add(enmu13.getUrl());
			list.add(enmu14.getUrl());
			list.add(enmu15.getUrl());

			// Constants not added here, such as the logins enmu16 and enmu17 and the page queries
			// enmu1 through enmu7 and enmu9, are left out of this subset.
			list.add(enmu23.getUrl());
			list.add(enmu24.getUrl());

			list.add(enmu25.getUrl());
			list.add(enmu28.getUrl());

			list.add(enmu30.getUrl());
			list.add(enmu31.getUrl());
			list.add(enmu32.getUrl());

			list.add(enmu34.getUrl());
			list.add(enmu35.getUrl());
			list.add(enmu36.getUrl());
			list.add(enmu38.getUrl());
			list.add(enmu40.getUrl());
			list.add(enmu44.getUrl());
			// enmu42 is added after enmu44, so this list does not follow numeric or declaration
			// order; code that relies on position must not assume either.
			list.add(enmu42.getUrl());
			list.add(enmu47.getUrl());
			list.add(enmu48.getUrl());
			list.add(enmu49.getUrl());
			list.add(enmu50.getUrl());
			list.add(enmu53.getUrl());
			list.add(enmu54.getUrl());
			list.add(enmu55.getUrl());
			list.add(enmu57.getUrl());
			list.add(enmu58.getUrl());
			list.add(enmu59.getUrl());
			list.add(enmu60.getUrl());
			list.add(enmu61.getUrl());
			list.add(enmu62.getUrl());
			list.add(enmu63.getUrl());
			list.add(enmu64.getUrl());
			list.add(enmu65.getUrl());
			list.add(enmu66.getUrl());
			list.add(enmu67.getUrl());
			list.add(enmu68.getUrl());
			list.add(enmu69.getUrl());
			list.add(enmu70.getUrl());
			list.add(enmu71.getUrl());
			list.add(enmu72.getUrl());
			list.add(enmu73.getUrl());
			list.add(enmu74.getUrl());
			list.add(enmu75.getUrl());
			list.add(enmu76.getUrl());
			list.add(enmu77.getUrl());
			list.add(enmu78.getUrl());
			list.add(enmu79.getUrl());
			list.add(enmu80.getUrl());
			list.add(enmu81.getUrl());
			list.add(enmu82.getUrl());
			list.add(enmu83.getUrl());
			list.add(enmu84.getUrl());
			list.add(enmu85.getUrl());
			list.add(enmu86.getUrl());
			list.add(enmu87.getUrl());
			list.add(enmu88.getUrl());
			list.add(enmu89.getUrl());
			// Adds the same string that enmu84 added, so calling remove once on that path leaves
			// the second copy in the list.
			list.add(enmu90.getUrl());
			list.add(enmu91.getUrl());
			list.add(enmu92.getUrl());
		}
		// Returns the static field itself, not a copy.
		return list;
	}

	/**
	 * 登陆过滤接口
	 * 
	 * @return
	 */
	public static List<String> getLoginIntegerFacefilter() {
		// A fresh list on every call, holding enmu17's path first and then enmu16's.
		List<String> list = new ArrayList<String>();
		list.add(enmu17.getUrl());
		list.add(enmu16.getUrl());
		return list;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Changes the path for every user of this constant. getAllIntegerFacefilter and
	 * getLoginIntegerFacefilter read the new value, but if getneedIntegerFacefilter has already
	 * run, its cached list keeps the old string.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String[] getParameter() {
		return parameter;
	}

	/**
	 * Replaces the array reference shared by every user of this constant; an array obtained
	 * earlier from getParameter still holds the old names.
	 */
	public void setParameter(String[] parameter) {
		this.parameter = parameter;
	}
}
