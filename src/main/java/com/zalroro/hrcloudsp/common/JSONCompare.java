/*
 * Orders schedule records held as JSON objects by their "schdate" value, read in yyyyMMdd form,
 * and on the same date by their numeric "ampm" value, so a sort puts earlier dates first and then
 * the smaller "ampm" code.
 */
package com.zalroro.hrcloudsp.common;

import org.json.JSONObject;

public class JSONCompare implements Comparable<JSONCompare>{
	private JSONObject json;
	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	@Override	
	public int compareTo(JSONCompare another) {
		int f,f2,r;
		String schDate1=null,ampm1=null;
		String scheDate2 = null,ampm2=null;
		//getJson获取数据进行判断
		schDate1 = JsonUtil.getStr(getJson(), "schdate");
		ampm1 = JsonUtil.getStr(getJson(), "ampm");
		
		scheDate2 = JsonUtil.getStr(another.getJson(), "schdate");
		ampm2 = JsonUtil.getStr(another.getJson(), "ampm");
		
		//判断时间，如果时间相等，则根据上下午进行判断,上午返回负数，下午返回正数
		if(DateAction.compareDate(schDate1, scheDate2, "yyyyMMdd")==0)
		{
			// Reached only when both dates compare equal. Both "ampm" values must parse as
			// integers, or parseInt throws NumberFormatException; for example, 1 against 2 gives
			// -1, so the first record sorts first.
			f = Integer.parseInt(ampm1);
			f2 = Integer.parseInt(ampm2);
            r=f-f2;
		}
		else
		//进行日期比较
		r= DateAction.compareDate(schDate1, scheDate2, "yyyyMMdd");
		return r;
	}

}
