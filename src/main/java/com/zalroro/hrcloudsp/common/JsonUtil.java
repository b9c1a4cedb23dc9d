/*
 * Null-safe getters and setters for org.json objects and arrays. Missing keys, wrong types and
 * parse errors become "" or null instead of exceptions, so callers check the return value rather
 * than catching JSONException.
 */
package com.zalroro.hrcloudsp.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json 的取值工具。所有方法都接受 null，不抛出受检异常。
 */
public class JsonUtil {

	/**
	 * 取 key 的文本值。数字等非字符串值转为文本，对象和数组返回其 JSON 文本。
	 * obj 为 null、key 不存在或值为 JSON null 时返回 ""，从不返回 null。
	 */
	public static String getStr(JSONObject obj, String key) {
		if (obj == null || key == null) return "";
		// opt returns null for a missing key rather than throwing.
		Object value = obj.opt(key);
		// JSONObject.NULL would otherwise turn into the text "null".
		if (value == null || value == JSONObject.NULL) return "";
		// Numbers and booleans become text: 12 gives "12", true gives "true".
		return value.toString();
	}

	/**
	 * 取 key 的对象值。obj 为 null、key 不存在或值不是对象时返回 null。
	 */
	public static JSONObject getJsonObj(JSONObject obj, String key) {
		if (obj == null || key == null) return null;
		// optJSONObject returns null when the value exists but is a string or an array.
		return obj.optJSONObject(key);
	}

	/**
	 * 把文本解析为 JSONObject。null 或无法解析时返回 null。
	 */
	public static JSONObject convertJsonObj(String text) {
		if (text == null) return null;
		try {
			// Text that is not a JSON object, such as an array or plain text, throws here and
			// gives null.
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 取数组第 index 项。array 为 null、越界或该项不是对象时返回 null。
	 */
	public static JSONObject convertJsonObj(JSONArray array, int index) {
		if (array == null) return null;
		// A negative or too-large index gives null, as does an element that is not an object.
		return array.optJSONObject(index);
	}

	/**
	 * 取 key 的数组值。obj 为 null、key 不存在或值不是数组时返回 null。
	 */
	public static JSONArray convertJsonArry(JSONObject obj, String key) {
		if (obj == null || key == null) return null;
		return obj.optJSONArray(key);
	}

	/**
	 * 放入一个值，JSONException 被吞掉。
	 */
	public static void putJson(JSONObject obj, String key, Object value) {
		if (obj == null || key == null) return;
		try {
			// In org.json, putting a null value removes the key; a NaN or infinite double throws
			// and is ignored here.
			obj.put(key, value);
		} catch (JSONException e) {
		}
	}
}
