package com.velnotia.xpai.server;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server as the app reaches it: placeholder hosts over HTTPS, form posts, the reply envelope. */
public class XPaiServerTest {

	@BeforeClass
	public static void up() throws Exception {
		XPaiServer.start();
	}

	public static JSONObject post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("X-Direct", "1");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(XPaiServer.readAll(in), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void routesByPathOnAnyHost() throws Exception {
		JSONObject a = post("https://api.service.example/zsz/pages/page/parameter.jsp", "");
		JSONObject b = post("https://app.backend.example/zsz//pages/page/parameter.jsp", "");
		assertEquals("[errorcode, errormsg, newresult, result]", new TreeSet<>(a.keySet()).toString());
		assertEquals(99999, a.getIntValue("errorcode"));
		assertEquals(a.getJSONObject("result"), b.getJSONObject("result"));
		assertEquals("https://media.example/app/ad/launch.png",
				a.getJSONObject("result").getJSONArray("webview").getJSONObject(0).getString("localurl"));
		JSONObject none = post("https://server.example/zsz/pages/page/no_such.jsp", "");
		assertEquals(10000, none.getIntValue("errorcode"));
		assertEquals("没有这个接口: pages/page/no_such.jsp", none.getString("errormsg"));
	}

	@Test
	public void registerThenLogInWithQueryAndBodyMerged() throws Exception {
		String login = "https://app.service.example/zsz/pages/login/client_userlogin.jsp?clientuserphoneno=13900000001";
		assertEquals("用户不存在", post(login, "clientuserpassword=pw1").getString("errormsg"));
		post("https://api.service.example/zsz/pages/login/registered_before.jsp", "clientuserphoneno=13900000001");
		JSONObject reg = post("https://server.example/zsz/pages/login/registered_user.jsp",
				"clientuserphoneno=13900000001&clientuserpassword=pw1");
		assertEquals("缺少参数: securitycode", reg.getString("errormsg"));
		reg = post("https://server.example/zsz/pages/login/registered_user.jsp",
				"clientuserphoneno=13900000001&clientuserpassword=pw1&securitycode=123456");
		assertEquals(99999, reg.getIntValue("errorcode"));
		assertEquals("密码错误", post(login, "clientuserpassword=pw2").getString("errormsg"));
		JSONObject in = post(login, "clientuserpassword=pw1").getJSONObject("result");
		assertEquals(10, in.getJSONArray("rank").size());
		JSONObject info = post("https://app.example/zsz/pages/user/user_infoload.jsp",
				"clientuserid=" + in.getIntValue("clientuserid")).getJSONObject("result");
		assertEquals("用户0001", info.getString("usernickname"));
	}
}
