/*
 * Spells a string in pinyin one char at a time with pinyin4j, keeping the first reading of each
 * character.
 */
package com.velnotia.xpai.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j)
 */
public class Pinyin4jUtils {

	/**
	 * 汉字转换为全拼: each Chinese character becomes its first reading in lower case without
	 * tone; other characters stay as they are
	 */
	public static String converterToSpell(String chines) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] spells = null;
			// Chars up to 128 skip the lookup and are copied. For other chars with no reading, or
			// when the format is rejected, spells stays null and the char itself is appended, so
			// "a中" gives "azhong".
			if (c > 128) {
				try {
					spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (spells != null && spells.length > 0) {
				sb.append(spells[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
