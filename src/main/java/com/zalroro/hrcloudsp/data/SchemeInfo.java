/*
 * Mutable holder for one schedule entry; each field has its own getter and setter with no checks
 * or conversion, so nulls and any text pass through unchanged.
 */
package com.zalroro.hrcloudsp.data;

public class SchemeInfo {

	/**
	 * Several field names, such as schemeId, categor, resDate, regFee, fee and resTimeSign, match
	 * key strings in SaveDataGlobal.
	 */
	private String schemeId;

	private String categor;
	private String resDate;
	/**
	 * index is the only numeric field and stays 0 until setIndex is called.
	 */
	private int index;
	private String regFee;
	private String img;
	private String fee;
	private String resTimeSign;
	private String date;
	/**
	 * The four remaining fields are kept as text, so callers must parse them before doing
	 * arithmetic.
	 */
	private String amResRemaining;
	private String pmResRemaining;
	private String amReaRemaining;
	private String pmReaRemaining;
	
	public String getCategor() {
		return categor;
	}
	public void setCategor(String categor) {
		this.categor = categor;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getResDate() {
		return resDate;
	}
	public void setResDate(String resDate) {
		this.resDate = resDate;
	}
	public String getSchemeId() {
		return schemeId;
	}
	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getResTimeSign() {
		return resTimeSign;
	}
	public void setResTimeSign(String resTimeSign) {
		this.resTimeSign = resTimeSign;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getRegFee() {
		return regFee;
	}
	public void setRegFee(String regFee) {
		this.regFee = regFee;
	}
	public String getAmResRemaining() {
		return amResRemaining;
	}
	public void setAmResRemaining(String amResRemaining) {
		this.amResRemaining = amResRemaining;
	}
	public String getPmResRemaining() {
		return pmResRemaining;
	}
	public void setPmResRemaining(String pmResRemaining) {
		this.pmResRemaining = pmResRemaining;
	}
	public String getAmReaRemaining() {
		return amReaRemaining;
	}
	public void setAmReaRemaining(String amReaRemaining) {
		this.amReaRemaining = amReaRemaining;
	}
	public String getPmReaRemaining() {
		return pmReaRemaining;
	}
	public void setPmReaRemaining(String pmReaRemaining) {
		this.pmReaRemaining = pmReaRemaining;
	}
	
}
