/*
 * Hospital summary with id, name, level code, level display name, image address and an alias that
 * has only a setter. All fields are plain strings that start null.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 医院信息
 */
public class HospitalBean {
	private String hosId;
	private String hosName;
	/**
	 * Level code; hosLevelName carries its display text, and the two are set separately with
	 * nothing keeping them in step.
	 */
	private String hosLevel;
	private String hosImg;// 医院图片地址
	private String hosLevelName;
	private String aliasName;

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getHosLevel() {
		return hosLevel;
	}

	public void setHosLevel(String hosLevel) {
		this.hosLevel = hosLevel;
	}

	public String getHosImg() {
		return hosImg;
	}

	public void setHosImg(String hosImg) {
		this.hosImg = hosImg;
	}

	public String getHosLevelName() {
		return hosLevelName;
	}

	public void setHosLevelName(String hosLevelName) {
		this.hosLevelName = hosLevelName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
