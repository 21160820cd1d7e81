package com.velnotia.xpai.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The upload side: {@code pages/oss/snap_token.jsp} hands a logged-in user credentials, the endpoint (this
 * server, on the catalogue's OSS host) and the bucket; the object calls the Aliyun OSS SDK then makes (put
 * object; initiate, upload part, list parts, complete and abort of a multipart upload; delete) store and serve
 * the objects by their path. The SDK treats a host outside aliyuncs.com as the bucket's own domain, so the
 * path is the object key.
 */
final class Oss {

	private static final class Upload {
		final String key;
		final Map<Integer, byte[]> parts = new TreeMap<>();

		Upload(String key) {
			this.key = key;
		}
	}

	private final Store db;
	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	private final Set<String> keyIds = ConcurrentHashMap.newKeySet();

	Oss(Store db) {
		this.db = db;
	}

	void routes(Map<String, XPaiServer.Page> p) {
		p.put("pages/oss/snap_token.jsp", this::snapToken);
	}

	Object snapToken(XPaiServer.Req r) {
		JSONObject u = db.user(r.needInt("clientuserid"));
		if (!r.need("tokenid").equals(u.getString("token"))) {
			throw new XPaiServer.Fail(XPaiServer.BAD_TOKEN, "登录已失效，请重新登录");
		}
		String id = "STS." + UUID.randomUUID().toString().replace("-", "");
		keyIds.add(id);
		JSONObject t = new JSONObject(true);
		t.put("host", db.ossBase);
		t.put("access_key_id", id);
		t.put("access_key_secret", UUID.randomUUID().toString().replace("-", ""));
		t.put("security_token", UUID.randomUUID().toString());
		t.put("expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
				+ 4L * 24 * 3600 * 1000)));
		t.put("bucket", db.catalogue.getString("bucket"));
		t.put("dir_pic", "xpai/pic/" + u.getIntValue("id") + "/");
		t.put("dir_video", "xpai/video/" + u.getIntValue("id") + "/");
		return t;
	}

	/** Whether the call is one of the object calls (reads of stored objects are served as files). */
	boolean isObjectCall(String method, String path, Map<String, String> q) {
		if (path.startsWith("/zsz/")) {
			return false;
		}
		return "PUT".equals(method) || "DELETE".equals(method) || q.containsKey("uploadId")
				|| "POST".equals(method) && q.containsKey("uploads");
	}

	void object(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Matcher a = Pattern.compile("OSS ([^:]+):").matcher(auth == null ? "" : auth);
		// Only the key id is checked; unlike OSS, the request signature is never verified, so any
		// secret passes.
		if (!a.lookingAt() || !keyIds.contains(a.group(1))) {
			error(ex, 403, "AccessDenied", "The OSS Access Key Id you provided does not exist in our records.");
			return;
		}
		String key = path.substring(1);
		String uploadId = q.get("uploadId");
		Upload up = uploadId == null ? null : uploads.get(uploadId);
		if (uploadId != null && (up == null || !up.key.equals(key))) {
			error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
			return;
		}
		if ("PUT".equals(method) && up != null) {
			int n = Integer.parseInt(q.get("partNumber"));
			synchronized (up) {
				up.parts.put(n, body);
			}
			done(ex, 200, etag(body), "");
		} else if ("PUT".equals(method)) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			db.files.put(path, new Store.Blob(type == null ? "application/octet-stream" : type, body));
			done(ex, 200, etag(body), "");
		} else if ("POST".equals(method) && q.containsKey("uploads")) {
			String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			uploads.put(id, new Upload(key));
			done(ex, 200, null, "<InitiateMultipartUploadResult>" + bucketKey(key) + "<UploadId>" + id
					+ "</UploadId></InitiateMultipartUploadResult>");
		} else if ("POST".equals(method)) {
			complete(ex, path, key, uploadId, up, new String(body, StandardCharsets.UTF_8));
		} else if ("GET".equals(method)) {
			// Every part fits one listing here, whereas OSS truncates past max-parts and gives
			// each part its own upload time, not the current one.
			StringBuilder x = new StringBuilder("<ListPartsResult>" + bucketKey(key) + "<UploadId>" + uploadId
					+ "</UploadId><PartNumberMarker>0</PartNumberMarker><MaxParts>1000</MaxParts>"
					+ "<IsTruncated>false</IsTruncated>");
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			synchronized (up) {
				for (Map.Entry<Integer, byte[]> p : up.parts.entrySet()) {
					x.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><LastModified>")
							.append(iso.format(new Date())).append("</LastModified><ETag>").append(etag(p.getValue()))
							.append("</ETag><Size>").append(p.getValue().length).append("</Size></Part>");
				}
			}
			done(ex, 200, null, x.append("</ListPartsResult>").toString());
		} else if (up != null) {
			uploads.remove(uploadId);
			done(ex, 204, null, "");
		} else {
			db.files.remove(path);
			done(ex, 204, null, "");
		}
	}

	/** Joins the parts the request lists, in its order, each with the ETag it was given. */
	private void complete(HttpExchange ex, String path, String key, String uploadId, Upload up, String xml)
			throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>\"?([^<\"]*)\"?</ETag>").matcher(xml);
		synchronized (up) {
			// Unlike OSS, the parts need not be in ascending order or meet the minimum part size.
			while (m.find()) {
				byte[] part = up.parts.get(Integer.parseInt(m.group(1)));
				if (part == null || !etag(part).equalsIgnoreCase("\"" + m.group(2) + "\"")) {
					error(ex, 400, "InvalidPart", "One or more of the specified parts could not be found.");
					return;
				}
				all.write(part, 0, part.length);
			}
		}
		uploads.remove(uploadId);
		byte[] data = all.toByteArray();
		db.files.put(path, new Store.Blob(key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", data));
		// The ETag is the MD5 of the joined data; OSS gives a multipart object an ETag that is not
		// its content's MD5.
		done(ex, 200, null, "<CompleteMultipartUploadResult><Location>" + esc(db.url(key)) + "</Location>"
				+ bucketKey(key) + "<ETag>" + etag(data) + "</ETag></CompleteMultipartUploadResult>");
	}

	private String bucketKey(String key) {
		return "<Bucket>" + db.catalogue.getString("bucket") + "</Bucket><Key>" + esc(key) + "</Key>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String etag(byte[] data) {
		try {
			StringBuilder s = new StringBuilder("\"");
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				s.append(String.format("%02X", b));
			}
			return s.append('"').toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void done(HttpExchange ex, int status, String etag, String xml) throws IOException {
		header(ex.getResponseHeaders(), "x-oss-request-id", UUID.randomUUID().toString());
		if (etag != null) {
			header(ex.getResponseHeaders(), "ETag", etag);
		}
		byte[] data = xml.isEmpty() ? new byte[0]
				: ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		if (data.length > 0) {
			header(ex.getResponseHeaders(), "Content-Type", "application/xml");
		}
		XPaiServer.send(ex, status, null, data);
	}

	/**
	 * The SDK looks response headers up by their exact name ("ETag", "Content-Type") or its lower case; the JDK
	 * server writes every name as "Etag", "Content-type". So the name goes into the headers' own map as OSS
	 * spells it (this needs --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED; without it the SDK
	 * misses the ETags of the parts and the multipart upload fails).
	 */
	@SuppressWarnings("unchecked")
	private static void header(Headers h, String name, String value) {
		h.set(name, value);
		try {
			Field f = Headers.class.getDeclaredField("map");
			f.setAccessible(true);
			Map<String, List<String>> m = (Map<String, List<String>>) f.get(h);
			m.put(name, m.remove(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase()));
		} catch (ReflectiveOperationException | RuntimeException e) {
			// left as the JDK spells it
		}
	}

	private static void error(HttpExchange ex, int status, String code, String msg) throws IOException {
		done(ex, status, null, "<Error><Code>" + code + "</Code><Message>" + msg + "</Message></Error>");
	}
}
