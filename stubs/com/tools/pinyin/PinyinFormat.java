/*
 * Stand-in for the pinyin library's output format (com.tools.pinyin), handing on to the served
 * jpinyin package (com.github.stuxuhai:jpinyin).
 */
package com.tools.pinyin;

public enum PinyinFormat {
	WITH_TONE_MARK(com.github.stuxuhai.jpinyin.PinyinFormat.WITH_TONE_MARK),
	WITH_TONE_NUMBER(com.github.stuxuhai.jpinyin.PinyinFormat.WITH_TONE_NUMBER),
	WITHOUT_TONE(com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);

	final com.github.stuxuhai.jpinyin.PinyinFormat format;

	PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat format) {
		this.format = format;
	}
}
