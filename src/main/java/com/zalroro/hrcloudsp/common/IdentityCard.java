/*
 * Derives sex and birth date from a mainland ID card number by its length, 18 or 15 characters.
 */
package com.zalroro.hrcloudsp.common;

/**
 * 从身份证号取性别和出生日期。不抛异常。
 */
public class IdentityCard {

	/**
	 * 性别："1" 男，"2" 女。18 位号码看第 17 位，15 位号码看第 15 位，奇数为男。
	 * 其它长度（如输入到一半的 16 位）或无效输入返回 ""，从不返回 null。
	 */
	public static String getSex(String idCard) {
		if (idCard == null) return "";
		char c;
		if (idCard.length() == 18) {
			// Index 16 is the 17th character; in an 18-character number it decides sex, so a '3'
			// there gives "1".
			c = idCard.charAt(16);
		} else if (idCard.length() == 15) {
			c = idCard.charAt(14);
		} else {
			return "";
		}
		// A non-digit, such as the final 'X' in a bad position, gives "" instead of a sex.
		if (c < '0' || c > '9') return "";
		return (c - '0') % 2 == 1 ? "1" : "2";
	}

	/**
	 * 出生日期，格式 yyyy-MM-dd（与 DateTimeSelectorDialogBuilder 选出的日期相同，
	 * PersonalInformationMaintenanceActivity 用 equals 比较两者）。
	 * 18 位取第 7-14 位，15 位取 "19" 加第 7-12 位。无效输入返回 ""。
	 */
	public static String getBirthDate(String idCard) {
		if (idCard == null) return "";
		String ymd;
		if (idCard.length() == 18) {
			// Characters 7 to 14, for example "19900101", become "1990-01-01".
			ymd = idCard.substring(6, 14);
		} else if (idCard.length() == 15) {
			// A 15-character number has only a two-digit year, so "900101" becomes "19900101".
			ymd = "19" + idCard.substring(6, 12);
		} else {
			return "";
		}
		// Only the digit count is checked here, not whether the month or day exists.
		if (!ymd.matches("\\d{8}")) return "";
		return ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6, 8);
	}
}
