/*
 * Screens user text against sensitive-word lists loaded once from properties files into static
 * fields. It returns the matched word, or a boolean, so callers can block the text. Each check
 * uppercases the input, runs regex and keyword rules in a fixed order, and returns at the first
 * hit, with "" meaning nothing matched. The children check runs its own rules first and then the
 * general ones. Matches from the positive-word list are stripped before some rules run again, so a
 * listed word inside an allowed phrase does not count.
 */
package com.dallara.filter;

import com.allresources.Resources;
import com.dallara.strprocess.CommonMethods;
import com.tools.pinyin.PinyinFormat;
import com.tools.pinyin.PinyinHelper;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class TulingFilter {

	/**
	 * Must stay above the filter fields: static initialisers run in source order, so every
	 * getValue call below needs this field already set.
	 */
	private static Resources resources = Resources.getInstance();
	private static Logger logger = Logger.getLogger(TulingFilter.class.getName());

	private static String childAbsoluteFilter = resources.getValue("child_filter.properties", "absoluteFilter");
	private static String childNormalFilter = resources.getValue("child_filter.properties", "normalFilter");
	private static String childPostiveFilter = resources.getValue("child_filter.properties", "postiveFilter");
	/**
	 * Converted to tone-numbered pinyin once at load, so it is in the same form as the pinyin of
	 * the input in matchChildFilter.
	 */
	private static String childPinyinFilter = toPinyin(resources.getValue("child_filter.properties", "pinyinFilter"));
	/**
	 * Each entry is a combination rule whose keys are joined by "-", as read by matchCombinFilter.
	 */
	private static String[] childCombinFilters = resources.getValue("child_filter.properties", "combinFilter")
			.split("\\^\\^");

	private static String cmdNormalFilter = resources.getValue("cmd_filter.properties", "normalFilter");
	private static String cmdExactFilter = resources.getValue("cmd_filter.properties", "exactFilter");
	private static String cmdSexyFilter = resources.getValue("cmd_filter.properties", "sexyFilter");

	private static String normalAbuseFilter = resources.getValue("normal_filter.properties", "abuseFilter");
	private static String normalPosbiFilter = resources.getValue("normal_filter.properties", "posbiFilter");
	private static String normalObscureFilter = resources.getValue("normal_filter.properties", "obscureFilter");
	private static String normalSexyFilter = resources.getValue("normal_filter.properties", "sexyFilter");
	/**
	 * Each word is uppercased before use and counts only when no Latin letter sits directly before
	 * or after it.
	 */
	private static String[] normalEnglishFilters = resources.getValue("normal_filter.properties", "englishFilter")
			.split("\\|");
	private static String normalPoliticFilter = resources.getValue("normal_filter.properties", "politicFilter");
	// 问答正则匹配
	private static String wendaIslegal = resources.getValue("wenda_filter.properties", "islegal");

	/**
	 * 对儿童模式进行过滤
	 * 
	 * @param strBuffer
	 * @return
	 */
	private static String matchChildFilter(String strBuffer) {
		// The order is absolute list, normal list with positive-word exemption, combination rules,
		// then pinyin; the first hit is returned, and "" means the text passed the children rules.
		String upperStr = strBuffer.toUpperCase();
		String result = "";

		result = CommonMethods.getMatchedStrByRegex(upperStr, childAbsoluteFilter);
		if (StringUtils.isNotBlank(result)) {
			logger.info("absoluteFilterForChild:\t" + result);

			return result;
		}

		result = CommonMethods.getMatchedStrByRegex(upperStr, childNormalFilter);
		if (StringUtils.isNotBlank(result)) {

			// A normal-list hit stands unless the text also contains a positive word; in that case
			// every positive-word match is removed and the normal list is tried again on what
			// remains.
			String tempStr = CommonMethods.getMatchedStrByRegex(upperStr, childPostiveFilter);
			if (StringUtils.isBlank(tempStr)) {
				logger.info("normalFilterForChild:\t" + result);

				return result;
			}

			// 去掉正向词后再检查
			String checkStr = upperStr;
			// Repeats until the positive regex finds nothing, since removing one match can leave
			// or expose another.
			do {
				checkStr = checkStr.replace(tempStr, "");

				tempStr = CommonMethods.getMatchedStrByRegex(checkStr, childPostiveFilter);
			} while (!StringUtils.isBlank(tempStr));

			result = CommonMethods.getMatchedStrByRegex(checkStr, childNormalFilter);
			if (StringUtils.isNotBlank(result)) {
				logger.info("normalFilterForChild:\t" + result);

				return result;
			}
		}

		for (String tempStr : childCombinFilters) {
			if (matchCombinFilter(upperStr, tempStr)) {
				logger.info("combinFilterForChild:\t" + tempStr);

				return tempStr;
			}
		}

		// The raw input is converted to tone-numbered pinyin in the same way as the list at load,
		// so a hit means the pinyin of the text matches a listed pinyin pattern.
		result = CommonMethods.getMatchedStrByRegex(toPinyin(strBuffer), childPinyinFilter);
		if (StringUtils.isNotBlank(result)) {
			logger.info("pinyinFilterForChild:\t" + result);

			return result;
		}

		return "";
	}

	/**
	 * 判断是否满足组合属性的过滤 组合属性格式：mmt-mlg
	 * 
	 * @param str
	 * @param attribute
	 * @return
	 */
	private static boolean matchCombinFilter(String str, String attribute) {
		int firstIndex = -1;
		int nextIndex = -1;

		int matchedKeys = 0;
		// Every key must be present; each found key is removed from a working copy, and one
		// missing key returns false at once.
		String[] filters = attribute.split("-");
		String checkResult = str;

		for (String key : filters) {
			if (CommonMethods.containsKeyWord(checkResult, key)) {
				matchedKeys++;

				checkResult = CommonMethods.replaceKeyWordAll(checkResult, key, "");
			} else
				return false;
		}

		// Only two-key rules can pass: with any other key count both indexes stay -1, their gap is
		// 0 and the result is false.
		if (matchedKeys == 2) {
			firstIndex = CommonMethods.matchKeyWordIndex(str, filters[0]);
			nextIndex = CommonMethods.matchKeyWordIndex(str, filters[1]);
		}

		// The two keys must start 1 to 7 characters apart: indexes 2 and 9 pass, 2 and 10 do not,
		// and equal indexes fail.
		return (Math.abs(firstIndex - nextIndex) > 0 && Math.abs(firstIndex - nextIndex) <= 7) ? true : false;
	}

	/**
	 * 转换为拼音（带声调）
	 */
	private static String toPinyin(String str) {
		return PinyinHelper.convertToPinyinString(str, "", PinyinFormat.WITH_TONE_NUMBER);
	}

	/**
	 * 判断‘B’是否为特殊存在
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isCrapForB(String str) {
		// Looks only at the first "B". Returns true when neither neighbour is a Latin letter or
		// digit, so "你B" gives true while "AB" or "B2" gives false; a missing neighbour is empty
		// and never matches the one-character pattern.
		int index = str.indexOf("B");

		Pattern pattern = Pattern.compile("^([A-Za-z0-9]{1})$", Pattern.CASE_INSENSITIVE);
		String strFront = "";
		String srtNext = "";
		if (index - 1 >= 0) {
			strFront = str.substring(index - 1, index);
		}
		if (index + 1 < str.length()) {
			srtNext = str.substring(index + 1, index + 1 + 1);
		}

		if (pattern.matcher(strFront).find() || pattern.matcher(srtNext).find()) {
			return false;
		}
		return true;
	}

	/**
	 * 儿童模式，屏蔽应用词汇
	 * 
	 * @param strBuffer
	 * @return
	 */
	public static String isCrapForChildren(String strBuffer) {
		// Children rules come first; the general rules run only when they find nothing.
		String result = matchChildFilter(strBuffer);

		if (StringUtils.isBlank(result)) {
			result = isCrapForNormal(strBuffer);
		}

		return result;
	}

	/**
	 * 判断是否构成命令词
	 * 
	 * @param strBuffer
	 * @return
	 */
	public static boolean isCrapForCmd(String strBuffer) {
		// True when the normal command regex matches or matchKeyWordAll accepts the text against
		// the exact list; hits are only logged.
		boolean isCrap = true;
		String upperStr = strBuffer.toUpperCase();

		String result = CommonMethods.getMatchedStrByRegex(upperStr, cmdNormalFilter);
		if (StringUtils.isNotBlank(result)) {
			logger.info("normalFilterForCmd:\t" + result);
		} else if (CommonMethods.matchKeyWordAll(upperStr, cmdExactFilter)) {
			logger.info("exactFilterForCmd:\t" + upperStr);
		} else
			isCrap = false;

		return isCrap;
	}

	/**
	 * 屏蔽所有属性的词汇
	 * 
	 * @param strBuffer
	 * @return
	 */
	public static String isCrapForNormal(String strBuffer) {
		String upperStr = strBuffer.toUpperCase();
		String result = "";

		// Obscure-list hits are ignored whenever the text contains "大脑".
		result = CommonMethods.getMatchedStrByRegex(upperStr, normalObscureFilter);
		if (StringUtils.isNotBlank(result) && !CommonMethods.containsKeyWord(upperStr, "大脑")) {
			logger.info("obscureFilterForNormal:\t" + result);

			return result;
		}

		result = CommonMethods.getMatchedStrByRegex(upperStr, normalAbuseFilter);
		// Abuse hits, and sexy hits below, count only when containsKeyWord returns an empty string
		// for "你妈妈".
		if (StringUtils.isNotBlank(result) && (CommonMethods.containsKeyWord(upperStr, "你妈妈", 0).length() == 0)) {
			logger.info("abuseFilterForNormal:\t" + result);

			return result;
		}

		result = CommonMethods.getMatchedStrByRegex(upperStr, normalSexyFilter);
		if (StringUtils.isNotBlank(result) && (CommonMethods.containsKeyWord(upperStr, "你妈妈", 0).length() == 0)) {
			logger.info("sexyFilterForNormal:\t" + result);
			return result;
		}

		// A single Latin letter, used to tell whether an English word is part of a longer Latin
		// word.
		Pattern pattern = Pattern.compile("^([A-Za-z]{1})$", Pattern.CASE_INSENSITIVE);
		for (String eng : normalEnglishFilters) {
			// 注意eng的大小写
			eng = eng.toUpperCase();
			if (upperStr.contains(eng)) {
				String strFront = "";
				String srtNext = "";
				// Only the first occurrence is examined. For the word "SB", "ASB" is skipped
				// because of the letter before it, while "你SB!" is returned.
				int index = upperStr.indexOf(eng);
				if (index - 1 >= 0) {
					strFront = upperStr.substring(index - 1, index);
				}
				if (eng.length() + index < upperStr.length()) {
					srtNext = upperStr.substring(index + eng.length(), index + eng.length() + 1);
				}

				if (pattern.matcher(strFront).find() || pattern.matcher(srtNext).find()) {
					continue;
				}

				logger.info("englishFilterForNormal:\t" + eng);

				return eng;
			}
		}

		// A "逼" counts unless the posbi list covers it: the posbi match is removed wherever it
		// occurs, and any "逼" left over is reported.
		if (upperStr.contains("逼")) {
			result = CommonMethods.getMatchedStrByRegex(upperStr, normalPosbiFilter);
			if (StringUtils.isBlank(result)) {
				logger.info("sexyFilterForBi:\t" + "逼");
				return "逼";
			} else {
				String tempStr = upperStr.replace(result, "");

				if (tempStr.contains("逼")) {
					logger.info("sexyFilterForBi:\t" + "逼");
					return "逼";
				}
			}
		}

		// Same idea for Latin "B", but the exemptions come from the children positive list and the
		// standalone test is isCrapForB.
		if (upperStr.contains("B")) {
			result = CommonMethods.getMatchedStrByRegex(upperStr, childPostiveFilter);
			if (StringUtils.isBlank(result)) {
				if (isCrapForB(upperStr)) {
					logger.info("sexyFilterForB:\t" + "B");
					return "B";
				}
			} else {
				String tempStr = upperStr.replace(result, "");
				if (tempStr.contains("B") && isCrapForB(tempStr)) {
					logger.info("sexyFilterForB:\t" + "B");
					return "B";
				}
			}
		}

		// Political words are checked last, so any earlier rule wins.
		result = CommonMethods.getMatchedStrByRegex(upperStr, normalPoliticFilter);
		if (StringUtils.isNotBlank(result)) {
			logger.info("politicFilterForNormal:\t" + result);

			return result;
		}

		return "";
	}

	/**
	 * 检测是否包含政治敏感词
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isCrapForPolitic(String str) {
		// Unlike isCrapForNormal, the input is not uppercased here, and the whole politic list is
		// passed to containsKeyWord as the keyword argument.
		return CommonMethods.containsKeyWord(str, normalPoliticFilter);
	}

	/**
	 * 问答库敏感词过滤
	 * 
	 * @param strBuffer
	 * @return
	 */
	public static String isCrapForWenDa(String strBuffer) {
		// Applies the question-bank regex with the same positive-word exemption as
		// matchChildFilter, then the general English list; returns "" when neither hits.
		String upperStr = strBuffer.toUpperCase();
		String result = "";

		result = CommonMethods.getMatchedStrByRegex(upperStr, wendaIslegal);
		if (StringUtils.isNotBlank(result)) {
			String tempStr = CommonMethods.getMatchedStrByRegex(upperStr, childPostiveFilter);
			if (StringUtils.isBlank(tempStr)) {
				logger.info("WendaFilterForChild:\t" + result);

				return result;
			}

			String checkStr = upperStr;
			do {
				checkStr = checkStr.replace(tempStr, "");

				tempStr = CommonMethods.getMatchedStrByRegex(checkStr, childPostiveFilter);
			} while (!StringUtils.isBlank(tempStr));

			result = CommonMethods.getMatchedStrByRegex(checkStr, wendaIslegal);
			if (StringUtils.isNotBlank(result)) {
				logger.info("WendaFilterForChild:\t" + result);

				return result;
			}
		}

		Pattern pattern = Pattern.compile("^([A-Za-z]{1})$", Pattern.CASE_INSENSITIVE);
		for (String eng : normalEnglishFilters) {
			// 注意eng的大小写
			result = eng.toUpperCase();
			if (upperStr.contains(result)) {
				String strFront = "";
				String srtNext = "";
				int index = upperStr.indexOf(result);
				if (index - 1 >= 0) {
					strFront = upperStr.substring(index - 1, index);
				}
				if (result.length() + index < upperStr.length()) {
					srtNext = upperStr.substring(index + result.length(), index + result.length() + 1);
				}

				if (pattern.matcher(strFront).find() || pattern.matcher(srtNext).find()) {
					continue;
				}

				logger.info("englishFilterForNormal:\t" + result);

				return result;
			}
		}

		return "";
	}

	/**
	 * 判断是否为切换为性感模式命令词
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isSexFromCmd(String str) {
		// Matches the raw input against the sexy command list without uppercasing it.
		return CommonMethods.containsKeyWord(str, cmdSexyFilter);
	}

	/**
	 * Prints the general-rule result for one sample text.
	 */
	public static void main(String[] args) {
		String result = TulingFilter.isCrapForNormal("台湾");
		System.out.println(result);
	}
}
