/*
 * Gives the whole app one static store of string, boolean, int and long values in the preference
 * file named by saveDataGrobalFileName, passing each call to a single SharedPrefAction. open must
 * run with a Context before any other call; until then reads return false, 0 or null and writes
 * return false, whatever default is passed. The constants are the keys. clearUserCache resets
 * profile and card fields; clearCache resets those plus area, hospital, department and booking
 * fields; clear resets login, display and profile state but leaves booking keys such as SCHEME_ID
 * and RES_DATE.
 */
package com.zalroro.hrcloudsp.data;

import android.content.Context;

public class SaveDataGlobal
{
	/**
	 * Created when the class loads; calls reach the preference file only after open has bound it.
	 */
	private static SharedPrefAction Obj = new SharedPrefAction();
	
	/**
	 * Name of the preference file passed to getSharedPreferences; changing it moves every stored
	 * value to a new, empty file.
	 */
	public static final String saveDataGrobalFileName = "saveDataGrobal";

    /**
     * Each constant names an entry in that one preference file, and constants holding the same
     * string share one stored value.
     */
    public static final String TIMEOUT = "timeout";
    public static final String CONNTIME = "connTime";
    public static final String ISLOGIN = "isLogin";
    public static final String ISFIRST = "isFirst";
    public static final String AUTO_LOGIN = "autologin";
    public static final String PASSWORD = "password";
    public static final String USER_CODE = "usercode";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_ADDRESS = "userAddress";
    public static final String HOS_CARD_ID = "hosCardId";
    public static final String MEDI_CARD = "mediCard";
    public static final String MEDI_CARD_TYPE = "mediCardType";
    public static final String DISPLAY_WIDTH = "displayWidth";
    public static final String HOME_AND_SCREEN = "homeAndScreen";
    public static final String AREACODE = "areaCode";
    public static final String AREANAME = "areaName";
    public static final String DEPTID = "deptid";
    public static final String DEPARTNAME = "departName";
    public static final String RESTIME = "resTime";
    public static final String TYPE = "type";
    /**
     * NUMBERID and NUMID both hold numId, so they name the same stored entry.
     */
    public static final String NUMBERID = "numId";
    public static final String NUMID = "numId";
    public static final String USER_NAME = "username";
    public static final String RESNUMBER = "resNumber";
    public static final String RES_DATE = "resDate";
    public static final String HEALTH_TYPE_ID = "healthTypeId";
    public static final String PHONE_NUMBER = "phoneNumber";
    /**
     * The TO_ constants hold distinct digit strings of four or five characters rather than words.
     */
    public static final String TO_REPORT_ACTIVITY = "0005";
    public static final String TO_ACTIVITY = "0000";
    public static final String TO_MYSERVICE = "0001";
    public static final String TO_RECORD = "0002";
    public static final String TO_SERVICE = "0003";
    public static final String TO_NUMBERACTIVITYNOLOGIN = "1000";
    public static final String TO_DOCTORSCHEMEANDMEMO = "1001";
    public static final String TO_BODYCHECKACTIVITY = "1002";
    public static final String TO_BodyCheckInputActivity = "1003";
    public static final String TO_FEEDBACK = "0004";
    public static final String TO_LOGIN = "10004";
    public static final String DISPLAY_HEIGHT = "displayHeight";
    public static final String REPORT_AND_NUMBER_HOSPITAL_ID = "reportAndNumberhospitalId";
    /**
     * REEAPEROSN_LIST_INFO and REPORT_LIST_INFO both hold reportListInfo and share one entry.
     */
    public static final String REEAPEROSN_LIST_INFO = "reportListInfo";
    public static final String REPORT_LIST_INFO = "reportListInfo";
    public static final String REPORT_INFO = "reportInfo";
    public static final String PSNID = "psnId";
    /**
     * STARTTIME and ENDTIME are stored under period and timePoint, not under their constant names.
     */
    public static final String STARTTIME = "period";
    public static final String ENDTIME = "timePoint";
    public static final String NAME = "name";
    public static final String ID_CARD = "idcard";
    public static final String IF_COLLECTION = "if_collection";
    public static final String TO_MY_COLLECT = "0006";
    public static final String TO_NUMBER_ACTIVITY = "0008";
    public static final String IS_SWITCH_ACCOUNT = "isSwitchAccount";
    public static final String SELECT_ACCOUNT_ID = "selectAccountId";
    public static final String REPORT_LIST = "reportList";
    public static final String CHECK_LIST_INFO = "checklistinfo";
    public static final String CATEGOR = "categor";
    public static final String DOCTORNAME = "doctorname";
    public static final String DOCTORTITLE = "doctorTitle";
    public static final String SCHEME_ID = "schemeId";
    public static final String ISSUREINFO = "isSureInfo";
    public static final String RES_TIME_SIGN_AM = "0";
    public static final String RES_TIME_SIGN_PM = "1";
    public static final String RES_TIME_SIGN = "resTimeSign";
    public static final String REG_FEE = "regFee";
    public static final String IS_ACCEPT = "isAccept";
    public static final String MODIFYTIME = "modifyTime";
    /**
     * MODIFYTIME_NOW is stored under its own uppercase text, a separate entry from MODIFYTIME.
     */
    public static final String MODIFYTIME_NOW = "MODIFYTIME_NOW";
    public static final String TURNFLAG = "turnFlag";
    public static final String UPDATE_URL = "updateUrl";
    public static final String IS_FORCEUPDATE = "isForceUpdate";
    public static final String IS_IN_HEALTH = "isInHealth";
    public static final String HOSID = "hosId";
    public static final String HOSALIASNAME = "hosAliasName";
    public static final String CHECK_LIST_NEWINFO = "checklistnewinfo";
    public static final String FEE = "fee";
    public static final String PATIENT_RECORD_SUM = "patientrecordsum";
    public static final String CHECK_INSPECT_ID = "checkInspectid";
    public static final String AUTHPSW = "authPsw";
    public static final String SYSCODE = "sysCode";
    public static final String SIGN = "sign";
    public static final String TOKEN = "token";
    public static final String HOS_CARD_TYPE = "hosCardType";
    public static final String DEVICEID = "deviceId";
    public static final String CURRENT_AREA = "currentArea";
    public static final String EXIT_TIME = "exitTime";
    public static final String SHOWAREAFLAG = "showAreaFlag";
    public static final String DIVISIONCODE = "divisionCode";
    public static final String SYSNAME = "sysName";
    public static final String USERAUTHFLAG = "userAuthFlag";
    public static final String LAST_SUCCESS_ID_CARD = "lastSuccessIdCard";
    public static final String HOSNAME = "hosName";
    /**
     * USER_PASSWORD and PASSWORD both hold password, so writing either one overwrites the other.
     */
    public static final String USER_PASSWORD = "password";
    public static final String TO_AREAREPORT_ACTIVITY = "10005";
    public static final String TO_CHECK_ACTIVITY = "10007";
    public static final String DOCID = "docId";
    public static final String DOCFLAG = "docFlag";
    public static final String DISNOCODE = "disnocode";
    public static final String TO_CONFIRM = "00011";
    public static final String CARDID = "cardId";
    public static final String CARDNAME = "cardName";
    public static final String CARDNUMBER = "cardNumber";
    public static final String CARDTYPE = "cardType";
    public static final String SEARCH_DEPART_TEXT = "search_dept_txt";
    public static final String VISIT_PATIENT_NAME = "visit_patient_name";
    public static final String VISIT_PATIENT_PHONE = "visit_patient_phone";
    public static final String VISIT_PATIENT_CARD = "visit_patient_card";
    public static final String VISIT_PATIENT_CARD_ID = "visit_patient_card_id";
    public static final String PASSWORD_FORGET = "password_forget";
    public static final String PACS_INFO = "pacsInfo";
    public static final String PACS_LIST = "pacsList";
    public static final String PICTURE = "picture";
	
    /**
     * Must run before any get or put; it binds the shared SharedPreferences inside
     * SharedPrefAction to saveDataGrobalFileName.
     */
    public static void open(Context ct)
	{
		Obj.open(ct, saveDataGrobalFileName);
	}

	/**
	 * Android treats a null value as a remove, so each putString with null deletes that key. Each
	 * call commits on its own, giving one synchronous disk write per line. Keys not listed, such
	 * as TOKEN, DEVICEID and ISFIRST, keep their values.
	 */
	public static void clear()
	{
		if (Obj != null) {
			Obj.putString(TIMEOUT, null);
			Obj.putString(CONNTIME, null);
			
			Obj.putString(ISLOGIN, null);
			Obj.putString(AUTO_LOGIN, null);
			Obj.putString(HOS_CARD_ID, null);
			Obj.putString(MEDI_CARD, null);
			// MEDI_CARD_TYPE is set to empty text instead of being removed, so later reads get
			// empty text rather than the caller's default.
			Obj.putString(MEDI_CARD_TYPE, "");
			Obj.putString(USER_EMAIL, null);
			Obj.putString(USER_ADDRESS, null);
			Obj.putString(PASSWORD, null);
			Obj.putString(USER_CODE, null);

			Obj.putString(DISPLAY_WIDTH, null);
			Obj.putString(AREACODE, null);
            Obj.putString(AREANAME, null);
			Obj.putString(DEPTID, null);
			Obj.putString(DEPARTNAME, null);
			Obj.putString(RES_TIME_SIGN_AM, null);
			Obj.putString(RES_TIME_SIGN_PM, null);
			Obj.putString(RESNUMBER, null);
			Obj.putString(USER_EMAIL, null);
            Obj.putString(USER_ADDRESS, null);
            Obj.putString(HOS_CARD_ID, null);
            Obj.putString(MEDI_CARD, null);
            Obj.putString(MEDI_CARD_TYPE, "");
            Obj.putString(HEALTH_TYPE_ID, null);
            Obj.putString(USER_NAME, null);
            // Boolean flags are written as false instead of being removed, so getBoolean returns
            // false afterwards even when called with a default of true.
            Obj.putBoolean(HOME_AND_SCREEN, false);
            Obj.putBoolean(IS_SWITCH_ACCOUNT, false);
            Obj.putBoolean(IS_ACCEPT, false);
            Obj.putBoolean(IS_IN_HEALTH, false);
            Obj.putString(CURRENT_AREA, null);
            Obj.putString(SHOWAREAFLAG, null);
            Obj.putString(DIVISIONCODE, null);
            Obj.putString(SYSNAME, null);
            Obj.putString(HOSID, null);
            Obj.putString(HOSNAME, null);

            Obj.putString(USERAUTHFLAG, null);
            Obj.putString(PSNID, null);
            Obj.putString(LAST_SUCCESS_ID_CARD, null);
            Obj.putString(SELECT_ACCOUNT_ID, null);
            Obj.putString(ISSUREINFO, null);
            // TITLE is declared at the end of the class; a method body may name a static final
            // field before its declaration.
            Obj.putString(TITLE, null);
            Obj.putString(TURNFLAG, null);
            Obj.putString(CARDID, null);
            Obj.putString(CARDNAME, null);
            Obj.putString(CARDNUMBER, null);
            Obj.putString(TO_ACTIVITY, null);
            Obj.putString(TO_MYSERVICE, null);
            Obj.putString(STARTTIME, null);
            Obj.putString(NAME, null);
            Obj.putString(ID_CARD, null);
            Obj.putString(USER_NAME, null);
            Obj.putString(PHONE_NUMBER, null);
            Obj.putString(PICTURE, null);
            Obj.putString(USERAUTHFLAG, null);
            Obj.putString(VISIT_PATIENT_CARD, null);
            Obj.putString(VISIT_PATIENT_NAME, null);
            Obj.putString(VISIT_PATIENT_PHONE, null);
            Obj.putString(VISIT_PATIENT_CARD_ID, null);
            Obj.putString(HOS_CARD_TYPE, null);
            Obj.putString(PATIENT_RECORD_SUM, null);
        }
	}

	/**
	 * Resets the area, hospital, department, doctor and booking fields plus every key that
	 * clearUserCache resets, leaving ISLOGIN, AUTO_LOGIN, TOKEN and display values in place.
	 */
	public static void clearCache()
	{
		if (Obj != null) {
			Obj.putString(AREACODE, null);
            Obj.putString(AREANAME, null);
            Obj.putString(HOSID, null);
            Obj.putString(DEPTID, null);
            Obj.putString(DEPARTNAME, null);
            Obj.putString(DOCTORNAME, null);
            Obj.putString(SCHEME_ID, null);
            Obj.putString(RES_DATE, null);
            Obj.putString(RES_TIME_SIGN, null);
            Obj.putString(RES_TIME_SIGN_AM, null);
            Obj.putString(RES_TIME_SIGN_PM, null);
            Obj.putString(RESTIME, null);
            Obj.putString(RESNUMBER, null);
            Obj.putString(NUMBERID, null);
            Obj.putString(REG_FEE, null);
            Obj.putBoolean(IS_ACCEPT, false);
            Obj.putString(STARTTIME, null);
            Obj.putString(USER_NAME, null);
            Obj.putString(USER_PASSWORD, null);
            Obj.putString(USER_CODE, null);
            Obj.putString(USER_EMAIL, null);
            Obj.putString(USER_ADDRESS, null);
            Obj.putString(PSNID, null);
            Obj.putString(NAME, null);
            Obj.putString(ID_CARD, null);
            Obj.putString(USER_NAME, null);
            Obj.putString(PHONE_NUMBER, null);
            Obj.putString(PICTURE, null);
            Obj.putString(USERAUTHFLAG, null);
            Obj.putString(VISIT_PATIENT_CARD, null);
            Obj.putString(VISIT_PATIENT_NAME, null);
            Obj.putString(VISIT_PATIENT_PHONE, null);
            Obj.putString(VISIT_PATIENT_CARD_ID, null);
            Obj.putString(CARDID, null);
            Obj.putString(CARDNAME, null);
            Obj.putString(CARDNUMBER, null);

        }
	}

    /**
     * Removes only the profile, identity, visiting-patient and card keys, including the stored
     * password; area, hospital and booking choices stay.
     */
    public static void clearUserCache()
    {
        if (Obj != null) {
            Obj.putString(USER_NAME, null);
            Obj.putString(USER_PASSWORD, null);
            Obj.putString(USER_CODE, null);
            Obj.putString(USER_EMAIL, null);
            Obj.putString(USER_ADDRESS, null);
            Obj.putString(PSNID, null);

            Obj.putString(NAME, null);
            Obj.putString(ID_CARD, null);
            Obj.putString(USER_NAME, null);
            Obj.putString(PHONE_NUMBER, null);
            Obj.putString(PICTURE, null);
            Obj.putString(USERAUTHFLAG, null);
            Obj.putString(VISIT_PATIENT_CARD, null);
            Obj.putString(VISIT_PATIENT_NAME, null);
            Obj.putString(VISIT_PATIENT_PHONE, null);
            Obj.putString(VISIT_PATIENT_CARD_ID, null);
            Obj.putString(CARDID, null);
            Obj.putString(CARDNAME, null);
            Obj.putString(CARDNUMBER, null);

        }
    }

	/**
	 * The passed value is returned when the key is absent; before open it is ignored and false
	 * comes back.
	 */
	public static boolean getBoolean(String key, boolean value)
	{
		if (Obj != null)
			return Obj.getBoolean(key, value);
		return false;
	}

	/**
	 * Returns the commit result: false when open has not run or the disk write fails.
	 */
	public static boolean putBoolean(String key, boolean value)
	{
		if (Obj != null)
			return Obj.putBoolean(key, value);
		return false;
	}

	/**
	 * Defaults work as in getBoolean: before open the result is 0, not value.
	 */
	public static int getInt(String key, int value)
	{
		if (Obj != null)
			return Obj.getInt(key, value);
		return 0;
	}

	/**
	 * Same commit result as putBoolean.
	 */
	public static boolean putInt(String key, int value)
	{
		if (Obj != null)
			return Obj.putInt(key, value);
		return false;
	}

	/**
	 * Before open this returns 0 regardless of value.
	 */
	public static long getLong(String key, long value)
	{
		if (Obj != null)
			return Obj.getLong(key, value);
		return 0;
	}

	public static boolean putLong(String key, long value)
	{
		if (Obj != null)
			return Obj.putLong(key, value);
		return false;
	}

	/**
	 * Returns the stored text, the passed default when the key is missing, or null before open;
	 * SharedPreferences throws ClassCastException if the key holds another type.
	 */
	public static String getString(String key, String value)
	{
		if (Obj != null)
			return Obj.getString(key, value);
		return null;
	}

	/**
	 * A null value removes the key, as clear relies on.
	 */
	public static boolean putString(String key, String value)
	{
		if (Obj != null)
			return Obj.putString(key, value);
		return false;
	}
    /**
     * Key for the title entry, which clear removes along with login state.
     */
    public static final String TITLE = "title";
}
