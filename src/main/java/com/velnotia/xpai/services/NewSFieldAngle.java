/*
 * Wraps the app's server calls for field movie and team listings and for the order, contract and
 * payment workflow. Each is a static method that builds a form-parameter map, posts it in a thread
 * through HttpUtil, and handles the reply in its own anonymous callback. Every callback acts only
 * when the callback type is 1, parses the body with fastjson, and treats errorcode 99999 as
 * success, turning result into models or strings posted on MessageCenter under a success Event.
 * Any other errorcode posts the server's errormsg, either as SYS_TOAST or on a method-specific
 * fail event. Nothing is returned, so screens must listen for the matching Event; shared state
 * comes from RP.User and RP.Urls, and getTeamVideo writes RP.Constant.VIDEO_SCALE.
 */
package com.velnotia.xpai.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.models.AllowSubmitOrder;
import com.velnotia.xpai.models.FieldMoive;
import com.velnotia.xpai.models.FieldMoiveVideo;
import com.velnotia.xpai.models.FieldOrder;
import com.velnotia.xpai.models.FieldTeam;
import com.velnotia.xpai.models.FieldTeamVideo;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.newapp.Mineorderchannel;
import com.velnotia.xpai.models.newapp.OrderAdvice;
import com.velnotia.xpai.models.newapp.OrderContractModel;
import com.velnotia.xpai.models.newapp.OrderStatus;
import com.velnotia.xpai.models.newapp.ReceiveOrder;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.TransactionRecord;
import com.velnotia.xpai.models.newapp.orderVideo;
import com.velnotia.xpai.models.newapp.orderVideoModel;
import com.velnotia.xpai.models.newapp.otherPayModel;
import com.velnotia.xpai.models.newapp.payMessageModel;
import com.velnotia.xpai.models.newapp.payRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * It declares no fields and every method is static. Each method creates its own HttpUtil and
 * callback and returns before the reply arrives, so calls share nothing here except the RP values
 * they read or write.
 */
public class NewSFieldAngle {

	/**
	 * Requests one page of field movie items, with pages on the argument selecting the page. A
	 * success reply yields two events in order: first the parsed movie list, then the notice list
	 * taken from newresult.cg_notice.
	 */
	public static void getMoive(FieldMoive fieldMoive)
	{
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				// Only callback type 1 is processed. For any other type nothing is posted, so a
				// listener waiting on the success event or on SYS_TOAST hears nothing.
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					// A reply without an errorcode key posts no event at all. Because the key is
					// known to be present, getIntValue below reads the server's value rather than
					// a default.
					if (jobj.containsKey("errorcode")) {
						int code= 0;
						// 99999 is the only success value. Any other errorcode, including 0, goes
						// to the else branch and shows errormsg as a toast.
						if ((code=jobj.getIntValue("errorcode")) == 99999) {
							
							JSONArray arrays = jobj.getJSONArray("result");
							List<FieldMoive> list = new ArrayList<FieldMoive>();
							// An empty result array still produces the event, carrying an empty
							// list.
							for (int i=0; i<arrays.size(); i++) {
								FieldMoive fieldMoive = arrays.getObject(i, FieldMoive.class);
								list.add(fieldMoive);
							}
							// The movie list is posted before the notices are read, so the list
							// event has already gone out even if newresult or its cg_notice array
							// turns out to be absent.
							MessageCenter.sendMessage(Event.REQ_FILEDANGLE_MOIVELIST_SUCCESS, list);						
							
							List<MNotice> mNoticeList = new ArrayList<MNotice>();
							// Notices come from the separate newresult object, not from result;
							// getTeam reads tm_notice from the same place.
							JSONArray array = jobj.getJSONObject("newresult").getJSONArray("cg_notice");
							for(int i =0;i<array.size();i++){
								MNotice mn = array.getObject(i, MNotice.class);
								mNoticeList.add(mn);
							}
							MessageCenter.sendMessage(Event.REQ_SAMPLE_NOTICE_SUCCESS, mNoticeList);
							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}

					}
				}
			}
			
		});
		// In the first branch params stay empty, because the page number travels in the URL
		// instead.
		Map<String,Object> params = new HashMap<String,Object>();
		
		// RP.Urls.inside_and_outside picks between two URL schemes. When it is true, the page goes
		// into the path followed by a millisecond timestamp query; for pages 3 at time T the
		// address is URL_FIELD_MOIVE + "3.json?" + T, so every call uses a distinct URL. When it
		// is false, the base URL is posted with pages as a form field.
		if(RP.Urls.inside_and_outside){
			http.postInThread(RP.Urls.URL_FIELD_MOIVE+fieldMoive.pages+".json?"+new Date().getTime(), params);
		}else {
			params.put("pages", fieldMoive.pages);
			http.postInThread(RP.Urls.URL_FIELD_MOIVE, params);
		}
	}
	
	/**
	 * Fetches one page of videos for a movie category, sending pages and category_id from the
	 * argument. Unlike getMoive it always posts form fields to a fixed address, ignores
	 * inside_and_outside, and posts a single list event with no notices.
	 */
	public static void getMoiveVideo(FieldMoive fieldMoive) {
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code= 0;
						if ((code=jobj.getIntValue("errorcode")) == 99999) {
							JSONArray arrays = jobj.getJSONArray("result");
							List<FieldMoiveVideo> list = new ArrayList<FieldMoiveVideo>();
							for (int i=0; i<arrays.size(); i++) {
								FieldMoiveVideo fieldMoive = arrays.getObject(i, FieldMoiveVideo.class);
								list.add(fieldMoive);
							}
							MessageCenter.sendMessage(Event.REQ_FILEDANGLE_MOIVE_VIDEO_LIST_SUCCESS, list);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
				
			}
		});
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("pages", fieldMoive.pages);
		params.put("categoryid", fieldMoive.category_id);
		http.postInThread("https://app.media-host.example/zsz/pages/team/field_category_video.jsp", params);
		
	}
	
	/**
	 * Team counterpart of getMoive, with the same page handling and URL switch. It posts the team
	 * list first, then the notices read from newresult.tm_notice under a team-specific notice
	 * event.
	 */
	public static void getTeam(FieldTeam fieldTeam)
	{
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code= 0;
						if ((code=jobj.getIntValue("errorcode")) == 99999) {
							
							JSONArray arrays = jobj.getJSONArray("result");
							List<FieldTeam> list = new ArrayList<FieldTeam>();
							for (int i=0; i<arrays.size(); i++) {
								FieldTeam fieldTeam = arrays.getObject(i, FieldTeam.class);
								list.add(fieldTeam);
							}
							MessageCenter.sendMessage(Event.REQ_FILEDANGLE_TEAMLIST_SUCCESS, list);
							
							List<MNotice> mNoticeList = new ArrayList<MNotice>();
							JSONArray array = jobj.getJSONObject("newresult").getJSONArray("tm_notice");
							for(int i =0;i<array.size();i++){
								MNotice mn = array.getObject(i, MNotice.class);
								mNoticeList.add(mn);
							}
							MessageCenter.sendMessage(Event.REQ_TEAM_NOTICE_SUCCESS, mNoticeList);	
							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}
			
		});
		Map<String,Object> params = new HashMap<String,Object>();
		// Same scheme as getMoive: the page number plus a timestamp go into the path when the flag
		// is true, and pages is sent as a form field otherwise.
		if(RP.Urls.inside_and_outside)
		{
			http.postInThread(RP.Urls.URL_FIELD_TEAM+fieldTeam.pages+".json?"+new Date().getTime(), params);
		}else {
			params.put("pages", fieldTeam.pages);
			http.postInThread(RP.Urls.URL_FIELD_TEAM, params);
		}
	}
	
	/**
	 * Loads one team's videos together with the isAllowSubmitOrder object from the same reply.
	 * Unlike the other list handlers, result here is an object holding a video array rather than
	 * an array itself.
	 */
	public static void getTeamVideo(FieldTeam fieldTeam)
	{
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code= 0;
						if ((code=jobj.getIntValue("errorcode")) == 99999) {
							// Any exception while reading result, its video array or
							// isAllowSubmitOrder is caught here and discarded. A malformed success
							// reply therefore posts neither the list event nor a toast.
							try{
							JSONObject object = jobj.getJSONObject("result");
							JSONArray arrays = object.getJSONArray("video");
							// The payload is a raw two-element list: index 0 is the
							// List<FieldTeamVideo> and index 1 is the AllowSubmitOrder. Listeners
							// read it by position, so the add order below must not change.
							List mlist = new ArrayList();
							// VIDEO_SCALE is reset to 1 on every success reply, before any
							// parsing. The reset therefore stands even if the parsing after it
							// throws.
							RP.Constant.VIDEO_SCALE = 1;
							List<FieldTeamVideo> list = new ArrayList<FieldTeamVideo>();
							for (int i=0; i<arrays.size(); i++) {
								FieldTeamVideo fieldTeamVideo = arrays.getObject(i, FieldTeamVideo.class);
								list.add(fieldTeamVideo);
							}	
							// isAllowSubmitOrder is read from inside the result object, beside the
							// video array, not from the top level of the reply.
							AllowSubmitOrder info = object.getObject("isAllowSubmitOrder", AllowSubmitOrder.class);
							mlist.add(list);
							mlist.add(info);
							MessageCenter.sendMessage(Event.REQ_FILEDANGLE_TEAM_VIDEO_LIST_SUCCESS, mlist);	
							}catch(Exception e){}
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}
		});
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("pages", fieldTeam.pages);
		// The user id is sent only when the user is logged in and the id is positive; otherwise -1
		// is sent. For example, a logged-in session with user_id 0 still sends -1.
		if(RP.User.isLogin && RP.User.user_id>0){
			params.put("clientuserid", RP.User.user_id);
		}else {
			params.put("clientuserid", -1);
		}
		// If the argument is a FieldMoiveVideo, both its team_id and its dataid are sent, read
		// through that cast. A plain FieldTeam sends only team_id and no dataid key.
		if (fieldTeam instanceof FieldMoiveVideo) {
			params.put("teamid", ((FieldMoiveVideo)fieldTeam).team_id);
			params.put("dataid", ((FieldMoiveVideo)fieldTeam).dataid);
		} else {
			params.put("teamid", fieldTeam.team_id);
		}
		http.postInThread("https://app.media-host.example/zsz/pages/team/field_team_video.jsp", params);
	}
	
	/**
	 * Submits a new field order for the current user, using the contact details and price range on
	 * the argument. On success the result string, not a parsed model, travels with the submit
	 * event.
	 */
	public static void submitFieldOrder(FieldOrder fieldOrder)
	{
		HttpUtil http = new HttpUtil( new HttpUtil.HttpCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code= 0;
						if ((code=jobj.getIntValue("errorcode")) == 99999) {							
							String message = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_FIELD_ORDER_SUBMIT_SUCCESS, message);						
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}
		});
		Map<String,Object> params = new HashMap<String,Object>();
		// clientuserid and clientusername are read from RP.User at the moment of the call.
		params.put("clientuserid", RP.User.user_id);
		params.put("clientusername", RP.User.user_name);
		// teamid is sent empty and model_videoid as the string -1. The order is therefore not tied
		// to any team or sample video; its values come only from RP.User and fieldOrder.
		params.put("teamid", "");
		params.put("model_videoid", "-1");
		params.put("contact_name", fieldOrder.contact_name);
		params.put("contact_phone", fieldOrder.contact_phone);
		params.put("contact_email", fieldOrder.contact_email);
		params.put("contact_abs", fieldOrder.contact_abs);
		params.put("lower_price", fieldOrder.lower_price);
		params.put("uper_price", fieldOrder.uper_price);
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_submit_order.jsp", params);
		
		
	}
	
	
	
	//营销发送订单列表
	public static void RequestSendOrder(SendOrder sendOrder) {
		// Fetches one page of processing orders and joins side data onto them. The event payload
		// is a raw Map: result holds the List<SendOrder>, contract holds the
		// List<OrderContractModel>, and status holds the List<OrderStatus> only when newresult was
		// present.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					Map map = new HashMap();
					// Only NullPointerException is caught. A missing result array, or a newresult
					// that lacks contract, status or otherpay, ends the handler with a printed
					// trace and no event, neither success nor toast.
					try{
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {
							List<OrderStatus> statuslist = new ArrayList<OrderStatus>();
							JSONObject object = jobj.getJSONObject("newresult");
							List<OrderContractModel> newlist = new ArrayList<OrderContractModel>();
							List otherList = new ArrayList();
							// Without newresult the map gets an empty contract list and no status
							// key. No statuses are then merged and no order is flagged for other
							// pay.
							if(object != null) {
								JSONArray newresult = object.getJSONArray("contract");	
								for (int i = 0; i < newresult.size(); i++) {
									OrderContractModel orderContractModel = newresult.getObject(i, OrderContractModel.class);
									newlist.add(orderContractModel);
								}	
								JSONArray statusresult = object.getJSONArray("status");	
								for (int i = 0; i < statusresult.size(); i++) {
									OrderStatus orderStatus = statusresult.getObject(i, OrderStatus.class);
									statuslist.add(orderStatus);
								}	
								map.put("status",statuslist );
								// otherpay is kept as a raw list of order ids, which are compared
								// against order_id below.
								otherList = object.getJSONArray("otherpay");
							}
							map.put("contract",newlist);
							JSONArray arrays = jobj.getJSONArray("result");
							List<SendOrder> list = new ArrayList<SendOrder>();
							for (int i = 0; i < arrays.size(); i++) {
								SendOrder sendOrder = arrays.getObject(i, SendOrder.class);
								list.add(sendOrder);
							}	
							// The list is put into the map before the merge loops run. The map
							// holds the same list object, so the status and flag updates below
							// still appear in the posted payload.
							map.put("result",list );
							// Nested scan over statuses times orders: each status is applied with
							// SetOrderStatus to every order whose order_id is equal to its own. If
							// two statuses share an id, the later one in the array is applied
							// last. With 3 statuses and 20 orders this makes 60 comparisons.
							for(int i=0;i<statuslist.size();i++){
								for(int j=0;j<list.size();j++){
									if(list.get(j).order_id.equals(statuslist.get(i).order_id)){
										list.get(j).SetOrderStatus(statuslist.get(i));								
									}
								}
							}
							// An order whose order_id equals any entry of otherpay gets
							// IsotherPayShow set to true; this loop only ever sets the flag and
							// never clears it. The test uses equals, so an entry and an order_id
							// must be equal as Java objects.
							for(int i=0;i<otherList.size();i++){
								for(int j=0;j<list.size();j++){
									if(list.get(j).order_id.equals(otherList.get(i))){
										list.get(j).IsotherPayShow = true;								
									}
								}
							}
							MessageCenter.sendMessage(Event.REQ_SEND_ORDER_SUCCESS, map);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
					}catch (NullPointerException ex) {
						ex.printStackTrace();
					}
				}
			}

		});
		Map<String,Object> params = new HashMap<String,Object>();		
		params.put("clientuserid", RP.User.user_id);		
		params.put("pages", sendOrder.pages);
		// The fixed status of processing is the only parameter that differs from
		// RequestReceiveOrder, which posts to the same endpoint.
		params.put("status","processing");		
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_send.jsp", params);
	}
	
	//执行者接收订单列表
	public static void RequestReceiveOrder(ReceiveOrder receiveOrder) {
		// Runs the same request and merge as RequestSendOrder, but without a status filter, and
		// reports under REQ_RECEIVE_ORDER_SUCCESS. The payload has the same Map shape: result,
		// contract and, when newresult exists, status.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					try{
					JSONObject jobj = JSON.parseObject(value);
					// Here the map is created inside the try, and result is put into it after the
					// merge loops. The posted contents match those of RequestSendOrder.
					Map map = new HashMap();
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {
							List<OrderStatus> statuslist = new ArrayList<OrderStatus>();
							List<OrderContractModel> newlist = new ArrayList<OrderContractModel>();
							List otherList = new ArrayList();
							JSONObject object = jobj.getJSONObject("newresult");
							if(object != null) {
								JSONArray newresult = object.getJSONArray("contract");	
								for (int i = 0; i < newresult.size(); i++) {
									OrderContractModel orderContractModel = newresult.getObject(i, OrderContractModel.class);
									newlist.add(orderContractModel);
								}	
								JSONArray statusresult = object.getJSONArray("status");	
								for (int i = 0; i < statusresult.size(); i++) {
									OrderStatus orderStatus = statusresult.getObject(i, OrderStatus.class);
									statuslist.add(orderStatus);
								}	
								map.put("status",statuslist );
								otherList = object.getJSONArray("otherpay");
							}
							map.put("contract",newlist);

							JSONArray arrays = jobj.getJSONArray("result");
							List<SendOrder> list = new ArrayList<SendOrder>();
							for (int i = 0; i < arrays.size(); i++) {
								// Rows are deserialized as SendOrder, not ReceiveOrder, so
								// listeners receive SendOrder items.
								SendOrder receiveOrder = arrays.getObject(i, SendOrder.class);
								list.add(receiveOrder);
							}
							for(int i=0;i<statuslist.size();i++){
								for(int j=0;j<list.size();j++){
									if(list.get(j).order_id.equals(statuslist.get(i).order_id)){
										list.get(j).SetOrderStatus(statuslist.get(i));								
									}
								}
							}
							for(int i=0;i<otherList.size();i++){
								for(int j=0;j<list.size();j++){
									if(list.get(j).order_id.equals(otherList.get(i))){
										list.get(j).IsotherPayShow = true;								
									}
								}
							}
							map.put("result",list );
							
							// RequestTeamReceiveOrder posts this same event with a List payload
							// instead of a Map. A listener shared by both must therefore check the
							// payload's type.
							MessageCenter.sendMessage(Event.REQ_RECEIVE_ORDER_SUCCESS, map);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		
	}

		});
		Map<String,Object> params = new HashMap<String,Object>();		
		params.put("clientuserid", RP.User.user_id);		
		params.put("pages", receiveOrder.pages);		
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_send.jsp", params);
	}
	
	//执行者删除订单列表
	public static void DeteleReceiveOrder(ReceiveOrder receiveOrder) {
		// Deletes one order on the receiver's side by sending cmd delete with type 0, the given
		// order_id and the current user. Success posts the result string under
		// REQ_DETELE_ORDER_SUCCESS, the event shared with the other two delete methods.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							String msg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_DETELE_ORDER_SUCCESS, msg);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}

		});
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("clientuserid", RP.User.user_id);
		params.put("order_id", receiveOrder.order_id);
		// DeteleSendOrder also sends type 0, while DeteleTeamReceiveOrder sends type 1. That value
		// is the only parameter separating the team delete request from this one.
		params.put("type",0);
		params.put("cmd", "delete");		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_update_status.jsp", params);
	}
	
		//营销者删除订单列表
	public static void DeteleSendOrder(SendOrder sendOrder) {
		// Cancels or deletes an order on the sender's side, choosing the command from the order's
		// status. It uses the same endpoint and success event as the other delete methods.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							String msg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_DETELE_ORDER_SUCCESS, msg);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}

		});
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("clientuserid", RP.User.user_id);
		params.put("order_id", sendOrder.order_id);
		params.put("type",0);
		// A status below 6 sends cmd cancel, with cancelResult as CancelResult; 6 and above send
		// delete with no CancelResult key. For example, status 4 cancels and status 6 deletes.
		if ( Integer.valueOf(sendOrder.status) < 6){
			params.put("CancelResult", sendOrder.cancelResult);
			params.put("cmd", "cancel");
		}else {
			params.put("cmd", "delete");
		}
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_update_status.jsp", params);
	}
	
	//订单评价
	public static void sendOrderEvaluate(Map<String, Object> params){
		
		// Posts an order evaluation. The caller builds every parameter; this method only sends the
		// request and handles the reply, passing the result string on success.
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {
							String msg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_ORDER_DETAIL_EVALUATE_SUCCESS, msg);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}						
					}
				}
			}
		});
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_evaluate_order.jsp",params);
		
	}

	//执行者接收订单列表
	public static void RequestTeamReceiveOrder(SendOrder receiveOrder) {
		// Fetches one page of orders from the receive endpoint and attaches both the status and
		// the contract records to each matching order. Unlike RequestReceiveOrder it reads no
		// otherpay list and posts the plain List<SendOrder>, not a Map.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {
							List<OrderStatus> statuslist = new ArrayList<OrderStatus>();
							Map map = new HashMap();
							List<OrderContractModel> newlist = new ArrayList<OrderContractModel>();
							JSONObject object = jobj.getJSONObject("newresult");
							if(object != null) {
								JSONArray newresult = object.getJSONArray("contract");	
								for (int i = 0; i < newresult.size(); i++) {
									OrderContractModel orderContractModel = newresult.getObject(i, OrderContractModel.class);
									newlist.add(orderContractModel);
								}	
								JSONArray statusresult = object.getJSONArray("status");	
								for (int i = 0; i < statusresult.size(); i++) {
									OrderStatus orderStatus = statusresult.getObject(i, OrderStatus.class);
									statuslist.add(orderStatus);
								}
							}
							JSONArray arrays = jobj.getJSONArray("result");
							List<SendOrder> list = new ArrayList<SendOrder>();
							for (int i = 0; i < arrays.size(); i++) {
								SendOrder receiveOrder = arrays.getObject(i, SendOrder.class);
								list.add(receiveOrder);
							}
							for(int i=0;i<statuslist.size();i++){
								for(int j=0;j<list.size();j++){
									if(list.get(j).order_id.equals(statuslist.get(i).order_id)){
										list.get(j).SetOrderStatus(statuslist.get(i));								
									}
								}
							}
							// Contracts are attached the same way as statuses. Each
							// OrderContractModel goes through SetOrderContractModel onto every
							// order with an equal order_id, and a later duplicate overrides an
							// earlier one.
							for(int i=0;i<newlist.size();i++){
								for(int j=0;j<list.size();j++){
									if(list.get(j).order_id.equals(newlist.get(i).order_id)){
										list.get(j).SetOrderContractModel(newlist.get(i));								
									}
								}
							}
							MessageCenter.sendMessage(Event.REQ_RECEIVE_ORDER_SUCCESS, list);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}
		});
		Map<String,Object> params = new HashMap<String,Object>();		
		params.put("clientuserid", RP.User.user_id);		
		params.put("pages", receiveOrder.pages);		
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_receive.jsp", params);
	}
	
	//执行者删除订单列表
	public static void DeteleTeamReceiveOrder(SendOrder receiveOrder) {
		// Team-side delete, using the same endpoint and command as DeteleReceiveOrder but with
		// type 1 and a SendOrder argument. Success uses the shared delete event.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							String msg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_DETELE_ORDER_SUCCESS, msg);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
						}
					}
				}
			}

		});
		Map<String,Object> params = new HashMap<String,Object>();

		
		params.put("clientuserid", RP.User.user_id);
		params.put("order_id", receiveOrder.order_id);
		params.put("type",1);
		params.put("cmd", "delete");
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_update_status.jsp", params);
	}
	
	
//营销者发起合同	
	public static void bussnessManSendContract(Map<String,Object> params){
		// Creates a contract from caller-built params. Success posts a null payload, so listeners
		// learn only that the call worked. Failure goes to a contract-specific fail event carrying
		// errormsg, rather than to SYS_TOAST.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {
				
				if (type == 1) {
					NLog.i(value);
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							MessageCenter.sendMessage(Event.REQ_BUSSNESSMAN_SEND_CONTRACT_SUCCESS, null);
							
							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_BUSSNESSMAN_SEND_CONTRACT_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_contract_create.jsp", params);
	}
	
	//执行者确合同	
	public static void clientContractAgree(Map<String,Object> params){
		// Confirms a contract from caller-built params, with the same reply handling as
		// bussnessManSendContract: a null payload on success and errormsg on a dedicated fail
		// event. This callback does not log the raw reply.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {	
				
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							MessageCenter.sendMessage(Event.REQ_CLIENT_CONFIRM_CONTRACT_SUCCESS, null);							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_CLIENT_CONFIRM_CONTRACT_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_contract_agree.jsp", params);
	}
	
	//营销者付款请求	
	public static void bussnessManRequestPay(Map<String,Object> params){
		// Requests payment from caller-built params. The failure path posts errormsg on the
		// payment fail event.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {	
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							// bussnessManRequestOtherPay posts these same success and fail events,
							// so a listener can tell the two requests apart only by this fixed
							// message text.
							MessageCenter.sendMessage(Event.REQ_BUSSNESSMAN_REQUEST_PAYMENT_SUCCESS,"确认合同成功");
							
							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_BUSSNESSMAN_REQUEST_PAYMENT_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_apply_pay.jsp", params);
	}
	
	//营销者他付款请求	
	public static void bussnessManRequestOtherPay(Map<String,Object> params){
		// Other-fee counterpart of bussnessManRequestPay. It uses a different endpoint, the same
		// events and a different success text.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {				
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							MessageCenter.sendMessage(Event.REQ_BUSSNESSMAN_REQUEST_PAYMENT_SUCCESS,"其他付款成功");
							
							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_BUSSNESSMAN_REQUEST_PAYMENT_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_other_apply_pay.jsp", params);
	}
	
	//执行者发起gjh支付	
	public static void clientgjhPay(Map<String,Object> params){
		// Starts a gjh payment. On success the reply's result field, held in a local named
		// errormsg, is what the success event carries; on failure the reply's errormsg goes to the
		// fail event.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {
								
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							String errormsg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_GJH_PAY_SUCCESS, errormsg);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_GJH_PAY_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/gjh_pay.jsp", params);
	}
	
	//执行者发起付款请求	
	public static void clientRequestPay(Map<String,Object> params){
		// Starts payment for an order. On success the reply's result object is mapped into one
		// payMessageModel for the success event.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {	
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {								
							payMessageModel payMessage = jobj.getObject("result", payMessageModel.class);
							MessageCenter.sendMessage(Event.REQ_ORDER_PAY_SUCCESS, payMessage);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_ORDER_PAY_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_begin_pay.jsp", params);
	}

	//执行者其他费用发起付款
	public static void clientOtherPay(Map<String,Object> params){
		// Same as clientRequestPay, but for other fees, with its own endpoint and events. The
		// reply's result is also read into a payMessageModel.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {				
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							payMessageModel payMessage = jobj.getObject("result", payMessageModel.class);
							MessageCenter.sendMessage(Event.REQ_ORDER_OTHERPAY_SUCCESS, payMessage);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_ORDER_OTHERPAY_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_other_begin_pay.jsp", params);
	}
	
	//执行者退款
	public static void clientRefund(Map<String,Object> params){
		// Requests a refund. Success posts on the refund event the same fixed text that
		// bussnessManRequestPay sends, so the event type, not the text, identifies the outcome.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
			@Override
			public void onHttpReceive(int type, String value) {								
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							MessageCenter.sendMessage(Event.REQ_USER_REQUEST_REFUND_SUCCESS,"确认合同成功");
							
							
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_USER_REQUEST_REFUND_FAIL, errormsg);
						}
					}
				}
			}
			
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_apply_reback.jsp", params);
	}

	//交易记录
			public static void transctionRequest(Map<String,Object> params){
		// Loads transaction records as a List<TransactionRecord>, where an empty result array
		// gives an empty list. Errors go to a dedicated fail event.
		HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);					
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {								
							JSONArray arrays = jobj.getJSONArray("result");
							List<TransactionRecord> list = new ArrayList<TransactionRecord>();
							for (int i = 0; i < arrays.size(); i++) {
								TransactionRecord transactionRecord = arrays.getObject(i, TransactionRecord.class);
								list.add(transactionRecord);
							}							
							MessageCenter.sendMessage(Event.REQ_MINE_ORDER_TRANSACTIONRECORD_SUCCESS, list);
						}else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_MINE_ORDER_TRANSACTIONRECORD_FAIL, errormsg);
						}
					}
				}
			}
		});	
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_log.jsp", params);
	}
		
			
	//修改订单状态
	public static void reviseOrderState(Map<String, Object> params){
		
		// Advances an order's processing state from caller-built params. The result string goes on
		// the success event and errormsg on the fail event.
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							String msg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_ORDER_REVISE_State_SUCCESS, msg);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_ORDER_REVISE_State_FAIL, errormsg);
						}						
					}
				}
			}
		});
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_run_process.jsp",params);
		
	}
	
	//完成订单	
	public static void OrderCompleteState(SendOrder sendOrder){
		// Marks an order complete. Params are built from the order's team_id, order_id and
		// contact_userid, plus the current user id.
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							String msg = jobj.getString("result");
							MessageCenter.sendMessage(Event.REQ_ORDER_COMPLETE_State_SUCCESS, msg);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_ORDER_COMPLETE_State_FAIL, errormsg);
						}						
					}
				}
			}
		});
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("team_id", sendOrder.team_id);
		params.put("order_id", sendOrder.order_id);
		params.put("contact_userid", sendOrder.contact_userid);
		// clientuserid always comes from RP.User, not from the order, so the request acts for
		// whoever is logged in.
		params.put("clientuserid", RP.User.user_id);
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_video_complete.jsp", params);
	}

	
	/**	其他费用收费列表接收	*/
	public static void requestOtherPayList(Map<String, Object> params){
		
		// Lists other-fee charges, turning each result row into an otherPayModel. Failure posts
		// errormsg on this list's own fail event.
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
			
			@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							JSONArray arrays = jobj.getJSONArray("result");
							List<otherPayModel> list = new ArrayList<otherPayModel>();
							for (int i= 0; i<arrays.size(); i++) {
								otherPayModel PayModel = arrays.getObject(i, otherPayModel.class);
								list.add(PayModel);
							}
							MessageCenter.sendMessage(Event.REQ_ORDER_OTHERPAYlIST_SUCCESS, list);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_ORDER_OTHERPAYlIST_FAIL, errormsg);
						}						
					}
				}
			}
		});
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_other_pay.jsp",params);
	}
		
		
	
	/**	付款记录接收	*/
	public static void requestPayRecordList(Map<String, Object> params){
		
		// Lists payment records, turning each result row into a payRecord.
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							JSONArray arrays = jobj.getJSONArray("result");
							List<payRecord> list = new ArrayList<payRecord>();
							for (int i= 0; i<arrays.size(); i++) {
								payRecord PayModel = arrays.getObject(i, payRecord.class);
								list.add(PayModel);
							}
							MessageCenter.sendMessage(Event.REQ_ORDER_PAYRECORDlIST_SUCCESS, list);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_ORDER_PAYRECORDlIST_FAIL, errormsg);
						}						
					}
				}
			}
		});
		http.postInThread("https://app.media-host.example/zsz/pages/order/order_pay.jsp",params);
	}
		
		
	/**	订单意见列表	*/
	public static void requestOrderAdvice(Map<String, Object> params){
		
		// Lists advice entries for an order, turning each result row into an OrderAdvice.
		HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
			
			@SuppressWarnings("unused")
			@Override
			public void onHttpReceive(int type, String value) {
				if (type == 1) {
					JSONObject jobj = JSON.parseObject(value);
					if (jobj.containsKey("errorcode")) {
						int code = 0;
						if ((code = jobj.getIntValue("errorcode")) == 99999) {							
							JSONArray arrays = jobj.getJSONArray("result");
							List<OrderAdvice> list = new ArrayList<OrderAdvice>();
							for (int i= 0; i<arrays.size(); i++) {
								OrderAdvice record = arrays.getObject(i, OrderAdvice.class);
								list.add(record);
							}
							MessageCenter.sendMessage(Event.REQ_REQUEST_ORDER_ADVICE_SUCCESS, list);
						}
						else {
							String errormsg = jobj.getString("errormsg");
							MessageCenter.sendMessage(Event.REQ_REQUEST_ORDER_ADVICE_FAIL, errormsg);
						}						
					}
				}
			}
		});	
		
		http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_advice.jsp",params);
	}
	
	
	/**	线下付款	*/
		public static void requestBankPay(Map<String, Object> params){
			
			// Records an offline bank payment. The result value goes straight onto the success
			// event as a string.
			HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
				
				@SuppressWarnings("unused")
				@Override
				public void onHttpReceive(int type, String value) {
					if (type == 1) {
						JSONObject jobj = JSON.parseObject(value);
						if (jobj.containsKey("errorcode")) {
							int code = 0;
							if ((code = jobj.getIntValue("errorcode")) == 99999) {							
								MessageCenter.sendMessage(Event.REQ_ORDER_BANKPAY_SUCCESS, jobj.getString("result"));
							}
							else {
								String errormsg = jobj.getString("errormsg");
								MessageCenter.sendMessage(Event.REQ_ORDER_BANKPAY_FAIL, errormsg);
							}						
						}
					}
				}
			});	
			
			http.postInThread("https://app.media-host.example/zsz/pages/page/offline_pay.jsp",params);
		}
		
		
		/**	获取订单视频列表	*/
		public static void requestOrderVideo(Map<String, Object> params){
			
			// Lists order videos, turning each result row into an orderVideoModel.
			HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
				
				@SuppressWarnings("unused")
				@Override
				public void onHttpReceive(int type, String value) {
					if (type == 1) {
						JSONObject jobj = JSON.parseObject(value);
						if (jobj.containsKey("errorcode")) {
							int code = 0;
							if ((code = jobj.getIntValue("errorcode")) == 99999) {							
								JSONArray arrays = jobj.getJSONArray("result");
								List<orderVideoModel> list = new ArrayList<orderVideoModel>();
								for (int i= 0; i<arrays.size(); i++) {
									orderVideoModel PayModel = arrays.getObject(i, orderVideoModel.class);
									list.add(PayModel);
								}
								MessageCenter.sendMessage(Event.REQ_MINEORDER_VIDEO_SUCCESS, list);
							}
							else {
								String errormsg = jobj.getString("errormsg");
								MessageCenter.sendMessage(Event.REQ_MINEORDER_VIDEO_FAIL, errormsg);
							}						
						}
					}
				}
			});
			
			http.postInThread("https://app.media-host.example/zsz/pages/order/order_video.jsp",params);
		}
		
		
		/**	获取订单素材列表	*/
		public static void requestOrderFodder(Map<String, Object> params){
			
			// Lists order material, turning rows into orderVideo rather than orderVideoModel. This
			// list and the one from requestOrderVideo therefore carry different item types.
			HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
				
				@SuppressWarnings("unused")
				@Override
				public void onHttpReceive(int type, String value) {
					if (type == 1) {
						JSONObject jobj = JSON.parseObject(value);
						if (jobj.containsKey("errorcode")) {
							int code = 0;
							if ((code = jobj.getIntValue("errorcode")) == 99999) {							
								JSONArray arrays = jobj.getJSONArray("result");
								List<orderVideo> list = new ArrayList<orderVideo>();
								for (int i= 0; i<arrays.size(); i++) {
									orderVideo PayModel = arrays.getObject(i, orderVideo.class);
									list.add(PayModel);
								}
								MessageCenter.sendMessage(Event.REQ_ORDER_FODDER_SUCCESS, list);
							}
							else {
								String errormsg = jobj.getString("errormsg");
								MessageCenter.sendMessage(Event.REQ_ORDER_FODDER_FAIL, errormsg);
							}						
						}
					}
				}
			});
			
			http.postInThread("https://app.media-host.example/zsz/pages/order/order_get_material.jsp",params);
		}
		
		
		//搜索订单
		public static void RequestSearchOrder(Map<String, Object> params) {
			// Search variant of RequestSendOrder, with the same endpoint, parsing, merge and Map
			// payload. All params come from the caller, so no status filter is added, and it posts
			// its own search success and fail events; the fail event replaces the toast.
			HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

				@SuppressWarnings("unused")
				@Override
				public void onHttpReceive(int type, String value) {
					if (type == 1) {
						NLog.i(value);
						Map map = new HashMap();
						// As in RequestSendOrder, only NullPointerException is caught, and in that
						// case no event is sent.
						try{
						JSONObject jobj = JSON.parseObject(value);
						if (jobj.containsKey("errorcode")) {
							int code = 0;
							if ((code = jobj.getIntValue("errorcode")) == 99999) {
								List<OrderStatus> statuslist = new ArrayList<OrderStatus>();
								JSONObject object = jobj.getJSONObject("newresult");
								List<OrderContractModel> newlist = new ArrayList<OrderContractModel>();
								List otherList = new ArrayList();
								if(object != null) {
									JSONArray newresult = object.getJSONArray("contract");	
									for (int i = 0; i < newresult.size(); i++) {
										OrderContractModel orderContractModel = newresult.getObject(i, OrderContractModel.class);
										newlist.add(orderContractModel);
									}	
									JSONArray statusresult = object.getJSONArray("status");	
									for (int i = 0; i < statusresult.size(); i++) {
										OrderStatus orderStatus = statusresult.getObject(i, OrderStatus.class);
										statuslist.add(orderStatus);
									}	
									map.put("status",statuslist );
									otherList = object.getJSONArray("otherpay");
								}
								map.put("contract",newlist);
								JSONArray arrays = jobj.getJSONArray("result");
								List<SendOrder> list = new ArrayList<SendOrder>();
								for (int i = 0; i < arrays.size(); i++) {
									SendOrder sendOrder = arrays.getObject(i, SendOrder.class);
									list.add(sendOrder);
								}	
								map.put("result",list );
								for(int i=0;i<statuslist.size();i++){
									for(int j=0;j<list.size();j++){
										if(list.get(j).order_id.equals(statuslist.get(i).order_id)){
											list.get(j).SetOrderStatus(statuslist.get(i));								
										}
									}
								}
								for(int i=0;i<otherList.size();i++){
									for(int j=0;j<list.size();j++){
										if(list.get(j).order_id.equals(otherList.get(i))){
											list.get(j).IsotherPayShow = true;								
										}
									}
								}
								MessageCenter.sendMessage(Event.REQ_SEARCH_ORDER_SUCCESS, map);
							}else {
								String errormsg = jobj.getString("errormsg");
								MessageCenter.sendMessage(Event.REQ_SEARCH_ORDER_FAIL, errormsg);
							}
						}
					}catch (NullPointerException ex) {
						ex.printStackTrace();
					}
					}
				}

			});

			http.postInThread("https://app.media-host.example/zsz/pages/order/field_order_send.jsp", params);
		}
		
		/**	获取承接分发渠道列表	*/
		public static void requestMinechannel(Map<String, Object> params){
			
			// Lists distribution channels, turning each result row into a Mineorderchannel.
			HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
				
				@SuppressWarnings({ "unused" })
				@Override
				public void onHttpReceive(int type, String value) {
					if (type == 1) {
						JSONObject jobj = JSON.parseObject(value);
						if (jobj.containsKey("errorcode")) {
							int code = 0;
							if ((code = jobj.getIntValue("errorcode")) == 99999) {							
								JSONArray arrays = jobj.getJSONArray("result");
								List<Mineorderchannel> list = new ArrayList<Mineorderchannel>();
								for (int i= 0; i<arrays.size(); i++) {
									Mineorderchannel PayModel = arrays.getObject(i, Mineorderchannel.class);
									list.add(PayModel);
								}
								MessageCenter.sendMessage(Event.REQ_MINECHANNEL_SUCCESS, list);
							}
							else {
								String errormsg = jobj.getString("errormsg");
								MessageCenter.sendMessage(Event.REQ_MINECHANNEL_FAIL, errormsg);
							}						
						}
					}
				}
			});
			
			http.postInThread("https://app.media-host.example/zsz/pages/order/get_distribute_list.jsp",params);
		}
		
		/**	默认分发渠道	*/
		public static void requestDefaultchannel(Map<String, Object> params){
			
			// Fetches the result from the channel endpoint and passes it on as a raw string,
			// leaving parsing to the listener.
			HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {	
				
				@SuppressWarnings({ "unused" })
				@Override
				public void onHttpReceive(int type, String value) {
					if (type == 1) {
						JSONObject jobj = JSON.parseObject(value);
						if (jobj.containsKey("errorcode")) {
							int code = 0;
							if ((code = jobj.getIntValue("errorcode")) == 99999) {							
								String string = jobj.getString("result");
								MessageCenter.sendMessage(Event.REQ_SELECTCHANNEL_SUCCESS, string);
							}
							else {
								String errormsg = jobj.getString("errormsg");
								MessageCenter.sendMessage(Event.REQ_SELECTCHANNEL_FAIL, errormsg);
							}						
						}
					}
				}
			});	
			http.postInThread("https://app.media-host.example/zsz/pages/order/get_userdistributechannelList.jsp",params);
	}
	
}
