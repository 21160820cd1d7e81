package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The message centre: the messages the server made for a user when something happened to him (Store.message:
 * a follow, an order that moved, a tribe invitation), read one, mark read, delete. Each new message also counts
 * in user_notice's notice_message until update_user_notice type 5 resets it.
 */
final class MessagePages {

	private final Store db;

	MessagePages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/user/user_message_list.jsp", this::list);
		p.put("pages/user/user_message_info.jsp", this::info);
		p.put("pages/user/user_message_changestatus.jsp", this::read);
		p.put("pages/user/delete_message.jsp", this::delete);
	}

	/** The caller's message (messageid or message_id), or a failure. */
	private JSONObject mine(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		String id = r.get("messageid") != null ? r.get("messageid") : r.get("message_id");
		JSONObject m = db.table("messages").first(x -> x.getString("id").equals(id) && x.getIntValue("user") == user);
		if (m == null) {
			throw new XPaiServer.Fail("消息不存在");
		}
		return m;
	}

	/** The caller's messages, newest first, 15 a page: MMessage. */
	Object list(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		List<JSONObject> rows = new ArrayList<>(db.table("messages").find(m -> m.getIntValue("user") == user));
		Collections.reverse(rows);
		int page = Math.max(1, r.intOr("pages", 1));
		int from = Math.min(rows.size(), (page - 1) * 15);
		JSONArray res = new JSONArray();
		for (JSONObject m : rows.subList(from, Math.min(rows.size(), from + 15))) {
			JSONObject o = new JSONObject(true);
			o.put("message_id", m.getString("id"));
			o.put("message_type", m.getIntValue("message_type"));
			o.put("message_title", m.getString("message_title"));
			o.put("message_text", m.getString("message_text"));
			o.put("create_time", m.getString("create_time"));
			o.put("is_read", m.getString("is_read"));
			o.put("data_id", m.getString("data_id"));
			o.put("contact_userid", m.getIntValue("contact_userid"));
			res.add(o);
		}
		return res;
	}

	/** A message's details by type: 1 the tribe it invites to (tribeinfo, is_reply). */
	Object info(XPaiServer.Req r) {
		JSONObject m = mine(r);
		JSONObject res = new JSONObject(true);
		if (m.getIntValue("message_type") == 1) {
			JSONObject t = db.table("tribes").get(m.getIntValue("data_id"));
			if (t == null) {
				throw new XPaiServer.Fail("部落不存在");
			}
			int tribe = t.getIntValue("id");
			JSONObject creator = db.table("users").get(t.getIntValue("creator"));
			JSONObject info = new JSONObject(true);
			info.put("tribe_id", tribe);
			info.put("tribe_name", t.getString("tribe_name"));
			info.put("tribe_pic", db.url(t.getString("pic_path")));
			info.put("introduction", t.getString("tribe_introduction"));
			info.put("create_time", t.getString("time"));
			info.put("creator_name", creator == null ? "" : creator.getString("nickname"));
			info.put("creator_pic", creator == null ? "" : db.url(creator.getString("pic")));
			info.put("people_count", db.table("tribe_members").count(x -> x.getIntValue("tribe") == tribe));
			info.put("video_count", db.table("video_tribes").count(x -> x.getIntValue("tribe") == tribe));
			info.put("user_relation", db.table("tribe_members").count(x -> x.getIntValue("tribe") == tribe
					&& x.getIntValue("user") == m.getIntValue("user")) > 0 ? 2 : 1);
			res.put("tribeinfo", info);
			res.put("is_reply", m.getIntValue("is_reply"));
			return res;
		}
		res.put("message_title", m.getString("message_title"));
		res.put("message_text", m.getString("message_text"));
		return res;
	}

	Object read(XPaiServer.Req r) {
		mine(r).put("is_read", "1");
		return "已读";
	}

	Object delete(XPaiServer.Req r) {
		JSONObject m = mine(r);
		db.table("messages").delete(x -> x == m);
		return "删除成功";
	}
}
