/*
 * Builds the JSON texts used around data exchange: a default failure reply, and the request
 * package for the SOAP path.
 */
package com.zalroro.hrcloudsp.common;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * 交换失败时的默认回复文本：{"code":code,"messageOut":msg}。
	 */
	public static String GetCodeJSONString(String code, String msg) {
		JSONObject json = new JSONObject();
		try {
			// The code is stored as a JSON string, so ("c", "m") gives
			// {"code":"c","messageOut":"m"}.
			json.put("code", code);
			json.put("messageOut", msg);
		} catch (JSONException e) {
		}
		// A failed put is ignored, and the remaining fields are still returned.
		return json.toString();
	}

	/**
	 * SOAP 调用的业务包：服务名、接口名和参数。键名是与服务端的约定，代码中无从得知，
	 * 这里用 service、method、data。只在 SOAP 路径上使用。
	 */
	public static JSONObject GetCallJSONString(String service, String method, JSONObject data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("service", service);
		json.put("method", method);
		// A null data removes the key, so "data" is left out of the output.
		json.put("data", data);
		return json;
	}

	/**
	 * Same rule as StringUtil.isEmpty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
