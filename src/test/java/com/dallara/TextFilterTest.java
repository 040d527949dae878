/*
 * Checks TulingFilter's sensitive-word checks for normal, child, command, political, sexual, B and
 * question-answer use, and CommonFilter's question normalisation, over the shipped word lists.
 * mainOutput captures what a class's main prints and is shared with the other test classes.
 */
package com.dallara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallara.filter.TulingFilter;
import com.dallara.strprocess.CommonFilter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Sensitive-word filtering and question normalisation over the shipped word lists. */
public class TextFilterTest {

	/**
	 * Swaps System.out for an autoflushing UTF-8 buffer and restores it in finally, even when main
	 * throws, so later tests never write into the buffer; the captured text is trimmed.
	 */
	static String mainOutput(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	@Test
	public void normalModeFindsEachCategoryAndHonoursItsExemptions() {
		assertEquals("笨蛋", TulingFilter.isCrapForNormal("你是个笨蛋"));
		// Exemptions beat matches: 笨蛋 after 你妈妈是, 弱智 after 大脑, fucking and 牛逼 all give "", while a
		// second, standalone 逼 is still found.
		assertEquals("", TulingFilter.isCrapForNormal("你妈妈是笨蛋"));
		assertEquals("", TulingFilter.isCrapForNormal("大脑弱智"));
		assertEquals("弱智", TulingFilter.isCrapForNormal("真弱智"));
		// English matches come back upper-cased.
		assertEquals("FUCK", TulingFilter.isCrapForNormal("what the fuck"));
		assertEquals("", TulingFilter.isCrapForNormal("fucking"));
		assertEquals("", TulingFilter.isCrapForNormal("真牛逼"));
		assertEquals("逼", TulingFilter.isCrapForNormal("牛逼的逼"));
		assertEquals("B", TulingFilter.isCrapForNormal("你B"));
		assertEquals("台独", TulingFilter.isCrapForNormal("台独分子"));
		assertEquals("", TulingFilter.isCrapForNormal("今天天气很好"));
	}

	@Test
	public void childModeAddsItsListsCombinationsAndPinyin() {
		assertEquals("毒品", TulingFilter.isCrapForChildren("毒品"));
		assertEquals("打架", TulingFilter.isCrapForChildren("打架"));
		assertEquals("", TulingFilter.isCrapForChildren("打架子鼓"));
		// 喝 and 酒 a few characters apart match as 喝-酒, while with 喝水 and 买酒 far apart in the next
		// case nothing is returned.
		assertEquals("喝-酒", TulingFilter.isCrapForChildren("喝了很多酒"));
		assertEquals("", TulingFilter.isCrapForChildren("喝水以后我们再去商店买酒"));
		// Pinyin matches are returned with tone digits, as zi4sha1.
		assertEquals("zi4sha1", TulingFilter.isCrapForChildren("字沙"));
		assertEquals("混蛋", TulingFilter.isCrapForChildren("混蛋"));
	}

	@Test
	public void commandPoliticSexAndBChecks() {
		assertTrue(TulingFilter.isCrapForCmd("请关机"));
		assertTrue(TulingFilter.isCrapForCmd("退出"));
		// 退出 alone matches, but 退出吧 is expected not to.
		assertFalse(TulingFilter.isCrapForCmd("退出吧"));
		assertTrue(TulingFilter.isCrapForPolitic("台独"));
		assertFalse(TulingFilter.isCrapForPolitic("台湾"));
		assertTrue(TulingFilter.isSexFromCmd("切换性感模式"));
		assertTrue(TulingFilter.isCrapForB("你B"));
		assertFalse(TulingFilter.isCrapForB("AB1"));
	}

	@Test
	public void questionAndAnswerFilterForgivesOnlyPositiveWords() {
		// The positive 好人 is forgiven but 坏蛋 beside it is still reported; 不要 does not excuse 打人.
		assertEquals("坏蛋", TulingFilter.isCrapForWenDa("好人坏蛋"));
		assertEquals("打人", TulingFilter.isCrapForWenDa("不要打人"));
		assertEquals("SHIT", TulingFilter.isCrapForWenDa("shit"));
		assertEquals("", TulingFilter.isCrapForWenDa("好人"));
	}

	@Test
	public void filterMainPrintsTheMatchForItsSample() {
		assertEquals("", mainOutput(() -> TulingFilter.main(new String[0])));
	}

	@Test
	public void questionNormalisation() {
		assertEquals("你在干嘛", CommonFilter.delPostfix("你在干嘛呢？", "你/r 在/p 干嘛/v 呢/y ？/w"));
		assertEquals("好呀", mainOutput(() -> CommonFilter.main(new String[0])));
		assertEquals("天气怎么样", CommonFilter.delPrefix("请问天气怎么样", "请问/v 天气/n 怎么样/r"));
		assertEquals("我们好好", CommonFilter.delPartWords("哦/e 我们/r 我们/r 好/a 好/a 呀/y ！/w"));
		assertEquals("你好", CommonFilter.delSpecialChar("你@好#"));
		assertEquals("今天星期几", CommonFilter.delSpecialString("请问今天星期几啊"));
		assertEquals("哈哈", CommonFilter.delSpecialString("哈哈"));
		assertEquals("你在干什么", CommonFilter.replaceSpecialString("您在干神马"));
	}
}
