/*
 * Returns 1 for an exclamation word or mark, or for an intensifier together with a praise word,
 * and 0 otherwise. Both checks go through StringUtil.indexOfWordByType.
 */
package com.brabevio.sentence.core;

import com.dallara.strprocess.StringUtil;

public class ExclamatorySentence {

	
	public static int exclaSentence(String str, String tag) {
		String exclamatorySymbol = "哎呀|哎呦|天哪|天呐|天娜|多好|真好|真美丽|！|!|";
		int exclF = StringUtil.indexOfWordByType(str, exclamatorySymbol, 2);
		if (exclF > 0) {
			return 1;
		}
		// The praise list is consulted only when one of these intensifiers is present.
		String exclamatorySymbol_neg = "多么|多|太|真|好";
		exclF = StringUtil.indexOfWordByType(str, exclamatorySymbol_neg, 2);
		if (exclF > 0) {
			// 好 is an intensifier too, so it counts as praise only after another intensifier.
			exclamatorySymbol_neg = "牛|好看|好大|好美|美丽|帅|聪明|善良|厉害" + (StringUtil.indexOfWordByType(str, "多么|多|太|真", 2) > 0 ? "|好" : "");
			exclF = StringUtil.indexOfWordByType(str, exclamatorySymbol_neg, 2);
			if (exclF > 0) {
				return 1;
			}
		}
		return 0;
	}
}
