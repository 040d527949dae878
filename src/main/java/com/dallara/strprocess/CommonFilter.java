/*
 * Reduces a user question to its core text with regexes and keyword lists read from properties
 * files when the class loads. Each static method takes the question and returns a shortened copy;
 * delPostfix and delPrefix also take its segmentation, space-separated word/tag tokens, and decide
 * by the tags. Pattern removals strip every occurrence of a match, and delSpecialString falls back
 * to the original when too much would go. The methods share only the loaded patterns and need no
 * call order.
 */
package com.dallara.strprocess;

import com.allresources.Resources;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CommonFilter {
	
	/**
	 * All pattern fields below are read once through this instance during class initialisation and
	 * stay fixed afterwards.
	 */
	private static Resources resources = Resources.getInstance();
	
	private static String specialCharRegex = resources.getValue("first_regex.properties", "regex");
	
	private static String secondRegex1 = resources.getValue("second_regex.properties", "regex1");
	
	private static String secondRegex2 = resources.getValue("second_regex.properties", "regex2");
	
	private static String secondRegex3 = resources.getValue("second_regex.properties", "regex3");
	
	private static String thirdRegex1 = resources.getValue("third_regex.properties", "regex1");
	
	private static String thirdRegex2 = resources.getValue("third_regex.properties", "regex2");
	
	private static String thirdRegex3 = resources.getValue("third_regex.properties", "regex3");
	
	private static String prefixKeyWords = resources.getValue("other_regex.properties", "regex1");
	
	/**
	 * Keys are replacement texts; values are the regexes whose matches replaceSpecialString turns
	 * into that key.
	 */
	private static Map<String, String> replaceKeyMap = resources.getResourceMap("replace_key_regex.properties");
	
	public static String delPartWords(String question) {
		// isBlank also covers null, so null and whitespace-only input give an empty string.
		if (StringUtils.isBlank(question)) {
			return "";
		} else {
			// The matcher scans the trimmed original while removals go to question, and
			// String.replace removes every occurrence of each match.
			Matcher matcher = Pattern.compile(secondRegex1).matcher(question.trim());
			while(matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					question = question.replace(string, "").trim();
				}
			}
			
			Pattern pattern = Pattern.compile(secondRegex2);
			matcher = pattern.matcher(question);
			while(matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					question = question.replace(string, "").trim();
				}
				// Re-creating the matcher restarts the scan on the reduced text, so a match that
				// only forms after an earlier removal is removed too.
				matcher = pattern.matcher(question);
			}
			
			Pattern pattern1 = Pattern.compile(secondRegex3);
			matcher = pattern1.matcher(question);
			while (matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					question = question.replace(string, "").trim();
				}
				matcher = pattern1.matcher(question);
			}
			
			// 去掉词性标注，并去掉与前一个词相同的重复词（单字除外）
			String[] segStrs = question.split("\\s");
			StringBuffer buffer = new StringBuffer();
			String preStr = "";
			for (int i = 0; i < segStrs.length; i++) {
				String segStr = segStrs[i];
				if (segStr.indexOf("/") > -1) {
					segStr = segStr.substring(0, segStr.indexOf("/"));
				}
				if (i !=0) {
					// preStr comes from the raw previous token, not the last kept word; kept words
					// are joined with no separator, so "你好/l 你好/l" gives "你好" while "好/a 好/a"
					// gives "好好" because single characters are exempt.
					preStr = segStrs[i - 1];
				} 
				
				if (preStr.indexOf("/") > -1) {
					preStr = preStr.substring(0, preStr.indexOf("/"));
				}
				
				if (!preStr.equals(segStr) || preStr.length() == 1) {
					buffer.append(segStr);
				}
			}
			
			question = buffer.toString();
			
			if (question.startsWith(",")) {
				question = question.substring(1);
			}
		}
		
		return question;
	}
	
	/**
	 * Input of two characters or fewer is returned unchanged, as main's "好呀" shows. Removal uses
	 * String.replace, so every occurrence of the tail word goes, not just the last.
	 */
	public static String delPostfix(String question, String segStr) {
		if (question.length() > 2) {
			String[] segStrs = segStr.split(" ");
			if (segStrs.length > 0) {
				String lastWord = segStrs[segStrs.length - 1];
				String[] words = lastWord.split("/");
				if (words.length >= 2) {
					String word = words[0];
					String flag = words[1];
					// 判断最后一个词是 标点符号
					if ("w".equals(flag)) {
						question = question.replace(word, "");
						// A question ending in 吗 keeps its particle. Example: "走吧！" with "走/v 吧/y
						// ！/w" loses "！", and "走吧" at two characters skips this branch.
						if (question.length() > 2 && !question.endsWith("吗")) {
							if (segStrs.length >= 2) {
								String preWord = segStrs[segStrs.length - 2];
								String[] preWords = preWord.split("/");
								if (preWords.length >= 2) {
									String preWordString = preWords[0];
									String preFlag = preWords[1];
									if ("y".equals(preFlag)) {
										String quest = question.replace(preWordString, "");
										if (StringUtils.isNotBlank(quest)) {
											question = quest;
										}
									}
								}
							}
						}
					} else if ("y".equals(flag) && !question.endsWith("吗")) {
						question = question.replace(word, "");
					}
				}
			}
		}
		return question;
	}
	
	public static String delPrefix(String question, String segStr) {
		// Parentheses are stripped so the stored pattern works as a "|" list; type 0 returns the
		// first listed keyword the question starts with.
		String prefix = CommonMethods.containsKeyWord(question, prefixKeyWords.replace("(", "").replace(")", ""), 0);
		if (StringUtils.isNotBlank(prefix)) {
			String stripped = question.replace(prefix, "");
			if (stripped.length() > 2) {
				String[] segStrs = segStr.split(" ");
				// 只有句中含有实词时才去掉前缀
				for (String word : segStrs) {
					// Tags are tested by substring, so "vn" or "ad" also count as content words.
					if (segStrs.length > 2 && word.split("/").length >= 2 && CommonMethods.containsKeyWord(word.split("/")[1], "n|v|a|m|q")) {
						return stripped;
					}
				}
			}
		}
		return question;
	}
	
	public static String delSpecialChar(String question) {
		Matcher matcher = Pattern.compile(specialCharRegex).matcher(question.trim());
		while(matcher.find()) {
			String string = matcher.group();
			if (StringUtils.isNotBlank(string) || " ".equals(string)) {
				question = question.replace(string, "").trim();
			}
		}
		
		return question;
	}
	
	public static String delSpecialString(String question) {
		//净化之前语句的长度
		double orlen = question.length();
		String rsq = question;
		Matcher matcher = null;
		
		if (StringUtils.isNotBlank(thirdRegex1)) {
			matcher = Pattern.compile(thirdRegex1).matcher(question.trim());
			while(matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					rsq = rsq.replace(string, "").trim();
				}
			}
		}
		
		if (StringUtils.isNotBlank(thirdRegex2)) {
			Pattern pattern2 = Pattern.compile(thirdRegex2);
			matcher = pattern2.matcher(rsq);
			while(matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					rsq = rsq.replace(string, "").trim();
				}
				matcher = pattern2.matcher(rsq);
			}
		}
		
		if (StringUtils.isNotBlank(thirdRegex3)) {
			Pattern pattern3 = Pattern.compile(thirdRegex3);
			matcher = pattern3.matcher(rsq);
			while(matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					rsq = rsq.replace(string, "").trim();
				}
				matcher = pattern3.matcher(rsq);
			}
		}
		// 删除过多时保留原句
		if (rsq.length() / orlen <= 0.5) {
			rsq = question;
		}
		
		return rsq;
	}
	
	public static void main(String[] args) {
		System.out.println(delPostfix("好呀", "好/a 呀/y"));
	}
	
	public static String replaceSpecialString(String question) {
		// Entries apply in the map's iteration order, each to the previous output, so overlapping
		// patterns can give order-dependent results.
		for (Map.Entry<String, String> entry : replaceKeyMap.entrySet()) {
			String key = entry.getKey();
			Matcher matcher = Pattern.compile(entry.getValue()).matcher(question);
			while (matcher.find()) {
				String string = matcher.group();
				if (StringUtils.isNotBlank(string)) {
					question = question.replace(string, key).trim();
				}
			}
		}
		return question;
	}
}
