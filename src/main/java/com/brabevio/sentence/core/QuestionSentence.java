/*
 * Returns 1 when a sentence reads as a question and 0 otherwise. The tests run in order: fixed
 * A-not-A phrases, a '是…还是' choice, repeated-word patterns around '还是不' or '不', interrogative
 * words, question-final particles, substring phrases and manner words. matchRepeatedAffix supplies
 * the repeated-word test.
 */
package com.brabevio.sentence.core;

import com.dallara.strprocess.StringUtil;

public class QuestionSentence {
	
	/**
	 * Only the first occurrence of the affix is examined, giving 1 or -1, so a later repeated form
	 * in the same text is not found. For '去不去', the affix is at 1 and the characters on both sides
	 * are '去', giving 1.
	 */
	private static int matchRepeatedAffix(String text, String suffix) {
		int result = -1;
		int tlen = text.length();
		int slen = suffix.length();
		int bp = text.indexOf(suffix, 0);
		// At least one character is needed on each side of the affix: "去不去" and "去不去呢" both
		// match with 去 = 去.
		if (bp > 0 && (bp + slen + 1) <= tlen && (bp - 1) >= 0 ) {
			String before = text.substring(bp - 1, bp);// 前一个字符
			String after = text.substring(bp + slen, (bp + slen + 1));// 后一个字符
			if (before.equals(after)   && !before.equals(suffix))
				return 1;
			
			// "喜欢不喜欢" compares 喜欢 with 喜欢, with or without a trailing character.
			if((bp - 2) >= 0 && (bp + slen + 2) <= tlen){
				before = text.substring(bp - 2, bp);// 前2个字符
				after = text.substring(bp + slen, (bp + slen + 2));// 后2个字符
				if (before.equals(after)   && !before.equals(suffix))
					return 1;
			}
		}
		return result;
	}

	// 疑问句
	public static int questionSentence(String str, String tag) {
		String questionSymbol = "你不是要|有还是没有|有没有|了没有|了没|有还是木有|有木有|了木有|了木|有么有|木介";
		int qF = StringUtil.indexOfWordByType(str, questionSymbol, 2);
		if (qF > 0)
			return 1;

		// 是
		String shi = "是";
		int bp = str.indexOf(shi, 0);
		// Finds the first '是', then looks for '还是' after it: '是你还是我' has 是 at 0 and 还是 at 2, so it
		// returns 1.
		if (bp >= 0 && (bp + 1) < (str.length() - 1)) {
			if (str.indexOf("还是", (bp + 1)) > 0)
				return 1;
		}

		String bushi = "还是不";
		bp = matchRepeatedAffix(str, bushi);
		if(bp > 0)
			return 1;
		// The longer affix is tried first. '去还是不去' matches on '还是不' with '去' on both sides, while
		// '不' alone sees '是' before it and '去' after it.
		bushi = "不";
		bp = matchRepeatedAffix(str, bushi);
		if(bp > 0)
			return 1;
		

		int isQuestion = 0;

		String regex = "什么|啥|多大|是什么|多少|多久|哪个|哪一个|哪一|在哪|谁";
		qF = StringUtil.indexOfWordByType(str, regex, 2);
		if (qF > 0) {
			isQuestion = 1;
		}

		if (isQuestion != 1) {
			String sufixRegex = "不|没有|没|吗|?|？|么|吗你|吗我|吗他|吗她|吗我们|吗你们|吗他们|么我|么你|么他|么我们|么他们|么你们|否|呢|嘛呢";
			qF = StringUtil.indexOfWordByType(str, sufixRegex, 1);
			if (qF > 0) {
				isQuestion = 1;
			}
		}
		if (isQuestion != 1) {// 疑问语气词
			String tRegex = "干啥|干嘛|什么人|有多快|哪些|到底|为什么|为啥|为何|的原因|啥样|哪里|哪儿|什么地方|哪个地方|什么位置|哪个位置|哪|叫什么|什么是|什么叫|问谁";
			// Unlike the other groups, these are plain substring tests, so '哪' anywhere in the
			// text is enough.
			String[] words = tRegex.split("\\|");
			for (int i = 0; i < words.length; i++) {
				if (str.contains(words[i]))
					isQuestion = 1;
			}
		}

		if (isQuestion != 1) {// 思考语气词
			String tRegex = "怎么样|怎么|怎样|咋样|咋|如何|肿么";
			qF = StringUtil.indexOfWordByType(str, tRegex, 2);
			if (qF > 0) {
				isQuestion = 1;
			}
		}

		return isQuestion;
	}

}
