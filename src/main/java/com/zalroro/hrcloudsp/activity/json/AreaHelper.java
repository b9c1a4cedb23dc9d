/*
 * Turns one JSON area object into an AreaBean by copying its division code, name and type. It then
 * copies the same three fields from each object in its list array into child beans. Children are
 * read one level deep only, and their own lists are ignored.
 */
package com.zalroro.hrcloudsp.activity.json;

import com.zalroro.hrcloudsp.activity.bean.AreaBean;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaHelper {
public AreaBean getArea(JSONObject obj) throws Exception{
		
		AreaBean area=new AreaBean();
		area.setDivisionCode(JsonUtil.getStr(obj, "divisionCode"));
		area.setDivisionName(JsonUtil.getStr(obj, "divisionName"));
		area.setDivisionType(JsonUtil.getStr(obj, "divisionType"));
		JSONArray array=JsonUtil.convertJsonArry(obj, "list");
		// A missing or empty list returns before setListArea is called.
		if(array==null||array.length()<=0){
			return area;
		}
		int len=array.length();
		List<AreaBean> list= CollectionUtil.newArrayList();
		for (int i = 0; i <len; i++) {
			// getJSONObject throws if an element is not an object, and this method passes that
			// exception up to the caller.
			JSONObject object=array.getJSONObject(i);
			AreaBean a=new AreaBean();
			a.setDivisionCode(JsonUtil.getStr(object, "divisionCode"));
			a.setDivisionName(JsonUtil.getStr(object, "divisionName"));
			a.setDivisionType(JsonUtil.getStr(object, "divisionType"));
			list.add(a);
		}
		area.setListArea(list);
		return area;
		
	}

}
