/*
 * Home-page function menu entry as sent by the server: codes, name, title, type, icon, open state,
 * order and target url. Every field, including the flag codes, is a String, so checks must compare
 * with strings such as "1". Some fields, such as functionName, hosId and orderNo, only have
 * setters in this class.
 */
package com.zalroro.hrcloudsp.activity.bean;

import java.io.Serializable;

/**
 * 首页功能菜单项
 */
public class HomePageBean implements Serializable {
	/**
	 * Fixed serialization id; the class implements Serializable, so entries can be passed whole in
	 * an Intent extra.
	 */
	private static final long serialVersionUID = 1L;

	private String functionCode;
	private String functionFlag;
	private String functionName;
	private String functionTitle;
	private String functionType;// 1 应用内页面 2 外部链接
	private String hosId;
	private String iconCode;
	private String iconType;// 2 网络图标
	/**
	 * Remote icon address, matching iconType 2.
	 */
	private String iconUrl;
	private String openFlag;// 0 已开通 1 未开通
	/**
	 * Kept as text, so sorting on it as a string would put "10" before "2".
	 */
	private String orderNo;
	private String productType;
	private String url;

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public void setFunctionFlag(String functionFlag) {
		this.functionFlag = functionFlag;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionTitle() {
		return functionTitle;
	}

	public void setFunctionTitle(String functionTitle) {
		this.functionTitle = functionTitle;
	}

	public String getFunctionType() {
		return functionType;
	}

	public void setFunctionType(String functionType) {
		this.functionType = functionType;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public void setIconCode(String iconCode) {
		this.iconCode = iconCode;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(String openFlag) {
		this.openFlag = openFlag;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
