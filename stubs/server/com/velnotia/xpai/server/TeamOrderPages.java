package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The team side of an order (table orders) and what both sides share: the orders a team received (its own and
 * those placed with no team, status 1), payment requests (pay_stages, other_pays), the client's revision advice
 * (order_advice), materials both sides upload (materials: type 1 video, 2 pictures), the deliverable videos (the
 * team's video materials) and distribution channels (catalogue distributeChannels; user_channels, distributions).
 * A user is a team when the catalogue's teamAccounts name his phone or his team application was accepted
 * (team_applies status 1). Each step leaves a message (Store.message) for the other party.
 */
final class TeamOrderPages {

	/** The statuses a team's step leads to; the others are the client's steps. */
	private static final List<Integer> TEAM_STEPS = java.util.Arrays.asList(2, 3, 5, 7, 9, 11, 14, 15, 18, 19, 22, 23, 25, 27);

	private final Store db;

	TeamOrderPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/order/field_order_receive.jsp", this::received);
		p.put("pages/order/order_apply_pay.jsp", this::applyPay);
		p.put("pages/order/order_other_apply_pay.jsp", this::applyOtherPay);
		p.put("pages/order/field_order_advice.jsp", this::advice);
		p.put("pages/order/order_submit_material.jsp", this::submitMaterial);
		p.put("pages/order/order_get_material.jsp", this::materials);
		p.put("pages/order/order_video.jsp", this::videos);
		p.put("pages/order/video_channellist.jsp", this::channels);
		p.put("pages/order/get_userdistributechannelList.jsp", this::myChannels);
		p.put("pages/order/order_upload_channellist.jsp", this::chooseChannels);
		p.put("pages/order/get_distribute_list.jsp", this::distributions);
	}

	/** The id of the user's team, or null when he is none. */
	static String team(Store db, JSONObject u) {
		for (Object o : db.catalogue.getJSONArray("teamAccounts")) {
			JSONObject t = (JSONObject) o;
			if (u.getString("phone") != null && u.getString("phone").equals(t.getString("phone"))) {
				return t.getString("team_id");
			}
		}
		int id = u.getIntValue("id");
		JSONObject a = db.table("team_applies").first(x -> x.getIntValue("user") == id && "1".equals(x.getString("status")));
		return a == null ? null : "a" + a.getString("id");
	}

	/** A message about the order's move to status for the party that did not make it. */
	static void tell(Store db, JSONObject o, int status, String what) {
		int client = o.getIntValue("contact_userid");
		String manager = o.getString("team_manager_id");
		String title = "订单" + o.getString("order_number");
		if (TEAM_STEPS.contains(status)) {
			db.message(client, 3, title, what, o.getString("order_id"), manager == null || manager.isEmpty() ? client
					: Integer.parseInt(manager));
		} else if (manager != null && !manager.isEmpty()) {
			db.message(Integer.parseInt(manager), 3, title, what, o.getString("order_id"), client);
		}
	}

	private JSONObject order(String id) {
		JSONObject o = db.table("orders").first(x -> x.getString("order_id").equals(id));
		if (o == null) {
			throw new XPaiServer.Fail("订单不存在");
		}
		return o;
	}

	/** The order, which the caller placed or his team took. */
	private JSONObject party(String orderId, String user) {
		JSONObject o = order(orderId);
		JSONObject u = db.user(Integer.parseInt(user));
		if (!user.equals(o.getString("contact_userid")) && !user.equals(o.getString("team_manager_id"))
				&& !o.getString("team_id").equals(team(db, u))) {
			throw new XPaiServer.Fail("不是你的订单");
		}
		return o;
	}

	/** The order (order_id) that the team team_id took. */
	private JSONObject taken(XPaiServer.Req r) {
		JSONObject o = order(r.need("order_id"));
		if (!o.getString("team_id").equals(r.need("team_id")) || o.getString("team_manager_id").isEmpty()) {
			throw new XPaiServer.Fail("不是你的订单");
		}
		return o;
	}

	private static <T> List<T> page(XPaiServer.Req r, String key, List<T> all) {
		int from = (Math.max(1, r.intOr(key, 1)) - 1) * FieldPages.PAGE;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + FieldPages.PAGE));
	}

	/** The orders of the caller's team and the open ones (no team, status 1), newest first, with contracts and payment stages. */
	Object received(XPaiServer.Req r) {
		String team = team(db, db.user(r.needInt("clientuserid")));
		if (team == null) {
			throw new XPaiServer.Fail("您还不是团队用户");
		}
		List<JSONObject> rows = new ArrayList<>(db.table("orders").find(o -> !o.getBooleanValue("team_deleted")
				&& (team.equals(o.getString("team_id")) || "".equals(o.getString("team_id")) && "1".equals(o.getString("status")))));
		Collections.reverse(rows);
		JSONArray res = new JSONArray();
		JSONArray contracts = new JSONArray();
		JSONArray stages = new JSONArray();
		for (JSONObject o : page(r, "pages", rows)) {
			JSONObject row = (JSONObject) o.clone();
			row.put("team_id", team);
			// showtime is a number in the app's order model
			row.remove("showtime");
			res.add(row);
			String id = o.getString("order_id");
			contracts.addAll(db.table("contracts").find(c -> id.equals(c.getString("order_id"))));
			stages.addAll(db.table("pay_stages").find(s -> id.equals(s.getString("order_id"))));
		}
		JSONObject more = new JSONObject();
		more.put("contract", contracts);
		more.put("status", stages);
		more.put("otherpay", new JSONArray());
		r.newresult = more;
		return res;
	}

	private static double amount(XPaiServer.Req r) {
		try {
			double d = Double.parseDouble(r.need("applycount"));
			if (d >= 0.01) {
				return d;
			}
		} catch (NumberFormatException e) {
			// below
		}
		throw new XPaiServer.Fail("请输入有效金额");
	}

	/** The team asks for a contract stage (pay_stage 801 first, 802 middle, 803 last): the order waits for it. */
	Object applyPay(XPaiServer.Req r) {
		JSONObject o = taken(r);
		double count = amount(r);
		String stage = r.need("pay_stage");
		JSONObject s = db.table("pay_stages").first(x -> o.getString("order_id").equals(x.getString("order_id")));
		if (s == null) {
			throw new XPaiServer.Fail("合同未确认，不能申请付款");
		}
		int to = "801".equals(stage) ? 5 : "802".equals(stage) ? 11 : "803".equals(stage) ? 25 : -1;
		if (to < 0) {
			throw new XPaiServer.Fail("付款选项不正确");
		}
		s.put("apply_pay_count", String.valueOf(count));
		s.put("fundInstruction", stage);
		s.put("detail_abs", r.need("apply_abs"));
		s.put("is_pay", "0");
		s.put("create_time", FieldPages.now());
		move(o, to, "服务商申请付款：" + r.need("apply_abs"));
		return "申请成功";
	}

	/** An extra charge the team asks for (otherPayModel), unpaid until the client pays it. */
	Object applyOtherPay(XPaiServer.Req r) {
		JSONObject o = taken(r);
		JSONObject p = new JSONObject(true);
		p.put("order_id", o.getString("order_id"));
		p.put("team_id", o.getString("team_id"));
		p.put("teamName", o.getString("team_name"));
		p.put("contact_userid", o.getString("contact_userid"));
		p.put("pay_count", String.valueOf(amount(r)));
		p.put("pay_abs", r.need("apply_abs"));
		p.put("pay_type", "804");
		p.put("status", "0");
		p.put("is_erro", "0");
		p.put("create_time", FieldPages.now());
		db.table("other_pays").insert(p);
		p.put("data_id", p.getString("id"));
		p.put("order_pay_number", o.getString("order_number") + "-" + p.getString("id"));
		tell(db, o, 5, "服务商申请其他款项：" + p.getString("pay_abs"));
		return "申请成功";
	}

	private void move(JSONObject o, int status, String what) {
		o.put("status", String.valueOf(status));
		o.put("status_name", OrderPages.statusName(status));
		JSONObject l = new JSONObject(true);
		l.put("order_id", o.getString("order_id"));
		l.put("create_time", FieldPages.now());
		l.put("detail_type", String.valueOf(status));
		l.put("detail_abs", what);
		db.table("order_log").insert(l);
		db.notice(o.getIntValue("contact_userid"), "order");
		tell(db, o, status, what);
	}

	/** The client's revision advice on the order: OrderAdvice. */
	Object advice(XPaiServer.Req r) {
		JSONObject o = party(r.need("order_id"), r.need("clientuserid"));
		return new JSONArray(new ArrayList<Object>(db.table("order_advice").find(a -> o.getString("order_id").equals(a.getString("order_id")))));
	}

	/** A material (type 1: a video, videourl/videopicurl OSS keys; 2: pictures, videopicurl comma-joined keys) for the order. */
	Object submitMaterial(XPaiServer.Req r) {
		String user = r.need("clientuserid");
		JSONObject o = party(r.need("orderid"), user);
		String type = r.need("type");
		JSONObject m = new JSONObject(true);
		m.put("order_id", o.getString("order_id"));
		m.put("uploader", user);
		m.put("type", type);
		m.put("desc", r.need("desc"));
		if ("1".equals(type)) {
			m.put("videourl", db.url(r.need("videourl")));
			m.put("videopicurl", db.url(r.get("videopicurl")));
		} else {
			List<String> urls = new ArrayList<>();
			for (String k : r.need("videopicurl").split(",")) {
				if (!k.trim().isEmpty()) {
					urls.add(db.url(k.trim()));
				}
			}
			m.put("videourl", "");
			m.put("videopicurl", String.join(",", urls));
		}
		m.put("uploadtime", FieldPages.now());
		db.table("materials").insert(m);
		boolean client = user.equals(o.getString("contact_userid"));
		int other = client ? o.getIntValue("team_manager_id") : o.getIntValue("contact_userid");
		if (other > 0) {
			db.notice(other, "ordermaterial");
			db.message(other, 3, "订单" + o.getString("order_number"), (client ? "客户" : "服务商") + "上传了素材：" + m.getString("desc"),
					o.getString("order_id"), Integer.parseInt(user));
		}
		return "上传成功";
	}

	/** The order's materials, newest first: orderVideo. */
	Object materials(XPaiServer.Req r) {
		JSONObject o = party(r.need("orderid"), r.need("clientuserid"));
		List<JSONObject> rows = new ArrayList<>(db.table("materials").find(m -> o.getString("order_id").equals(m.getString("order_id"))));
		Collections.reverse(rows);
		return new JSONArray(new ArrayList<Object>(page(r, "page", rows)));
	}

	private List<JSONObject> deliverables(JSONObject o) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : db.table("materials").find(m -> o.getString("order_id").equals(m.getString("order_id"))
				&& "1".equals(m.getString("type")) && !m.getString("uploader").equals(o.getString("contact_userid")))) {
			JSONObject v = new JSONObject(true);
			v.put("videoId", m.getString("id"));
			v.put("orderId", o.getString("order_id"));
			v.put("videoname", m.getString("desc"));
			v.put("videopath", m.getString("videourl"));
			v.put("videothumbnailpath", m.getString("videopicurl"));
			v.put("desc", m.getString("desc"));
			v.put("team_manager_id", o.getString("team_manager_id"));
			JSONObject u = db.table("users").get(m.getIntValue("uploader"));
			v.put("upload_username", u == null ? "" : u.getString("nickname"));
			v.put("upload_clientuserid", m.getString("uploader"));
			v.put("contact_userid", o.getString("contact_userid"));
			v.put("orderStatus", o.getString("status"));
			v.put("uploadtime", m.getString("uploadtime"));
			v.put("video_status", "1");
			out.add(v);
		}
		return out;
	}

	/** The videos the team delivered for the order (its video materials): orderVideoModel. */
	Object videos(XPaiServer.Req r) {
		JSONObject o = party(r.need("orderid"), r.need("clientuserid"));
		return new JSONArray(new ArrayList<Object>(page(r, "page", deliverables(o))));
	}

	/** The operator's distribution channels: channelMondel. */
	Object channels(XPaiServer.Req r) {
		return db.catalogue.getJSONArray("distributeChannels");
	}

	/** The channels the caller chose last, "id,id". */
	Object myChannels(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONObject c = db.table("user_channels").first(x -> x.getIntValue("user") == user);
		return c == null ? "" : c.getString("channels");
	}

	private JSONObject channel(String id) {
		for (Object o : db.catalogue.getJSONArray("distributeChannels")) {
			if (((JSONObject) o).getString("channelid").equals(id)) {
				return (JSONObject) o;
			}
		}
		throw new XPaiServer.Fail("渠道不存在");
	}

	/** The caller's channels (channel_parameters "id,id") for the order's videos, or for all his orders (isauthorizeddistribute 1). */
	Object chooseChannels(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		List<JSONObject> chosen = new ArrayList<>();
		for (String id : r.need("channel_parameters").split(",")) {
			if (!id.trim().isEmpty()) {
				chosen.add(channel(id.trim()));
			}
		}
		db.table("user_channels").delete(x -> x.getIntValue("user") == user);
		JSONObject c = new JSONObject();
		c.put("user", user);
		c.put("channels", r.need("channel_parameters"));
		db.table("user_channels").insert(c);
		String orderId = r.get("orderid");
		List<JSONObject> orders = orderId == null || orderId.isEmpty()
				? db.table("orders").find(o -> String.valueOf(user).equals(o.getString("contact_userid")))
				: Collections.singletonList(party(orderId, String.valueOf(user)));
		for (JSONObject o : orders) {
			for (JSONObject v : deliverables(o)) {
				for (JSONObject ch : chosen) {
					String cid = ch.getString("channelid");
					if (db.table("distributions").count(d -> d.getString("videoId").equals(v.getString("videoId"))
							&& d.getString("channelid").equals(cid)) > 0) {
						continue;
					}
					JSONObject d = new JSONObject(true);
					d.put("user", user);
					d.put("videoId", v.getString("videoId"));
					d.put("videopath", v.getString("videopath"));
					d.put("videothumbnailpath", v.getString("videothumbnailpath"));
					d.put("distribute_videoname", v.getString("videoname"));
					d.put("order_number", o.getString("order_number"));
					d.put("team_id", o.getString("team_id"));
					d.put("team_manager_id", o.getString("team_manager_id"));
					d.put("contact_userid", String.valueOf(user));
					d.put("channelid", cid);
					d.put("channelname", ch.getString("channelname"));
					d.put("channelthumbnailurl", ch.getString("channelthumbnailurl"));
					d.put("ditributestatus", 0);
					d.put("statusname", "分发中");
					d.put("ditributetime", FieldPages.now());
					db.table("distributions").insert(d);
				}
			}
		}
		return "提交成功";
	}

	/** The caller's videos sent to channels, newest first: Mineorderchannel. */
	Object distributions(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		List<JSONObject> rows = new ArrayList<>(db.table("distributions").find(d -> d.getIntValue("user") == user));
		Collections.reverse(rows);
		return new JSONArray(new ArrayList<Object>(page(r, "page", rows)));
	}
}
