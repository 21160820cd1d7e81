package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home feed, categories, albums and search: the operator's banners, categories, albums and videos (catalogue
 * "home"; its videos are put into the videos table at start with the fields an upload stores, owner 0, and
 * usernickname, upload_user_pic, description, classify = its category, albums = the albums it is in), and the
 * searches over the videos table (title, topics), the users, the albums and the field catalogue.
 * A video's orderno in a list is its place there (from 1); the list is named by sourceid and sourcetype
 * (1 album, 2 category).
 */
final class HomePages {

	/** Rows a page of a video list. */
	static final int PAGE = 10;
	/** A video list's source_type. */
	static final int ALBUM = 1, CATEGORY = 2;

	private final Store db;
	private final JSONObject home;
	/** The row ids of the catalogue's videos, in catalogue order. */
	private final List<Integer> seeded = new ArrayList<>();

	HomePages(Store db) {
		this.db = db;
		home = db.catalogue.getJSONObject("home");
		for (Object o : home.getJSONArray("videos")) {
			JSONObject v = (JSONObject) ((JSONObject) o).clone();
			v.put("owner", 0);
			v.put("usernickname", home.getString("nickname"));
			v.put("upload_user_pic", db.catalogue.getString("avatar"));
			seeded.add(db.table("videos").insert(v).getIntValue("id"));
		}
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/page/home_page.jsp", this::homePage);
		p.put("pages/page/classify_video.jsp", this::classifyVideos);
		p.put("pages/page/topic_video.jsp", this::topicVideos);
		p.put("pages/page/search_recommend.jsp", this::recommend);
		p.put("pages/page/search_value.jsp", this::search);
		p.put("pages/page/hot_topic.jsp", this::hotTopics);
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = (Math.max(1, page) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private JSONObject byId(String list, int id) {
		for (Object o : home.getJSONArray(list)) {
			if (((JSONObject) o).getIntValue("dataid") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private List<JSONObject> inAlbum(int album) {
		return db.table("videos").find(v -> v.getJSONArray("albums") != null && v.getJSONArray("albums").contains(album));
	}

	private List<JSONObject> inCategory(int category) {
		return db.table("videos").find(v -> v.getIntValue("classify") == category && v.containsKey("classify"));
	}

	/** The uploader's nickname (the operator's for its own videos). */
	private String nickname(JSONObject v) {
		JSONObject u = db.table("users").get(v.getIntValue("owner"));
		return u == null ? v.getString("usernickname") : u.getString("nickname");
	}

	/** A video as the lists show it (the fields of MHomePage and MClassfiyVideos beans). */
	private JSONObject item(JSONObject v, int list, int orderno) {
		int id = v.getIntValue("id");
		JSONObject o = new JSONObject(true);
		o.put("dataid", id);
		o.put("dataname", v.getString("title"));
		o.put("url", db.url(v.getString("pic")));
		o.put("type", 1);
		o.put("eltype", "11003");
		o.put("contenturl", "");
		o.put("listid", list);
		o.put("orderno", orderno);
		o.put("proportion", v.getString("proportion"));
		o.put("video_playtime", v.getIntValue("playtime"));
		o.put("play_count", v.getIntValue("playcount"));
		o.put("dzcount", db.table("relations").count(r -> r.getIntValue("video") == id && "dz".equals(r.getString("type"))));
		o.put("discusscount", db.table("comments").count(c -> c.getIntValue("video") == id));
		o.put("usernickname", nickname(v));
		o.put("uploaduserid", v.getString("owner"));
		o.put("uploadtime", v.getString("uploadtime"));
		return o;
	}

	/** Page 1: banners (902), categories (906) and the first albums (901); later pages: the next albums. */
	Object homePage(XPaiServer.Req r) {
		int page = r.intOr("fpageindex", 1);
		JSONArray res = new JSONArray();
		if (page == 1) {
			for (Object o : home.getJSONArray("banners")) {
				JSONObject b = (JSONObject) ((JSONObject) o).clone();
				b.put("type", 902);
				if (b.containsKey("video")) {
					b.put("dataid", seeded.get(b.getIntValue("video") - 1));
				} else if (b.containsKey("album")) {
					b.put("dataid", b.getIntValue("album"));
				} else {
					b.put("dataid", b.getIntValue("bannerid"));
				}
				b.remove("video");
				b.remove("album");
				res.add(b);
			}
			for (Object o : home.getJSONArray("categories")) {
				JSONObject c = (JSONObject) ((JSONObject) o).clone();
				c.put("type", 906);
				res.add(c);
			}
		}
		List<Object> albums = page(home.getJSONArray("albums"), page, home.getIntValue("albumsPerPage"));
		JSONArray videos = new JSONArray();
		for (Object o : albums) {
			JSONObject a = (JSONObject) ((JSONObject) o).clone();
			a.put("type", 901);
			res.add(a);
			int n = 0;
			for (JSONObject v : page(inAlbum(a.getIntValue("dataid")), 1, home.getIntValue("albumPreview"))) {
				videos.add(item(v, a.getIntValue("dataid"), ++n));
			}
		}
		if (page > 1 && albums.isEmpty()) {
			res.clear();
		}
		JSONObject more = new JSONObject(true);
		more.put("album", videos);
		r.newresult = more;
		return res;
	}

	/** One page of a category's videos. */
	Object classifyVideos(XPaiServer.Req r) {
		int category = r.needInt("classifyId");
		if (byId("categories", category) == null) {
			throw new XPaiServer.Fail("分类不存在");
		}
		return list(inCategory(category), category, CATEGORY, r.intOr("page", 1));
	}

	private JSONArray list(List<JSONObject> videos, int list, int sourceType, int page) {
		JSONArray res = new JSONArray();
		int n = (Math.max(1, page) - 1) * PAGE;
		for (JSONObject v : page(videos, page, PAGE)) {
			JSONObject o = item(v, list, ++n);
			o.put("source_type", sourceType);
			res.add(o);
		}
		return res;
	}

	/** An album's videos: a page of them by ablumID, or all of them by topicID (the older album screen). */
	Object topicVideos(XPaiServer.Req r) {
		boolean older = r.get("ablumID") == null;
		int album = older ? r.needInt("topicID") : r.needInt("ablumID");
		if (byId("albums", album) == null) {
			throw new XPaiServer.Fail("专辑不存在");
		}
		if (!older) {
			return list(inAlbum(album), album, ALBUM, r.intOr("page", 1));
		}
		JSONArray res = new JSONArray();
		int n = 0;
		for (JSONObject v : inAlbum(album)) {
			JSONObject o = item(v, album, ++n);
			o.put("sourceid", album);
			o.put("sourcetype", ALBUM);
			res.add(o);
		}
		return res;
	}

	/** Hot words: the team or film names for those searches, the operator's words otherwise. */
	Object recommend(XPaiServer.Req r) {
		JSONArray key = new JSONArray();
		if ("7".equals(r.get("type"))) {
			for (Object o : db.catalogue.getJSONArray("fieldTeams")) {
				key.add(((JSONObject) o).getString("team_name"));
			}
		} else if ("8".equals(r.get("type"))) {
			for (Object o : db.catalogue.getJSONArray("fieldCategories")) {
				key.add(((JSONObject) o).getString("category_name"));
			}
		} else {
			key.addAll(home.getJSONArray("hotWords"));
		}
		JSONObject res = new JSONObject(true);
		res.put("key", key);
		return res;
	}

	private static List<String> topics(JSONObject v) {
		List<String> out = new ArrayList<>();
		String t = v.getString("topics");
		for (String s : (t == null ? "" : t).split("[,\\s]+")) {
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		return out;
	}

	private static boolean has(String text, String key) {
		return text != null && text.toLowerCase().contains(key.toLowerCase());
	}

	/**
	 * What matches keywordObj: videos by name or topic (no type, 1, 10, 11), videos by label (2, a topic
	 * exactly), users by nickname (3), albums by name (4), production teams (7), film categories (8) and
	 * sample films (9) by name, a page of these last three by "pages".
	 */
	Object search(XPaiServer.Req r) {
		final String key = r.need("keywordObj");
		String type = r.get("type") == null || r.get("type").trim().isEmpty() ? "" : r.get("type").trim();
		JSONArray found = new JSONArray();
		if ("3".equals(type)) {
			for (JSONObject u : db.table("users").find(u -> has(u.getString("nickname"), key))) {
				JSONObject o = result(u.getIntValue("id"), u.getString("nickname"), db.url(u.getString("pic")), type);
				o.put("introduction", u.getString("introduction"));
				found.add(o);
			}
		} else if ("4".equals(type)) {
			for (Object o : home.getJSONArray("albums")) {
				JSONObject a = (JSONObject) o;
				if (has(a.getString("dataname"), key)) {
					JSONObject row = result(a.getIntValue("dataid"), a.getString("dataname"), a.getString("url"), type);
					row.put("create_name", home.getString("nickname"));
					found.add(row);
				}
			}
		} else if ("7".equals(type) || "8".equals(type) || "9".equals(type)) {
			String list = "7".equals(type) ? "fieldTeams" : "8".equals(type) ? "fieldCategories" : "fieldVideos";
			String name = "7".equals(type) ? "team_name" : "8".equals(type) ? "category_name" : "videoname";
			List<Object> all = new ArrayList<>();
			for (Object o : db.catalogue.getJSONArray(list)) {
				if (has(((JSONObject) o).getString(name), key)) {
					all.add(o);
				}
			}
			found.addAll(page(all, r.intOr("pages", 1), PAGE));
		} else {
			boolean label = "2".equals(type);
			for (JSONObject v : db.table("videos").find(v -> label ? topics(v).contains(key)
					: has(v.getString("title"), key) || has(v.getString("topics"), key))) {
				JSONObject o = result(v.getIntValue("id"), v.getString("title"), db.url(v.getString("pic")), label || type.isEmpty() ? "1" : type);
				o.put("count", v.getIntValue("playcount"));
				o.put("proportion", v.getString("proportion"));
				o.put("create_name", nickname(v));
				o.put("create_time", v.getString("uploadtime"));
				found.add(o);
			}
		}
		JSONObject res = new JSONObject(true);
		res.put("search", found);
		return res;
	}

	private static JSONObject result(int id, String name, String pic, String type) {
		JSONObject o = new JSONObject(true);
		o.put("date_id", id);
		o.put("date_name", name);
		o.put("pic_path", pic);
		o.put("type", type);
		return o;
	}

	/** The topics of the stored videos, most used first. */
	Object hotTopics(XPaiServer.Req r) {
		Map<String, Integer> uses = new LinkedHashMap<>();
		for (JSONObject v : db.table("videos").find(v -> true)) {
			for (String t : topics(v)) {
				uses.merge(t, 1, Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> sorted = new ArrayList<>(uses.entrySet());
		sorted.sort((a, b) -> b.getValue() - a.getValue());
		JSONArray res = new JSONArray();
		for (Map.Entry<String, Integer> e : sorted) {
			JSONObject t = new JSONObject(true);
			t.put("topicname", e.getKey());
			t.put("type", "1");
			res.add(t);
		}
		return res;
	}
}
