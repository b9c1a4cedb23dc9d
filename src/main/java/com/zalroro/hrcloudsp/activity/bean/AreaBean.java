/*
 * Administrative division node with code, name and type; listArea holds the child divisions,
 * forming a tree. Only setters exist, so values are written but not read through this class.
 */
package com.zalroro.hrcloudsp.activity.bean;

import java.util.List;

/**
 * 行政区划
 */
public class AreaBean {
	private String divisionCode;
	private String divisionName;
	private String divisionType;
	private List<AreaBean> listArea;// 下级区划，没有时为null

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public void setDivisionType(String divisionType) {
		this.divisionType = divisionType;
	}

	public void setListArea(List<AreaBean> listArea) {
		this.listArea = listArea;
	}
}
