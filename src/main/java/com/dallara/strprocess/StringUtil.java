/*
 * Generic "|"-list and regex helpers plus a small rule interpreter. ParseFilterAndReplace reads
 * rules beginning "action=filter" or "action=replace" and hands their arguments to delspecifiedstr
 * and replaceword in turn; the other methods count, compare, pick, convert full-width characters
 * or remove regex matches. Most tests return 1 or 0 instead of a boolean, and nothing is shared
 * between calls.
 */
package com.dallara.strprocess;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
	/*******字符串随机输出*******/
	public static String GetRandom(String keys) {
		String result = "";
		String[] split = keys.split("\\|");
		// Math.random is in [0, 1), so the index stays within 0 to length - 1.
		int index = (int)(Math.random() * split.length);
		result = split[index];
		
		return result;
	}
	
	/*******规则中的所有参数*******/
	public static String ParseFilterAndReplace(String input, List<String> rules) {
		String result = "";
		if (input.isEmpty()) {
			result = "";
		} else {
			result = input;
			// Rules run in list order, each on the previous result; indexOfWordByType with type 0
			// only accepts a rule that begins with the action name, and others are ignored.
			// Example: "action=replace:旧|老:新" passes "旧|老:新" to replaceword.
			for (String rule : rules) {
				// 跳过动作名及其后的一个分隔字符
				if (indexOfWordByType(rule, "action=filter", 0) > 0) {
					result = delspecifiedstr(result, rule.substring(rule.indexOf("action=filter") + 14));
				} else if (indexOfWordByType(rule, "action=replace", 0) > 0) {
					result = replaceword(result, rule.substring(rule.indexOf("action=replace") + 15));
				}
			}
		}
		return result;
	}
	
	/*******匹配出现的个数*******/
	public static int countStr(String input,String findWord){
		int count = 0;
		int pos = 0;
		while(pos<=input.length() && (pos=input.indexOf(findWord, pos))!=-1){
			// Advancing by one counts overlapping occurrences: "aaa" with "aa" gives 2. An empty
			// word is found at each of the length + 1 positions.
			pos += 1;
			count++;
		}
		return count;
	}
	
	/*******按多个匹配删除*******/
	public static String delspecifiedstr(String input, String keys) {
		String result = "";
		String[] split = keys.split("\\|");
		result = input;
		for (int i = 0; i < split.length; i++) {
			// An empty entry leaves the text unchanged; entries are removed in order, so one
			// removal can join text into a later entry.
			result = result.replace(split[i], "");
		}
		return result;
	}
	
	/*******全角转半角*******/
	public static String full2HalfChange(String QJstr) {
		StringBuffer sb = new StringBuffer("");
		byte[] b;
		String ss;
		for (int i = 0; i < QJstr.length(); i++) {
			ss = QJstr.substring(i, i + 1);
			// The full-width space U+3000 lies outside the U+FF01–U+FF5E range, so it is mapped
			// separately.
			if (ss.equals("　")) {
				sb.append(" ");
				continue;
			}
			try {
				// The "unicode" charset writes a two-byte byte-order mark followed by big-endian
				// UTF-16, so b[2] is the high byte. U+FF01 to U+FF5E are the full-width forms of
				// ASCII, and adding 32 to the low byte maps U+FF21 'Ａ' to 'A' and U+FF11 '１' to
				// '1'; the rest of the block (half-width katakana, full-width signs) is kept.
				b = ss.getBytes("unicode");
				if (b[2] == -1 && b[3] > 0 && b[3] <= 0x5E) {
					b[3] = (byte) (b[3] + 32);
					b[2] = 0;
					sb.append(new String(b, "unicode"));
				} else {
					sb.append(ss);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/*******取出格式最多次数的字符串*******/
	public static String getMaxStr(String keys) {
		String[] split = keys.split("\\|");
		
        int max = 0;
        String maxS = null;
        // A single entry is returned as it is. On a tie, the later entry wins.
        for (int i = 0; i < split.length; i++) {
            // count covers position i and later, so the first occurrence of a value carries its
            // full count: "a|b|a|b" gives b.
            int count = 1;
            for (int j = i + 1; j < split.length; j++) {
                if (split[i].equals(split[j])) {
                    count++;
                }
               
            }
            if (max < count) {
                max = count;
            }
            if (count == max)
                maxS = split[i];
        }
	        
		return maxS;
	}
	
	/*******是否参数中的某一个包含*******/
	public static int indexOfWordByType(String input, String destarry, int type) {
		int result = 0;
		String[] split = destarry.split("\\|");
		for (int i = 0; i < split.length; i++) {
			// Returns 1 or 0, not a position. Type 0 tests prefixes, 1 suffixes and 2 containment;
			// any other type gives 0. An empty entry matches every input.
			if (input.indexOf(split[i]) > -1) {
				if (type == 2) {
					result = 1;
					break;
				}
				if (type == 0 && input.startsWith(split[i])) {
					result = 1;
					break;
				}
				if (type == 1 && input.endsWith(split[i])) {
					result = 1;
					break;
				}
			}
		}
		return result;
	}
	
	/*******是否相等*******/
	public static int isEqual(String str1, String str2) {
		int result = 0;
		String[] split = str2.split("\\|");
		for (int i = 0; i < split.length; i++) {
			// Whole-string equality with any entry gives 1; strcmpArray behaves the same.
			if (str1.equals(split[i])) {
				result = 1;
				break;
			}
		}
		return result;
	}
	
	
	/*******匹配是否符合正则的内容*******/
	public static int matchStr(String text, String regex) {
		
		int result = 0;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		// Any match sets 1; later iterations only repeat that value.
		while (matcher.find()) {
			result = 1;
		}
		return result;
	}
	
	/*******删除符合正则的内容*******/
	public static String removeStr(String text, String regex) {
		
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		// The matcher scans the original text while each match is removed literally everywhere in
		// the copy.
		while (matcher.find()) {
			String sOneMatch = matcher.group();
			if (sOneMatch != null)
			{
				text = text.replace(sOneMatch, "");
			}
		}
        return text;
	}

	public static String removeStrs(String str1, String str2) {
		String[] split = str2.split("\\|");
		for (int i = 0; i < split.length; i++) {
			// Each entry is a regex applied in order, with trimming after each.
			str1 = removeStr(str1, split[i]).trim();
		}
		return str1;
	}
	
	/*******删除符合正则的left....right内容*******/
	public static String removeSymbols(String sstr, String left, String right) {
		
		// Both arguments are regex fragments and left also goes inside the character class: "<"
		// and ">" give "<[^<]+>", which removes tags such as "<b>". The pattern is printed to
		// standard output.
		String pattern = left.concat("[^").concat(left).concat("]+").concat(right);
		System.out.println(pattern);
        return removeStr(sstr, pattern);
	}
	
	/*******词与词的替换关系 "旧词|旧词:新词"*******/
	public static String replaceword(String input, String replacestr) {
		String result = "";
		if (input.isEmpty()) {
			result = "";
		} else {
			// Text before the first ":" is the old-word list and the part up to any next ":" is
			// the new word, so the new word cannot contain ":"; without ":" the input is returned
			// unchanged.
			String[] wrule = replacestr.split(":");
			String[] split = wrule[0].split("\\|");
			result = input;
			if (wrule.length >= 2) {
				for (int i = 0; i < split.length; i++) {
					result = result.replace(split[i], wrule[1]);
				}
			}
		}
		return result;
	}
	
	/*******匹配符合正则<>>后的内容*******/
	public static String selectStr(String text, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String sOneMatch = matcher.group();
			if (sOneMatch != null)
			{
				System.out.println(sOneMatch);
				// Each match is printed and replaced by itself with its "<…>" parts removed.
				text = text.replace(sOneMatch, removeStr(sOneMatch, "(<[^<]+>)"));
			}
		}
        return text;
	}
	
	
	/*******是否与其中任意一个相等*******/
	public static int strcmpArray(String str1, String str2) {
		int result = 0;
		String[] split = str2.split("\\|");
		for (int i = 0; i < split.length; i++) {
			if (str1.equals(split[i])) {
				result = 1;
				break;
			}
		}
		
		return result;
	}
	
    /*******判断句子中是否含有禁止用词*******/
    public static int verifyKeyWord(String text, String keys) {
		int result = 0;
		String[] split = keys.split("\\|");
		for (int i = 0; i < split.length; i++) {
			// An empty entry is contained in any text, so it makes the result 1.
			if (text.contains(split[i])) {
				result = 1;
				break;
			}
		}
		return result;
	}
}
