package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Users: SMS code (the catalogue's smsCode is the code; the text message, which can't be sent, goes to the
 * server's log), register, log in, third-party log in, new password, portrait, sign out, profile. A login
 * hands out a new token; the old one is then invalid.
 */
final class UserPages {

	private final Store db;
	private final SecureRandom random = new SecureRandom();

	UserPages(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/login/registered_before.jsp", r -> code(r, false));
		p.put("pages/login/updatepassword_before.jsp", r -> code(r, true));
		p.put("pages/login/registered_user.jsp", this::register);
		p.put("pages/login/client_userlogin.jsp", this::login);
		p.put("pages/login/client_threelogin.jsp", this::threeLogin);
		p.put("pages/login/update_userportrait.jsp", this::updatePortrait);
		p.put("pages/login/update_password.jsp", this::updatePassword);
		p.put("pages/login/client_usersignout.jsp", this::signOut);
		p.put("pages/user/user_infoload.jsp", this::infoLoad);
	}

	private String phone(XPaiServer.Req r) {
		String phone = r.need("clientuserphoneno");
		if (!phone.matches("\\d{11}")) {
			throw new XPaiServer.Fail("手机号格式不正确");
		}
		return phone;
	}

	private JSONObject byPhone(String phone) {
		return db.table("users").first(u -> phone.equals(u.getString("phone")));
	}

	/** Sends (stores) the code for a phone: a new one must not be registered, a known one must be. */
	Object code(XPaiServer.Req r, boolean known) {
		String phone = phone(r);
		if (known && byPhone(phone) == null) {
			throw new XPaiServer.Fail("该手机号未注册");
		}
		if (!known && byPhone(phone) != null) {
			throw new XPaiServer.Fail("该手机号已注册");
		}
		db.table("sms_codes").delete(c -> phone.equals(c.getString("phone")));
		JSONObject c = new JSONObject();
		c.put("phone", phone);
		c.put("code", db.catalogue.getString("smsCode"));
		db.table("sms_codes").insert(c);
		db.log("SMS to " + phone + ": 验证码 " + c.getString("code"));
		return "验证码已发送";
	}

	/** Checks and uses up the code sent to the phone. */
	private void checkCode(String phone, String code) {
		if (db.table("sms_codes").delete(c -> phone.equals(c.getString("phone")) && code.equals(c.getString("code"))) == 0) {
			throw new XPaiServer.Fail("验证码错误");
		}
	}

	Object register(XPaiServer.Req r) {
		String phone = phone(r);
		String password = r.need("clientuserpassword");
		String code = r.need("securitycode");
		if (byPhone(phone) != null) {
			throw new XPaiServer.Fail("该手机号已注册");
		}
		checkCode(phone, code);
		JSONObject u = new JSONObject();
		u.put("phone", phone);
		u.put("password", password);
		u.put("nickname", "用户" + phone.substring(7));
		u.put("sex", 0);
		u.put("introduction", "");
		u.put("birthday", "");
		u.put("pic", db.catalogue.getString("avatar"));
		u.put("isteam", "0");
		u.put("token", UUID.randomUUID().toString());
		db.table("users").insert(u);
		JSONObject res = new JSONObject(true);
		res.put("usernickname", u.getString("nickname"));
		res.put("useintroduction", "");
		res.put("extra_info", db.catalogue.getString("registerReward"));
		return res;
	}

	Object login(XPaiServer.Req r) {
		JSONObject u = byPhone(phone(r));
		String password = r.need("clientuserpassword");
		if (u == null) {
			throw new XPaiServer.Fail("用户不存在");
		}
		if (!password.equals(u.getString("password"))) {
			throw new XPaiServer.Fail("密码错误");
		}
		return signIn(u, r);
	}

	/** A new token, IM token and rank for the user: the login reply. */
	private JSONObject signIn(JSONObject u, XPaiServer.Req r) {
		JSONArray rank = new JSONArray();
		for (int i = 0; i < 10; i++) {
			rank.add(random.nextInt(26));
		}
		u.put("token", UUID.randomUUID().toString());
		u.put("im_token", UUID.randomUUID().toString());
		u.put("rank", rank);
		u.put("push_channelid", r.get("push_channelid"));
		JSONObject res = new JSONObject(true);
		res.put("clientuserid", u.getIntValue("id"));
		res.put("token", u.getString("token"));
		res.put("im_token", u.getString("im_token"));
		res.put("rank", rank);
		return res;
	}

	/** Finds the user of this platform account, or creates it on its first login (isfirst 1). */
	Object threeLogin(XPaiServer.Req r) {
		String openid = r.need("openid_tp");
		String platform = r.need("comform_tp");
		JSONObject u = db.table("users").first(x -> openid.equals(x.getString("openid"))
				&& platform.equals(x.getString("platform")));
		boolean first = u == null;
		if (first) {
			u = new JSONObject();
			u.put("openid", openid);
			u.put("platform", platform);
			u.put("nickname", r.need("usernickname_tp"));
			u.put("sex", r.intOr("usersex_tp", 0));
			u.put("introduction", r.get("userintroduction_tp") == null ? "" : r.get("userintroduction_tp"));
			u.put("birthday", "");
			u.put("pic", db.catalogue.getString("avatar"));
			u.put("isteam", "0");
			db.table("users").insert(u);
		}
		JSONObject res = signIn(u, r);
		res.put("isfirst", first ? 1 : 0);
		res.put("extra_info", first ? db.catalogue.getString("registerReward") : "");
		return res;
	}

	/** The caller's new portrait (user_pic, an OSS key); without one the portrait stays. */
	Object updatePortrait(XPaiServer.Req r) {
		JSONObject u = db.user(r.needInt("clientuserid"));
		if (!r.need("tokencode").equals(u.getString("token"))) {
			throw new XPaiServer.Fail(XPaiServer.BAD_TOKEN, "登录已失效");
		}
		if (r.get("user_pic") != null && !r.get("user_pic").isEmpty()) {
			u.put("pic", r.get("user_pic"));
		}
		return db.url(u.getString("pic"));
	}

	Object updatePassword(XPaiServer.Req r) {
		String phone = phone(r);
		String password = r.need("clientuserpassword");
		JSONObject u = byPhone(phone);
		if (u == null) {
			throw new XPaiServer.Fail("该手机号未注册");
		}
		checkCode(phone, r.need("securitycode"));
		u.put("password", password);
		return "密码修改成功";
	}

	/**
	 * The app clears its user id before this call goes out (its token step then sends clientuserid -1), so the
	 * user is found by id or else by the push channel the login bound; a device bound to nobody is signed out too.
	 */
	Object signOut(XPaiServer.Req r) {
		int id = r.intOr("clientuserid", -1);
		String channel = r.get("push_channelid");
		JSONObject u = id > 0 ? db.user(id) : channel == null || channel.equals("-1") ? null
				: db.table("users").first(x -> channel.equals(x.getString("push_channelid")));
		if (u != null) {
			u.put("token", UUID.randomUUID().toString());
			u.remove("push_channelid");
		}
		return "已退出登录";
	}

	/** The profile of toclientuserID (or of the caller) as the caller (clientuserid) sees it. */
	Object infoLoad(XPaiServer.Req r) {
		int viewer = r.needInt("clientuserid");
		JSONObject u = db.user(r.intOr("toclientuserID", viewer));
		int id = u.getIntValue("id");
		JSONObject res = new JSONObject(true);
		res.put("usernickname", u.getString("nickname"));
		res.put("usersex", u.getIntValue("sex") == 2 ? "男" : u.getIntValue("sex") == 3 ? "女" : "");
		res.put("userportraitURL", db.url(u.getString("pic")));
		res.put("userintroduction", u.getString("introduction"));
		res.put("birthday", u.getString("birthday"));
		res.put("videocount", db.table("videos").count(v -> v.getIntValue("owner") == id));
		res.put("zfcount", db.table("relations").count(v -> v.getIntValue("user") == id && "zf".equals(v.getString("type"))));
		res.put("fensicount", db.table("follows").count(f -> f.getIntValue("followee") == id));
		res.put("gzcount", db.table("follows").count(f -> f.getIntValue("follower") == id));
		// -1: one's own profile (the person page then offers no follow button)
		res.put("isattention", viewer == id ? -1 : db.table("follows").count(f -> f.getIntValue("follower") == viewer
				&& f.getIntValue("followee") == id) > 0 ? 1 : 0);
		res.put("tribecount", db.table("tribe_members").count(m -> m.getIntValue("user") == id));
		res.put("isteam", TeamOrderPages.team(db, u) != null ? "1" : u.getString("isteam"));
		return res;
	}
}
