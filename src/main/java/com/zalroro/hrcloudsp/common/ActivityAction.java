/*
 * Integer codes for screen actions; the numbering has gaps (3, 5, 10), so each meaning rests on
 * its value, not its position.
 */
package com.zalroro.hrcloudsp.common;

public class ActivityAction {
	public static final int Nothing = 0;
	public static final int Finish = 1;
	public static final int Refresh = 2;
	public static final int FinishSearch = 4;
	public static final int login = 6;
	public static final int unlogin = 7;//未登陆
	public static final int LoginSuccess = 8;
	public static final int orderList = 9;

	public static final int REGISTER_SUCCESS = 11;
}
