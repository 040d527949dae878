/*
 * Trims a segmented sentence that holds exactly one punctuation mark down to the clause before or
 * after it. processSentence reads the raw text from the segmentation result and counts its marks
 * with findPunctuationIndices. When the count is one, it rebuilds both clauses from the word/tag
 * pairs of toWordTagMap and picks one by word-count ratio, by single-character clauses and by
 * polite-phrase lists. Any other count, or an empty pick, returns the source text unchanged.
 */
package com.brabevio.filter.question;

import com.dallara.strprocess.CommonMethods;

import common.hanlp.HanlpSegmentationResult;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SentenceHeadTailAnalyze {
	private static String punctuationChars = "|。|.|？|?|！|!|，|,|；|;|：|:|～|~|＠|@|＃|#|￥|$|%|﹪|、|";// 句中的标点符号
	private static Logger logger = Logger.getLogger(SentenceHeadTailAnalyze.class.getName());
	private static String politePrefixPattern = "^(麻烦问一下|麻烦查一下|麻烦查下|麻烦您|麻烦你|你知道|你了解|请问您|请问你|小乖乖|亲爱的|好哥哥|不知道|这个嘛|请问|嘻嘻|呵呵|哈哈|嗯嗯|哦哦|哎呀|你好|你妹|妈蛋|小乖|小子|算了|算啦|废话|知道|可是|来吧|现在|真的|好的|好吧|那是|是的|是啊|是呀|是哦|嗯|哇|哦|额|呃|呸|唉|哎|说|擦|妞|亲|麻烦问一下|麻烦问下|打扰一下|问你一下|请问一下|稍等一下|问一下|您问|你问|我问|他问|这是|那是|请您|请你|请他|请她|请问|请说|请讲|告诉我|你说|你不是说|冒昧的问一下|冒昧问一下|自从|按照|遵照|依照|本着|通过|根据|因为|由于|为了|为着|对于|除了|不但|不仅|虽然|但是|然而|如果|与其|因为|所以)";
	private static String politeSuffixPattern = "(哈哈|亲爱的|晚上好|早上好|你好|你)$";

	public SentenceHeadTailAnalyze() {
	}

	/**
	 * 
	 * @param seg 句子
	 * @return 句中的标点符号位置
	 */
	private static List<Integer> findPunctuationIndices(String seg) {
		List<Integer> indices = new ArrayList<Integer>();
		char[] chars = seg.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Entries in punctuationChars are single characters fenced by '|', so wrapping the
			// current character the same way tests it against one whole entry at a time.
			String delimited = "|" + chars[i] + "|";
			if (punctuationChars.contains(delimited)) {
				indices.add(i);
			}
		}
		return indices;
	}

	/**
	 * 
	 * @param segResult
	 * @return 句子中的词和词性列表
	 */
	private List<Map.Entry<String, String>> toWordTagMap(HanlpSegmentationResult segResult) {
		List<Map.Entry<String, String>> wordTagMap = null;

		if (segResult != null) {
			String segStr = segResult.getSegmentStr();

			wordTagMap = new ArrayList<Map.Entry<String, String>>();
			// Expects space-separated 'word/tag' tokens. A token with no slash or with several
			// slashes does not split into exactly two parts and is dropped, so the list can be
			// shorter than the token count.
			String[] segs = segStr.split(" ");
			for (String s : segs) {
				String[] wordTag = s.split("/");
				if (wordTag.length == 2) {
					wordTagMap.add(new AbstractMap.SimpleEntry<String, String>(wordTag[0], wordTag[1]));
				}
			}
		}
		return wordTagMap;
	}

	/**
	 * 分析过滤句子的头尾，最大长度比例为3
	 * 
	 * @param segResult
	 *            hanlp分词结果
	 * @return 过滤处理后的sentence
	 */
	public String processSentence(HanlpSegmentationResult segResult) {
		String sentence = "";
		if (segResult == null)
			return sentence;
		sentence = segResult.getSourceStr();
		if (StringUtils.isBlank(sentence))
			return "";
		String sentence_selected = null;
		List<Integer> punctuationIndices = findPunctuationIndices(sentence);
		// Exactly one mark, counted on the raw text, is needed for trimming. The clauses
		// themselves are split on tokens tagged 'w', so every word after the first 'w' token goes
		// to the tail.
		if (punctuationIndices.size() == 1) {
			List<Map.Entry<String, String>> wordTagMap = toWordTagMap(segResult);
			boolean needHeadTail = false;
			int preLength = 0;
			int postLength = 0;
			StringBuffer preSb = new StringBuffer();
			StringBuffer postSb = new StringBuffer();
			for (Map.Entry<String, String> entry : wordTagMap) {
				String tag = entry.getValue();
				if (tag.equals("w")) {
					needHeadTail = true;
					continue;
				}
				if (needHeadTail) {
					postLength += 1;
					postSb.append(entry.getKey());
				} else {
					preLength += 1;
					preSb.append(entry.getKey());
				}
			}
			// Lengths are word counts and the ratio uses integer division. One head word against
			// three tail words gives 3/1 = 3, so the tail wins; two against five gives 2, so the
			// whole sentence stays. An empty side always yields the other side.
			if (preLength <= postLength) {
				if ((preLength == 0) || (postLength / preLength) >= 3) {
					sentence_selected = postSb.toString();
				} else {
					sentence_selected = sentence;
				}
			} else {
				if (postLength == 0 || (preLength / postLength) >= 3) {
					sentence_selected = preSb.toString();
				} else {
					sentence_selected = sentence;
				}
			}
			// 单个字的词被选中，需要下一个结果
			if (preSb.toString().length() == 1 && postSb.toString().length() != 1) {
				// This rule measures characters, not words, and overrides the ratio choice: a head
				// of '好' with a longer tail selects the tail.
				sentence_selected = postSb.toString();
			} else if (postSb.toString().length() == 1 && preSb.toString().length() != 1) {
				sentence_selected = preSb.toString();
			}
			// 使用正则表达式对头部或者尾部的常用语进行过滤; the anchors and parentheses are dropped so
			// that each pattern can be used as a "|" list, as CommonFilter.delPrefix does.
			if (CommonMethods.matchKeyWordAll(preSb.toString(), politePrefixPattern.replaceAll("[\\^()$]", ""))) {
				sentence_selected = postSb.toString();
			}
			// This test runs after the prefix test, so when both clauses match the polite lists
			// the head is kept.
			if (CommonMethods.matchKeyWordAll(postSb.toString(), politeSuffixPattern.replaceAll("[\\^()$]", ""))) {
				sentence_selected = preSb.toString();
			}
		} else {
			// 标点符号不止一个或没有时不进行过滤处理
			sentence_selected = sentence;
		}
		// A blank pick falls back to the source text. For example, '好。' with '。' tagged w gives
		// head '好' and an empty tail; the single-character rule picks the empty tail, so the
		// source is returned.
		if (!StringUtils.isBlank(sentence_selected)) {
			sentence = sentence_selected;
		}
		return sentence;
	}

}
