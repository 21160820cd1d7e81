package org.xutils.view;

import android.content.Context;

/**
 * 表情编码: the project's own emoji helper (not part of xUtils). Each emoji character becomes the
 * code "[e]hex[/e]" that ParseEmojiMsgUtil turns back into the character.
 */
public class EmojiParser {

	private static EmojiParser sInstance;

	/**
	 * One shared instance for the whole process, made on the first call; synchronized so two first
	 * calls cannot each create one.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EmojiParser();
		}
		return sInstance;
	}

	/**
	 * @return the text with every emoji (a code point outside the Basic Multilingual Plane)
	 *         replaced by its code
	 */
	public String parseEmoji(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			// Step by the code point's char count so a surrogate pair is read once; U+1F600 takes
			// two chars.
			i += Character.charCount(cp);
			// Only code points above 0xFFFF are coded, so 0x1F600 becomes "[e]1f600[/e]" with
			// lowercase hex.
			if (cp > 0xFFFF) {
				sb.append(ParseEmojiMsgUtil.PREFIX).append(Integer.toHexString(cp)).append(ParseEmojiMsgUtil.SUFFIX);
			} else {
				sb.appendCodePoint(cp);
			}
		}
		return sb.toString();
	}
}
