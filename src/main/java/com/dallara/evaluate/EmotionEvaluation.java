/*
 * Scores how positive or negative a short Chinese message is, in two independent ways.
 * getEvaluationScore works by rules: it skips questions and rhetorical phrasing and keeps only
 * Chinese characters. It then looks up positive and then negative words from single-line,
 * '|'-separated resource lists, which needs "你" and a short remainder, then scales by a
 * degree-adverb factor and flips the sign on negation. getEvaluationScoreBaseEmoScore instead
 * sends short messages to an HTTP emotion service and maps its "label:score" reply to a capped
 * signed score.
 */
package com.dallara.evaluate;

import com.allresources.Resources;
import com.dallara.strprocess.CommonMethods;
import com.dallara.utils.UrlMethods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 评价极性识别
 */
public class EmotionEvaluation {
	/**
	 * Shared singleton, used here only to load the degree-adverb word lists.
	 */
	private static Resources resources = Resources.getInstance();

	/**
	 * 提取原消息中中文字符
	 */
	private static String getChineseStr(String str){
		// Each character is tested on its own, so punctuation, Latin letters, digits and spaces
		// drop out, e.g. "你好!" gives "你好".
		Pattern chinesePattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
		char[] chars = str.toCharArray();
		String chineseMsg = "";
		for(int i=0; i<str.length(); i++){
			Matcher m = chinesePattern.matcher(chars[i]+"");
			if(m.find()){
				chineseMsg += chars[i];
			}
		}
		return chineseMsg;
	}
	
	/**
	 * Returns the first non-blank entry, in list order, found in str, or "" if none; with "好|很好"
	 * the earlier entry wins even when the longer one matches.
	 */
	private static String charInStr(String str, String staticStr){
		//使用|来分割staticStr的字符串，str是否包含分割之后数组的值
		String words[] = staticStr.split("\\|");
		String condition= "";
		for(int i=0; i<words.length;i++){
			condition = words[i];
			if(StringUtils.isNotBlank(condition)  && str.contains(condition)){
				return condition;
			}
		}
		return "";
	}

	/**
	 * The base is 100 or 200 for praise and -100 or -200 for insult; e.g. 100 with an "extreme"
	 * adverb in leftover becomes 200, and 不 in leftover turns it into -200.
	 */
	public static Integer getEvaluationScore(String evaluation){
		if (evaluation == null || StringUtils.isBlank(evaluation)){
			return 0;
		}
		//如果末尾是疑问语句，不计分
		if(CommonMethods.matchKeyWordAll(evaluation.substring(evaluation.length()-1), "吗|？|?"))
			return 0;
		//反问等句式不计分
		if(CommonMethods.containsKeyWord(evaluation, "不要不|难道|是不是|能不能|好不好|可不可以|不得不"))
			return 0;
		//去掉所有的标点符号
		String chineseMsg = getChineseStr(evaluation);
		int baseScore = 0;
		String leftover = "";
		try {
			//去掉停用词
			String stopMessage = CommonReadFile.getResource("stopwords.idx");
			//积极词
			String posMessage = CommonReadFile.getResource("pos_words.idx");
			// Reassigned only by the positive branch, so the negative branch may start from
			// already stripped text.
			String remainMsg = chineseMsg;
			//消息长度太长，或搜索得到的积极词+无意义词超过3个字，不会属于正面
			String posMess = charInStr(evaluation, posMessage);
			// The word is searched in the raw evaluation, but removal below works on the
			// Chinese-only text.
			if(StringUtils.isNotBlank(posMess) && evaluation.contains("你")){
				remainMsg = CommonMethods.replaceKeyWordAll(chineseMsg, stopMessage, "");
				remainMsg = remainMsg.replace(posMess,"");
				remainMsg = remainMsg.replace("你", "");
				// Longer remainders keep the score at 0 and fall through to the negative check.
				if(remainMsg.length()<=3){
					baseScore = 100;
					leftover = remainMsg;
					// A second positive word in the remainder doubles the base; leftover keeps
					// what remains for the adverb and negation checks.
					posMess = charInStr(remainMsg, posMessage);
					if(!StringUtils.isBlank(posMess)){
						leftover = remainMsg.replace(posMess, "");
						baseScore = 200;
					}
				}
			}
			// Negative words are consulted only when no positive score was set.
			if(baseScore == 0){
				//获取所有消极词，进行识别，得到基础评分baseScore
				String negMessStatics = CommonReadFile.getResource("neg_words.idx");
				String negMess = charInStr(evaluation, negMessStatics);
				if(!StringUtils.isBlank(negMess) && evaluation.contains("你")){
					String negRemain = CommonMethods.replaceKeyWordAll(remainMsg, stopMessage, "");
					negRemain = negRemain.replace(negMess,"");
					negRemain = negRemain.replace("你", "");
					if(negRemain.length()<=3){
						baseScore = -100;
						leftover = negRemain;
						negMess = charInStr(negRemain, negMessStatics);
						if(!StringUtils.isBlank(negMess)){
							leftover = negRemain.replace(negMess, "");
							baseScore -= 100;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (baseScore != 0){
			// The first entry whose words occur in leftover sets the factor and ends the loop, so
			// the map's iteration order decides ties.
			Iterator<Map.Entry<String, String>> iterator = resources.getResourceMap("degree_adverbs.properties").entrySet().iterator();
			double degreeFactor = 1.0;
			while (iterator.hasNext()){
				Map.Entry<String, String> next = iterator.next();
				if(CommonMethods.containsKeyWord(leftover, next.getValue())) {
					if(next.getKey().equals("extreme")){
						degreeFactor = 2.0;
						break;
					}
					if(next.getKey().equals("strong")){
						degreeFactor = 1.5;
						break;
					}
					if(next.getKey().equals("normal")){
						degreeFactor = 1.0;
						break;
					}
					if(next.getKey().equals("slight")){
						degreeFactor = 0.5;
						break;
					}
					//其他程度按1.0计
					break;
				}
			}
			// Current factors give whole numbers, e.g. 0.5 × -100 = -50.
			baseScore = (int) (degreeFactor * baseScore);
			//考虑否定词的影响
			if(CommonMethods.containsKeyWord(leftover, "不|没")){
				baseScore = -baseScore;
			}
		}
		return baseScore;
	}

	/**
	 *  nlp 情绪值
	 */
	public static Integer getEvaluationScoreBaseEmoScore(String evaluation){
		if (evaluation == null || StringUtils.isBlank(evaluation)){
			return 0;
		}

		// Messages over ten characters are not scored.
		if (evaluation.length() > 10){
			return 0;
		}

		String emotionNlpHttp;
		String osName = System.getProperties().getProperty("os.name");
		// Either endpoint can be overridden by a system property.
		if (osName.contains("inux")) {
			emotionNlpHttp = System.getProperty("robot.url.emotion.linux", "http://203.0.113.10:8080/nlpgetemotion/emotionscore.do?emotionStr=");
		} else {
			emotionNlpHttp = System.getProperty("robot.url.emotion.other", "http://203.0.113.20:8080/nlpgetemotion/emotionscore.do?emotionStr=");
		}
		String emotionScoreStr = "";
		try {
			emotionScoreStr = UrlMethods.SendGet2(emotionNlpHttp + URLEncoder.encode(evaluation, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			System.out.println(evaluation);
		}
		if (StringUtils.isNotBlank(emotionScoreStr)){
			//返回格式为 类别:分值
			String[] emotionScoreArray = emotionScoreStr.split(":");
			// The score part may end with a newline, which is stripped before parsing.
			int label = Integer.parseInt(emotionScoreArray[0]);
			int emoScoreOrigin = Integer.parseInt(emotionScoreArray[1].replace("\n", ""));
			// Scaled by 5, e.g. 30 becomes 150, and capped at 200 below.
			int emoScore = emoScoreOrigin * 10 / 2;

			int lastScore = 0;
			// Labels 1, 3 and 4 score positive; label 24 does so only when the message contains 你.
			if ((label == 1 || label == 4 || label == 3)&& emoScoreOrigin!=0) {
				if(emoScore <= 200){
					lastScore = emoScore;
				}else{
					lastScore = 200;
				}
			}
			if(label == 24 && emoScoreOrigin !=0 && evaluation.contains("你")){
				if(emoScore <= 200){
					lastScore = emoScore;
				}else{
					lastScore = 200;
				}
			}
			//以下类别取负分
			if( (label == 6 || label == 22) && emoScoreOrigin !=0){
				// Labels 6 and 22 give a negative score, magnitude capped at 200; label 23
				// likewise but only with 你.
				lastScore = 0 - Math.abs((emoScore<=200)? emoScore: 200);
			}

			if (label == 23 && emoScoreOrigin!=0 && evaluation.contains("你")){
				lastScore = 0 - Math.abs((emoScore>200)? 200: emoScore);
			}

			return lastScore;
		} else {
			return 0;
		}
	}

	/**
	 * Demo that prints the service-based score for one sample message.
	 */
	public static void main(String[] args) {
		int score = EmotionEvaluation.getEvaluationScoreBaseEmoScore("你真是个傻逼");
		System.out.println(score);
	}
}
