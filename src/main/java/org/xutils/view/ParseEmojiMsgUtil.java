package org.xutils.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情消息: the project's own emoji helper (not part of xUtils), the counterpart of EmojiParser.
 */
public class ParseEmojiMsgUtil {

	static final String PREFIX = "[e]";
	static final String SUFFIX = "[/e]";
	/**
	 * One to six hex digits reach past 0x10FFFF, so a matched code can still name no valid code
	 * point.
	 */
	static final Pattern CODE = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	/**
	 * 转为发送的消息: a text with emoji pictures (ImageSpans whose source is an emoji code) as the
	 * text of codes; plain text stays as it is
	 */
	public static String convertToMsg(CharSequence cs, Context context) {
		if (cs == null) {
			return null;
		}
		if (!(cs instanceof Spanned)) {
			return cs.toString();
		}
		Spanned spanned = (Spanned) cs;
		StringBuilder sb = new StringBuilder(cs.toString());
		ImageSpan[] spans = spanned.getSpans(0, cs.length(), ImageSpan.class);
		// Offsets are read from the unchanged spanned, so replacing from the last span back leaves
		// earlier offsets pointing at unchanged text when spans come in text order.
		for (int i = spans.length - 1; i >= 0; i--) {
			String source = spans[i].getSource();
			if (source != null && CODE.matcher(source).matches()) {
				// The span's text is swapped for its source code; spans whose source is not a code
				// stay as text.
				sb.replace(spanned.getSpanStart(spans[i]), spanned.getSpanEnd(spans[i]), source);
			}
		}
		return sb.toString();
	}

	/**
	 * 转为显示的文字: every code "[e]hex[/e]" becomes its emoji character
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		if (str == null) {
			// Null input gives an empty string, not null.
			return new SpannableString("");
		}
		Matcher m = CODE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1), 16);
			// A value above 0x10FFFF keeps the code text as it stands.
			String emoji = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group();
			// quoteReplacement stops a '$' or '\' in the replacement being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(emoji));
		}
		m.appendTail(sb);
		return new SpannableString(sb);
	}
}
