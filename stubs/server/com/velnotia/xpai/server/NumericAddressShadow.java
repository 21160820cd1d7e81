package com.velnotia.xpai.server;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow (set in robolectric.properties) for Android's numeric-address parser behind
 * {@code android.net.InetAddresses.isNumericAddress}. Robolectric's own one resolves the name, so under the
 * stand-in's hosts file every placeholder host counts as an IP address, and the Aliyun OSS SDK then refuses the
 * https endpoint that snap_token.jsp hands out ("endpoint should not be format with https://ip"). As on Android,
 * only an IPv4 or IPv6 literal is numeric here.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddressShadow {

	@Implementation
	protected static InetAddress parseNumericAddressNoThrow(String address) {
		// Bracketed IPv6 gives null here; Android strips the brackets first.
		if (!address.matches("[0-9.]+|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*")) {
			return null;
		}
		try {
			return InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
