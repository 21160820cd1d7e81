package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tribes ("部落"): create and edit (the cover is an OSS key), a user's tribes, the hot list, a tribe's info with
 * its videos as the caller sees it (user_relation 0 not logged in, 1 not a member, 2 member, 3 chief), join and
 * leave, members, the chief's removals, the answer to an invitation.
 * <p>
 * Tables: tribes (tribe_name, tribe_introduction, pic_path = OSS key, creator, isallowupload, time); tribe_members
 * (user, tribe, chief true/false, joined), the creator included. Read: video_tribes (video, tribe), which videos
 * a tribe shows (MinePages' video_upload writes it); messages of message_type 1 (user, data_id = tribe, is_reply),
 * the invitations VideoPages' tribe_user_invite writes.
 */
final class TribePages {

	private static final int PAGE = 10;
	private final Store db;

	TribePages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/tribe/add_tribe.jsp", this::add);
		p.put("pages/tribe/update_tribe_info.jsp", this::update);
		p.put("pages/tribe/my_tribe.jsp", this::myTribes);
		p.put("pages/tribe/hot_tribe.jsp", this::hot);
		p.put("pages/tribe/tribe_info.jsp", this::info);
		p.put("pages/tribe/joinorexit_tribe.jsp", this::joinOrExit);
		p.put("pages/tribe/tribe_user.jsp", this::members);
		p.put("pages/tribe/exclude_tribe.jsp", this::exclude);
		p.put("pages/tribe/tribe_chief_manage.jsp", this::removeVideo);
		p.put("pages/user/tribe_message_reply.jsp", this::reply);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JSONObject tribe(XPaiServer.Req r, String name) {
		JSONObject t = db.table("tribes").get(r.needInt(name));
		if (t == null) {
			throw new XPaiServer.Fail("部落不存在");
		}
		return t;
	}

	private JSONObject member(int user, int tribe) {
		return db.table("tribe_members").first(m -> m.getIntValue("user") == user && m.getIntValue("tribe") == tribe);
	}

	private int relation(int user, JSONObject t) {
		if (user <= 0) {
			return 0;
		}
		if (t.getIntValue("creator") == user) {
			return 3;
		}
		return member(user, t.getIntValue("id")) != null ? 2 : 1;
	}

	private void chiefOnly(int user, JSONObject t) {
		if (t.getIntValue("creator") != user) {
			throw new XPaiServer.Fail("只有酋长可以管理部落");
		}
	}

	private void join(int user, int tribe, boolean chief) {
		if (member(user, tribe) == null) {
			JSONObject m = new JSONObject();
			m.put("user", user);
			m.put("tribe", tribe);
			m.put("chief", chief);
			m.put("joined", now());
			db.table("tribe_members").insert(m);
		}
	}

	private List<JSONObject> videos(int tribe) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject link : db.table("video_tribes").find(l -> l.getIntValue("tribe") == tribe)) {
			JSONObject v = db.table("videos").get(link.getIntValue("video"));
			if (v != null) {
				out.add(v);
			}
		}
		out.sort(Comparator.comparing((JSONObject v) -> v.getIntValue("id")).reversed());
		return out;
	}

	private static <T> List<T> page(List<T> all, int page) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private String checkedName(XPaiServer.Req r) {
		String name = r.need("tribe_name");
		if (name.length() > db.catalogue.getJSONObject("parametersetting").getIntValue("tribeNameMaxLen")) {
			throw new XPaiServer.Fail("部落名字太长");
		}
		return name;
	}

	/** A tribe as the lists show it (MTribe), for the viewer. */
	private JSONObject item(JSONObject t, int viewer) {
		int id = t.getIntValue("id");
		JSONObject o = new JSONObject(true);
		o.put("tribe_id", id);
		o.put("tribe_name", t.getString("tribe_name"));
		o.put("pic_path", db.url(t.getString("pic_path")));
		o.put("ischief", String.valueOf(t.getIntValue("creator") == viewer));
		o.put("video_count", videos(id).size());
		o.put("people_count", db.table("tribe_members").count(m -> m.getIntValue("tribe") == id));
		o.put("user_relation", relation(viewer, t));
		o.put("creator_name", db.user(t.getIntValue("creator")).getString("nickname"));
		o.put("introduction", t.getString("tribe_introduction"));
		o.put("isallowupload", t.getIntValue("isallowupload"));
		return o;
	}

	/** The tribe header of tribe_info and joinorexit_tribe. */
	private JSONObject head(JSONObject t, int viewer) {
		JSONObject o = item(t, viewer);
		JSONObject chief = db.user(t.getIntValue("creator"));
		o.remove("ischief");
		o.put("tribe_pic", o.remove("pic_path"));
		o.put("creator_pic", db.url(chief.getString("pic")));
		o.put("create_time", t.getString("time"));
		return o;
	}

	/** The tribe's notices: the catalogue's tribeNotices, each given to every tribe under its id. */
	private JSONArray notices(int tribe) {
		JSONArray out = new JSONArray();
		JSONArray all = db.catalogue.getJSONArray("tribeNotices");
		for (int i = 0; all != null && i < all.size(); i++) {
			JSONObject n = (JSONObject) all.getJSONObject(i).clone();
			n.put("data_id", tribe);
			out.add(n);
		}
		return out;
	}

	Object add(XPaiServer.Req r) {
		JSONObject user = db.user(r.needInt("clientuserid"));
		String name = checkedName(r);
		String intro = r.need("tribe_introduction");
		JSONObject t = new JSONObject();
		t.put("tribe_name", name);
		t.put("tribe_introduction", intro);
		t.put("pic_path", r.need("pic_path"));
		t.put("creator", user.getIntValue("id"));
		t.put("isallowupload", r.intOr("isallowupload", 0));
		t.put("time", now());
		db.table("tribes").insert(t);
		join(user.getIntValue("id"), t.getIntValue("id"), true);
		JSONObject res = new JSONObject(true);
		res.put("tribeid", String.valueOf(t.getIntValue("id")));
		return res;
	}

	Object update(XPaiServer.Req r) {
		JSONObject t = tribe(r, "tribe_id");
		chiefOnly(r.needInt("clientuserid"), t);
		t.put("tribe_name", checkedName(r));
		t.put("tribe_introduction", r.need("tribe_introduction"));
		t.put("isallowupload", r.intOr("isallowupload", t.getIntValue("isallowupload")));
		String pic = r.get("pic_path");
		if (pic != null && !pic.trim().isEmpty()) {
			t.put("pic_path", pic.trim());
		}
		return "修改成功";
	}

	/** The tribes clientuserid belongs to (type 1: only those it leads). */
	Object myTribes(XPaiServer.Req r) {
		int user = r.needInt("clientuserid");
		boolean chief = r.intOr("type", 0) == 1;
		List<JSONObject> all = db.table("tribe_members").find(m -> m.getIntValue("user") == user
				&& (!chief || m.getBooleanValue("chief")));
		all.sort(Comparator.comparing((JSONObject m) -> m.getIntValue("id")).reversed());
		JSONArray res = new JSONArray();
		for (JSONObject m : page(all, r.intOr("pages", 1))) {
			res.add(item(db.table("tribes").get(m.getIntValue("tribe")), user));
		}
		return res;
	}

	/** Tribes by member count; the hot list's notices come with it. */
	Object hot(XPaiServer.Req r) {
		int viewer = r.intOr("clientuserid", -1);
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject t : db.table("tribes").find(t -> true)) {
			all.add(item(t, viewer));
		}
		all.sort(Comparator.comparing((JSONObject o) -> o.getIntValue("people_count")).reversed());
		JSONObject nr = new JSONObject(true);
		nr.put("ht_notice", new JSONArray());
		r.newresult = nr;
		return new JSONArray(new ArrayList<Object>(page(all, r.intOr("pages", 1))));
	}

	Object info(XPaiServer.Req r) {
		JSONObject t = tribe(r, "tribe_id");
		int viewer = r.intOr("clientuserid", -1);
		int id = t.getIntValue("id");
		JSONArray video = new JSONArray();
		for (JSONObject v : page(videos(id), r.intOr("pages", 1))) {
			int vid = v.getIntValue("id");
			JSONObject owner = db.table("users").get(v.getIntValue("owner"));
			int dz = db.table("relations").count(x -> x.getIntValue("video") == vid && "dz".equals(x.getString("type")));
			int discuss = db.table("comments").count(c -> c.getIntValue("video") == vid);
			JSONObject o = new JSONObject(true);
			o.put("video_id", vid);
			o.put("video_name", v.getString("title"));
			o.put("video_pic", db.url(v.getString("pic")));
			o.put("discuss_count", discuss);
			o.put("discusscount", discuss);
			o.put("dz_count", dz);
			o.put("upload_time", v.getString("uploadtime"));
			o.put("upload_userid", v.getIntValue("owner"));
			o.put("upload_name", owner == null ? "" : owner.getString("nickname"));
			o.put("user_pic", owner == null ? "" : db.url(owner.getString("pic")));
			o.put("introduction", owner == null ? "" : owner.getString("introduction"));
			o.put("play_count", v.getIntValue("playcount"));
			o.put("video_playtime", v.getIntValue("playtime"));
			video.add(o);
		}
		JSONObject res = new JSONObject(true);
		res.put("info", head(t, viewer));
		res.put("video", video);
		JSONObject nr = new JSONObject(true);
		nr.put("tribe_notice", notices(id));
		r.newresult = nr;
		return res;
	}

	/** in_or_out 1 joins, 0 leaves; the chief cannot leave. */
	Object joinOrExit(XPaiServer.Req r) {
		JSONObject t = tribe(r, "tribe_id");
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		int id = t.getIntValue("id");
		int inOut = r.needInt("in_or_out");
		if (inOut == 1) {
			join(user, id, false);
		} else if (t.getIntValue("creator") == user) {
			throw new XPaiServer.Fail("酋长不能退出部落");
		} else {
			db.table("tribe_members").delete(m -> m.getIntValue("user") == user && m.getIntValue("tribe") == id);
		}
		return head(t, user);
	}

	Object members(XPaiServer.Req r) {
		JSONObject t = tribe(r, "tribe_id");
		int id = t.getIntValue("id");
		List<JSONObject> all = db.table("tribe_members").find(m -> m.getIntValue("tribe") == id);
		all.sort(Comparator.comparing((JSONObject m) -> !m.getBooleanValue("chief")));
		JSONArray res = new JSONArray();
		for (JSONObject m : page(all, r.intOr("pages", 1))) {
			JSONObject u = db.user(m.getIntValue("user"));
			int uid = u.getIntValue("id");
			JSONObject o = new JSONObject(true);
			o.put("user_id", uid);
			o.put("user_name", u.getString("nickname"));
			o.put("user_pic", db.url(u.getString("pic")));
			o.put("introduction", u.getString("introduction"));
			o.put("video_count", db.table("videos").count(v -> v.getIntValue("owner") == uid));
			o.put("join_time", m.getString("joined"));
			o.put("ischief", String.valueOf(m.getBooleanValue("chief")));
			res.add(o);
		}
		return res;
	}

	Object exclude(XPaiServer.Req r) {
		JSONObject t = tribe(r, "tribe_id");
		chiefOnly(r.needInt("clientuserid"), t);
		int to = r.needInt("to_clientuserid");
		int id = t.getIntValue("id");
		if (to == t.getIntValue("creator")) {
			throw new XPaiServer.Fail("不能踢出酋长");
		}
		if (db.table("tribe_members").delete(m -> m.getIntValue("user") == to && m.getIntValue("tribe") == id) == 0) {
			throw new XPaiServer.Fail("该用户不是部落成员");
		}
		return "已踢出";
	}

	/** type 1: the chief takes a video out of the tribe. */
	Object removeVideo(XPaiServer.Req r) {
		JSONObject t = tribe(r, "tribeid");
		chiefOnly(r.needInt("clientuserid"), t);
		if (r.needInt("type") != 1) {
			throw new XPaiServer.Fail("未知的操作");
		}
		int video = r.needInt("videoid");
		int id = t.getIntValue("id");
		if (db.table("video_tribes").delete(l -> l.getIntValue("video") == video && l.getIntValue("tribe") == id) == 0) {
			throw new XPaiServer.Fail("该视频不在部落中");
		}
		return "已删除";
	}

	/** The invitee's answer: reply 1 joins, 2 refuses. */
	Object reply(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		int reply = r.needInt("reply");
		JSONObject m = db.table("messages").get(r.needInt("messageid"));
		if (m == null || m.getIntValue("user") != user || m.getIntValue("message_type") != 1) {
			throw new XPaiServer.Fail("邀请不存在");
		}
		JSONObject t = db.table("tribes").get(m.getIntValue("data_id"));
		if (t == null) {
			throw new XPaiServer.Fail("部落不存在");
		}
		m.put("is_reply", reply);
		if (reply == 1) {
			join(user, t.getIntValue("id"), false);
			return "您已加入该部落";
		}
		return "您已拒绝加入该部落";
	}
}
