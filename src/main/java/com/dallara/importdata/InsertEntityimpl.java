/*
 * Holds one question-and-answer record with its account, keyword, segmented words, state and time.
 * getQuestion overrides the base method, so CommonImportData can read the question through the
 * base type. copy builds a new record from the content fields only.
 */
package com.dallara.importdata;

import java.sql.Timestamp;

public class InsertEntityimpl extends IInsertEntity{
	private Integer id;
	private String account;
	private String verifycode;
	private String question;
	private String keyword;
	private String partwords;
	private String answer;
	private Integer state;
	private Timestamp time;
	private boolean flag;
	
	/**
	 * Copies the account, answer, keyword, partwords and question references; in the copy, id,
	 * verifycode, state and time stay null and flag stays false.
	 */
	public InsertEntityimpl copy(){
		InsertEntityimpl insertEntity= new InsertEntityimpl();
		insertEntity.setAccount(this.account);
		insertEntity.setAnswer(this.answer);
		insertEntity.setKeyword(this.keyword);
		insertEntity.setPartwords(this.partwords);
		insertEntity.setQuestion(this.question);
		
		return insertEntity;
	}
	
	public String getAccount() {
		return account;
	}
	
	public String getAnswer() {
		return answer;
	}
	
	public Integer getId() {
		return id;
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public String getPartwords() {
		return partwords;
	}
	
	@Override
	public String getQuestion() {
		return question;
	}
	
	public Integer getState() {
		return state;
	}
	
	public Timestamp getTime() {
		return time;
	}
	
	public String getVerifycode() {
		return verifycode;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}

	public void setPartwords(String partwords) {
		this.partwords = partwords;
	}
}
