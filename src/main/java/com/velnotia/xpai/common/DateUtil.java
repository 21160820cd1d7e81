/*
 * Holds two unrelated static helpers. One tells whether a date-time string falls on the current
 * calendar day. The other finds the device's IPv4 address as dotted text, preferring the Wi-Fi
 * address and otherwise scanning the network interfaces.
 */
package com.velnotia.xpai.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class DateUtil {

	/**
	 * @param time "yyyy-MM-dd HH:mm:ss"
	 * @return true when the time lies on the current day
	 */
	public static boolean isToday(String time) throws ParseException {
		// A string that does not match the pattern at its start throws ParseException to the
		// caller.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		// Year and day of year are compared in the default time zone, so 23:59 yesterday gives
		// false even when it is only a minute old.
		return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 获取本机IP: the Wi-Fi address when on Wi-Fi, otherwise the first IPv4 address of a
	 * network interface; null when there is no network
	 */
	public static String getIPAddress(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			int ip = wifi.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				// >> keeps the sign, so the top byte needs the & 0xFF mask to stay between 0 and
				// 255.
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
						+ (ip >> 24 & 0xFF);
			}
		}
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs
						.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					// Loopback and IPv6 addresses are skipped, and the first remaining address in
					// the system's interface order is returned.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// An enumeration failure is only logged, and the method then returns null.
			e.printStackTrace();
		}
		return null;
	}
}
