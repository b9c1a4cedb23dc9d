/*
 * Maps one home-page grid JSON object field by field onto a HomePageBean, reading each value with
 * JsonUtil.getStr. No value is checked or converted, so orderNo and the flags stay strings.
 */
package com.zalroro.hrcloudsp.activity.json;

import com.zalroro.hrcloudsp.activity.bean.HomePageBean;
import com.zalroro.hrcloudsp.common.JsonUtil;

import org.json.JSONObject;

/**
 * 处理首页网格返回的数据
 * */
public class HomePageGridHelper {
	public HomePageBean getHp(JSONObject obj){
		HomePageBean hb=new HomePageBean();
		hb.setFunctionCode(JsonUtil.getStr(obj, "functionCode"));
		hb.setFunctionFlag(JsonUtil.getStr(obj, "functionFlag"));
		// The function name is read from the functionNote key, not from a functionName key.
		hb.setFunctionName(JsonUtil.getStr(obj, "functionNote"));
		hb.setFunctionTitle(JsonUtil.getStr(obj, "functionTitle"));
		hb.setFunctionType(JsonUtil.getStr(obj, "functionType"));
		hb.setHosId(JsonUtil.getStr(obj, "hosId"));
		hb.setIconCode(JsonUtil.getStr(obj, "iconCode"));
		hb.setIconType(JsonUtil.getStr(obj, "iconType"));
		hb.setIconUrl(JsonUtil.getStr(obj, "iconUrl"));
		hb.setOpenFlag(JsonUtil.getStr(obj, "openFlag"));
		hb.setOrderNo(JsonUtil.getStr(obj, "orderNo"));
		hb.setProductType(JsonUtil.getStr(obj, "productType"));
		hb.setUrl(JsonUtil.getStr(obj, "url"));
		return hb;
		
	}

}
