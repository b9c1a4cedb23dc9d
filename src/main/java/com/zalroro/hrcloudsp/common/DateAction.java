/*
 * Static helpers that convert between compact digit strings (yyyyMMdd, HHmm, yyyyMMddHHmm),
 * formatted text and Date or Calendar values, and that compare or measure time spans. Each call
 * builds its own SimpleDateFormat using the default time zone and locale, so no formatter is
 * shared between calls. Most string helpers return null, 0 or false on empty or unparsable input.
 * getTimeByPattern throws instead, and the weekday helpers throw on strings shorter than eight
 * characters.
 */
package com.zalroro.hrcloudsp.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateAction {

	/**
	 * 获取没有秒的时间
	 * @param hm
	 * @return
	 */
	public static String getTimeNoSecond(String hm){
		// Takes the first four characters as hours and minutes, so "0930" or "093045" gives
		// "09:30". Empty input or fewer than four characters gives null.
		String hm_str = null;
		if (!TextUtils.isEmpty(hm)&&hm.length()>=4) {
			String h = hm.substring(0, 2);
			String m = hm.substring(2, 4);
			hm_str = h + ":"+m;
		}
		return hm_str;
	}
	
	public static String getYMD(String ymd){
		// Reads characters 0-3, 4-5 and 6-7 as year, month and day and joins them with hyphens.
		// Anything after the eighth character is ignored, and shorter input gives null.
		String ymd_str = null;
		if (!TextUtils.isEmpty(ymd)&&ymd.length()>=8) {
			String y = ymd.substring(0, 4);
			String m = ymd.substring(4, 6);
			String d = ymd.substring(6, 8);
			ymd_str = y +"-"+m+"-"+d;
		}
		return ymd_str;
	}
	
	public static String getYMD2(String ymd){
		String ymd_str = null;
		if (!TextUtils.isEmpty(ymd)&&ymd.length()>=8) {
			String y = ymd.substring(0, 4);
			String m = ymd.substring(4, 6);
			String d = ymd.substring(6, 8);
			ymd_str = y +"年"+m+"月"+d+"日";
		}
		return ymd_str;
	}
	
	/**
	 * Maps the half-day flag: "0" is morning and "1" is afternoon; any other value, or null, gives
	 * null.
	 */
	public static String getAMPM(String resTimeSign){
		String resTimeSignString = null;
		if ("0".equals(resTimeSign)) {
			resTimeSignString = "上午";
		}else if ("1".equals(resTimeSign)) {
			resTimeSignString = "下午";
		}
		return resTimeSignString;
	}
	
	/**
	 * 获取当前的系统时间
	 * @return
	 */
	public static String getTime(){
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		   return df.format(new Date());
	}
	
	public static String getDate(){
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		   return df.format(new Date());
	}
	
	public static String getDateTime(){
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   return df.format(new Date());
		
	}
	
	public static String getDateTimeNoNormal(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		   return df.format(new Date());
	}

	public static String dateFormate(long time, String pattern) {
		Date date = new Date(time);
		return dateFormate(date, pattern);
	}

	public static String dateFormate(Date date, String pattern) {
		String dateStr = null;
		if(date != null){
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			dateStr = sdf.format(date);
		}
		return dateStr;
	}
	
	/**
	 * 获取两个日期直接的时间差(精确到年月日时分秒 第几个地方作为标准进制)
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @param returnTimeFormat
	 *            返回时间类型 Calendar.YEAR 年 MONTH 月 DAY_OF_MONTH 日 HOUR 时 MINUTE 分
	 *            SECOND 秒
	 * @return 两个日期直接的时间差
	 */
	public static int getBetweenTime(Calendar smdate, Calendar bdate, int returnTimeFormat) {
		// Works on clones so the callers' calendars are not moved by the stepping below.
		Calendar d1 = (Calendar) smdate.clone();
		Calendar d2 = (Calendar) bdate.clone();

		int time = 0;
		// Counts whole steps of the given field until d1 is no longer before d2, so a partial unit
		// counts as one. For example, 10:00 to 12:30 with Calendar.HOUR steps to 11:00, 12:00 and
		// 13:00 and returns 3. Equal or reversed inputs return 0.
		while (d1.before(d2)) {
			d1.add(returnTimeFormat, 1);
			time++;
		}
		return time;
	}

	/**
	 * 获取两个日期直接的时间差(精确到年月日时分秒 第几个地方作为标准进制)
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @param returnTimeFormat
	 *            返回时间类型 Calendar.YEAR 年 MONTH 月 DAY_OF_MONTH 日 HOUR 时 MINUTE 分
	 *            SECOND 秒
	 * @return 两个日期直接的时间差
	 */
	public static int getBetweenTime(Date smdate, Date bdate, int returnTimeFormat) {
		Calendar cnow = Calendar.getInstance();
		cnow.setTime(smdate);

		Calendar clast = Calendar.getInstance();
		clast.setTime(bdate);

		return getBetweenTime(cnow, clast, returnTimeFormat);
	}
	/**
	 * 获取两个日期间差多少天
	 * 
	 * @param begin
	 * @param last
	 * @return
	 */
	public static int getBetweenDays(Date begin, Date last) {
		// Inherits the round-up counting, so times 23 hours apart on consecutive days give 1, and
		// equal dates give 0.
		return getBetweenTime(begin, last, Calendar.DAY_OF_MONTH);
	}
	/**
	 * 判断当前时间是否在[startH, endH]
	 * 
	 * @param startH
	 * @param endH
	 * @return
	 */
	public static boolean isBetween(int startH, int endH) {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);// 得到小时
		int minute = cal.get(Calendar.MINUTE);// 得到分钟
		// Compares in minutes since midnight with both ends inclusive and whole-hour bounds.
		// startH 8 and endH 17 cover 480 to 1020, so 17:00 passes and 17:01 does not.
		int now = hour * 60 + minute;
		int start = startH * 60;
		int end = endH * 60;

		return now >= start && now <= end;
	}

	/**
	 * 判断指定时间setH:setM是否在[startH, endH]
	 * 
	 * @param startH
	 * @param endH
	 * @param setH
	 * @param setM
	 * @return
	 */
	public static boolean isBetween(int startH, int endH, int setH, int setM) {
		int now = setH * 60 + setM;
		int start = startH * 60;
		int end = endH * 60;

		return now >= start && now <= end;
	}
	

    public static boolean isSameMinute(String hintTime) {
        boolean bRet = false;
        try {
            long lNow = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String szCurrentMin = sdf.format(lNow);
            // Compares as numbers, so hintTime must be the twelve digits of yyyyMMddHHmm. Null or
            // non-digit text throws inside the try and yields false.
            if (Long.parseLong(szCurrentMin) == Long.parseLong(hintTime)) {
                bRet = true;
            }
        } catch (Exception e) {
        }
        return bRet;
    }
    
    /**
     * 判断是否在同一天
     * @param hintTime
     * @return
     */
    public static boolean isSameDay(String hintTime){
        boolean bRet = false;
        try {
            long lNow = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String szCurrentMin = sdf.format(lNow);
            // Applies the same numeric test at day precision, so hintTime must be an eight-digit
            // yyyyMMdd string.
            if (Long.parseLong(szCurrentMin) == Long.parseLong(hintTime)) {
                bRet = true;
            }
        } catch (Exception e) {
        }
        return bRet;
    }
    
    
    public static String formatString(String start_time_string){
		if (!TextUtils.isEmpty(start_time_string)) {
			// Needs at least twelve characters, read as year, month, day, hour and minute and
			// joined with the Chinese unit characters; shorter input gives null.
			if (start_time_string.length() < 12) {
				return null;
			}
			String y_string = start_time_string.substring(0, 4);
			String m_string = start_time_string.substring(4, 6);
			String d_string = start_time_string.substring(6, 8);
			String hh_string = start_time_string.substring(8, 10);
			String mm_string = start_time_string.substring(10, 12);
			start_time_string = y_string+"年"+m_string+"月"+d_string+"日"+hh_string+"时"+mm_string+"分";
			return start_time_string;
		}
		return null;
	}
    
    //日期比较
    public static int compareDate(String pTime,String tTime,String formatter) { 
    	int compareResult = 0;
        SimpleDateFormat df = new SimpleDateFormat(formatter); 
        try { 
            Date date1 = df.parse(pTime); 
            Date date2 = df.parse(tTime); 
            // Returns 1 when pTime is later and -1 when it is earlier. It returns 0 both when the
            // two are equal and when either string fails to parse with formatter.
            if (date1.getTime() - date2.getTime() > 0) { 
            	compareResult = 1;
            } else if (date1.getTime() - date2.getTime() < 0) { 
            	compareResult = -1;
            }
        } catch (ParseException e) { 
            e.printStackTrace(); 
        } 
		return compareResult;
    }
    
    /**
     * 根据yyyyMMdd格式的日期判断星期几
     * @param pTime
     * @return 周一为0，周日为6
     */
    public static int dayForWeek(String pTime){ 
	     SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
	     Calendar c = Calendar.getInstance(); 
	     try { 
	         // Reads pTime as yyyyMMdd. On a parse failure c keeps the current time, so today's
	         // weekday is returned.
	         c.setTime(format.parse(pTime.substring(0, 4) + "-"+pTime.substring(4, 6) + "-" + pTime.substring(6, 8))); 
	 
	     } catch (ParseException e) { 
	         e.printStackTrace(); 
	      } 
	     int dayForWeek =  0;
		// Calendar numbers Sunday as 1 and Saturday as 7. This remaps to Monday 1 through Sunday
		// 7, and the final subtraction gives Monday 0 through Sunday 6.
		if(c.get(Calendar.DAY_OF_WEEK) == 1){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
	    return dayForWeek - 1;
    }
    
    public static String dayOfWeek(String pTime){ 
    	String res = "周";
    
	     SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
	     Calendar c = Calendar.getInstance(); 
	     try { 
	         c.setTime(format.parse(pTime.substring(0, 4) + "-"+pTime.substring(4, 6) + "-" + pTime.substring(6, 8))); 
	 
	     } catch (ParseException e) { 
	         e.printStackTrace(); 
	      } 
	 
	     int dayForWeek =  0;
		if(c.get(Calendar.DAY_OF_WEEK) == 1){
			dayForWeek = 7;
		}else{
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
	     
		// Each remapped value 1-7 appends one Chinese numeral, and 7 (Sunday) uses 日.
		switch (dayForWeek) {
		case 1:
			res += "一";
			break;
			
		case 2:
			res += "二";
			break;
			
		case 3:
			res += "三";
			break;
			
		case 4:
			res += "四";
			break;
			
		case 5:
			res += "五";
			break;
			
		case 6:
			res += "六";
			break;
			
		case 7:
			res += "日";
			break;

		default:
			break;
		}
	   
	    
    	return res;
     }
    
    
    public static boolean isAfterToday(String todayString,String compareString){
    	boolean isAfterToday = false;
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
		 try {
			 Date curDate = formatter.parse(todayString); 
			 Date mydate = formatter.parse(compareString);
			 // Both strings are parsed as yyyyMMdd, so only a strictly later day returns true. The
			 // same day or an unparsable string returns false.
			 long long1 = (mydate.getTime()-curDate.getTime());
			 if (long1>0) {
				 isAfterToday = true;
			 }
		 } catch (ParseException e) {
			 e.printStackTrace();
		 }
		 return isAfterToday;
    }
    
    public static long getTimeByPattern(String date, String pattern){
    	SimpleDateFormat  format = new SimpleDateFormat(pattern);
    	Date d = null;
    	try {
			d = format.parse(date);
		} catch (ParseException e) {
			// Unlike the other parsers here, a failure is raised as IllegalArgumentException, with
			// the ParseException as its cause.
			throw new IllegalArgumentException("Unparseable date: " + date + " with pattern " + pattern, e);
		}
    	return d.getTime();
    }
}
