package com.brabevio.sentence.util;

import com.brabevio.sentence.ResultInfo;

/**
 * Writes a classification result as the JSON that SentenceInfo reads.
 */
public class SentenceJson {

	public static String compositum(ResultInfo info) {
		return String.format("{\"sen_type\":%d,\"sub_type\":%d,\"action_type\":%d,\"flag\":%d,\"error\":%d}",
				info.getSen_type(), info.getSub_type(), info.getAction_type(), info.getFlag(), info.getError());
	}
}
