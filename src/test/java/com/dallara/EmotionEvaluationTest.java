/*
 * Checks two scores: getEvaluationScore from the lexicons, and getEvaluationScoreBaseEmoScore from
 * the emotion-score service over HTTP, started locally by LocalServer.start, including the zero it
 * gives when no reply comes.
 */
package com.dallara;

import static org.junit.Assert.assertEquals;

import com.dallara.evaluate.EmotionEvaluation;

import localserver.LocalServer;

import org.junit.Test;

/** Emotion scoring from the lexicons, and over HTTP from the local emotion-score service. */
public class EmotionEvaluationTest {

	@Test
	public void lexiconScoresPolarityDegreeAndNegation() {
		// By the expected values, one positive word scores 100, a degree word such as 太 doubles
		// it, 不 flips the sign, two positives add to 200, and a question, 难道 or a third-person
		// subject gives 0.
		assertEquals(100, (int) EmotionEvaluation.getEvaluationScore("你真聪明"));
		assertEquals(-200, (int) EmotionEvaluation.getEvaluationScore("你太笨了"));
		assertEquals(-100, (int) EmotionEvaluation.getEvaluationScore("你不聪明"));
		assertEquals(200, (int) EmotionEvaluation.getEvaluationScore("你聪明可爱"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScore("你聪明吗"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScore("难道你聪明"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScore("他很聪明"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScore(" "));
	}

	@Test
	public void serviceScoreIsScaledCappedAndSigned() {
		LocalServer.start();
		assertEquals(-200, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("你真是个傻逼"));
		assertEquals(100, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("我很开心"));
		assertEquals(100, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("你真聪明"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("他真聪明"));
		assertEquals(-80, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("好无聊"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("今天是星期几"));
		assertEquals(0, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("我今天真的非常非常开心啊"));
		// EmotionEvaluation.main is expected to print -200.
		assertEquals("-200", TextFilterTest.mainOutput(() -> EmotionEvaluation.main(new String[0])));
	}

	@Test
	public void noReplyScoresZero() {
		String key = "robot.url.emotion.linux";
		String saved = System.getProperty(key);
		// Nothing listens on port 1, so the request fails; the finally restores or clears the
		// property so later tests reach the local service again.
		System.setProperty(key, "http://127.0.0.1:1/none?emotionStr=");
		try {
			assertEquals(0, (int) EmotionEvaluation.getEvaluationScoreBaseEmoScore("你真聪明"));
		} finally {
			if (saved == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, saved);
			}
		}
	}
}
