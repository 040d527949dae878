/*
 * Checks CommonMethods keyword matching, replacement, numeral conversion and file reading, and
 * StringUtil counting, filtering and width conversion, on fixed inputs.
 */
package com.dallara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallara.strprocess.CommonMethods;
import com.dallara.strprocess.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Keyword and string utilities. */
public class StringToolsTest {

	@Test
	public void keywordLists() {
		assertEquals(Arrays.asList("北京天安门", "广场"), CommonMethods.GetWordbySeg("北京/ns 天安门/ns 广场/ns", "ns"));
		assertEquals("b=c", CommonMethods.SubStringbyStr("a=b=c", "=", 1));
		assertEquals("请", CommonMethods.containsKeyWord("请问你好", "请|请问", 0));
		assertEquals("好", CommonMethods.containsKeyWord("你好", "||好", 1));
		assertTrue(CommonMethods.containsKeyWord("你好啊", "嗯|好"));
		// The expected 2 is the position of c in abc.
		assertEquals(2, CommonMethods.matchKeyWordIndex("abc", "c|a"));
		assertTrue(CommonMethods.matchKeyWordAll("好", "你|好"));
		assertEquals("x你x", CommonMethods.replaceKeyWordAll("我你他", "我|他", "x"));
		assertEquals(7, CommonMethods.numberConvert("七"));
		// CommonMethods.main is expected to print 0, 1 and -1 on three lines.
		assertEquals("0\n1\n-1", TextFilterTest.mainOutput(() -> CommonMethods.main(new String[0])));
		assertEquals("@", CommonMethods.getMatchedStr("你@好", "first_regex.properties"));
	}

	@Test
	public void readFileReadsLines() throws Exception {
		File file = File.createTempFile("lines", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "a\nb\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("a", "b"), CommonMethods.readFile(file.getPath()));
		// Reading a directory is expected to yield an empty list, not an exception.
		assertEquals(Collections.emptyList(), CommonMethods.readFile(file.getParent()));
	}

	/**
	 * The 10 s timeout fails the test instead of hanging should any of these calls loop.
	 */
	@Test(timeout = 10000)
	public void stringUtilRules() {
		assertEquals("a", StringUtil.getMaxStr("a"));
		assertEquals("b", StringUtil.getMaxStr("a|b|b"));
		assertEquals("你好", StringUtil.ParseFilterAndReplace("啊你好呀", Arrays.asList("action=filter:啊|呀")));
		// countStr counts overlapping hits, 2 for aa in aaa, and an empty pattern counts every
		// position, 3 in the two-character ab.
		assertEquals(2, StringUtil.countStr("aaa", "aa"));
		assertEquals(3, StringUtil.countStr("ab", ""));
		assertEquals(1, StringUtil.indexOfWordByType("你好吗", "吗|呢", 1));
		assertEquals(0, StringUtil.indexOfWordByType("你好吗", "你好呀", 2));
		// Full-width letters and digits become half-width; half-width katakana and ￥ are left as
		// they are.
		assertEquals("ABC1ｱ￥", StringUtil.full2HalfChange("ＡＢＣ１ｱ￥"));
		assertEquals("价格(元)", StringUtil.selectStr("价格(<num>元)", "\\(<num>元\\)"));
		assertEquals("ac", StringUtil.removeStrs("a1b2c", "\\d|b"));
	}
}
