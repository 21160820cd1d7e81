/*
 * Tests a string as a mobile number; null answers false instead of reaching the matcher.
 */
package com.velnotia.xpai.common;

import java.util.regex.Pattern;

public class StringUtil {

	static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否是手机号: 11 digits starting with 13-19
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
