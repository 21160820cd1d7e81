package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The "field angle" area: the operator's film categories and production teams with their sample videos
 * (catalogue fieldCategories, fieldTeams, fieldVideos, fieldNotices), team applications (table team_applies) and
 * the older order form (table orders, one row a SendOrder/ReceiveOrder: the order lists read it).
 */
final class FieldPages {

	/** Rows a page, as the app pages its lists. */
	static final int PAGE = 10;

	private final Store db;

	FieldPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/team/field_category.jsp", this::categories);
		p.put("pages/team/field_team.jsp", this::teams);
		p.put("pages/team/field_category_video.jsp", this::categoryVideos);
		p.put("pages/team/field_team_video.jsp", this::teamVideos);
		p.put("pages/order/field_team_apply.jsp", this::teamApply);
		p.put("pages/order/field_submit_order.jsp", this::submitOrder);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The rows of the page asked for ("pages", from 1). */
	private static <T> List<T> page(XPaiServer.Req r, List<T> all) {
		int from = (Math.max(1, r.intOr("pages", 1)) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private List<JSONObject> videos(String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : db.catalogue.getJSONArray("fieldVideos")) {
			JSONObject v = (JSONObject) o;
			if (value.equals(v.getString(key))) {
				out.add(v);
			}
		}
		return out;
	}

	static JSONObject team(Store db, String id) {
		for (Object o : db.catalogue.getJSONArray("fieldTeams")) {
			if (id.equals(((JSONObject) o).getString("team_id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private int orders(String key, String value) {
		return db.table("orders").count(o -> value.equals(o.getString(key)));
	}

	private JSONObject notices(String kind) {
		JSONObject n = new JSONObject(true);
		n.put(kind, db.catalogue.getJSONObject("fieldNotices").getJSONArray(kind));
		return n;
	}

	/** The film categories, each with its count of sample videos; newresult.cg_notice. */
	Object categories(XPaiServer.Req r) {
		JSONArray res = new JSONArray();
		for (Object o : page(r, db.catalogue.getJSONArray("fieldCategories"))) {
			JSONObject c = (JSONObject) ((JSONObject) o).clone();
			c.put("video_count", videos("category_id", c.getString("category_id")).size());
			int ordered = 0;
			for (JSONObject v : videos("category_id", c.getString("category_id"))) {
				ordered += orders("model_videoid", v.getString("videoid"));
			}
			c.put("order_count", String.valueOf(ordered));
			res.add(c);
		}
		r.newresult = notices("cg_notice");
		return res;
	}

	/** The production teams, each with its counts of videos and orders; newresult.tm_notice. */
	Object teams(XPaiServer.Req r) {
		JSONArray res = new JSONArray();
		for (Object o : page(r, db.catalogue.getJSONArray("fieldTeams"))) {
			JSONObject t = (JSONObject) ((JSONObject) o).clone();
			t.put("video_count", videos("team_id", t.getString("team_id")).size());
			t.put("order_count", orders("team_id", t.getString("team_id")));
			res.add(t);
		}
		r.newresult = notices("tm_notice");
		return res;
	}

	/** A category's sample videos, each with the team that made it. */
	Object categoryVideos(XPaiServer.Req r) {
		String category = r.need("categoryid");
		JSONArray res = new JSONArray();
		for (JSONObject v : page(r, videos("category_id", category))) {
			JSONObject t = team(db, v.getString("team_id"));
			JSONObject row = (JSONObject) v.clone();
			row.put("team_name", t.getString("team_name"));
			row.put("team_introduction", t.getString("team_introduction"));
			row.put("team_pic", t.getString("pic_path"));
			res.add(row);
		}
		return res;
	}

	/**
	 * A team's videos (the one asked for by dataid first) and whether the caller may order today: not when an
	 * order of theirs was made today (create_time is their latest order's).
	 */
	Object teamVideos(XPaiServer.Req r) {
		String teamId = r.need("teamid");
		if (team(db, teamId) == null) {
			throw new XPaiServer.Fail("团队不存在");
		}
		List<JSONObject> all = videos("team_id", teamId);
		String dataid = r.get("dataid");
		if (dataid != null) {
			for (int i = 0; i < all.size(); i++) {
				if (dataid.equals(all.get(i).getString("dataid"))) {
					all.add(0, all.remove(i));
				}
			}
		}
		JSONObject res = new JSONObject(true);
		res.put("video", new JSONArray(new ArrayList<Object>(page(r, all))));
		String user = String.valueOf(r.intOr("clientuserid", -1));
		String last = "";
		for (JSONObject o : db.table("orders").find(o -> user.equals(o.getString("contact_userid")))) {
			last = o.getString("create_time");
		}
		JSONObject allow = new JSONObject(true);
		allow.put("allow", !last.startsWith(now().substring(0, 10)));
		allow.put("create_time", last);
		res.put("isAllowSubmitOrder", allow);
		return res;
	}

	/** Keeps a user's application to become a production team, for the operator to review. */
	Object teamApply(XPaiServer.Req r) {
		JSONObject u = db.user(r.needInt("clientuserid"));
		JSONObject a = new JSONObject(true);
		a.put("user", u.getIntValue("id"));
		a.put("name", r.need("name"));
		a.put("sex", r.need("sex"));
		a.put("contact_phone", r.need("contact_phone"));
		a.put("region_place", r.need("region_place"));
		a.put("create_time", now());
		a.put("status", "0");
		db.table("team_applies").insert(a);
		return "申请已提交";
	}

	/** Keeps an order placed with a team (or with none: teamid ""), waiting for a team to take it (status 1). */
	Object submitOrder(XPaiServer.Req r) {
		JSONObject u = db.user(r.needInt("clientuserid"));
		String teamId = r.get("teamid") == null ? "" : r.get("teamid").trim();
		JSONObject t = teamId.isEmpty() ? null : team(db, teamId);
		String price = r.get("quoted_price") != null ? r.get("quoted_price") : r.get("uper_price");
		JSONObject o = new JSONObject(true);
		o.put("contact_userid", String.valueOf(u.getIntValue("id")));
		o.put("contact_username", r.get("clientusername") == null ? u.getString("nickname") : r.get("clientusername"));
		o.put("contact_pic", db.url(u.getString("pic")));
		o.put("contact_name", r.need("contact_name"));
		o.put("contact_phone", r.need("contact_phone"));
		o.put("contact_email", r.get("contact_email") == null ? "" : r.get("contact_email"));
		o.put("contact_abs", r.get("contact_abs") == null ? "" : r.get("contact_abs"));
		o.put("quoted_price", price == null ? "0" : price);
		o.put("lower_price", r.get("lower_price"));
		o.put("uper_price", r.get("uper_price"));
		o.put("order_parameters", r.get("order_parameters") == null ? "" : r.get("order_parameters"));
		o.put("order_type", r.get("order_type"));
		o.put("model_videoid", r.get("model_videoid") == null ? "-1" : r.get("model_videoid"));
		o.put("team_id", teamId);
		o.put("team_name", t == null ? "" : t.getString("team_name"));
		o.put("team_pic", t == null ? "" : t.getString("pic_path"));
		o.put("team_introduction", t == null ? "" : t.getString("team_introduction"));
		o.put("team_manager_id", "");
		o.put("status", "1");
		o.put("status_name", "待接单");
		String time = now();
		o.put("create_time", time);
		o.put("showtime", (int) (System.currentTimeMillis() / 1000)); // SendOrder.showtime is an int
		o.put("mark_count", 0);
		o.put("evaluate_abs", "");
		o.put("isread", 0);
		db.table("orders").insert(o);
		o.put("order_id", String.valueOf(o.getIntValue("id")));
		o.put("order_number", "XP" + time.substring(0, 10).replace("-", "") + String.format("%04d", o.getIntValue("id")));
		return "订单提交成功";
	}
}
