/*
 * Checks the sentence classifier, read as sen_type/sub_type/action_type/error from the JSON of
 * SentencePatternService.sentenceCate, and SentenceHeadTailAnalyze trimming a greeting,
 * conjunction or trailing interjection off a segmented sentence.
 */
package com.brabevio;

import static org.junit.Assert.assertEquals;

import com.brabevio.filter.question.SentenceHeadTailAnalyze;
import com.brabevio.sentence.SentencePatternService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.hanlp.HanlpSegmentationResult;

import org.junit.Test;

/** Sentence-type classification and head/tail trimming. */
public class SentenceTest {

	/**
	 * Reads the four integer fields; a missing field throws a NullPointerException here instead of
	 * failing an assert.
	 */
	static String code(String text) {
		JsonObject json = JsonParser.parseString(SentencePatternService.sentenceCate(text)).getAsJsonObject();
		return json.get("sen_type").getAsInt() + "/" + json.get("sub_type").getAsInt() + "/"
				+ json.get("action_type").getAsInt() + "/" + json.get("error").getAsInt();
	}

	@Test
	public void sentenceTypesFollowTheFirstMatchingRule() {
		// Choice questions with 还是 and A-not-A forms such as 去不去 share 3/1/1/0; the 请 and 快
		// commands differ in sub and action type; 我好饿 and 不要 match no rule.
		assertEquals("3/1/1/0", code("你是猫还是狗"));
		assertEquals("3/1/1/0", code("去不去呢"));
		assertEquals("3/1/1/0", code("去不去"));
		assertEquals("3/1/1/0", code("喜欢不喜欢"));
		assertEquals("1/2/1/0", code("请帮我开灯"));
		assertEquals("1/1/2/0", code("快去睡觉"));
		assertEquals("4/1/1/0", code("太好了"));
		assertEquals("0/0/0/0", code("我好饿"));
		assertEquals("2/2/1/0", code("我们的"));
		assertEquals("2/2/6/0", code("一边吃一边看"));
		assertEquals("2/2/10/0", code("不行"));
		assertEquals("0/0/0/0", code("不要"));
	}

	@Test
	public void headOrTailIsKeptAroundOnePunctuationMark() {
		SentenceHeadTailAnalyze analyze = new SentenceHeadTailAnalyze();
		assertEquals("北京今天天气怎么样", analyze.processSentence(new HanlpSegmentationResult("你好，北京今天天气怎么样",
				"你好/l ，/w 北京/ns 今天/t 天气/n 怎么样/r")));
		assertEquals("我们去公园玩", analyze.processSentence(new HanlpSegmentationResult("所以，我们去公园玩",
				"所以/c ，/w 我们/r 去/v 公园/n 玩/v")));
		assertEquals("给我讲个故事", analyze.processSentence(new HanlpSegmentationResult("给我讲个故事，哈哈",
				"给/p 我/r 讲/v 个/q 故事/n ，/w 哈哈/e")));
		assertEquals("好的我们去公园玩", analyze.processSentence(new HanlpSegmentationResult("好的，好的我们去公园玩",
				"好的/a ，/w 好的/a 我们/r 去/v 公园/n 玩/v")));
		// With two commas neither side is trimmed, and a null result gives the empty string.
		assertEquals("一，二，三", analyze.processSentence(new HanlpSegmentationResult("一，二，三", "一/m ，/w 二/m ，/w 三/m")));
		assertEquals("", analyze.processSentence(null));
	}
}
