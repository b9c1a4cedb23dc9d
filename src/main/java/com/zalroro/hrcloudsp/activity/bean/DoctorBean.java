/*
 * Doctor record with department, hospital and visit-time fields. It implements Serializable, so a
 * whole instance can be put in an Intent or Bundle extra; every field is a String and starts null.
 */
package com.zalroro.hrcloudsp.activity.bean;

import java.io.Serializable;

/**
 * 医生信息
 */
public class DoctorBean implements Serializable {
	/**
	 * Fixed id, so serialized instances stay compatible across builds only while the fields keep
	 * matching types.
	 */
	private static final long serialVersionUID = 1L;

	private String docId;
	private String docname;
	private String deptId;
	private String deptName;
	private String docTitle;
	private String docPhoto;// 医生照片地址
	private String goodAt;// 擅长
	/**
	 * Hospital id, level and name are independent strings; nothing here keeps them consistent with
	 * each other.
	 */
	private String hosId;
	private String hosLevel;
	private String hosName;
	/**
	 * Compare with the strings "0", "1" or "2", not with integers.
	 */
	private String dcotime;// 0上午 1下午 2全天

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getDocPhoto() {
		return docPhoto;
	}

	public void setDocPhoto(String docPhoto) {
		this.docPhoto = docPhoto;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getHosLevel() {
		return hosLevel;
	}

	public void setHosLevel(String hosLevel) {
		this.hosLevel = hosLevel;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getDcotime() {
		return dcotime;
	}

	public void setDcotime(String dcotime) {
		this.dcotime = dcotime;
	}
}
