/*
 * Holds one inspection or test record as plain strings, read and written through paired getters
 * and setters with no parsing, checks or defaults, so each field stays null until its setter runs.
 * Only toString combines fields. The times, such as recTime, regTime and repTime, keep whatever
 * text the caller gave them.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 检验检查
 */
public class CheckInfo {
	/**
	 * Every field is a String, including the times and the state, so any comparison or ordering on
	 * them is textual unless the caller parses them first.
	 */
	private String abnormal;
	private String childName;
	private String hosId;
	private String hosName;
	private String id;
	private String itemName;
	private String itemType;
	private String patientCardNo;
	private String patientMobile;
	private String patientName;
	private String pltHosId;
	private String recTime;
	private String regTime;
	private String repTime;
	private String repType;
	private String seqNo;
	private String state;

	@Override
	public String toString() {
		// Joins repType, itemType, childName and itemName with fixed labels. String concatenation
		// prints an unset field as the text null, so with childName unset and itemName set to X
		// the result ends with 分类名称=null X.
		return "检验检查="+repType+
				" 检查分类="+itemType+
				" 分类名称="+childName+" "+itemName;

	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getAbnormal() {
		return abnormal;
	}

	public void setAbnormal(String abnormal) {
		this.abnormal = abnormal;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPatientCardNo() {
		return patientCardNo;
	}

	public void setPatientCardNo(String patientCardNo) {
		this.patientCardNo = patientCardNo;
	}

	public String getPatientMobile() {
		return patientMobile;
	}

	public void setPatientMobile(String patientMobile) {
		this.patientMobile = patientMobile;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPltHosId() {
		return pltHosId;
	}

	public void setPltHosId(String pltHosId) {
		this.pltHosId = pltHosId;
	}

	public String getRecTime() {
		return recTime;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getRepTime() {
		return repTime;
	}

	public void setRepTime(String repTime) {
		this.repTime = repTime;
	}

	public String getRepType() {
		return repType;
	}

	public void setRepType(String repType) {
		this.repType = repType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
}
