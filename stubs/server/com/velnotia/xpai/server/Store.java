package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The stand-in server's data, in memory: the operator's catalogue (stubs/server/catalogue.json, read at start;
 * every string in it that is a path of a picture, video or package, "/...png|jpg|mp4|apk", becomes a file made
 * here and served on the media host, and the string its absolute URL; "pages" are its static HTML pages), the
 * files served by path (those media and pages, and the objects uploaded to OSS), and tables of rows that the
 * pages write and read.
 * <p>
 * Tables and the fields other pages rely on: users (id from 1001, phone, password, nickname, sex, introduction,
 * birthday, pic = OSS key or URL, isteam, token, im_token, rank; openid, platform for a third-party user);
 * sms_codes (phone, code); notices (user, kind) counted by user_notice; read by user_infoload already: videos
 * (owner), relations (user, video, type dz/sc/zf), follows (follower, followee), tribe_members (user).
 */
final class Store {

	/** A served file. */
	static final class Blob {
		final String type;
		final byte[] data;

		Blob(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/** Rows (JSON objects) with an int id given on insert. */
	static final class Table {
		private final List<JSONObject> rows = new ArrayList<>();
		private int next;

		Table(int firstId) {
			next = firstId;
		}

		synchronized JSONObject insert(JSONObject row) {
			row.put("id", next++);
			rows.add(row);
			return row;
		}

		synchronized List<JSONObject> find(Predicate<JSONObject> p) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject r : rows) {
				if (p.test(r)) {
					out.add(r);
				}
			}
			return out;
		}

		synchronized JSONObject first(Predicate<JSONObject> p) {
			for (JSONObject r : rows) {
				if (p.test(r)) {
					return r;
				}
			}
			return null;
		}

		synchronized JSONObject get(int id) {
			return first(r -> r.getIntValue("id") == id);
		}

		synchronized int count(Predicate<JSONObject> p) {
			return find(p).size();
		}

		synchronized int delete(Predicate<JSONObject> p) {
			int before = rows.size();
			rows.removeIf(p);
			return before - rows.size();
		}
	}

	final JSONObject catalogue;
	final String mediaBase;
	final String ossBase;
	final Map<String, Blob> files = new ConcurrentHashMap<>();
	private final Map<String, Table> tables = new HashMap<>();
	/** The server's log file (XPaiServer.log()). */
	File log;

	Store(File catalogueFile) throws IOException {
		catalogue = JSON.parseObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		mediaBase = "https://" + catalogue.getString("mediaHost");
		ossBase = "https://" + catalogue.getString("ossHost");
		media(catalogue);
		JSONObject pages = catalogue.getJSONObject("pages");
		for (String path : pages.keySet()) {
			files.put(path, new Blob("text/html; charset=utf-8", pages.getString(path).getBytes(StandardCharsets.UTF_8)));
		}
	}

	/** Makes the file of every media path in the catalogue and puts its absolute URL in its place. */
	private void media(Object node) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (String k : o.keySet()) {
				Object v = o.get(k);
				if (isMedia(v)) {
					o.put(k, make((String) v));
				} else {
					media(v);
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.size(); i++) {
				if (isMedia(a.get(i))) {
					a.set(i, make((String) a.get(i)));
				} else {
					media(a.get(i));
				}
			}
		}
	}

	private static boolean isMedia(Object v) {
		return v instanceof String && ((String) v).matches("/\\S+\\.(png|jpg|mp4|apk)");
	}

	private String make(String path) {
		if (path.endsWith(".mp4")) {
			files.put(path, new Blob("video/mp4", Media.mp4(path)));
		} else if (path.endsWith(".apk")) {
			files.put(path, new Blob("application/vnd.android.package-archive", Media.apk(path)));
		} else {
			files.put(path, new Blob("image/png", Media.png(path)));
		}
		return mediaBase + path;
	}

	synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table(name.equals("users") ? 1001 : 1);
			tables.put(name, t);
		}
		return t;
	}

	/** The public URL of an object key uploaded to OSS (a value that already is a URL stays). */
	String url(String key) {
		if (key == null || key.isEmpty() || key.startsWith("http")) {
			return key == null ? "" : key;
		}
		return ossBase + "/" + key;
	}

	/** Writes a line to the server's log (and the console). */
	synchronized void log(String line) {
		System.out.println("[xpai-server] " + line);
		try {
			Files.write(log.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The user with this id, or a failure. */
	JSONObject user(int id) {
		JSONObject u = table("users").get(id);
		if (u == null) {
			throw new XPaiServer.Fail("用户不存在");
		}
		return u;
	}

	/** Records something for the user's badge counters (kind: dz, discuss, followed, message, order, ...). */
	void notice(int user, String kind) {
		JSONObject n = new JSONObject();
		n.put("user", user);
		n.put("kind", kind);
		table("notices").insert(n);
	}

	/**
	 * A message for the user's message centre (user_message_list), unread, counted as notice_message. type as the
	 * app reads it: 1 tribe invitation (data_id = tribe id), 5/6 video taken down, 8 a reply that names the user,
	 * anything else (order moves, follows) opens data_id's order; contact = the user it is about.
	 */
	JSONObject message(int user, int type, String title, String text, Object dataId, int contact) {
		JSONObject m = new JSONObject();
		m.put("user", user);
		m.put("message_type", type);
		m.put("message_title", title);
		m.put("message_text", text);
		m.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		m.put("is_read", "0");
		m.put("data_id", dataId);
		m.put("contact_userid", contact);
		table("messages").insert(m);
		notice(user, "message");
		return m;
	}

	/** Whether user has put blocked on his blacklist (table blacklist: user, blocked, time). */
	boolean blocked(int user, int blocked) {
		return table("blacklist").count(b -> b.getIntValue("user") == user && b.getIntValue("blocked") == blocked) > 0;
	}

	int notices(int user, String kind) {
		return table("notices").count(n -> n.getIntValue("user") == user && kind.equals(n.getString("kind")));
	}
}
