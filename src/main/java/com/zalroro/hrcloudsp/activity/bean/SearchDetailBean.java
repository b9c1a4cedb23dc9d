/*
 * One search filter or sort group: attributeName names the sort field, displayName is shown to the
 * user, and listAttr holds the group's HosDetailBean options. listAttr may be null, so callers
 * must check it before iterating.
 */
package com.zalroro.hrcloudsp.activity.bean;

import java.util.List;

/**
 * 搜索的筛选或排序分组
 */
public class SearchDetailBean {
	private String attributeName;// 排序字段
	private String attributeType;
	private String displayName;// 显示名称
	private List<HosDetailBean> listAttr;// 分组下的选项，没有选项时为null

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<HosDetailBean> getListAttr() {
		return listAttr;
	}

	public void setListAttr(List<HosDetailBean> listAttr) {
		this.listAttr = listAttr;
	}
}
