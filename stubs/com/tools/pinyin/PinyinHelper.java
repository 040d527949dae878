/*
 * Stand-in for the pinyin library (com.tools.pinyin), handing on to the served jpinyin package
 * (com.github.stuxuhai:jpinyin). Unlike jpinyin, it throws no checked exception: text that cannot
 * be converted is returned as it is.
 */
package com.tools.pinyin;

import com.github.stuxuhai.jpinyin.PinyinException;

public class PinyinHelper {

	public static String convertToPinyinString(String text, String separator, PinyinFormat format) {
		try {
			return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(text, separator, format.format);
		} catch (PinyinException e) {
			return text;
		}
	}
}
