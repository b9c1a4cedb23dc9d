/*
 * Builds beans from hospital JSON. getMsList walks the hosList array and turns each object into a
 * HospitalBean through getHos. getSear reads a search attribute group and fills its list by
 * calling getDetail on each element of attributeList. getDoc and getDetail each map a single
 * object, and every value is copied as a string through JsonUtil.getStr.
 */
package com.zalroro.hrcloudsp.activity.json;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.activity.bean.HosDetailBean;
import com.zalroro.hrcloudsp.activity.bean.HospitalBean;
import com.zalroro.hrcloudsp.activity.bean.SearchDetailBean;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalHelper {

	public List<HospitalBean> getMsList(JSONObject data) {
		List<HospitalBean> listHos = CollectionUtil.newArrayList();
		JSONArray datalist = JsonUtil.convertJsonArry(data, "hosList");
		// A missing or empty hosList yields an empty list rather than null.
		if (datalist == null || datalist.length() <= 0) {
			return listHos;
		}
		int leng = datalist.length();
		// One try wraps the whole loop, so a bad element ends it silently and the hospitals parsed
		// before it are still returned. For example, if element 2 of 5 is not an object, the
		// result holds elements 0 and 1.
		try {
			for (int i = 0; i < leng; i++) {
				JSONObject hos = datalist.getJSONObject(i);
				listHos.add(getHos(hos));
			}
		} catch (Exception e) {
		}
		return listHos;
	}

	public HospitalBean getHos(JSONObject hos) {
		HospitalBean hb = new HospitalBean();
		hb.setHosId(JsonUtil.getStr(hos, "hosId"));
		hb.setHosLevel(JsonUtil.getStr(hos, "hosLevel"));
		hb.setHosName(JsonUtil.getStr(hos, "hosName"));
		// The image is read from the hosPhoto key.
		hb.setHosImg(JsonUtil.getStr(hos, "hosPhoto"));
		hb.setAliasName(JsonUtil.getStr(hos, "aliasName"));
		hb.setHosLevelName(JsonUtil.getStr(hos, "hosLevelName"));
		return hb;
	}
	public DoctorBean getDoc(JSONObject doc){
		DoctorBean doctor = new DoctorBean();
		doctor.setDocId(JsonUtil.getStr(doc, "docId"));
		doctor.setDocname(JsonUtil.getStr(doc, "docName"));
		doctor.setDeptId(JsonUtil.getStr(doc, "deptId"));
		doctor.setDeptName(JsonUtil.getStr(doc, "deptName"));
		doctor.setDocTitle(JsonUtil.getStr(doc, "docTitle"));
		doctor.setGoodAt(JsonUtil.getStr(doc, "goodAt"));
		doctor.setHosId(JsonUtil.getStr(doc, "hosId"));
		doctor.setHosLevel(JsonUtil.getStr(doc, "hosLevel"));
		doctor.setHosName(JsonUtil.getStr(doc, "hosName"));
		return doctor;
	}
	public HosDetailBean getDetail(JSONObject attr){
		HosDetailBean detail=new HosDetailBean();
		detail.setCode(JsonUtil.getStr(attr, "code"));
		detail.setFlag(JsonUtil.getStr(attr, "flag"));
		detail.setName(JsonUtil.getStr(attr, "name"));
		return detail;
	}
	public SearchDetailBean getSear(JSONObject sear){
		SearchDetailBean searbean = new SearchDetailBean();
		searbean.setAttributeName(JsonUtil.getStr(sear, "attributeName"));
		searbean.setAttributeType(JsonUtil.getStr(sear, "attributeType"));
		searbean.setDisplayName(JsonUtil.getStr(sear, "displayName"));
		JSONArray json = JsonUtil.convertJsonArry(sear, "attributeList");
		List<HosDetailBean> list = CollectionUtil.newArrayList();
		// When attributeList is missing or empty, the method returns before setListAttr, so the
		// bean's list is left however SearchDetailBean initialises it.
		if (json == null || json.length() <= 0) {
			return searbean;
		}
		int lenth = json.length();
		try {
			for (int i = 0; i < lenth; i++) {
				JSONObject detailjos = json.getJSONObject(i);
				HosDetailBean detail = getDetail(detailjos);
				list.add(detail);
			}
		} catch (Exception e) {
		}
		searbean.setListAttr(list);
		return searbean;
	}

}
