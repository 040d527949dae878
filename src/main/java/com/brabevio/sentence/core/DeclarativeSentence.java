/*
 * Tests a sentence against ordered keyword groups and returns a declarative code from 1 to 11, or
 * 0 when no group matches; the first matching group wins. Words are matched through
 * StringUtil.indexOfWordByType, except for a plain indexOf scan for a repeated '一边'.
 */
package com.brabevio.sentence.core;

import com.dallara.strprocess.StringUtil;

public class DeclarativeSentence {

	
	public static int declaSentence(String str, String tag) {
		int flag = 0;
		String declarativeSymbol = "重要|为了|并不|并非|并且";
		int decF = StringUtil.indexOfWordByType(str, declarativeSymbol, 2);
		if (decF > 0) {
			return 1;
		}
		String declarativeSymbol_1 = "我们的|我的|我们|我";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 1);
		if (decF > 0) {
			// 我们的
			return 2;
		}
		declarativeSymbol_1 = "你们的|你们|你的|你";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 1);
		if (decF > 0) {
			// 你们的
			return 3;
		}
		declarativeSymbol_1 = "这是";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 0);
		if (decF > 0) {
			// 这是
			return 4;
		}
		// Codes 5 and 6 are reachable only through this branch. Without a change word, the praise
		// and belittling lists are never consulted.
		declarativeSymbol_1 = "越来越|变得|变";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 2);
		if (decF > 0) {
			declarativeSymbol_1 = "牛|好看|好大|好美|美丽|帅|聪明|善良|厉害|大|好";
			decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 2);
			if (decF > 0) {
				// 夸赞
				return 5;
			}
			declarativeSymbol_1 = "难|小|坏|臭|臭|笨";
			decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 2);
			if (decF > 0) {
				// 贬低
				return 6;
			}
		}
		// 重复出现的“一边”
		String repeatedWordStep = "一边";
		int sLen = str.length();
		int pos = str.indexOf(repeatedWordStep);
		// A second '一边' must start after the first: '一边走一边唱' finds them at 0 and 3 and returns 7.
		if (pos >= 0 && (pos + 1) < (sLen - 1)) {
			int posN = str.indexOf(repeatedWordStep, pos + 1);
			if (posN > 0) {
				return 7;
			}
		}
		// This group is tested before the bare '对|是|行' group, so the negated forms get 11 rather
		// than 10.
		declarativeSymbol_1 = "不行|不是|不对|不可以";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 0);
		if (decF > 0) {
			return 11;
		}
		declarativeSymbol_1 = "对|是|行";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 0);
		if (decF > 0) {
			return 10;
		}
		// 全部
		declarativeSymbol_1 = "全部";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 2);
		if (decF > 0) {
			return 8;
		}
		// 比如
		declarativeSymbol_1 = "比如|列举";
		decF = StringUtil.indexOfWordByType(str, declarativeSymbol_1, 2);
		if (decF > 0) {
			return 9;
		}
		

		return flag;
	}

}
