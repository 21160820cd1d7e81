package com.velnotia.xpai.common;

public class EmojiUtil {

	/**
	 * 过滤表情: drops every code point outside the Basic Multilingual Plane (the emoji, which take
	 * two chars) and the BMP symbol and dingbat blocks emoji use
	 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length();) {
			int cp = source.codePointAt(i);
			// Steps by code point, not by char, so a surrogate pair is never split and half of it
			// kept.
			i += Character.charCount(cp);
			if (!isEmoji(cp)) {
				sb.appendCodePoint(cp);
			}
		}
		return sb.toString();
	}

	static boolean isEmoji(int cp) {
		return cp > 0xFFFF
				|| (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号, 装饰符号
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F) // 变体选择符
				|| cp == 0x200D;
	}
}
