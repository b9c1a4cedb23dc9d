/*
 * Hospital row for registration and number-taking lists, exposing id, name, level, address and
 * rating through getters only.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 挂号、取号列表中的医院信息
 */
public class ReAndNumHospitalInfo {
	private String hosId;
	private String hosName;
	private String hosLevel;
	private String hosAdd;// 地址
	private String hosRate;// 评价

	public String getHosId() {
		return hosId;
	}

	public String getHosName() {
		return hosName;
	}

	public String getHosLevel() {
		return hosLevel;
	}

	public String getHosAdd() {
		return hosAdd;
	}

	public String getHosRate() {
		return hosRate;
	}
}
