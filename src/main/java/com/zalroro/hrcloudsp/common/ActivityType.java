/*
 * Fixed integer identifiers for screens and screen states. Declaration order does not follow the
 * numbers: searchDepartActivity is 12 but comes after healthDetailActivity 13, and
 * suggestDepartmentActivity 28 sits among the teens. Check the whole list before picking a new
 * value.
 */
package com.zalroro.hrcloudsp.common;

public class ActivityType {
	public static final int mainActivity = 0;
	public static final int areaHomeActivity = 1;
	public static final int selectAreaActivity = 2;
	public static final int searchHosDoc = 3;
	public static final int loginActivity = 5;
	public static final int confirmOrderActivity = 6;
	public static final int orderRecordActivity = 7;
	public static final int hospitalDetailActivity = 8;
	/**
	 * The sequence skips 4, 10 and 11; no constant in the class uses them.
	 */
	public static final int registrationAppointmentActivity = 9;
	public static final int healthDetailActivity = 13;
	public static final int searchDepartActivity = 12;
	public static final int suggestDepartmentActivity = 28;
	public static final int searchDepAndDocActivity = 14;
	public static final int doctorSchemeAndMemo = 15;
	public static final int rateActivity = 16;
	public static final int checkLoginActivity = 17;
	public static final int checkImageLockActivity = 18;
	public static final int imageLockActivity = 19;
	public static final int captureActivity = 20;
	public static final int userRegisterAgreement = 21;
	public static final int registSuccessActivity = 22;
	public static final int resetPasswordActivity = 23;
	public static final int specialDoctorInfoActivity = 24;
	public static final int selectArrangementActivity = 25;
	public static final int bodySymptomActivity = 26;
	public static final int complicatingSymptom = 27;//合并症
	public static final int bodyReportActivity = 29;
	public static final int bodyCheckActivity = 30;
	/**
	 * From here, names start with a capital letter; names that differ only in case, such as
	 * bodyCheckActivity (30) and BodyCheckActivity, are separate constants with different values.
	 */
	public static final int BodyCheckInputActivity = 31; //体检输入
	public static final int SearchDoctorActivity = 32;
	public static final int SelectDepartmentActivity2 = 33;
	public static final int DepartmentInfoActivity = 34;
	public static final int FeedBackActivity = 35;//意见反馈
	
	public static final int MyCollectActivity = 36;//我的关注
	public static final int NumberSelectHospitalActivity = 37;//号码服务
	public static final int MyServiceActivity = 38;//我的服务
	public static final int CheckActivity = 39;//检查检验
	public static final int NumberActivityNoLogin=40;//无登陆情况的号码服务.
	public static final int BodyCheckActivity=41;//体检套餐
	public static final int choosedetailActivity=41;//完善就诊人的就诊卡
	
	/**
	 * From here the values run consecutively from 42 to 55.
	 */
	public static final int DELETE_CARD = 42;
	public static final int DELETE_CARD_DONE = 43;
	
	public static final int PAY_RESULT= 44;
	public static final int REGISTRATION_DETAIL= 45;
	public static final int REGISTRATION_NOTIFY= 46;
	public static final int REGISTRATION_INFO= 47;
	public static final int REGISTRATION_PAY= 48;
	public static final int REGISTRATION_RECORD= 49;
	
	public static final int CHOOSECARD=50;//选择就诊卡

	
	public static final int userRegisterActivity=51;
	public static final int visitCardActivity=52; 
	public static final int ConfirmClinicCard =53;
	public static final int selectDoctorActivity=54;
	public static final int MYREGISTERSINGLE =55;
}
