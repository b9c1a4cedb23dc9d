/*
 * Regular-expression checks for phone numbers, passwords, Chinese characters and ID numbers used
 * by input forms.
 */
package com.zalroro.hrcloudsp.common;

import java.util.regex.Pattern;

/**
 * 输入格式校验。null 一律为 false。
 */
public class MatcherUtil {

	/**
	 * 大陆手机号：11 位，1 开头，第二位 3-9。
	 */
	public static boolean validatePhone(String s) {
		// String.matches requires the whole string to match, so spaces or a leading +86 fail.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/**
	 * 密码只能由字母和数字组成（"密码必须由数字或字母组合"），长度在调用前已检查。
	 */
	public static boolean validatePassword(String s) {
		// The + needs at least one character, so "" is rejected.
		return s != null && s.matches("[A-Za-z0-9]+");
	}

	/**
	 * 含有汉字时为 true（"密码不能有汉字"）。
	 */
	public static boolean checkChs(String s) {
		// find matches anywhere in the string: one character in U+4E00 to U+9FA5 is enough.
		return s != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
	}

	/**
	 * 身份证号：15 位数字，或 17 位数字加一位校验码（GB 11643：前 17 位加权和模 11，X/x 为 10）。
	 */
	public static boolean validateIdentityCard(String s) {
		// After this check only digits, plus a final X or x, remain.
		if (s == null || !s.matches("\\d{15}|\\d{17}[0-9Xx]")) {
			return false;
		}
		if (s.length() == 15) {
			return true;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * weights[i];
		}
		// The remainder selects a check character: remainder 0 gives '1' and remainder 2 gives
		// 'X'. toUpperCase lets a lowercase 'x' pass.
		return Character.toUpperCase(s.charAt(17)) == "10X98765432".charAt(sum % 11);
	}
}
