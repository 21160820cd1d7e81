package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The start: settings and launch advert, the version check, the badge counters. */
final class StartPages {

	/** The notice kinds, each counted as notice_&lt;kind&gt;. */
	static final String[] KINDS = {"message", "dz", "discuss", "followed", "order", "ordermaterial", "ordervideo"};
	/** update_user_notice's type -> the kind it resets. */
	private static final Map<String, String> RESET = new HashMap<>();

	static {
		RESET.put("5", "message");
		RESET.put("7", "ordermaterial");
		RESET.put("8", "ordervideo");
	}

	private final Store db;

	StartPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/page/parameter.jsp", this::parameter);
		p.put("pages/page/versoin.jsp", this::version);
		p.put("pages/user/user_notice.jsp", this::userNotice);
		p.put("pages/user/update_user_notice.jsp", this::updateUserNotice);
	}

	Object parameter(XPaiServer.Req r) {
		JSONObject res = new JSONObject(true);
		res.put("parametersetting", db.catalogue.getJSONObject("parametersetting"));
		res.put("webview", db.catalogue.getJSONArray("adverts"));
		return res;
	}

	/** The catalogue's release when it is newer than the caller's app_version ("android_v&lt;code&gt;"). */
	Object version(XPaiServer.Req r) {
		String app = r.need("app_version");
		int code;
		try {
			code = Integer.parseInt(app.substring(app.lastIndexOf('v') + 1));
		} catch (NumberFormatException e) {
			throw new XPaiServer.Fail("版本号错误: " + app);
		}
		JSONObject latest = db.catalogue.getJSONObject("version");
		JSONObject v = new JSONObject(true);
		if (code < latest.getIntValue("releaseversion")) {
			v.putAll(latest);
		} else {
			v.put("releaseversion", String.valueOf(code));
			v.put("versioninfo", "已是最新版本");
			v.put("updatetype", 0);
			v.put("updateURL", "");
		}
		JSONArray res = new JSONArray();
		res.add(v);
		return res;
	}

	Object userNotice(XPaiServer.Req r) {
		return counters(db.user(r.needInt("clientuserid")).getIntValue("id"));
	}

	Object updateUserNotice(XPaiServer.Req r) {
		int user = db.user(r.needInt("clientuserid")).getIntValue("id");
		String kind = RESET.get(r.need("type"));
		if (kind == null) {
			throw new XPaiServer.Fail("未知的通知类型: " + r.get("type"));
		}
		db.table("notices").delete(n -> n.getIntValue("user") == user && kind.equals(n.getString("kind")));
		return counters(user);
	}

	private JSONObject counters(int user) {
		JSONObject c = new JSONObject(true);
		c.put("clentuser_id", user);
		int all = 0;
		for (String k : KINDS) {
			int n = db.notices(user, k);
			c.put("notice_" + k, n);
			all += n;
		}
		c.put("notice_count", all);
		return c;
	}
}
