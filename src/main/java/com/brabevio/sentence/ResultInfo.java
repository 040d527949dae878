/*
 * Holds the integer codes that SentencePatternService fills in and serializes through
 * SentenceJson: sentence type, subtype, action code, a flag and an error code, all starting at 0.
 */
package com.brabevio.sentence;

public class ResultInfo {
	private int sen_type;

	private int sub_type;

	private int action_type;

	private int flag;

	/**
	 * SentencePatternService.sentenceCate sets this to 201 when classification throws.
	 */
	private int error;

	public ResultInfo() {
		sen_type = 0;

		sub_type = 0;

		action_type = 0;

		flag = 0;

		error = 0;
	}

	public int getAction_type() {
		return action_type;
	}

	public int getError() {
		return error;
	}

	public int getFlag() {
		return flag;
	}

	public int getSen_type() {
		return sen_type;
	}

	public int getSub_type() {
		return sub_type;
	}

	public void setAction_type(int actionType) {
		action_type = actionType;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setSen_type(int senType) {
		sen_type = senType;
	}

	public void setSub_type(int subType) {
		sub_type = subType;
	}

}
