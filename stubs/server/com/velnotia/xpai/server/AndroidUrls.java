package com.velnotia.xpai.server;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stands in, in the app's JVM, for Android's http(s) URL handling: Android's HttpURLConnection (OkHttp) sends a
 * URL's non-ASCII characters (and spaces, quotes, angle brackets) percent-encoded as UTF-8; the JVM's sends them
 * raw, and the JVM's HTTP server under the stand-in refuses such a request line (400) before any handler sees it.
 * The app puts typed keywords into query strings as they are (NewSHomePage.getSearchData), so the JVM's http and
 * https handlers are wrapped once per JVM to send them as Android does.
 */
final class AndroidUrls {

	private static final String INSTALLED = AndroidUrls.class.getName();

	private AndroidUrls() {
	}

	static void install() throws MalformedURLException {
		Properties all = System.getProperties();
		synchronized (all) {
			if (all.get(INSTALLED) != null) {
				return;
			}
			// made before the factory is set: these keep the JVM's own handlers, which the wrappers hand on to
			final URL http = new URL("http://localhost/");
			final URL https = new URL("https://localhost/");
			all.put(INSTALLED, Boolean.TRUE);
			try {
				URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? wrap(http)
						: "https".equals(protocol) ? wrap(https) : null);
			} catch (Error e) {
				// the JVM has another factory already: its URLs go out as it sends them
			}
		}
	}

	private static URLStreamHandler wrap(final URL base) {
		return new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				return new URL(base, encoded(u.toExternalForm())).openConnection();
			}

			@Override
			protected URLConnection openConnection(URL u, Proxy p) throws IOException {
				return new URL(base, encoded(u.toExternalForm())).openConnection(p);
			}

			@Override
			protected int getDefaultPort() {
				return base.getDefaultPort();
			}
		};
	}

	static String encoded(String url) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int c = url.codePointAt(i);
			if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>') {
				for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
					s.append('%').append(String.format("%02X", b & 0xff));
				}
			} else {
				s.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		return s.toString();
	}
}
