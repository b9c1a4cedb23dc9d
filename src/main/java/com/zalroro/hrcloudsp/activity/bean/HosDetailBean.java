/*
 * One selectable option in a filter group: code, display name and a flag that is set but not read
 * through this class.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 筛选分组中的一个选项
 */
public class HosDetailBean {
	private String code;
	private String name;
	private String flag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
