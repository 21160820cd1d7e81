/*
 * Sends form-encoded POST requests and hands each JSON reply to an HttpCallBack after checking it
 * for an expired-login error code. The public entry points start a new thread that may first
 * upload an image or a video through OssManage and add signed token fields, then call post on that
 * thread. postAsyn instead runs on the calling thread and returns the body. A static session
 * cookie is shared by every instance, captured from Set-Cookie headers or from a jsessionid in a
 * redirect URL and sent again on later requests. Cancellation works through static counters: call
 * AddCancelSequence before constructing the instance and Cancel afterwards, and the callback for
 * that instance is then suppressed.
 */
package com.velnotia.xpai.common;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.models.OssMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpUtil {

	/**
	 * Set only by postInThread and read only for the log line written when a login expires.
	 */
	private String mUrl;

	private HttpCallBack mCallback;
	/** 当前最新的一次session */
	private static String session;
	/**
	 * Ids of cancelled instances; a request that finds its own id here removes it, so each entry
	 * is used once, and Vector's synchronized methods let request threads and the caller of Cancel
	 * touch it concurrently.
	 */
	private static Vector<Long> cancel_sequence = new Vector<Long>();
	/**
	 * Pending id written by AddCancelSequence and claimed, then reset to 0, by the next
	 * constructor.
	 */
	private static long sequence;
	/**
	 * Id most recently claimed by a constructor, which Cancel marks as cancelled.
	 */
	private static long last_sequence;
	/**
	 * Stays 0 when no id was pending at construction, so such an instance can never be cancelled.
	 */
	long cancelid;

	/**
	 * For example, AddCancelSequence sets sequence to 1000; this constructor then makes cancelid
	 * and last_sequence 1000 and sequence 0, so a later Cancel adds 1000 to cancel_sequence and
	 * silences this instance.
	 */
	public HttpUtil(HttpCallBack callback) {
		this.mCallback = callback;
		if (sequence > 0) {
			cancelid = sequence;
			last_sequence = sequence;
			sequence = 0;
		}
	}

	public interface HttpCallBack {

		/** http状态码成功 */
		int SUCCESS = 1;
		/** http状态码错误 */
		int ERROR = 0;

		/**
		 * 网络请求回调
		 * 
		 * @param state
		 *            网路请求的状态码，回调失败和成功
		 * @param rs
		 *            服务器返回的结果
		 */
		void onHttpReceive(int state, String rs);
	}

	/***
	 * 添加android取消key
	 */
	public static void AddCancelSequence() {
		// The current time in milliseconds serves as a positive id; it must be set before the
		// HttpUtil it is meant to cover is constructed.
		sequence = System.currentTimeMillis();
	}

	/**
	 * If Cancel runs before any constructor claims the pending id, that id is still listed and
	 * both counters are reset, so no later instance picks it up.
	 */
	public static void Cancel() {
		if (sequence > 0) {
			last_sequence = sequence;
		}
		if (last_sequence > 0) {
			cancel_sequence.add(new Long(last_sequence));
			sequence = 0;
			last_sequence = 0;
		}
	}

	/**
	 * 清除session
	 */
	public static void Session_clear() {
		session = null;
	}

	/**
	 * Cached per instance, so the certificate is read from assets once for each HttpUtil that
	 * makes an HTTPS request.
	 */
	SSLContext context = null;

	/**
	 * 获取SSLContext
	 * 
	 * @return SSLContext
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws IOException
	 * @throws CertificateException
	 * @throws KeyManagementException
	 */
	private SSLContext getSSLContext() throws CertificateException,
			IOException, KeyStoreException, NoSuchAlgorithmException,
			KeyManagementException {
		if (context == null) {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream in = null;
			// The debug flag chooses which bundled DER certificate becomes the only trust anchor.
			if (RP.ThirdKey.isDebug) {
				in = XPaiApplication.getInstance().getApplicationContext()
						.getAssets().open("testserver.der");
			} else {
				in = XPaiApplication.getInstance().getApplicationContext()
						.getAssets().open("certificate.der");
			}
			Certificate ca = cf.generateCertificate(in);
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null arguments creates an empty key store, so the certificate added
			// next is its only entry.
			keystore.load(null, null);
			keystore.setCertificateEntry("ca", ca);

			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			// The trust managers accept only chains that lead to the certificate in this key
			// store, so HTTPS servers signed by any other authority fail the handshake.
			tmf.init(keystore);
			context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
		}
		return context;
	}

	/**
	 * 判断重定向地址是否与原请求属于同一主机且未降级协议
	 */
	private static boolean isSameOrigin(URL from, URL to) {
		if (from == null || to == null || from.getHost() == null) {
			return false;
		}
		if (!from.getHost().equalsIgnoreCase(to.getHost())) {
			return false;
		}
		return from.getProtocol().equalsIgnoreCase(to.getProtocol())
				|| "https".equalsIgnoreCase(to.getProtocol());
	}

	/**
	 * 进行Post提交（开启线程进行提交）
	 * 
	 * @param url
	 *            url
	 * @param params
	 *            参数列表
	 */
	public void postSinawebThread(final String url,
			final Map<String, Object> params) {
		// Posts the map unchanged, without the apptoken fields the other thread entry points add.
		new Thread() {
			@Override
			public void run() {
				post(url, params);
			}
		}.start();
	}

	/**
	 * 进行Post提交（开启线程进行提交）
	 * 
	 * @param url
	 *            url
	 * @param params
	 *            参数列表
	 */
	public void postInThread(final String url, final Map<String, Object> params) {
		new Thread() {
			@Override
			public void run() {
				// The URL must start with the fixed base address, because its length is cut off
				// and the rest is looked up in the list of interfaces that need token fields.
				List<String> needTokenurl = InterfaceEnum
						.getneedIntegerFacefilter();
				String indexInterfaceUrl = url.substring(
						"https://api.demosrv.example/zsz/".length(), url.length());
				if (needTokenurl.contains(indexInterfaceUrl)) {
					Log.e("token", "appTokenA set: " + (RP.User.appTokenA != null));
					if (RP.User.appTokenA != null) {
						// apptoken is the MD5 of appTokenA, user_id and the current milliseconds
						// joined as a string; for example token "abc", user 42 and time 1000 hash
						// "abc421000", and the same time is sent as applocaltime.
						long applocaltime = new Date().getTime();
						String apptoken = MD5.GetMD5Code(RP.User.appTokenA
								+ RP.User.user_id + applocaltime);
						params.put("apptoken", apptoken);
						params.put("clientuserid", RP.User.user_id);
						params.put("applocaltime", applocaltime);
						// Falls back to the user id as the equipment id when no MAC address is
						// stored.
						if (RP.User.android_mac == null) {
							params.put("equipmentid", RP.User.user_id);
						} else {
							params.put("equipmentid",
									RP.User.android_mac);
						}
					}
				}
				// Recorded before posting so a token-expiry log can show which URL triggered it.
				mUrl = url;
				post(url, params);
			}
		}.start();
	}

	/**
	 * 上传本地图片并发送Post请求
	 * 
	 * @param url
	 * @param params
	 * @param picParamsName
	 * @param context
	 * @param file
	 */
	public void uploadImgAndPostInThread(final String url,
			final Map<String, Object> params, final String picParamsName,
			final Context context, final File file) {
		new Thread() {
			@Override
			public void run() {
				// With no file, nothing is uploaded and only the token fields are added before
				// posting.
				if (file == null) {
					if (RP.User.appTokenA != null) {
						long applocaltime = new Date().getTime();
						String apptoken = MD5.GetMD5Code(RP.User.appTokenA
								+ RP.User.user_id + applocaltime);
						params.put("apptoken", apptoken);
						params.put("applocaltime", applocaltime);
						params.put("equipmentid", RP.User.load("android_mac"));
					}
					post(url, params);
				} else {
					// The uploader is shared through RP.User, so whichever method creates it first
					// decides its constructor argument for later uploads.
					if (RP.User.ossManage == null) {
						RP.User.ossManage = new OssManage("1");
					}
					// 上传本地图片
					UUID uuid = UUID.randomUUID();
					// A random UUID prefix keeps two uploads with the same file name from using
					// the same object name.
					String fileName = uuid.toString() + file.getName();
					OssMessage ossMessage = RP.User.ossManage
							.uploadImgFile(context, file.getPath().trim(),
									fileName);
					// Only code 9999 is treated as a successful upload; any other code shows the
					// raw message as a toast and the callback is never called.
					if (ossMessage.getCode() == 9999) {
						params.put(picParamsName, ossMessage.getImgName());

						if (RP.User.appTokenA != null) {
							long applocaltime = new Date().getTime();
							String apptoken = MD5.GetMD5Code(RP.User.appTokenA
									+ RP.User.user_id + applocaltime);
							params.put("apptoken", apptoken);
							params.put("applocaltime", applocaltime);
							params.put("equipmentid", RP.User.load("android_mac"));
						}
						post(url, params);
					} else {
						MessageCenter.sendMessage(Event.SYS_TOAST,
								ossMessage.getRawMessage());
					}
				}

			}
		}.start();
	}

	/**
	 * 上传图片和视频后并发送Post请求
	 * 
	 * @param url
	 * @param params
	 * @param picParamsName
	 * @param videoParamsName
	 * @param context
	 * @param videoFile
	 * @param imgFile
	 */
	public void uploadVideoAndPostInThread(final String url,
			final Map<String, Object> params, final String picParamsName,
			final String videoParamsName, final Context context,
			final File videoFile, final File imgFile) {

		new Thread() {
			@Override
			public void run() {
				// A type of "2" skips both uploads and posts the map with token fields only.
				if ("2".equals(params.get("type"))) {
					if (RP.User.appTokenA != null) {
						long applocaltime = new Date().getTime();
						String apptoken = MD5.GetMD5Code(RP.User.appTokenA
								+ RP.User.user_id + applocaltime);
						params.put("apptoken", apptoken);
						params.put("applocaltime", applocaltime);
						params.put("equipmentid", RP.User.load("android_mac"));
					}
					post(url, params);
				} else {
					if (RP.User.ossManage == null) {
						RP.User.ossManage = new OssManage("2");
					}
					UUID uuid = UUID.randomUUID();
					String fileName = uuid.toString() + imgFile.getName();
					OssMessage ossMessage = RP.User.ossManage
							.uploadImgFile(context, imgFile.getPath().trim(),
									fileName);

					if (ossMessage.getCode() == 9999) {
						params.put(picParamsName, ossMessage.getImgName());

						// Example: user 42 at 1000 ms gives the object name "42_2_1000.mp4".
						String videopath = RP.User.user_id + "_2_"
								+ new Date().getTime() + ".mp4";
						ossMessage = RP.User.ossManage.uploadVideoFile(
								context, videoFile.getPath(), videopath);
						// The image and the video must both upload; if either fails, the request
						// is dropped after a toast.
						if (ossMessage.getCode() == 9999) {
							params.put(videoParamsName,
									ossMessage.getVideoName());
						} else {
							MessageCenter.sendMessage(Event.SYS_TOAST,
									ossMessage.getRawMessage());
							return;
						}
					} else {
						MessageCenter.sendMessage(Event.SYS_TOAST,
								ossMessage.getRawMessage());
						return;
					}

					// The timestamp for the signature is taken after both uploads have finished.
					if (RP.User.appTokenA != null) {
						long applocaltime = new Date().getTime();
						String apptoken = MD5.GetMD5Code(RP.User.appTokenA
								+ RP.User.user_id + applocaltime);
						params.put("apptoken", apptoken);
						params.put("applocaltime", applocaltime);
						params.put("equipmentid", RP.User.load("android_mac"));
					}
					post(url, params);
				}
			}
		}.start();
	}

	/**
	 * 判断用户Token是否超时
	 * 
	 * @param value
	 * @return
	 */
	private boolean tokenResultsCheckout(String value) {
		if (value != null && !value.equals("") && value.length() == 0) {
		}

		boolean results = false;
		// getIntValue yields 0 when errorcode is absent, so such replies go to the default branch
		// and count as success.
		JSONObject jObject = JSON.parseObject(value);
		int code = jObject.getIntValue("errorcode");
		switch (code) {
		// Code 10001 logs the user out, saves that state and asks for the login screen to be
		// shown.
		case 10001:
			// Only a logged-in user is reset, so further 10001 replies after logout change
			// nothing.
			if (RP.User.isLogin) {
				RP.Constant.isRequestSuccess = false;
				RP.User.isLogin = false;
				RP.User.user_id = -1;
				RP.User.save();
				MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN,
						null);
				Log.d("Murl", String.valueOf(mUrl));
			}
			break;
		default:
			RP.Constant.isRequestSuccess = true;
			results = true;
			break;
		}
		// A false result makes every caller drop the reply without calling the callback.
		return results;
	}

	/**
	 * 通过HTTPS进行Post提交（在当前线程执行）
	 * 
	 * @param url
	 * @param params
	 */
	private void posts(String url, Map<String, Object> params) {
		NLog.i("https post ssssss:%s", url);
		PrintWriter out = null;
		BufferedReader in = null;
		StringBuffer paramstr = new StringBuffer();
		// Pairs are joined as key=value&; a value of "x y" is encoded as x+y, and a null value is
		// written as the text "null".
		for (String key : params.keySet()) {
			if (params.get(key) != null) {
				paramstr.append(key).append("=")
						.append(URLEncoder.encode(params.get(key).toString()))
						.append("&");
			} else {
				paramstr.append(key).append("=").append(params.get(key))
						.append("&");
			}
		}

		// Removes the trailing '&'; an empty map leaves an empty body.
		if (paramstr.length() > 0) {
			paramstr.deleteCharAt(paramstr.length() - 1);
		}
		try {
			// Content-Length must count the UTF-8 bytes actually written, not the characters.
			byte[] t = paramstr.toString().getBytes("utf-8");
			SSLContext c = getSSLContext();

			// 建立连接
			URL url_ = new URL(url);
			HttpsURLConnection conn = (HttpsURLConnection) url_
					.openConnection();
			// 设置请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Length", String.valueOf(t.length));
			// 设置session
			if (session != null && session.indexOf("JSESSIONID") > -1)
				conn.setRequestProperty("Cookie", session);
			NLog.i("http post session:%s", session);
			conn.addRequestProperty("User-Agent", "Mozilla");

			conn.setRequestMethod("POST");
			// Redirects are handled manually below so a session in the redirect can be captured
			// and the cookie is forwarded only to the same origin.
			conn.setInstanceFollowRedirects(false);
			// 获取URLConnection对象对应的输出流
			// 设置是否向HttpURLConnection输出
			conn.setDoOutput(true);
			// 设置是否从HttpURLConnection读入
			conn.setDoInput(true);

			// Only the connect timeout is 5000 ms; reads wait as long as the connection's default
			// allows.
			conn.setConnectTimeout(5000);
			// 设置SSL连接
			conn.setSSLSocketFactory(c.getSocketFactory());

			// 发送请求参数
			OutputStream outStream = conn.getOutputStream();
			outStream.write(t);
			outStream.close();

			int h = conn.getResponseCode();
			NLog.i("http post session:%s", h);

			// The check runs after the request was sent and answered, so cancelling does not stop
			// the server from handling it; it only suppresses the callback.
			if (cancelid > 0 && cancel_sequence.indexOf(cancelid) >= 0) {
				// 取消请求
				cancel_sequence.remove(new Long(cancelid));
				NLog.i("request canceled....");
				return;
			}

			NLog.i("http post response code :%d", h);

			// Exactly one redirect level (301, 302 or 303) is followed; the second response is
			// read as-is.
			if (h == HttpsURLConnection.HTTP_MOVED_TEMP
					|| h == HttpsURLConnection.HTTP_MOVED_PERM
					|| h == HttpsURLConnection.HTTP_SEE_OTHER) {
				// 302重定向
				String url1 = conn.getHeaderField("Location");
				NLog.i("http post redirect url:%s", url1);
				// 建立连接
				url_ = new URL(url1);
				// Must run before conn is replaced, so it compares the original request URL with
				// the redirect target.
				boolean sameOrigin = isSameOrigin(conn.getURL(), url_);
				int jsindex = url1.indexOf(";jsessionid");
				// Example: a Location of "/p;jsessionid=AB" becomes "jsessionid=AB" and is stored
				// as "JSESSIONID=AB".
				if (jsindex > -1) {
					url1 = url1.substring(jsindex + 1);
					session = url1.replaceFirst("jsessionid", "JSESSIONID");
				} else {
					// 从响应头读取Set-Cookie
					String session = conn.getHeaderField("Set-Cookie");
					if (session != null)
						this.session = session;
				}

				// The new connection sets no method or body, so it requests the target with the
				// default GET.
				conn = (HttpsURLConnection) url_.openConnection();
				// The cookie is forwarded only when the target keeps the host and does not drop to
				// a weaker protocol.
				if (sameOrigin && session != null
						&& session.indexOf("JSESSIONID") > -1)
					conn.setRequestProperty("Cookie", session);

				conn.addRequestProperty("User-Agent", "Mozilla");
				// 设置SSL连接
				conn.setSSLSocketFactory(c.getSocketFactory());
				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer result = new StringBuffer();
				String temp;
				while ((temp = in.readLine()) != null) {
					result.append(temp);
				}
				in.close();

				// readLine drops line breaks, so the body is passed on as one joined string.
				if (tokenResultsCheckout(result.toString())) {
					mCallback.onHttpReceive(HttpCallBack.SUCCESS,
							result.toString());
				}

			} else if (h == HttpsURLConnection.HTTP_OK) {
				String session = conn.getHeaderField("Set-Cookie");
				if (session != null)
					this.session = session;
				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer result = new StringBuffer();
				String temp;
				while ((temp = in.readLine()) != null) {
					result.append(temp);
				}
				in.close();
				if (tokenResultsCheckout(result.toString())) {
					mCallback.onHttpReceive(HttpCallBack.SUCCESS,
							result.toString());
				}

			} else {
				// Any other status, for example 500, reports ERROR with "response code:500".
				mCallback.onHttpReceive(HttpCallBack.ERROR, "response code:"
						+ h);
			}
		} catch (IOException e) {
			// The network-error toast appears only when the device reports no usable network; the
			// callback gets ERROR either way.
			if(!RP.Utils.isNetValidate()){
				MessageCenter.sendMessage(new MessageCenter.SingleMessage(
						Event.SYS_TOAST, R.string.tip_net_error, 10000));
			}
			mCallback.onHttpReceive(HttpCallBack.ERROR, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			// Non-I/O failures, including certificate setup errors, always show the toast.
			MessageCenter.sendMessage(new MessageCenter.SingleMessage(
					Event.SYS_TOAST, R.string.tip_net_error, 10000));
			mCallback.onHttpReceive(HttpCallBack.ERROR, e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * 进行Post提交（在当前线程执行）
	 * 
	 * @param url
	 * @param params
	 */
	private void post(String url, Map<String, Object> params) {
		// Plain HttpURLConnection variant with no custom SSL factory; it follows the same cookie,
		// redirect and cancellation rules.
		PrintWriter out = null;
		BufferedReader in = null;
		StringBuffer paramstr = new StringBuffer();
		for (String key : params.keySet()) {
			// Keys whose value is null are left out of the body entirely.
			if (params.get(key) != null) {
				paramstr.append(key)
						.append("=")
						.append(java.net.URLEncoder.encode(params.get(key)
								.toString())).append("&");
			}
		}

		if (paramstr.length() > 0) {
			paramstr.deleteCharAt(paramstr.length() - 1);
		}
		try {
			byte[] t = paramstr.toString().getBytes("utf-8");

			// 建立连接
			URL url_ = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
			// 设置请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Length", String.valueOf(t.length));
			// 设置session
			if (session != null && session.indexOf("JSESSIONID") > -1)
				conn.setRequestProperty("Cookie", session);
			NLog.i("http post session:%s", session);
			conn.addRequestProperty("User-Agent", "Mozilla");

			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects(false);
			// 获取URLConnection对象对应的输出流
			// 设置是否向HttpURLConnection输出
			conn.setDoOutput(true);
			// 设置是否从HttpURLConnection读入
			conn.setDoInput(true);

			conn.setConnectTimeout(5000);

			// 发送请求参数
			OutputStream outStream = conn.getOutputStream();
			outStream.write(t);
			outStream.close();

			int h = conn.getResponseCode();

			// Same cancellation check: the callback is skipped after the server has already
			// answered.
			if (cancelid > 0 && cancel_sequence.indexOf(cancelid) >= 0) {
				// 取消请求
				cancel_sequence.remove(new Long(cancelid));
				NLog.i("request canceled....");
				return;
			}

			NLog.i("http post response code :%d", h);

			if (h == HttpURLConnection.HTTP_MOVED_TEMP
					|| h == HttpURLConnection.HTTP_MOVED_PERM
					|| h == HttpURLConnection.HTTP_SEE_OTHER) {
				// 302重定向

				String url1 = conn.getURL().toString();
				url1 = conn.getHeaderField("Location");
				NLog.i("http post redirect url:%s", url1);
				// 建立连接

				url_ = new URL(url1);
				// Taken before conn is reassigned, so the original request URL is compared.
				boolean sameOrigin = isSameOrigin(conn.getURL(), url_);

				// 1.检查重定向的url里面是否包含JSESSIONID
				int jsindex = url1.indexOf(";jsessionid");
				// A jsessionid in the redirect URL takes precedence over any Set-Cookie header.
				if (jsindex > -1) {
					url1 = url1.substring(jsindex + 1);
					session = url1.replaceFirst("jsessionid", "JSESSIONID");
				} else {
					// 2.从响应头读取Set-Cookie
					String session = conn.getHeaderField("Set-Cookie");
					if (session != null)
						this.session = session;
				}

				NLog.i("http cookie:%s", session);

				// Only the cookie and User-Agent are set on this follow-up request; no body is
				// resent.
				conn = (HttpURLConnection) url_.openConnection();

				if (sameOrigin && session != null
						&& session.indexOf("JSESSIONID") > -1)
					conn.setRequestProperty("Cookie", session);

				conn.addRequestProperty("User-Agent", "Mozilla");

				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer result = new StringBuffer();
				String temp;
				while ((temp = in.readLine()) != null) {
					result.append(temp);
				}
				in.close();
				if (tokenResultsCheckout(result.toString())) {
					mCallback.onHttpReceive(HttpCallBack.SUCCESS,
							result.toString());
				}

			} else if (h == HttpURLConnection.HTTP_OK) {
				// 1.检查响应
				String session = conn.getHeaderField("Set-Cookie");
				if (session != null)
					this.session = session;

				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer result = new StringBuffer();
				String temp;
				while ((temp = in.readLine()) != null) {
					Log.d("ddsddsPPPPPPd", "post " + temp.length());
					result.append(temp);
				}
				in.close();
				if (tokenResultsCheckout(result.toString())) {
					mCallback.onHttpReceive(HttpCallBack.SUCCESS,
							result.toString());
				}

			} else {
				// Unexpected statuses reach the callback as ERROR with the code in the text.
				mCallback.onHttpReceive(HttpCallBack.ERROR, "response code:"
						+ h);
			}
		} catch (IOException e) {
			if(!RP.Utils.isNetValidate()){
				MessageCenter.sendMessage(new MessageCenter.SingleMessage(
						Event.SYS_TOAST, R.string.tip_net_error, 10000));
			}
			mCallback.onHttpReceive(HttpCallBack.ERROR, e.toString());
			e.printStackTrace();
		} catch (RuntimeException e) {
			// Runtime failures, such as a reply that cannot be read as JSON, also reach the
			// callback as ERROR, without a toast.
			mCallback.onHttpReceive(HttpCallBack.ERROR, e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Runs on the calling thread and returns the body as a String on 200 or after one redirect,
	 * the IOException object itself on I/O failure, or null for any other status; callers must
	 * check which type they received.
	 */
	public Object postAsyn(String url, Map<String, Object> params) {
		NLog.i("http post url:%s", url);

		PrintWriter out = null;
		BufferedReader in = null;
		StringBuffer paramstr = new StringBuffer();
		NLog.i("codezzzzzzzzzz", paramstr.toString());

		// Values are neither URL-encoded nor skipped when null, so a null becomes the text "null".
		for (String key : params.keySet()) {
			paramstr.append(key).append("=").append(params.get(key))
					.append("&");
		}

		NLog.o("mmmmmmmmmmm" + paramstr.toString());

		if (paramstr.length() > 0) {
			paramstr.deleteCharAt(paramstr.length() - 1);
		}
		try {
			byte[] t = paramstr.toString().getBytes("utf-8");
			NLog.o("codezzzzzzzzzz" + paramstr.toString());
			URL url_ = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
			// 设置请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Length", String.valueOf(t.length));
			// 设置session
			if (session != null)
				conn.setRequestProperty("Cookie", session);
			// Unlike post and posts, any non-null session is sent as the Cookie, whether or not it
			// contains JSESSIONID.
			NLog.i("http post session:%s", session);
			conn.addRequestProperty("User-Agent", "Mozilla");

			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects(false);
			// 获取URLConnection对象对应的输出流
			// 设置是否向HttpURLConnection输出
			conn.setDoOutput(true);
			// 设置是否从HttpURLConnection读入
			conn.setDoInput(true);

			conn.setConnectTimeout(5000);

			// 发送请求参数
			OutputStream outStream = conn.getOutputStream();
			outStream.write(t);
			outStream.close();

			int h = conn.getResponseCode();
			if (h == HttpURLConnection.HTTP_MOVED_TEMP
					|| h == HttpURLConnection.HTTP_MOVED_PERM
					|| h == HttpURLConnection.HTTP_SEE_OTHER) {
				// 302重定向
				String url1 = conn.getURL().toString();
				url1 = conn.getHeaderField("Location");

				// 建立连接
				url_ = new URL(url1);
				// Only a Set-Cookie header refreshes the session here; a jsessionid in the
				// redirect URL is not read.
				boolean sameOrigin = isSameOrigin(conn.getURL(), url_);

				// 1.检查响应

				String session = conn.getHeaderField("Set-Cookie");
				if (session != null)
					this.session = session;

				NLog.i("http cookie:%s", HttpUtil.session);

				conn = (HttpURLConnection) url_.openConnection();

				if (sameOrigin && HttpUtil.session != null)
					conn.setRequestProperty("Cookie", HttpUtil.session);

				conn.addRequestProperty("User-Agent", "Mozilla");

				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer result = new StringBuffer();
				String temp;
				while ((temp = in.readLine()) != null) {
					result.append(temp);
				}
				in.close();
				// No errorcode check is made here, so an expired-login reply is returned like any
				// other body.
				return result.toString();

			} else if (h == HttpURLConnection.HTTP_OK) {
				// 1.检查响应
				String session = conn.getHeaderField("Set-Cookie");
				if (session != null)
					this.session = session;

				in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				StringBuffer result = new StringBuffer();
				String temp;
				while ((temp = in.readLine()) != null) {
					result.append(temp);
				}
				in.close();
				return result.toString();

			}
		} catch (IOException e) {
			return e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
			}
		}
		// Reached for statuses other than 200, 301, 302 and 303.
		return null;

	}

}
