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
 * The player's pages: a video with its neighbours and the viewer's flags, comments (load, add with replies,
 * delete one's own, like), likes/collections/forwards (relations), shares, reports, following the uploader and
 * inviting the uploader into a tribe the caller leads (the invitation becomes a message row of the invited
 * user).
 * <p>
 * Tables read: videos (as MinePages and HomePages store them), users, tribes (creator), tribe_members (user,
 * tribe), video_tribes (tribe), blacklist (Store.blocked: the uploader's blacklist stops likes, comments, follows).
 * Tables written: comments (video, user, content, first, last, call, time), comment_likes (user, comment),
 * relations (user, video, type, time), shares (user, video, channel, time), reports (user, poid, content, to,
 * time), follows (follower, followee, time), messages (Store.message), notices.
 */
final class VideoPages {

	/** Comments a page of discuss_load. */
	private static final int PAGE = 10;

	private final Store db;

	VideoPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/page/play_video.jsp", this::playVideo);
		p.put("pages/page/discuss_load.jsp", this::discussLoad);
		p.put("pages/action/discuss_add.jsp", this::discussAdd);
		p.put("pages/action/discuss_delete.jsp", this::discussDelete);
		p.put("pages/action/discuss_dz.jsp", this::discussDz);
		p.put("pages/action/video_addattention.jsp", this::addRelation);
		p.put("pages/action/video_deleteattention.jsp", this::deleteRelation);
		p.put("pages/action/video_external_forward.jsp", this::forward);
		p.put("pages/action/denounce.jsp", this::denounce);
		p.put("pages/action/user_addattention.jsp", this::follow);
		p.put("pages/action/user_deleteattention.jsp", this::unfollow);
		p.put("pages/tribe/my_chief_tribe.jsp", this::chiefTribes);
		p.put("pages/tribe/tribe_user_invite.jsp", this::invite);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The first of these fields the row has, or "". */
	private static String text(JSONObject row, String... keys) {
		for (String k : keys) {
			if (row.get(k) != null) {
				return row.getString(k);
			}
		}
		return "";
	}

	private JSONObject video(int id) {
		JSONObject v = db.table("videos").get(id);
		if (v == null) {
			throw new XPaiServer.Fail("视频不存在");
		}
		return v;
	}

	/** The signed-in caller (clientuserid; discuss_load also spells it clientUserid), or a failure. */
	private JSONObject caller(XPaiServer.Req r) {
		int id = r.intOr("clientuserid", r.intOr("clientUserid", -1));
		if (id <= 0) {
			throw new XPaiServer.Fail("请先登录");
		}
		return db.user(id);
	}

	/** Fails when owner has put user on his blacklist. */
	private void unblocked(int owner, int user) {
		if (db.blocked(owner, user)) {
			throw new XPaiServer.Fail("对方已将你加入黑名单");
		}
	}

	private int relations(int video, String type) {
		return db.table("relations").count(x -> x.getIntValue("video") == video && type.equals(x.getString("type")));
	}

	private boolean related(int user, int video, String type) {
		return db.table("relations").count(x -> x.getIntValue("user") == user && x.getIntValue("video") == video
				&& type.equals(x.getString("type"))) > 0;
	}

	private int comments(int video) {
		return db.table("comments").count(c -> c.getIntValue("video") == video);
	}

	/**
	 * A video as both players read it (old MVideoInfo and new MVideoPlayerInfo.ResultBean), for the viewer,
	 * with its neighbours in the list of all videos (orderno = 1-based place; -1 / 0 where there is none).
	 */
	Object playVideo(XPaiServer.Req r) {
		int viewer = r.intOr("clientuserid", -1);
		JSONObject v = video(r.needInt("videoid"));
		int id = v.getIntValue("id");
		int source = r.intOr("sourceid", 0);
		int sourceType = r.intOr("sourcetype", 0);
		List<JSONObject> all = db.table("videos").find(x -> sourceType == HomePages.ALBUM
				? x.getJSONArray("albums") != null && x.getJSONArray("albums").contains(source)
				: sourceType != HomePages.CATEGORY || x.containsKey("classify") && x.getIntValue("classify") == source);
		if (!all.contains(v)) {
			all = db.table("videos").find(x -> true);
		}
		all.sort(Comparator.comparingInt(x -> x.getIntValue("id")));
		int at = all.indexOf(v);
		v.put("playcount", v.getIntValue("playcount") + 1);
		int owner = v.getIntValue("owner");
		JSONObject up = db.table("users").get(owner);
		JSONObject res = new JSONObject(true);
		res.put("videoid", id);
		res.put("dataid", id);
		res.put("poid", id);
		res.put("clientuserid", viewer);
		res.put("upload_clientuserid", owner);
		res.put("usernickname", up == null ? text(v, "usernickname") : up.getString("nickname"));
		res.put("upload_user_pic", db.url(up == null ? text(v, "upload_user_pic") : up.getString("pic")));
		res.put("upload_clientuserphone", up == null ? "" : up.getString("phone"));
		res.put("videonameoriginal", text(v, "title", "videonameoriginal", "dataname"));
		res.put("video_topic", text(v, "topics", "video_topic").trim().replace('\t', ','));
		res.put("videoDescription", text(v, "description", "videoDescription", "title"));
		res.put("classificationname", text(v, "classificationname"));
		res.put("thumbnaildownloadpath", db.url(text(v, "pic", "url", "thumbnaildownloadpath")));
		res.put("videodownloadpath", db.url(text(v, "path", "videodownloadpath")));
		res.put("proportion", text(v, "proportion"));
		res.put("videoproportion", text(v, "videoproportion", "proportion"));
		res.put("videoPlayTime", v.getIntValue("playtime"));
		res.put("videosize", text(v, "size", "videosize"));
		String time = text(v, "uploadtime");
		res.put("uploadtime", time.length() >= 10 ? time : now());
		res.put("playcount", v.getIntValue("playcount"));
		res.put("dz", relations(id, "dz"));
		res.put("sc", relations(id, "sc"));
		res.put("zf", relations(id, "zf") + db.table("shares").count(s -> s.getIntValue("video") == id));
		res.put("gz", db.table("follows").count(f -> f.getIntValue("followee") == owner));
		res.put("isdz", String.valueOf(related(viewer, id, "dz")));
		res.put("issc", String.valueOf(related(viewer, id, "sc")));
		res.put("iszf", String.valueOf(related(viewer, id, "zf")));
		res.put("isgz", String.valueOf(db.table("follows").count(f -> f.getIntValue("follower") == viewer
				&& f.getIntValue("followee") == owner) > 0));
		res.put("discuss_count", comments(id));
		res.put("commentCount", comments(id));
		res.put("video_teamid", text(v, "teamid", "video_teamid"));
		res.put("beijingcooliewer_teamphone", db.catalogue.getJSONObject("parametersetting").getString("beijingcooliewer_teamphone"));
		JSONObject last = at > 0 ? all.get(at - 1) : null;
		JSONObject next = at + 1 < all.size() ? all.get(at + 1) : null;
		res.put("lastvideo", last == null ? 0 : last.getIntValue("id"));
		res.put("leftOrderId", last == null ? -1 : at);
		res.put("nextvideo", next == null ? 0 : next.getIntValue("id"));
		res.put("rightOrderId", next == null ? -1 : at + 2);
		return res;
	}

	/** One page (10, newest first) of a video's comments, as the caller sees them (isdz). */
	Object discussLoad(XPaiServer.Req r) {
		int video = r.needInt("poid");
		int viewer = r.intOr("clientuserid", r.intOr("clientUserid", -1));
		int page = Math.max(1, r.intOr("pages", 1));
		List<JSONObject> list = db.table("comments").find(c -> c.getIntValue("video") == video);
		list.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
			JSONObject c = list.get(i);
			int id = c.getIntValue("id");
			JSONObject u = db.table("users").get(c.getIntValue("user"));
			JSONObject o = new JSONObject(true);
			o.put("dataid", id);
			o.put("poid", video);
			o.put("discussclientuserid", c.getIntValue("user"));
			o.put("clientuserid", c.getIntValue("user"));
			o.put("usernickname", u == null ? "" : u.getString("nickname"));
			o.put("userportraitdownloadpath", u == null ? "" : db.url(u.getString("pic")));
			o.put("userportraitpath", o.getString("userportraitdownloadpath"));
			o.put("discusscontent", c.getString("content"));
			o.put("creattime", c.getString("time"));
			o.put("isdelete", 1);
			o.put("firstparentdataid", c.getIntValue("first"));
			o.put("lastparentdataid", c.getIntValue("last"));
			o.put("callclientuserids", c.getString("call"));
			o.put("videonameoriginal", text(db.table("videos").get(video) == null ? new JSONObject() : db.table("videos").get(video),
					"title", "videonameoriginal", "dataname"));
			o.put("dzcount", db.table("comment_likes").count(l -> l.getIntValue("comment") == id));
			o.put("isdz", db.table("comment_likes").count(l -> l.getIntValue("comment") == id
					&& l.getIntValue("user") == viewer) > 0 ? 1 : 0);
			rows.add(o);
		}
		JSONObject res = new JSONObject(true);
		res.put("discusscount", list.size());
		res.put("discusspagelist", rows);
		return res;
	}

	/** A comment or a reply (its parent chain and the called users kept); the uploader gets a notice. */
	Object discussAdd(XPaiServer.Req r) {
		JSONObject u = caller(r);
		JSONObject v = video(r.needInt("poid"));
		String content = r.need("discusscontent");
		unblocked(v.getIntValue("owner"), u.getIntValue("id"));
		JSONObject c = new JSONObject();
		c.put("video", v.getIntValue("id"));
		c.put("user", u.getIntValue("id"));
		c.put("content", content);
		c.put("first", r.intOr("firstparentdataid", -1));
		c.put("last", r.intOr("lastparentdataid", -1));
		c.put("call", r.get("callclientuserids") == null ? "" : r.get("callclientuserids"));
		c.put("time", now());
		db.table("comments").insert(c);
		if (v.getIntValue("owner") != u.getIntValue("id")) {
			db.notice(v.getIntValue("owner"), "discuss");
		}
		return "评论成功";
	}

	/** Deletes the caller's own comment. */
	Object discussDelete(XPaiServer.Req r) {
		JSONObject u = caller(r);
		int id = r.needInt("dataid");
		JSONObject c = db.table("comments").get(id);
		if (c == null) {
			throw new XPaiServer.Fail("评论不存在");
		}
		if (c.getIntValue("user") != u.getIntValue("id")) {
			throw new XPaiServer.Fail("只能删除自己的评论");
		}
		db.table("comments").delete(x -> x.getIntValue("id") == id);
		db.table("comment_likes").delete(l -> l.getIntValue("comment") == id);
		return "删除成功";
	}

	/** okorcancel 1 likes the comment, anything else takes the like back. */
	Object discussDz(XPaiServer.Req r) {
		int user = caller(r).getIntValue("id");
		int id = r.needInt("dataid");
		if (db.table("comments").get(id) == null) {
			throw new XPaiServer.Fail("评论不存在");
		}
		db.table("comment_likes").delete(l -> l.getIntValue("comment") == id && l.getIntValue("user") == user);
		if (r.intOr("okorcancel", 0) == 1) {
			JSONObject l = new JSONObject();
			l.put("user", user);
			l.put("comment", id);
			db.table("comment_likes").insert(l);
		}
		return "操作成功";
	}

	private String relationType(XPaiServer.Req r) {
		String type = r.need("relationtype");
		if (!type.equals("dz") && !type.equals("sc") && !type.equals("zf")) {
			throw new XPaiServer.Fail("未知的关系类型: " + type);
		}
		return type;
	}

	/** Likes (dz, once), collects (sc, once) or forwards (zf) a video; the owner gets a notice of a like. */
	Object addRelation(XPaiServer.Req r) {
		int user = caller(r).getIntValue("id");
		String type = relationType(r);
		JSONObject v = video(r.needInt("poid"));
		int video = v.getIntValue("id");
		unblocked(v.getIntValue("owner"), user);
		if (related(user, video, type)) {
			if (type.equals("dz")) {
				throw new XPaiServer.Fail("您已点赞过");
			}
			if (type.equals("sc")) {
				throw new XPaiServer.Fail("您已收藏");
			}
		}
		JSONObject x = new JSONObject();
		x.put("user", user);
		x.put("video", video);
		x.put("type", type);
		x.put("time", now());
		db.table("relations").insert(x);
		if (type.equals("dz") && v.getIntValue("owner") != user) {
			db.notice(v.getIntValue("owner"), "dz");
		}
		return "操作成功";
	}

	Object deleteRelation(XPaiServer.Req r) {
		int user = caller(r).getIntValue("id");
		String type = relationType(r);
		int video = r.needInt("poid");
		db.table("relations").delete(x -> x.getIntValue("user") == user && x.getIntValue("video") == video
				&& type.equals(x.getString("type")));
		return "操作成功";
	}

	/** A share to another platform (relationtype = the platform), by a user or anonymous (-1). */
	Object forward(XPaiServer.Req r) {
		JSONObject v = video(r.needInt("poid"));
		JSONObject s = new JSONObject();
		s.put("user", r.intOr("clientuserid", -1));
		s.put("video", v.getIntValue("id"));
		s.put("channel", r.need("relationtype"));
		s.put("time", now());
		db.table("shares").insert(s);
		return "分享成功";
	}

	/** A report of a video or a comment (poid), kept for the operator. */
	Object denounce(XPaiServer.Req r) {
		int user = caller(r).getIntValue("id");
		JSONObject d = new JSONObject();
		d.put("user", user);
		d.put("poid", r.needInt("poid"));
		d.put("content", r.need("discusscontent"));
		d.put("to", r.get("denounceto"));
		d.put("time", now());
		db.table("reports").insert(d);
		return "举报成功";
	}

	Object follow(XPaiServer.Req r) {
		int follower = caller(r).getIntValue("id");
		int followee = db.user(r.needInt("poid")).getIntValue("id");
		if (follower == followee) {
			throw new XPaiServer.Fail("不能关注自己");
		}
		unblocked(followee, follower);
		if (db.table("follows").count(f -> f.getIntValue("follower") == follower && f.getIntValue("followee") == followee) > 0) {
			throw new XPaiServer.Fail("您已关注过");
		}
		JSONObject f = new JSONObject();
		f.put("follower", follower);
		f.put("followee", followee);
		f.put("time", now());
		db.table("follows").insert(f);
		db.notice(followee, "followed");
		db.message(followee, 3, "新粉丝", db.user(follower).getString("nickname") + "关注了你", follower, follower);
		return "关注成功";
	}

	Object unfollow(XPaiServer.Req r) {
		int follower = caller(r).getIntValue("id");
		int followee = r.needInt("poid");
		db.table("follows").delete(f -> f.getIntValue("follower") == follower && f.getIntValue("followee") == followee);
		return "取消关注成功";
	}

	/** The tribes the caller leads, each saying whether the invited user (inviteuserid) is in it already. */
	Object chiefTribes(XPaiServer.Req r) {
		int user = caller(r).getIntValue("id");
		int invitee = r.intOr("inviteuserid", -1);
		JSONArray res = new JSONArray();
		List<JSONObject> tribes = new ArrayList<>(db.table("tribes").find(t -> t.getIntValue("creator") == user));
		for (JSONObject t : tribes) {
			int id = t.getIntValue("id");
			JSONObject o = new JSONObject(true);
			o.put("tribe_id", String.valueOf(id));
			o.put("tribe_name", t.getString("tribe_name"));
			o.put("pic_path", db.url(t.getString("pic_path")));
			o.put("order", String.valueOf(res.size() + 1));
			o.put("ischief", true);
			o.put("video_count", db.table("video_tribes").count(x -> x.getIntValue("tribe") == id));
			o.put("isjoin", db.table("tribe_members").count(m -> m.getIntValue("tribe") == id
					&& m.getIntValue("user") == invitee) > 0 ? 1 : 0);
			res.add(o);
		}
		return res;
	}

	/** The chief invites a user: a message (type 1, tribe invitation) for the invited user. */
	Object invite(XPaiServer.Req r) {
		JSONObject u = caller(r);
		int tribeId = r.needInt("tribe_id");
		JSONObject t = db.table("tribes").get(tribeId);
		if (t == null) {
			throw new XPaiServer.Fail("部落不存在");
		}
		if (t.getIntValue("creator") != u.getIntValue("id")) {
			throw new XPaiServer.Fail("只有部落长可以邀请");
		}
		int to = db.user(r.needInt("to_user_id")).getIntValue("id");
		if (db.table("tribe_members").count(m -> m.getIntValue("tribe") == tribeId && m.getIntValue("user") == to) > 0) {
			throw new XPaiServer.Fail("该用户已在部落中");
		}
		JSONObject m = db.message(to, 1, "部落邀请", u.getString("nickname") + "邀请您加入部落“" + t.getString("tribe_name") + "”",
				tribeId, u.getIntValue("id"));
		m.put("is_reply", 0);
		return "邀请成功";
	}
}
