/*
 * Helpers for the filters, where keyword lists are single strings with "|" between entries and
 * segmented text is space-separated word/tag tokens. They pick words by tag, cut a string around a
 * marker, test keywords at the start, end or anywhere, choose random answers, classify short
 * replies as negative or affirmative, convert single digits and read files into lines. Only the
 * logger and the shared Resources instance persist between calls; getMatchedStr reads its regex
 * through Resources on every call.
 */
package com.dallara.strprocess;

import com.allresources.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class CommonMethods {

	private static Logger logger = Logger.getLogger(CommonMethods.class.getName());
	
	private static Resources resources = Resources.getInstance();
	/**
	 * 根据词性得到词，并返回ArrayList结构
	 * 
	 * @param SegString
	 *            分词后字符串
	 * @param strKind
	 *            单词词性
	 * @return 所有满足的单词结果
	 */
	public static ArrayList<String> GetWordbySeg(String SegString, String strKind) {
		ArrayList<String> strArray = new ArrayList<String>();
		String[] tokens = SegString.split(" ");
		String[] wordTag;
		// Input with one token or none gives an empty list, and tokens must split into exactly two
		// parts on "/". Adjacent same-tag words merge only in pairs: "北京/ns 上海/ns 天津/ns" with "ns"
		// gives ["北京上海", "天津"].
		if (tokens.length > 1) {
			for(int i=0;i<tokens.length;i++){
				wordTag = tokens[i].split("\\/");
				if (wordTag.length == 2 && wordTag[1].equals(strKind)) {
					String word = wordTag[0];
				    //下一个词也是相同词性时合并成一个词
					if(i<tokens.length-1){
						wordTag = tokens[i+1].split("\\/");
						if(wordTag.length == 2 && wordTag[1].equals(strKind)){
							word += wordTag[0];
							i++;
						}
					}
					strArray.add(word);
				}
			}
		}
		return strArray;
	}
	/**
	 * 从字符串（str）中根据给出的字符串（seg）+ 某个位置(pos) 截取出某一段
	 * @param str
	 * 			被截取的字符串
	 * @param seg
	 * 			截取的标志
	 * @param pos
	 * 			标志的位置（前边还是后边）
	 * @return
	 * 			截取后的字符串
	 */
	public static String SubStringbyStr(String str,String seg,int pos){
		// pos 0 returns the text before the first occurrence of seg and 1 the text after it:
		// ("a=b", "=", 1) gives "b". A missing marker also yields an empty string.
		if(seg == null || seg.length() == 0 || str == null || str.length() == 0 ||pos <0 || pos > 1){
			return "";
		}
		int p = str.indexOf(seg);
		if( p < 0){
			return "";
		}else if(pos == 0){
			return str.substring(0,p);
		}else if(pos == 1){
			return str.substring(p+seg.length(),str.length());
		}
		return "";
	}
	/**
	 * 包含敏感词
	 * @param type
	 * 			0 开头 ；1 结尾 ；2 包含
	 * @return
	 * 			返回按包含关系，查找value，返回第一个汉字串
	 */
	public static String containsKeyWord(String q, String keywords, int type) {
		if (type < 0 || type > 2) {
			return "";
		}
		// Keywords are tried in list order and the first hit is returned, not the longest: "请|请问"
		// against "请问…" with type 0 gives "请". Blank entries are skipped, so stray "|" separators
		// are harmless.
		String[] keys = keywords.split("\\|");
		for (int i = 0; i < keys.length; i++) {
			String word = keys[i];
			if (StringUtils.isNotBlank(word)) {
				if (type == 0 && q.startsWith(word)) {// 开始
					return word;
				} else if (type == 1 && q.endsWith(word)) {//结束
					return word;
				} else if (type == 2 && q.contains(word)) {//包含
					return word;
				}
			}
		}
		return "";
	}
	/**
	 * 包含敏感词
	 * @param keywords
	 * 			以 | 分隔的词
	 * @return
	 * 			是否包含
	 */
	public static boolean containsKeyWord(String q, String keywords) {
		boolean flag = false;
		String[] keys = keywords.split("\\|");
		for (int i = 0; i < keys.length; i++) {
			String word = keys[i];
			if (StringUtils.isNotBlank(word) && q.contains(word)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static int createRandNum(int max) {
		Random r = new Random();
		double random = r.nextDouble();
		// The double in [0, 1) is scaled to 0–9999 and reduced modulo max, so 0.12345 with max 3
		// gives 1234 % 3 = 1; max 0 throws ArithmeticException.
		return ((int) (random * Math.pow(10, 4)))%max;
	}
	
	public static int createRandNumb(int max) {
		Random r = new Random();
		// nextInt throws IllegalArgumentException unless max is positive.
		return r.nextInt(max);
	}

	/******** 过滤功能 *********/
	/**
	 * 获取输入字符串中的英文字母
	 * 
	 * @param str
	 *            输入字符串
	 * @return 含有的英文字母串
	 */
	public static String getEnglish(String str) {
		Pattern patternEn = null;
		Matcher matcher = null;
		String ret = "";
		try {
			// The whole trimmed string must consist of ASCII letters and half- or full-width
			// spaces; a mixed string gives an empty result rather than its letters.
			String regEn = "^([ 　A-Za-z]+)$";
			patternEn = Pattern.compile(regEn);
			matcher = patternEn.matcher(str.trim());
			// 查找匹配文本
			if (matcher.find()) {
				ret = matcher.group();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * 获取匹配正则表达式的字符串
	 * @param str
	 * 		原字符串
	 * @return
	 * 		匹配后的字符串
	 */
	public static String getMatchedStr(String str, String name) {
		Matcher matcher = null;
		String ret = "";
		try {
			// name is the properties file whose "regex" key is read here; any exception, such as
			// an invalid pattern, is logged and an empty string returned.
			String regex = resources.getValue(name, "regex");
			matcher = Pattern.compile(regex).matcher(str.trim());
			// 查找匹配文本
			if (matcher.find()) {
				ret = matcher.group();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		return ret;
	}
	
	public static String getMatchedStrByRegex(String str, String regex) {
		Matcher matcher = null;
		String ret = "";
		try {
			matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str.trim());
			// 查找匹配文本
			if (matcher.find()) {
				ret = matcher.group();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		return ret;
	}

	/**
	 * 返回随机答案，排查多个 ｜ 空格等等
	 * 
	 * @param value
	 *            字符串
	 * @return
	 */
	public static String getRandAnswer(String value) {
		String result = "";
		if (StringUtils.isBlank(value)) {
			result = "";
		} else {
			// Only one leading and one trailing "|" are stripped, so "|a|b|" chooses between a and
			// b, while "a||b" can return an empty piece.
			if (value.startsWith("|")) {
				value = value.substring(1);
			}
			if (value.endsWith("|")) {
				value = value.substring(0, value.length() - 1);
			}
			if (value.contains("|")) {
				String[] split = value.split("\\|");
				result = split[createRandNum(split.length)];
			} else {
				result = value;
			}
		}
		return result;
	}
	
	public static int judgeNeg(String question) {
		// Returns 1 for negative, 0 for affirmative and -1 otherwise, including for empty input or
		// input over ten characters.
		int isNOE = -1;
		if (question.length() > 0 && question.length() <= 10) {
			String exceptionPhrases = "|想法|思想|想象|你好|是不是|信不信|能不能|要不要|好不好|行不行|可不可|有没有|帅不帅|不在于|无码|无知|吻别|无聊|无极|特别|无贼|别克|莫愁|莫邪|非主流|无线|无限|无处|不好听|别克|泪别|无觅|无语|无秘|不用怕|不要怕|别怕|不离不弃|一无所有|无法|无所谓|非常|知否|是否|";
			// Exception phrases are checked first so that "你好" and "是不是" are not read by their 好
			// or 不; negation is checked before affirmation, so "不好" gives 1. main prints 0, 1 and
			// -1.
			if (containsKeyWord(question, exceptionPhrases)) {
				return isNOE;
			}
			if (containsKeyWord(question, "不|没|未|无|别|非|莫|勿|否|休|甭|")) {
				isNOE = 1;
			}else if (containsKeyWord(question, "对|好|行|要|可以|恩|嗯|想|没问题|开始|那就")) {
				isNOE = 0;
			}
		}
		return isNOE;
	}
	
	public static void main(String[] args) {
		System.out.println(judgeNeg("好的"));
		System.out.println(judgeNeg("不要"));
		System.out.println(judgeNeg("你好"));
	}
	
	/**
	 * 完全匹配词库中的词
	 * @param question
	 * 			问句
	 * @param keywords
	 * 			词库中的词
	 * @return
	 * 			是返回true，否则返回false
	 */
	public static boolean matchKeyWordAll(String question, String keywords) {
		boolean isMatch = false;
		String[] keys = keywords.split("\\|");
		for (int i = 0; i < keys.length; i++) {
			// Blank entries are not skipped here, so a list such as "a||b" matches an empty
			// question.
			if (question.equals(keys[i])) {
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}
	/**
	 * 匹配词库中的词并返回第一个匹配字符位置，否则返回-1
	 * @param question
	 * 			问句
	 * @param keywords
	 * 			词库中的词
	 * @return
	 * 			int 匹配上返回字符位置，否则返回-1
	 */
	public static int matchKeyWordIndex(String question, String keywords) {
		int i = -1;
		String[] keys = keywords.split("\\|");
		// The result is the position of the first keyword in list order that occurs, not the
		// earliest position: "好的不" with "不|好" gives 2.
		for (String word : keys) {
			if (StringUtils.isNotBlank(word)) {
				i = question.indexOf(word);
				if (i >= 0) {
					return i;
				}
			}
		}
		return i;
	}
	
	/**
	 * Only one-character digits 1–9 are recognised; anything else, including "0" or "十", gives 0.
	 */
	public static int numberConvert(String num) {
		int i = 0;
		if (num.equals("一") || num.equals("1")) {
			i = 1;
		} else if (num.equals("二") || num.equals("2")) {
			i = 2;
		} else if (num.equals("三") || num.equals("3")) {
			i = 3;
		} else if (num.equals("四") || num.equals("4")) {
			i = 4;
		} else if (num.equals("五") || num.equals("5")) {
			i = 5;
		} else if (num.equals("六") || num.equals("6")) {
			i = 6;
		} else if (num.equals("七") || num.equals("7")) {
			i = 7;
		} else if (num.equals("八") || num.equals("8")) {
			i = 8;
		} else if (num.equals("九") || num.equals("9")) {
			i = 9;
		}
		return i;
	}
	
	public static List<String> readFile(String file) {
		List<String> list = new ArrayList<String>();
		try {
			File f = new File(file);
			if (f.isFile()) {
				String line = null;
				// The platform default charset is used; a path that is not a regular file gives an
				// empty list, and after an exception the lines read so far are returned.
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				while ((line = in.readLine()) != null) {
					list.add(line);
				}
				in.close();
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return list;
	}

	public static String replaceKeyWordAll(String question, String keywords, String value) {
		String[] keys = keywords.split("\\|");
		// Entries are replaced in list order, so a later entry also acts on text produced by an
		// earlier replacement.
		for (String word : keys) {
			if (StringUtils.isNotBlank(word) && question.contains(word)) {
				question = question.replace(word, value);
			}
		}
		return question;
	}
}
