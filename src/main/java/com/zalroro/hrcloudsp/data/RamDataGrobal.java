/*
 * Caches JSON objects in memory and keeps a copy of each as a file on disk, so the data can be
 * reloaded after the in-memory copy is gone. Directory paths are kept in a shared static store
 * under the *_DIR keys. The root directory must be set up first, then the tmp and download
 * directories; the user directory is built lazily. Every save/load pair of methods resolves a
 * directory and appends a file name. The result is both the file path on disk and the key of the
 * in-memory entry. setJsonObj writes the file and the entry; getJsonObj tries memory first, then
 * the file.
 */
package com.zalroro.hrcloudsp.data;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class RamDataGrobal {

	/**
	 * These four values are lookup keys into the shared store, not paths; each maps to a directory
	 * path string ending in a separator once its init method has run.
	 */
	public static final String ROOT_DIR = "rootDir";
	public static final String TMP_DIR = "tmpDir";
	public static final String DOWNLOAD_DIR = "downloadDir";
	public static final String USER_DIR = "userDir";
	/**
	 * The .dat names are plain file names. They are appended directly to a directory path (tmp or
	 * user), so the combined string is used both as the file path and as the cache key.
	 */
	public static final String HOSPITALCONFIGS = "hospitalconfigs.dat";
	public static final String USER_INFO = "uerInfo.dat";
	public static final String VACCINEBULLETIN = "vaccinebulletin.dat";
	public static final String STARTUP_CONFIG = "startup.dat";
	public static final String NOTICE_LIST = "noticeList.dat";
	public static final String RECOMMEND_LIST = "recommendList.dat";
	public static final String NORMAL_NUMBER = "normalNumber.dat";
	public static final String SPECIAL_NUMBER = "specialNumber.dat";
	public static final String BCHAO_NUMBER = "bchaonumber.dat";
	public static final String CHECK_REPORT = "checkReport.dat";
	public static final String INSPECT_REPORT = "inspectReport.dat";
	public static final String REPORT_HOSPITAL_LIST = "reportHospitalList.dat";
	public static final String NUMBER_HOSPITAL_LIST = "numberHospitalList.dat";
	public static final String HISTRY_ORDER = "histryOrder.dat";
	public static final String LOGIN_INFO = "loginInfo.dat";
	public static final String BRACODE_CHECK_REPORT = "bracodeCheckReport.dat";
	public static final String USER_NUMBER = "usernumber.dat";
	public static final String REGISTER_AGREEMENT = "registerAgreement.dat";
	public static final String YUYUE_INFO = "yuyueInfo.dat";
	public static final String SEARCH_DOC = "searchDoc.dat";
	public static final String BANNER = "banner.dat";
	public static final String SEARCH_DEP_DOC = "searchDepDoc.dat";
	public static final String HOSSUDOKU="hosSudoku.dat";

	/**
	 * Single store shared by every method here. It holds directory path strings under the *_DIR
	 * keys and parsed JSONObjects under full file-path keys, so those two kinds of entries never
	 * share a key.
	 */
	private static RamData Obj = new RamData();

	/**
	 * Returns false without writing anything when the tmp directory was never initialised.
	 * Otherwise it returns setJsonObj's result, which is true.
	 */
	public static boolean initHospitalConfigs(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + HOSPITALCONFIGS, jsonObj);
		return false;
	}

	/**
	 * Returns null both when the tmp directory is not set and when neither memory nor file yields
	 * a parseable object.
	 */
	public static JSONObject getHospitalConfigs() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + HOSPITALCONFIGS);
		return null;
	}

	/**
	 * Only delegates to the store; this method itself touches no files on disk.
	 */
	public static void clearJsonObj() {

		Obj.clearJsonObj();
	}

	public static JSONObject getJSONObject(String key) {

		return Obj.getJSONObject(key);
	}

	public static Object getObject(String key) {

		return Obj.getObject(key);
	}

	public static Object getObject(String key, boolean bClear) {

		return Obj.getObject(key, bClear);
	}

	public static Object setObject(String key, Object value) {

		return Obj.setObject(key, value);
	}

	public static JSONObject setJSONObject(String key, JSONObject value) {
		return Obj.setJSONObject(key, value);
	}

	/**
	 * The parameter is a full file path, not a directory: callers pass directory plus file name.
	 * The same object is stored in memory right after the file write, so a following getJsonObj
	 * returns that instance without re-reading the file. The method returns true on both branches.
	 */
	private static boolean setJsonObj(String strDir, JSONObject jsonObj) {
		if (jsonObj != null) {
			// The file holds the compact toString() form of the object, which getJsonObj parses
			// back with new JSONObject(text).
			String strData = jsonObj.toString();
			WriteFile.writeStringFile(strDir, strData);
			setJSONObject(strDir, jsonObj);
		} else {
			// A null object empties the file rather than deleting it, and the in-memory entry is
			// set to null. A later getJsonObj therefore misses in memory and falls back to reading
			// that emptied file.
			WriteFile.writeStringFile(strDir, "");
			setJSONObject(strDir, jsonObj);
		}
		return true;
	}

	/**
	 * Resolution order is memory, then disk. On a memory miss, the file text is parsed and the
	 * result cached, so later calls skip the file. Unreadable or unparseable text gives null, and
	 * nothing is cached in that case, so each later call reads the file again.
	 */
	private static JSONObject getJsonObj(String strDir) {
		JSONObject xmlObj = getJSONObject(strDir);
		if (xmlObj == null) {
			String strData = ReadFile.readStringFile(strDir);
			if (strData != null) {
				try {
					// For example, a file holding {"a":1} read under key "/r/tmp/banner.dat"
					// becomes an object stored under that same key.
					xmlObj = new JSONObject(strData);
					setJSONObject(strDir, xmlObj);
				} catch (Exception e) {

				}
			}
		}

		return xmlObj;
	}

	/**
	 * Must succeed before any other directory init: tmp and download paths are derived from the
	 * value stored here under ROOT_DIR. Returns false and stores nothing when PathAction yields no
	 * path.
	 */
	public static boolean initRootDir(Context ct) {
		String strTasksPath = PathAction.createRootDir(ct);

		boolean result = false;
		if (strTasksPath != null) {
			// The root directory is created on disk before its path is published in the store.
			PathAction.createDirectory(strTasksPath);
			RamDataGrobal.setObject(ROOT_DIR, strTasksPath);

			result = true;
		}

		return result;
	}

	/**
	 * Returns null until initRootDir has succeeded.
	 */
	public static String getRootDir() {
		Object rootDir = getObject(ROOT_DIR);

		if (rootDir != null)
			return (String) rootDir;
		else
			return null;
	}

	/**
	 * Derives the tmp path by plain string concatenation, with no separator added before "tmp".
	 * The root path therefore needs a trailing separator: root "/r/" gives "/r/tmp/". Returns
	 * false when the root is not yet set.
	 */
	public static boolean initTmpDir(Context ct) {
		String strTasksPath = getRootDir();

		boolean result = false;
		if (strTasksPath != null) {
			strTasksPath += "tmp" + File.separator;
			PathAction.createDirectory(strTasksPath);
			// Once stored, this path is what nearly every save/load method in this class reads via
			// getTmpDir.
			RamDataGrobal.setObject(TMP_DIR, strTasksPath);

			result = true;
		}

		return result;
	}

	/**
	 * Same pattern as initTmpDir, producing for example "/r/download/" from root "/r/" and storing
	 * it under DOWNLOAD_DIR.
	 */
	public static boolean initDownloadDir(Context ct) {
		String strTasksPath = getRootDir();

		boolean result = false;
		if (strTasksPath != null) {
			strTasksPath += "download" + File.separator;
			PathAction.createDirectory(strTasksPath);
			RamDataGrobal.setObject(DOWNLOAD_DIR, strTasksPath);

			result = true;
		}

		return result;
	}

	/**
	 * Recomputes the path from the root on every call and creates the directory each time; it does
	 * not read the DOWNLOAD_DIR entry. Returns null when the root is not set.
	 */
	public static String getDownloadDir() {
		String strTasksPath = getRootDir();

		if (strTasksPath != null) {
			strTasksPath += "download" + File.separator;
			PathAction.createDirectory(strTasksPath);
		}

		return strTasksPath;
	}

	/**
	 * 
	 * @description 获取本地储存的路径
	 */
	public static String getTempDownloadDir() {
		// Same derivation as getDownloadDir, but under "tempdownload", for example
		// "/r/tempdownload/". This directory has no store key and is rebuilt on each call.
		String strTasksPath = getRootDir();

		if (strTasksPath != null) {
			strTasksPath += "tempdownload" + File.separator;
			PathAction.createDirectory(strTasksPath);
		}

		return strTasksPath;
	}

	/**
	 * Returns null until initTmpDir has run, which makes every tmp-backed save return false and
	 * every load return null.
	 */
	public static String getTmpDir() {
		Object rootDir = getObject(TMP_DIR);

		if (rootDir != null)
			return (String) rootDir;
		else
			return null;
	}

	/**
	 * Nests a per-user directory inside the tmp directory, named by the value saved under
	 * "idcard". For example, tmp "/r/tmp/" and idcard "X" give "/r/tmp/X/". Returns null and
	 * stores nothing when either the tmp directory or the idcard value is missing.
	 */
	public static String createUserDir() {

		String userDir = getTmpDir();
		if (userDir != null) {
			String userid = SaveDataGlobal.getString(
					"idcard", null);
			if (userid != null) {
				userDir += userid + File.separator;
				PathAction.createDirectory(userDir);
				// Publishing the path under USER_DIR means later getUserDir calls return it
				// without consulting the idcard value again.
				RamDataGrobal.setObject(USER_DIR, userDir);

				return userDir;
			}
		}

		return null;
	}

	/**
	 * Lazily creates the user directory on first use. After that, the stored path stays in use
	 * even if the saved idcard changes, until USER_DIR is overwritten.
	 */
	public static String getUserDir() {
		Object userDir = getObject(USER_DIR);

		if (userDir == null)
			userDir = createUserDir();
		else
			userDir = (String) userDir;

		return (String) userDir;
	}

	/**
	 * User info lives in the user directory, so each idcard value gets its own file and cache key.
	 * Returns false when no user directory can be built.
	 */
	public static boolean initUserInfo(JSONObject jsonObj) {
		String strDir = getUserDir();
		if (strDir != null)
			return setJsonObj(strDir + USER_INFO, jsonObj);
		return false;
	}

	/**
	 * Returns null when no idcard is saved, even if an older user's file exists on disk.
	 */
	public static JSONObject getUserInfo() {
		String strDir = getUserDir();
		if (strDir != null)
			return getJsonObj(strDir + USER_INFO);
		return null;
	}

	/**
	 * The caller-supplied name becomes the file name inside the tmp directory. It shares one
	 * namespace with the constant file names and with every other method that takes a name. The
	 * same name passed to two different methods reads and writes the same file and cache entry.
	 */
	public static boolean initAdList(JSONObject jsonObj, String adType) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + adType, jsonObj);
		return false;
	}

	public static JSONObject getAdList(String adType) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + adType);
		return null;
	}

	/**
	 * This method and its getter differ from the area-list pair below only in name. Both build tmp
	 * directory + given name, so the stored data depends only on the string passed.
	 */
	public static boolean initSelectAreaListInfo(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getSelectAreaListInfo(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	public static boolean initAreaListInfo(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getAreaListInfo(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	/**
	 * Hospital list data is keyed by whatever name the caller passes, like the other name-taking
	 * pairs.
	 */
	public static boolean initHospitalListInfo(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getHospitalListInfo(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	public static boolean initSatisfactionListInfo(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getSatisfactionListInfo(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	/**
	 * initHealthList and initHealth have identical bodies. Which data lands where is decided only
	 * by the file name each caller supplies.
	 */
	public static boolean initHealthList(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static boolean initHealth(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getHealthList(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	public static JSONObject getHealth(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	/**
	 * Floor data is stored under the caller's name in the tmp directory, like the other
	 * name-taking pairs.
	 */
	public static boolean initHospitalFloors(JSONObject jsonObj,
			String hospitalFloors) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + hospitalFloors, jsonObj);
		return false;
	}

	public static JSONObject getHospitalFloors(String hospitalFloors) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + hospitalFloors);
		return null;
	}

	public static boolean initHospitalInfo(JSONObject jsonObj,
			String hospitalInfo) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + hospitalInfo, jsonObj);
		return false;
	}

	/**
	 * Reads tmp directory + given name, so it finds whatever initHospitalInfo stored under the
	 * same string.
	 */
	public static JSONObject getHospitalInfo(String hospitalInf) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + hospitalInf);
		return null;
	}

	/**
	 * Fixed file name, so only one banner object is cached at a time; each save replaces the
	 * previous one both in memory and on disk.
	 */
	public static boolean initBanner(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + BANNER, jsonObj);
		return false;
	}

	public static JSONObject getBanner() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + BANNER);
		return null;
	}

	/**
	 * Guide data per hospital is separated only by the name passed. Two hospitals passing the same
	 * string overwrite each other.
	 */
	public static boolean initHospitalGuide(JSONObject jsonObj, String hospitalNo) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + hospitalNo, jsonObj);
		return false;
	}

	public static JSONObject getHospitalGuide(String hospitalNo) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + hospitalNo);
		return null;
	}
	
	/**
	 * Same storage as the guide pair. If both are called with the same hospitalNo string, they
	 * share one file, so callers must pass distinct names.
	 */
	public static boolean initHospitalSodoku(JSONObject jsonObj, String hospitalNo) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + hospitalNo, jsonObj);
		return false;
	}

	public static JSONObject getHospitalSodoku(String hospitalNo) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + hospitalNo);
		return null;
	}


	/**
	 * Department data is keyed by departmentId used directly as a file name, so the id must be
	 * usable as a file name in the tmp directory.
	 */
	public static boolean initDepartmentInfo(JSONObject jsonObj, String departmentId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + departmentId, jsonObj);
		return false;
	}

	public static JSONObject getDepartmentInfo(String departmentId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + departmentId);
		return null;
	}

	/**
	 * Stored under tmp directory + departListId; read back by getDepartListInfo further down.
	 */
	public static boolean initDepartListInfo(JSONObject jsonObj,
			String departListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + departListId, jsonObj);
		return false;
	}

	public static boolean initCurrentAreaListInfo(JSONObject jsonObj,
			String currentAreaListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + currentAreaListId, jsonObj);
		return false;
	}

	/**
	 * Reads what initHealthDetail saved under the same name; a load before any save falls back to
	 * any file already on disk.
	 */
	public static JSONObject getHealthDetail(String healthDetail) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + healthDetail);
		return null;
	}

	public static boolean initHealthDetail(JSONObject jsonObj,
			String healthDetail) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + healthDetail, jsonObj);
		return false;
	}

	public static JSONObject getDepartListInfo(String departListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + departListId);
		return null;
	}

	public static JSONObject getCurrentAreaListInfo(String currentAreaListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + currentAreaListId);
		return null;
	}

	/**
	 * Same storage path shape as the department list. Calling with the same id as
	 * initDepartListInfo would replace that data.
	 */
	public static boolean initDoctorListInfo(JSONObject jsonObj,
			String departListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + departListId, jsonObj);
		return false;
	}

	public static JSONObject getDoctorListInfo(String departListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + departListId);
		return null;
	}

	public static boolean initAssessmentList(JSONObject jsonObj,
			String departListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + departListId, jsonObj);
		return false;
	}

	public static JSONObject getAssessmentList(String departListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + departListId);
		return null;
	}

	/**
	 * Visit card lists go to the tmp directory, not the user directory, so they are not separated
	 * per idcard.
	 */
	public static boolean initVisitCardList(JSONObject jsonObj,
			String visitCardListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + visitCardListId, jsonObj);
		return false;
	}

	public static JSONObject getVisitCardList(String visitCardListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + visitCardListId);
		return null;
	}

	public static boolean initQuestionList(JSONObject jsonObj,
			String visitCardListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + visitCardListId, jsonObj);
		return false;
	}

	public static JSONObject getQuestionList(String visitCardListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + visitCardListId);
		return null;
	}

	/**
	 * Unlike most pairs here, order history goes to the user directory. It is therefore kept per
	 * idcard and unavailable (false/null) when no idcard is saved.
	 */
	public static boolean initHistryOrderListInfo(JSONObject jsonObj,
			String visitCardListId) {
		String strDir = getUserDir();
		if (strDir != null)
			return setJsonObj(strDir + visitCardListId, jsonObj);
		return false;
	}

	public static JSONObject getHistryOrderListInfo(String visitCardListId) {

		String strDir = getUserDir();
		if (strDir != null)
			return getJsonObj(strDir + visitCardListId);
		return null;
	}

	public static boolean initDoctorInfo(JSONObject jsonObj,
			String visitCardListId) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + visitCardListId, jsonObj);
		return false;
	}

	public static JSONObject getDoctorInfo(String visitCardListId) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + visitCardListId);
		return null;
	}

	/**
	 * Fixed file name in the tmp directory; one startup configuration is kept at a time.
	 */
	public static boolean initStartupConfig(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + STARTUP_CONFIG, jsonObj);
		return false;
	}

	public static JSONObject getStartupConfig() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + STARTUP_CONFIG);
		return null;
	}

	/**
	 * Notice and recommend lists each use a fixed file name, so each keeps only the latest saved
	 * object.
	 */
	public static boolean initNoticeListInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + NOTICE_LIST, jsonObj);
		return false;
	}

	public static JSONObject getNoticeListInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + NOTICE_LIST);
		return null;
	}

	public static boolean initRecommendListInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + RECOMMEND_LIST, jsonObj);
		return false;
	}

	public static JSONObject getRecommendListInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + RECOMMEND_LIST);
		return null;
	}

	/**
	 * The number-list pairs below all take a caller-supplied file name. They differ only in method
	 * name, not in where or how data is stored.
	 */
	public static boolean initUserNumberList(JSONObject jsonObj, String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getUserNumberInfoList(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	public static boolean initBCNumberList(JSONObject jsonObj, String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getBCNumberInfoList(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	public static boolean initNormalNumberList(JSONObject jsonObj,
			String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getNormalNumberInfoList(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	public static boolean initSpecialNumberList(JSONObject jsonObj,
			String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getSpecialNumberInfoList(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	/**
	 * Report info, report lists and the report-list-info pair all map name to tmp directory +
	 * name, so one string used across them reaches one file.
	 */
	public static boolean initReportInfo(JSONObject jsonObj, String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getReportInfo(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	public static boolean initReportList(JSONObject jsonObj, String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getReportList(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	/**
	 * The getter appears before its init counterpart but works the same way: memory first, then
	 * the file at tmp directory + name.
	 */
	public static JSONObject getRelapersonList(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	public static boolean initRelapersonList(JSONObject jsonObj, String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static boolean initReportListInfo(JSONObject jsonObj, String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getReportListInfo(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	/**
	 * Fixed SEARCH_DEP_DOC file; a save replaces the cached object and the file together.
	 */
	public static boolean initSearchDepDocListInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + SEARCH_DEP_DOC, jsonObj);
		return false;
	}

	public static JSONObject getSearchDepDocListInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + SEARCH_DEP_DOC);
		return null;
	}

	public static boolean initReportHospitalListInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + REPORT_HOSPITAL_LIST, jsonObj);
		return false;
	}

	public static JSONObject getReportHospitalListInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + REPORT_HOSPITAL_LIST);
		return null;
	}

	/**
	 * Fixed file name, so a single hospital list for numbers is kept regardless of other state.
	 */
	public static boolean initNumberHospitalListInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + NUMBER_HOSPITAL_LIST, jsonObj);
		return false;
	}

	public static JSONObject getNumberHospitalListInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + NUMBER_HOSPITAL_LIST);
		return null;
	}

	public static boolean initOrderTimeListInfo(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getOrderTimeListInfo(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	/**
	 * Login info is kept in the tmp directory rather than the user directory, so it does not
	 * depend on a saved idcard being present.
	 */
	public static boolean initLoginInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + LOGIN_INFO, jsonObj);
		return false;
	}

	public static JSONObject getLoginInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + LOGIN_INFO);
		return null;
	}

	/**
	 * Barcode report data is stored under the caller's name, in the same tmp namespace as the
	 * other report methods.
	 */
	public static boolean initBracodeReportInfo(JSONObject jsonObj,
			String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + fileName, jsonObj);
		return false;
	}

	public static JSONObject getBracodeReportInfo(String fileName) {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + fileName);
		return null;
	}

	/**
	 * Fixed REGISTER_AGREEMENT file in the tmp directory.
	 */
	public static boolean initRegisterAgreementInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + REGISTER_AGREEMENT, jsonObj);
		return false;
	}

	public static JSONObject getRegisterAgreementInfo() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + REGISTER_AGREEMENT);
		return null;
	}

	/**
	 * Special arrangement data is keyed only by the name passed, like the other
	 * customerServiceNumber-taking pairs.
	 */
	public static boolean initSpecialArrange(JSONObject jsonObj,
			String customerServiceNumber) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + customerServiceNumber, jsonObj);
		return false;
	}

	public static JSONObject getSpecialArrange(String customerServiceNumber) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + customerServiceNumber);
		return null;
	}

	/**
	 * Uses the fixed SEARCH_DOC file, separate from the SEARCH_DEP_DOC file used by the dep-doc
	 * pair above.
	 */
	public static boolean initSearchSpecialDoc(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + SEARCH_DOC, jsonObj);
		return false;
	}

	public static JSONObject getSearchSpecialDoc() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + SEARCH_DOC);
		return null;
	}

	/**
	 * Symptom lists and symptom map lists are distinguished only by the ids callers pass as file
	 * names.
	 */
	public static boolean initSymptomList(JSONObject jsonObj,
			String symptomListID) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + symptomListID, jsonObj);
		return false;
	}

	public static JSONObject getSymptomList(String symptomListID) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + symptomListID);
		return null;
	}

	public static boolean initSymptomMapList(JSONObject jsonObj,
			String symptomMapListID) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + symptomMapListID, jsonObj);
		return false;
	}

	public static JSONObject getSymptomMapList(String symptomMapListID) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + symptomMapListID);
		return null;
	}
	
	/**
	 * Body check lists follow the same tmp directory + id scheme.
	 */
	public static boolean initBodyCheckList(JSONObject jsonObj,
			String bodyCheckListID) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + bodyCheckListID, jsonObj);
		return false;
	}

	public static JSONObject getBodyCheckList(String bodyCheckListID) {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + bodyCheckListID);
		return null;
	}
	
	/**
	 * The vaccine list, vaccine info, plan and child plan pairs all store under tmp directory +
	 * given id. Any two of them called with one id share a file.
	 */
	public static boolean initVaccineList(JSONObject jsonObj, String vaccineListID){
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + vaccineListID, jsonObj);
		return false;
	}
	
	public static JSONObject getVaccineList(String vaccineListID){
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + vaccineListID);

		return null;
	}
	
	public static boolean initVaccineInfo(JSONObject jsonObj, String vaccineListID){
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + vaccineListID, jsonObj);
		return false;
	}
	
	public static JSONObject getVaccineInfo(String vaccineListID){
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + vaccineListID);

		return null;
	}
	
	/**
	 * Fixed VACCINEBULLETIN file, so only the latest bulletin object is kept.
	 */
	public static boolean initVaccineBulletin(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + VACCINEBULLETIN, jsonObj);
		return false;
	}
	
	public static JSONObject getVaccineBulletin() {
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + VACCINEBULLETIN);
		return null;
	}
	
	public static boolean initVaccinePlanList(JSONObject jsonObj, String listID){
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + listID, jsonObj);
		return false;
	}
	
	public static JSONObject getVaccinePlanList(String listID){
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + listID);

		return null;
	}
	
	public static boolean initChildVaccinePlanList(JSONObject jsonObj, String listID){
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + listID, jsonObj);
		return false;
	}
	
	public static JSONObject getChildVaccinePlanList(String listID){
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + listID);

		return null;
	}
	
	/**
	 * Order lists here use the tmp directory, unlike the history orders, which are per user.
	 */
	public static boolean initSeeOrderList(JSONObject jsonObj, String listID){
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + listID, jsonObj);
		return false;
	}
	
	public static JSONObject getSeeOrderList(String listID){
		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + listID);
		return null;
	}
	
	
	/**
	 * Fixed YUYUE_INFO file in the tmp directory. A save with null empties the file and sets the
	 * cached entry to null.
	 */
	public static boolean initYuYueInfo(JSONObject jsonObj) {
		String strDir = getTmpDir();
		if (strDir != null)
			return setJsonObj(strDir + YUYUE_INFO, jsonObj);
		return false;
	}

	/**
	 * Returns the cached object if present, otherwise parses the file; null when the tmp directory
	 * is unset or the text is not a JSON object.
	 */
	public static JSONObject getYuYueInfo() {

		String strDir = getTmpDir();
		if (strDir != null)
			return getJsonObj(strDir + YUYUE_INFO);
		return null;
	}

}
