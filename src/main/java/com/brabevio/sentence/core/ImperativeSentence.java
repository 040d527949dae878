/*
 * Returns an imperative code: 3 for request words, 2 for urging words, 1 for prohibitions, 4 for
 * permissive words in sentences longer than six characters, else 0. A sentence is rejected first
 * when hasCopulaOrLocation finds '是' or '在'.
 */
package com.brabevio.sentence.core;

import com.dallara.strprocess.StringUtil;

public class ImperativeSentence {
	
	private static int hasCopulaOrLocation(String str) {
		String regex = "是|在|";
		int found = StringUtil.indexOfWordByType(str, regex, 2);
		return (found > 0) ? 1 : 0;
	}

	
	public static int imperativeSentence(String str, String tag) {
		int flag = 0;
		if (hasCopulaOrLocation(str) > 0)
			return 0;

		String imperativeSymbol = "请|给我|帮我|帮帮我|帮下我|你来";
		int impF = StringUtil.indexOfWordByType(str, imperativeSymbol, 2);
		if (impF > 0) {
			return 3;
		} else {
			String imperativeSymbol_md = "快去|让";
			impF = StringUtil.indexOfWordByType(str, imperativeSymbol_md, 2);
			if (impF > 0) {
				return 2;
			} else {
				String imperativeSymbol_no_neg = "不可以|不要|不能|不许|不让|别|禁止";
				impF = StringUtil.indexOfWordByType(str, imperativeSymbol_no_neg, 2);
				if (impF > 0) {
					// A sentence that is only a prohibition word, such as '不要', equals a list
					// entry and gets 0 instead of 1. The length rule is not reached because it
					// sits in the else branch.
					if (!matchKeyWordAll(str, imperativeSymbol_no_neg)) {
						return 1;
					}
				} else if (str.length() > 6) {
					// 仅对长度大于6的句子使用此规则
					String imperativeSymbol_sure = "你可以|可以|吧";
					impF = StringUtil.indexOfWordByType(str, imperativeSymbol_sure, 0);
					if (impF > 0) {
						return 4;
					}
					impF = StringUtil.indexOfWordByType(str, imperativeSymbol_sure, 1);
					if (impF > 0) {
						return 4;
					}
				}
			}
		}
		return flag;
	}

	
	/**
	 * Compares the whole text for equality against each '|'-separated entry rather than searching
	 * for substrings; the first equal entry ends the loop.
	 */
	public static boolean matchKeyWordAll(String text, String wordStr) {
		boolean result = false;
		String[] words = wordStr.split("\\|");
		for (int i = 0; i < words.length; i++) {
			if (text.equals(words[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

}
