/*
 * Card type entry; code and meaning can be read back, while id, domainId and invalidFlag are set
 * but have no getter in this class.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 证件（卡）类型
 */
public class CardTypeBean {
	private String id;
	private String code;// 类型代码
	private String domainId;
	/**
	 * Stored as text; this class gives its values no meaning.
	 */
	private String invalidFlag;
	private String meaning;// 显示名称

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public void setInvalidFlag(String invalidFlag) {
		this.invalidFlag = invalidFlag;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
}
