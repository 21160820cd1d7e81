package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The "mine" area: the profile update, a user's videos (table videos: owner, title, topics = the names each
 * ended by a TAB, proportion, playtime, size, pic and path = OSS key or URL, uploadtime, playcount; written by
 * video_upload, with table video_tribes: video, tribe, -10000 the square), deleting one, the lists of one's
 * liked/collected/forwarded videos (table relations: user, video, type dz/sc/zf, time; written by VideoPages),
 * the push switches (table push_settings, one row a user) and feedback (table feedback).
 */
final class MinePages {

	/** Rows a page, as the app pages these lists. */
	static final int PAGE = 10;
	/** The push switches, as user_push_status answers them and setup_push_status stores them. */
	static final String[] SWITCHES = {"isallow_pushmessage", "isallow_pushcall", "isallow_pushreviewed",
			"isallow_pushcomment", "isallow_pushfans", "isallow_pushtribevideo", "isallow_pushinvitate"};

	private final Store db;

	MinePages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/user/update_userinfo.jsp", this::updateUserinfo);
		p.put("pages/action/video_upload.jsp", this::upload);
		p.put("pages/user/user_video.jsp", this::userVideo);
		p.put("pages/user/delete_video.jsp", this::deleteVideo);
		p.put("pages/user/user_video_relation.jsp", this::userVideoRelation);
		p.put("pages/user/user_push_status.jsp", this::pushStatus);
		p.put("pages/user/setup_push_status.jsp", this::setupPushStatus);
		p.put("pages/action/opinion_add.jsp", this::opinionAdd);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The rows of the page asked for ("pages", from 1); all of them when no page is asked for. */
	private static <T> List<T> page(XPaiServer.Req r, List<T> all) {
		if (r.get("pages") == null) {
			return all;
		}
		int from = (Math.max(1, r.intOr("pages", 1)) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** Nickname, sex (2 male, 3 female), introduction, birthday and, when uploaded, the avatar's OSS key. */
	Object updateUserinfo(XPaiServer.Req r) {
		JSONObject u = db.user(r.needInt("clientuserid"));
		String nickname = r.get("usernickname");
		if (nickname != null && !nickname.trim().isEmpty()) {
			u.put("nickname", nickname.trim());
		}
		u.put("sex", r.intOr("usersex", u.getIntValue("sex")));
		if (r.get("userintroduction") != null) {
			u.put("introduction", r.get("userintroduction"));
		}
		if (r.get("birthday") != null) {
			u.put("birthday", r.get("birthday"));
		}
		if (r.get("user_pic") != null && !r.get("user_pic").isEmpty()) {
			u.put("pic", r.get("user_pic"));
		}
		return "修改成功";
	}

	/** A new video of clientuserid: title, topics (each ended by a TAB), tribes ("-10000" the square), media keys. */
	Object upload(XPaiServer.Req r) {
		int owner = db.user(r.needInt("clientuserid")).getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("owner", owner);
		v.put("title", r.need("videonameserdefined"));
		StringBuilder topics = new StringBuilder();
		for (Object t : split(r.get("videotopic"))) {
			topics.append(t).append('\t');
		}
		v.put("topics", topics.toString());
		v.put("proportion", r.intOr("videoproportion", 0));
		v.put("playtime", r.intOr("video_playtime", 0));
		v.put("size", r.get("video_size") == null ? "0" : r.get("video_size"));
		v.put("pic", r.need("video_pic"));
		v.put("path", r.need("video_path"));
		v.put("uploadtime", now());
		v.put("playcount", 0);
		db.table("videos").insert(v);
		for (Object t : split(r.get("tribe_ids"))) {
			JSONObject vt = new JSONObject();
			vt.put("video", v.getIntValue("id"));
			vt.put("tribe", Integer.parseInt((String) t));
			db.table("video_tribes").insert(vt);
		}
		return "发布成功";
	}

	private static JSONArray split(String tabbed) {
		JSONArray a = new JSONArray();
		if (tabbed != null) {
			for (String s : tabbed.split("\t")) {
				if (!s.trim().isEmpty()) {
					a.add(s.trim());
				}
			}
		}
		return a;
	}

	private int count(int video, String type) {
		return db.table("relations").count(x -> x.getIntValue("video") == video && type.equals(x.getString("type")));
	}

	private boolean has(int user, int video, String type) {
		return db.table("relations").first(x -> x.getIntValue("user") == user && x.getIntValue("video") == video
				&& type.equals(x.getString("type"))) != null;
	}

	/** The videos of clientuserid, newest first, as localuserid (-1: nobody) sees them. */
	Object userVideo(XPaiServer.Req r) {
		int owner = r.needInt("clientuserid");
		int viewer = r.intOr("localuserid", -1);
		List<JSONObject> mine = db.table("videos").find(v -> v.getIntValue("owner") == owner);
		Collections.reverse(mine);
		JSONArray res = new JSONArray();
		for (JSONObject v : page(r, mine)) {
			int id = v.getIntValue("id");
			JSONObject m = new JSONObject(true);
			m.put("videoid", id);
			m.put("videonameoriginal", v.getString("title"));
			m.put("videosize", v.getString("size"));
			m.put("thumbnaildownloadURL", db.url(v.getString("pic")));
			m.put("videoPlayPath", db.url(v.getString("path")));
			m.put("uploadtime", v.getString("uploadtime"));
			m.put("isdelete", "0");
			m.put("classificationname", "");
			m.put("zfcount", count(id, "zf"));
			m.put("dzcount", count(id, "dz"));
			m.put("sccount", count(id, "sc"));
			m.put("iszf", has(viewer, id, "zf"));
			m.put("isdz", has(viewer, id, "dz"));
			m.put("issc", has(viewer, id, "sc"));
			m.put("video_playtime", v.getIntValue("playtime"));
			m.put("play_count", v.getIntValue("playcount"));
			m.put("discusscount", db.table("comments").count(c -> c.getIntValue("video") == id));
			res.add(m);
		}
		return res;
	}

	/** Deletes a video of the caller's own, with its relations. */
	Object deleteVideo(XPaiServer.Req r) {
		int user = r.needInt("clientuserid");
		int id = r.needInt("videoid");
		if (db.table("videos").delete(v -> v.getIntValue("id") == id && v.getIntValue("owner") == user) == 0) {
			throw new XPaiServer.Fail("视频不存在或不是你的视频");
		}
		db.table("relations").delete(x -> x.getIntValue("video") == id);
		db.table("video_tribes").delete(x -> x.getIntValue("video") == id);
		return "删除成功";
	}

	/** The videos clientuserid liked, collected or forwarded (relationtype), latest first. */
	Object userVideoRelation(XPaiServer.Req r) {
		int user = r.needInt("clientuserid");
		String type = r.need("relationtype");
		List<JSONObject> rows = db.table("relations").find(x -> x.getIntValue("user") == user && type.equals(x.getString("type")));
		Collections.reverse(rows);
		JSONArray res = new JSONArray();
		for (JSONObject x : page(r, rows)) {
			JSONObject v = db.table("videos").get(x.getIntValue("video"));
			if (v == null) {
				continue;
			}
			int id = v.getIntValue("id");
			JSONObject owner = db.table("users").get(v.getIntValue("owner"));
			JSONObject m = new JSONObject(true);
			m.put("dataid", x.getIntValue("id"));
			m.put("poid", id);
			m.put("potype", 904); // MLike.potype is an int: 904 stands for a video, as in discussto
			m.put("poname", v.getString("title"));
			m.put("posize", v.getString("size"));
			m.put("creattime", x.getString("time"));
			m.put("uploadtime", v.getString("uploadtime"));
			m.put("uploaduserid", v.getIntValue("owner"));
			m.put("usernickname", owner == null ? "" : owner.getString("nickname"));
			m.put("userportraitdownloadpath", owner == null ? "" : db.url(owner.getString("pic")));
			m.put("introduction", owner == null ? "" : owner.getString("introduction"));
			m.put("thumbnaildownloadpath", db.url(v.getString("pic")));
			m.put("classification", "");
			m.put("playcount", v.getIntValue("playcount"));
			m.put("dzcount", count(id, "dz"));
			m.put("sccount", count(id, "sc"));
			m.put("zfcount", count(id, "zf"));
			res.add(m);
		}
		return res;
	}

	private JSONObject switches(int user) {
		JSONObject s = db.table("push_settings").first(x -> x.getIntValue("user") == user);
		if (s == null) {
			s = new JSONObject(true);
			s.put("user", user);
			for (String k : SWITCHES) {
				s.put(k, 0);
			}
			db.table("push_settings").insert(s);
		}
		return s;
	}

	Object pushStatus(XPaiServer.Req r) {
		JSONObject s = switches(db.user(r.needInt("clientuserid")).getIntValue("id"));
		JSONObject res = new JSONObject(true);
		for (String k : SWITCHES) {
			res.put(k, s.getIntValue(k));
		}
		return res;
	}

	Object setupPushStatus(XPaiServer.Req r) {
		JSONObject s = switches(db.user(r.needInt("clientuserid")).getIntValue("id"));
		for (String k : SWITCHES) {
			s.put(k, r.intOr(k, s.getIntValue(k)));
		}
		return "设置成功";
	}

	/** Feedback of clientuserid (-1: not logged in). */
	Object opinionAdd(XPaiServer.Req r) {
		JSONObject f = new JSONObject(true);
		f.put("user", r.intOr("clientuserid", -1));
		f.put("keyword", r.get("opinionkeyword"));
		f.put("opinion", r.get("opinion"));
		f.put("contactway", r.get("contactway"));
		f.put("time", now());
		db.table("feedback").insert(f);
		return "感谢您的反馈";
	}
}
