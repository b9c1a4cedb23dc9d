/*
 * Linked patient: numeric id, real name, card number, card type name, phone and identity card
 * number. id is an int, so an unset id reads as 0, while the String fields read as null.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 关联就诊人
 */
public class RelativePersonBean {
	/**
	 * Default 0 when never set, so 0 cannot be told apart from a missing id.
	 */
	private int id;// 关联人ID
	private String truename;
	private String cardNum;
	private String cardType;// 卡类型名称：就诊卡、健康卡、病历卡
	private String phone;
	private String idCard;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
