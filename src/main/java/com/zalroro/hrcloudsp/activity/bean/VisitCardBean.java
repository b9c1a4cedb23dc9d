/*
 * Visit card with an int id, card number, type code, type name and default flag. defaultFlag is
 * text, so the default card is found by comparing with "1"; an unset id reads as 0.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 就诊卡
 */
public class VisitCardBean {
	private int id;
	private String cardNum;
	private String cardType;
	private String defaultFlag;// 1 默认卡
	private String cardName;// 卡类型名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
}
