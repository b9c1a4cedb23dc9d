/*
 * Turns server JSON replies into app data and side effects. Number-resource entries become
 * NumResourceInfo lists. A registration reply stores the token and patient profile through
 * SaveDataGlobal. A clinic-schedule reply is rebuilt into a new JSON object and handed to
 * RamDataGrobal. The reply handlers check that the top-level "code" string equals EXEC_SUCCESS
 * before reading "data". Every method is static, and all persisted state goes through
 * SaveDataGlobal and RamDataGrobal.
 */
package com.zalroro.hrcloudsp.common;

import android.text.TextUtils;

import com.zalroro.hrcloudsp.data.NumResourceInfo;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMode {

	/**
	 * 号源资源信息
	 * */

	public static ArrayList<NumResourceInfo> QueryNumResourceList(JSONObject dataObj) {
		// Returns null when numList is empty or when getJSONArray fails, either from a missing key
		// or from a null dataObj whose NullPointerException is caught below. Otherwise it returns
		// one NumResourceInfo per element, in array order. An exception partway through the loop
		// returns the entries built so far, because the list is assigned before the loop.
		NumResourceInfo mNumResourceInfo;
		ArrayList<NumResourceInfo> mNumResourceInfos = null;
		try {
			JSONArray numList = dataObj.getJSONArray("numList");
			if (numList != null && numList.length() > 0) {
				mNumResourceInfos = new ArrayList<NumResourceInfo>();
				for (int i = 0; i < numList.length(); i++) {
					JSONObject resultObj = numList.getJSONObject(i);
					mNumResourceInfo = compileNumResourceInfo(resultObj);
					mNumResourceInfos.add(mNumResourceInfo);
				}
				return mNumResourceInfos;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNumResourceInfos;
	}

	/**
	 * Copies numId, resNumber and resTime into a new NumResourceInfo and leaves any key that is
	 * absent or JSON null unset. The numeric values must already be Integer objects; any other
	 * type makes the cast throw ClassCastException, which QueryNumResourceList catches.
	 */
	private static NumResourceInfo compileNumResourceInfo(JSONObject jsonObj)
			throws JSONException {
		NumResourceInfo mNumResourceInfo = new NumResourceInfo();

		if (!jsonObj.isNull("numId")) {
			mNumResourceInfo
					.setNumId((Integer) (((Integer) jsonObj.get("numId"))));
		}
		if (!jsonObj.isNull("resNumber")) {
			mNumResourceInfo.setResNumber((Integer) ((Integer) jsonObj
					.get("resNumber")));
		}
		if (!jsonObj.isNull("resTime")) {
			mNumResourceInfo.setResTime((String) jsonObj.get("resTime"));
		}
		return mNumResourceInfo;
	}
	
	
	

	/**
	 * 注册成功后，保存返回的用户信息，包含token
	 * @param jsonStr
	 * @return 成功返回"success"，失败返回错误信息
	 */
	public static String userRegister(String jsonStr){
		// Returns "success" only when code equals EXEC_SUCCESS and data.patient exists; a success
		// reply without data or patient falls through to null. On any other code it returns the
		// "message" string, else the string read from "data", else null.
		JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
		if (jsonObj != null) {
			String exec_result = JsonUtil.getStr(jsonObj, "code");
			if (EXEC_SUCCESS.equals(exec_result)) {
				JSONObject data_object = JsonUtil.getJsonObj(jsonObj, "data");
				if (data_object != null) {
					String token = JsonUtil.getStr(data_object, "token");
					JSONObject patient_object = JsonUtil.getJsonObj(data_object, "patient");
					if (patient_object != null) {
						SaveDataGlobal.putString("token", token);
						String patient_id = JsonUtil.getStr(patient_object, "patientCard");
						String patient_name = JsonUtil.getStr(patient_object, "patientName");
						String phone_nunber = JsonUtil.getStr(patient_object, "patientMobile");
						// The profile and remembered account id are written only when all three
						// fields are non-empty, so a partial profile leaves the stored values
						// untouched, while the token above is still saved.
						if (!TextUtils.isEmpty(patient_id) && !TextUtils.isEmpty(patient_name) && !TextUtils.isEmpty(phone_nunber)) {
							SaveDataGlobal.putString("idcard", patient_id);
							SaveDataGlobal.putString("username", patient_name);
							SaveDataGlobal.putString("phoneNumber", phone_nunber);
							saveAccountId(patient_id);
						}
						RamDataGrobal.createUserDir();
						return "success";
					}
				}
			} else {
				String error_text = JsonUtil.getStr(jsonObj, "message");
				if (!TextUtils.isEmpty(error_text)) {
					return error_text;
				}
				error_text = JsonUtil.getStr(jsonObj, "data");
				if (!TextUtils.isEmpty(error_text)) {
					return error_text;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps "selectAccountId" as a comma-separated list and appends accountId only if it is not
	 * already there and fewer than three non-empty ids were counted. For example, "a,b" plus "c"
	 * becomes "a,b,c". "a,b,c" plus "d" stays unchanged because the count reaches 3. "a,b" plus
	 * "a" stops at the first match. An empty element also ends the scan and blocks the append.
	 */
	private static void saveAccountId(String accountId) {
		String account_id = null;
		String select_account_id = SaveDataGlobal.getString("selectAccountId", null);
		if (!TextUtils.isEmpty(select_account_id)) {
			String[] tem_Strings = select_account_id.split(",");
			int count = 0;
			boolean is = true;
			if (tem_Strings != null && tem_Strings.length > 0) {
				for(String temp : tem_Strings){
					if (!TextUtils.isEmpty(temp)) {
						count++;
					}
					if (TextUtils.isEmpty(temp) || temp.equals(accountId)) {
						is = false;
						break;
					}
				}
			}
			if (is && count < 3) {
				if (!TextUtils.isEmpty(select_account_id)) {
					account_id = select_account_id + "," + accountId;
					SaveDataGlobal.putString("selectAccountId", account_id);
				} else {
					SaveDataGlobal.putString("selectAccountId", accountId);
				}
			}
		} else {
			SaveDataGlobal.putString("selectAccountId", accountId);
		}
	}
	/**
	 * 获取普通门诊列表
	 * @param jsonStr
	 * @param mType
	 */
	public static void queryNormalDoctorScheme(String jsonStr,String mType){
		// On an unparsable reply, a non-success code or a missing data object, RamDataGrobal is
		// not called at all.
		JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
		if (jsonObj != null) {
			String exec_result = JsonUtil.getStr(jsonObj, "code");
			if (EXEC_SUCCESS.equals(exec_result)) {
				JSONObject data_object = JsonUtil.getJsonObj(jsonObj, "data");
				if (data_object != null) {
					JSONObject alljsonObject = saveNormalScheme(data_object);
					//将数据存储到内存中
					RamDataGrobal.initDoctorListInfo(alljsonObject, mType);
				}
			}
		}
	}
	
	
	/**
	 * Builds {"code":"0","schemeList":[...]} by copying seven string fields from each source entry
	 * that passes the docHisId check, keeping source order. Each element is cast to JSONObject, so
	 * a non-object element throws ClassCastException.
	 */
	private static JSONObject saveNormalScheme(JSONObject data_object) {
		JSONArray jsonArray = JsonUtil.convertJsonArry(data_object,
				"schemeList");
		JSONObject alljsonObject = new JSONObject();
		JsonUtil.putJson(alljsonObject, "code", "0");
		JSONArray allArray = new JSONArray();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject mobject = (JSONObject) jsonArray.opt(i);
			String docName = JsonUtil.getStr(mobject, "docName");
			String docHisId = JsonUtil.getStr(mobject, "docHisId");
			String schemeId = JsonUtil.getStr(mobject, "schemeId");
			String resDate = JsonUtil.getStr(mobject, "resDate");
			String resTimeSign = JsonUtil.getStr(mobject, "resTimeSign");
			String date = JsonUtil.getStr(mobject, "date");
			String img = JsonUtil.getStr(mobject, "img");
			if (TextUtils.isEmpty(docHisId)) {
				JSONObject personObject = new JSONObject();
				JsonUtil.putJson(personObject, "docName", docName);
				JsonUtil.putJson(personObject, "docHisId", docHisId);
				JsonUtil.putJson(personObject, "schemeId", schemeId);
				JsonUtil.putJson(personObject, "resDate", resDate);
				JsonUtil.putJson(personObject, "resTimeSign", resTimeSign);
				JsonUtil.putJson(personObject, "date", date);
				JsonUtil.putJson(personObject, "img", img);
				allArray.put(personObject);
			}
		}
		JsonUtil.putJson(alljsonObject, "schemeList", allArray);
		return alljsonObject;
	}
	

	/**
	 * String compared against the top-level "code" field. Any other value takes the error path in
	 * userRegister and is ignored by queryNormalDoctorScheme.
	 */
	public static final String EXEC_SUCCESS = "0";



}
