/*
 * Mutable holder for four text values whose names match the SaveDataGlobal keys numId, resNumber,
 * resTime and regFee; setters store values as given, nulls included.
 */
package com.zalroro.hrcloudsp.data;

public class SchemeTimeInfo {

	private String numId;
	private String resNumber;
	private String resTime;
	/**
	 * regFee is plain text, so any number in it needs parsing before use.
	 */
	private String regFee;

	public String getNumId() {
		return numId;
	}

	public void setNumId(String numId) {
		this.numId = numId;
	}

	public String getResNumber() {
		return resNumber;
	}

	public void setResNumber(String resNumber) {
		this.resNumber = resNumber;
	}

	public String getResTime() {
		return resTime;
	}

	public void setResTime(String resTime) {
		this.resTime = resTime;
	}

	public String getRegFee() {
		return regFee;
	}

	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}
	
}
