package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * People: whom a user follows and his fans (table follows: follower, followee, time; written by VideoPages),
 * recommended users and videos, the videos of the users one follows, likes and comments received (relations,
 * comments; videos as MinePages describes them), the blacklist (table blacklist: user, blocked, time; Store.blocked).
 */
final class SocialPages {

	private final Store db;

	SocialPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/user/fans_send.jsp", this::fansSend);
		p.put("pages/user/fans_receive.jsp", this::fansReceive);
		p.put("pages/user/fans_send_video.jsp", this::fansSendVideo);
		p.put("pages/user/recommend_user.jsp", this::recommendUser);
		p.put("pages/tribe/recommend_video.jsp", this::recommendVideo);
		p.put("pages/user/dz_receive.jsp", this::dzReceive);
		p.put("pages/user/discuss_receive.jsp", this::discussReceive);
		p.put("pages/user/user_pullblack.jsp", this::pullBlack);
		p.put("pages/user/user_blacklist.jsp", this::blacklist);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One page (pages, 1-based; none = all) of the rows. */
	private static <T> List<T> page(XPaiServer.Req r, List<T> rows, int size) {
		int page = r.intOr("pages", 0);
		if (page <= 0) {
			return rows;
		}
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	private static <T> List<T> newestFirst(List<T> rows) {
		List<T> out = new ArrayList<>(rows);
		java.util.Collections.reverse(out);
		return out;
	}

	private int relations(int video, String type) {
		return db.table("relations").count(x -> x.getIntValue("video") == video && type.equals(x.getString("type")));
	}

	private int comments(int video) {
		return db.table("comments").count(c -> c.getIntValue("video") == video);
	}

	private boolean follows(int follower, int followee) {
		return db.table("follows").count(f -> f.getIntValue("follower") == follower
				&& f.getIntValue("followee") == followee) > 0;
	}

	/** A user as the people lists show one (MConcernPeople and MConcern/MFans fields). */
	private JSONObject person(JSONObject u, String time, int dataid) {
		JSONObject o = new JSONObject(true);
		o.put("user_id", u.getString("id"));
		o.put("user_name", u.getString("nickname"));
		o.put("user_pic", db.url(u.getString("pic")));
		o.put("introduction", u.getString("introduction"));
		o.put("clientuserid", u.getIntValue("id"));
		o.put("usernickname", u.getString("nickname"));
		o.put("userportraitdownloadpath", db.url(u.getString("pic")));
		o.put("descriptions", u.getString("introduction"));
		o.put("creattime", time);
		o.put("dataid", dataid);
		return o;
	}

	/** A video as the AttentionVideo lists show one. */
	private JSONObject attentionVideo(JSONObject v) {
		int id = v.getIntValue("id");
		JSONObject o = new JSONObject(true);
		o.put("videoid", id);
		o.put("videoname", v.getString("title"));
		o.put("video_pic", db.url(v.getString("pic")));
		o.put("video_playtime", v.getIntValue("playtime"));
		o.put("play_count", v.getIntValue("playcount"));
		o.put("dzcount", relations(id, "dz"));
		o.put("discusscount", comments(id));
		o.put("uploadtime", v.getString("uploadtime"));
		o.put("proportion", v.getString("proportion"));
		return o;
	}

	/** Whom clientuserid follows. */
	Object fansSend(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONArray res = new JSONArray();
		for (JSONObject f : page(r, newestFirst(db.table("follows").find(x -> x.getIntValue("follower") == user)), 12)) {
			res.add(person(db.user(f.getIntValue("followee")), f.getString("time"), f.getIntValue("id")));
		}
		return res;
	}

	/** Who follows clientuserid; isgz: whether clientuserid follows them back. */
	Object fansReceive(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONArray res = new JSONArray();
		for (JSONObject f : page(r, newestFirst(db.table("follows").find(x -> x.getIntValue("followee") == user)), 12)) {
			JSONObject o = person(db.user(f.getIntValue("follower")), f.getString("time"), f.getIntValue("id"));
			o.put("isgz", follows(user, f.getIntValue("follower")));
			res.add(o);
		}
		return res;
	}

	/** The videos of the users clientuserid follows, newest first. */
	Object fansSendVideo(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONArray res = new JSONArray();
		for (JSONObject v : page(r, newestFirst(db.table("videos").find(x -> follows(user, x.getIntValue("owner")))), 10)) {
			res.add(attentionVideo(v));
		}
		return res;
	}

	/** Users clientuserid does not follow yet (not the user, nor those blacklisted either way). */
	Object recommendUser(XPaiServer.Req r) {
		int user = r.intOr("clientuserid", -1);
		JSONArray res = new JSONArray();
		for (JSONObject u : page(r, newestFirst(db.table("users").find(x -> {
			int id = x.getIntValue("id");
			return id != user && !follows(user, id) && !db.blocked(user, id) && !db.blocked(id, user);
		})), 10)) {
			res.add(person(u, "", u.getIntValue("id")));
		}
		return res;
	}

	/** The newest videos. */
	Object recommendVideo(XPaiServer.Req r) {
		JSONArray res = new JSONArray();
		for (JSONObject v : page(r, newestFirst(db.table("videos").find(x -> true)), 10)) {
			res.add(attentionVideo(v));
		}
		return res;
	}

	/** Likes on clientuserid's videos, one row a video: count and the likers' names. */
	Object dzReceive(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		Map<Integer, List<String>> byVideo = new LinkedHashMap<>();
		for (JSONObject x : newestFirst(db.table("relations").find(y -> "dz".equals(y.getString("type"))))) {
			JSONObject v = db.table("videos").get(x.getIntValue("video"));
			JSONObject liker = db.table("users").get(x.getIntValue("user"));
			if (v != null && v.getIntValue("owner") == user && liker != null) {
				byVideo.computeIfAbsent(v.getIntValue("id"), k -> new ArrayList<>()).add(liker.getString("nickname"));
			}
		}
		JSONArray res = new JSONArray();
		for (Integer id : page(r, new ArrayList<>(byVideo.keySet()), 10)) {
			JSONObject v = db.table("videos").get(id);
			JSONObject o = new JSONObject(true);
			o.put("video_id", id);
			o.put("video_name", v.getString("title"));
			o.put("video_pic", db.url(v.getString("pic")));
			o.put("dz_count", String.valueOf(byVideo.get(id).size()));
			o.put("dz_user_names", String.join(",", byVideo.get(id)));
			res.add(o);
		}
		return res;
	}

	/** Comments on clientuserid's videos: MCommentToSb. */
	Object discussReceive(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONArray res = new JSONArray();
		for (JSONObject c : page(r, newestFirst(db.table("comments").find(x -> {
			JSONObject v = db.table("videos").get(x.getIntValue("video"));
			return v != null && v.getIntValue("owner") == user;
		})), 10)) {
			JSONObject v = db.table("videos").get(c.getIntValue("video"));
			JSONObject by = db.table("users").get(c.getIntValue("user"));
			String name = by == null ? "" : by.getString("nickname");
			JSONObject o = new JSONObject(true);
			o.put("dataid", c.getIntValue("id"));
			o.put("poid", v.getIntValue("id"));
			o.put("video_id", v.getIntValue("id"));
			o.put("creattime", c.getString("time"));
			o.put("dis_time", c.getString("time"));
			o.put("discusscontent", c.getString("content"));
			o.put("dis_message", name + "：" + c.getString("content"));
			o.put("thumbnaildownloadpath", db.url(v.getString("pic")));
			o.put("video_pic", db.url(v.getString("pic")));
			o.put("videonameoriginal", v.getString("title"));
			o.put("video_name", v.getString("title"));
			res.add(o);
		}
		return res;
	}

	/** type 1 puts shield_clentuserid on clientuserid's blacklist (and ends their follow of him), 0 takes him off. */
	Object pullBlack(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		int other = db.user(r.needInt("shield_clentuserid")).getIntValue("id");
		int type = r.needInt("type");
		if (type == 1) {
			if (user == other) {
				throw new XPaiServer.Fail("不能把自己加入黑名单");
			}
			if (!db.blocked(user, other)) {
				JSONObject b = new JSONObject();
				b.put("user", user);
				b.put("blocked", other);
				b.put("time", now());
				db.table("blacklist").insert(b);
			}
			db.table("follows").delete(f -> f.getIntValue("follower") == other && f.getIntValue("followee") == user);
			return "已加入黑名单";
		}
		if (db.table("blacklist").delete(b -> b.getIntValue("user") == user && b.getIntValue("blocked") == other) == 0) {
			throw new XPaiServer.Fail("不在黑名单中");
		}
		return "已移出黑名单";
	}

	Object blacklist(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONArray res = new JSONArray();
		for (JSONObject b : page(r, newestFirst(db.table("blacklist").find(x -> x.getIntValue("user") == user)), 10)) {
			JSONObject u = db.user(b.getIntValue("blocked"));
			JSONObject o = new JSONObject(true);
			o.put("user_id", u.getIntValue("id"));
			o.put("user_name", u.getString("nickname"));
			o.put("user_pic", db.url(u.getString("pic")));
			o.put("introduction", u.getString("introduction"));
			o.put("type", 1);
			res.add(o);
		}
		return res;
	}
}
