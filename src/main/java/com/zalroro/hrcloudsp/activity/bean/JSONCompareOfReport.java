/*
 * Wraps one report JSON object so a list of them can be sorted with Collections.sort, newest
 * repDate first.
 */
package com.zalroro.hrcloudsp.activity.bean;

import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.JsonUtil;

import org.json.JSONObject;

/**
 * 报告按日期分组后的排序：repDate（yyyyMMdd）新的在前
 */
public class JSONCompareOfReport implements Comparable<JSONCompareOfReport> {
	private JSONObject json;

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	/**
	 * Newest repDate first. A missing or unreadable date compares as equal, because
	 * DateAction.compareDate returns 0 on a parse failure.
	 */
	@Override
	public int compareTo(JSONCompareOfReport another) {
		String repDate1 = JsonUtil.getStr(getJson(), "repDate");
		String repDate2 = JsonUtil.getStr(another.getJson(), "repDate");
		// Passing another's date first reverses compareDate's ascending order, which puts newer
		// reports ahead.
		return DateAction.compareDate(repDate2, repDate1, "yyyyMMdd");
	}

}
