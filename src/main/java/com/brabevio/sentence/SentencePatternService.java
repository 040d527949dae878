/*
 * Classifies a sentence as a question, imperative, exclamatory or declarative by trying each rule
 * class in that fixed order. The first hit is recorded in a fresh ResultInfo and returned as the
 * string built by SentenceJson.compositum. sen_type is 3, 1, 4 and 2 for those kinds, and each
 * match helper maps its rule class's code onto sub_type and action_type.
 */
package com.brabevio.sentence;

import com.brabevio.sentence.core.DeclarativeSentence;
import com.brabevio.sentence.core.ExclamatorySentence;
import com.brabevio.sentence.core.ImperativeSentence;
import com.brabevio.sentence.core.QuestionSentence;
import com.brabevio.sentence.util.SentenceJson;

public class SentencePatternService {
	
	/**
	 * Imperative codes 1 and 2 become subtype 1 with the same action code; codes 3 and 4 become
	 * subtype 2 with the code minus 2, so code 3 gives subtype 2, action 1.
	 */
	private static int matchImperative(String str, String tag, ResultInfo resInfo) {
		int flag = 0;

		int imperative = ImperativeSentence.imperativeSentence(str, tag);
		if (imperative > 0) {
			flag += 1;
			resInfo.setSen_type(1);
			if (imperative <= 2) {
				resInfo.setSub_type(1);
				resInfo.setAction_type(imperative);
			} else {
				resInfo.setSub_type(2);
				resInfo.setAction_type(imperative - 2);
			}
		}
		return flag;
	}

	
	/**
	 * Code 1 becomes subtype 1, action 1. Any higher code n becomes subtype 2, action n-1, so 11
	 * gives action 10.
	 */
	private static int matchDeclarative(String str, String tag, ResultInfo resInfo) {
		int declarative = DeclarativeSentence.declaSentence(str, tag);
		if (declarative > 0) {
			resInfo.setSen_type(2);
			if (declarative == 1) {
				resInfo.setSub_type(1);
				resInfo.setAction_type(declarative);
			} else {
				resInfo.setSub_type(2);
				resInfo.setAction_type(declarative - 1);
			}
		}
		return 2;
	}

	
	private static int matchQuestion(String str, String tag, ResultInfo resInfo) {
		int flag = 0;

		int question = QuestionSentence.questionSentence(str, tag);
		if (question > 0) {
			flag = 3;
			resInfo.setSen_type(3);
			resInfo.setSub_type(1);
			resInfo.setAction_type(1);
		}
		return flag;
	}

	
	private static int matchExclamatory(String str, String tag, ResultInfo resInfo) {
		int flag = 0;

		int exclamatory = ExclamatorySentence.exclaSentence(str, tag);
		if (exclamatory > 0) {
			resInfo.setSen_type(4);
			resInfo.setSub_type(1);
			resInfo.setAction_type(1);
			return 3;
		}
		return flag;
	}

	public static String sentenceCate(String str) {
		ResultInfo resInfo = new ResultInfo();

		// The tag passed here is always empty, and none of the shown rule methods read it.
		String tag = "";
		try {
			int qFlag = matchQuestion(str, tag, resInfo);
			if (qFlag > 0)
				return SentenceJson.compositum(resInfo);
			int iFlag = matchImperative(str, tag, resInfo);
			if (iFlag > 0)
				return SentenceJson.compositum(resInfo);
			int eFlag = matchExclamatory(str, tag, resInfo);
			if (eFlag > 0)
				return SentenceJson.compositum(resInfo);
			int dFlag = matchDeclarative(str, tag, resInfo);
			if (dFlag > 0)
				return SentenceJson.compositum(resInfo);
		} catch (Exception e) {
			resInfo.setError(201);
		}
		return SentenceJson.compositum(resInfo);
	}
}
