/*
 * Builds day labels for a run of consecutive dates. getSomeDays walks forward from a yyyyMMdd
 * date, works out each weekday arithmetically and crosses into the next month by recursion.
 * getSomeDaysOnly turns its yyyyMMdd-plus-weekday strings into two-line labels. getDays shifts a
 * yyyyMMdd date by whole days; it serves the month rollover and also getIndex, which places a date
 * within the seven days after a start date.
 */
package com.zalroro.hrcloudsp.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DaysAction {
	
	/**
	 * 将 yyyyMMdd周X 格式转换为 周X\nM-d
	 */
	public static ArrayList<String> getSomeDaysOnly(String input, int between) {
		// Each getSomeDays entry is eight digits followed by a two-character weekday. Leading
		// zeros are stripped from month and day, so month "03", day "05" and 周五 become "周五\n3-5".
		// Entries shorter than ten characters, which arise when getInWeek returns an empty label,
		// are dropped.
		ArrayList<String> strs = DaysAction.getSomeDays(input, between);
		ArrayList<String> new_strs = new ArrayList<String>();
		for (int i = 0; i < strs.size(); i++) {
			String temp = strs.get(i);
			if (!TextUtils.isEmpty(temp)&&temp.length()>=10) {
				String m = temp.substring(4, 6);
				String d = temp.substring(6, 8);
				String w = temp.substring(8, 10);
				if (m.startsWith("0")) {
					m = m.substring(1, 2);
				}
				if (d.startsWith("0")) {
					d = d.substring(1, 2);
				}
				temp = w+"\n"+m+"-"+d;
				new_strs.add(temp);
			}
		}
		return new_strs;
	}
	
	public static int getIndex(String beginYmd,String ymd){
		// Returns 2 to 8 when ymd is 1 to 7 days after beginYmd, and 0 for any other date,
		// including beginYmd itself. ymd must not be null.
		int index = 0;
		if (ymd.equals(DaysAction.getDays(beginYmd, 1))) {
			index = 2;
		}else if (ymd.equals(DaysAction.getDays(beginYmd, 2))) {
			index = 3;
		}else if (ymd.equals(DaysAction.getDays(beginYmd, 3))) {
			index = 4;
		}else if (ymd.equals(DaysAction.getDays(beginYmd, 4))) {
			index = 5;
		}else if (ymd.equals(DaysAction.getDays(beginYmd, 5))) {
			index = 6;
		}else if (ymd.equals(DaysAction.getDays(beginYmd, 6))) {
			index = 7;
		}else if (ymd.equals(DaysAction.getDays(beginYmd, 7))) {
			index = 8;
		}
		return index;
	}
	
	public static String getDays(String ymd,int between){
		GregorianCalendar gc = new GregorianCalendar();
		String result = null;
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat("yyyyMMdd");
			gc.setTime(sdf.parse(ymd));
			// Field 5 is Calendar.DATE, so between is added in whole days with month and year
			// rollover, and a negative value moves backwards. An unparsable ymd returns null.
			gc.add(5, between);
			result = sdf.format(gc.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Only the first eight characters of temp are read, as yyyyMMdd; shorter input throws
	 * StringIndexOutOfBoundsException.
	 */
	public static ArrayList<String> getSomeDays(String temp, int between){
		String temp_year = temp.substring(0, 4);
		String temp_month = temp.substring(4, 6);
		if(temp_month.startsWith("0")){
			temp_month = temp_month.substring(1, 2);
		};
		String temp_day = temp.substring(6, 8);
		if(temp_day.startsWith("0")){
			temp_day = temp_day.substring(1, 2);
		}
		
		
		int year = Integer.parseInt(temp_year);
        int month = Integer.parseInt(temp_month);
        int beginday = Integer.parseInt(temp_day);
        int yearday=0,monthday=0,days=0;
        Integer weekday = 0;
        boolean isLeapYear;//是否为闰年
 
         if((year%4==0)&&(year%100!=0)||(year%400==0))
           isLeapYear=true;
         else
           isLeapYear=false;
           switch(month){//根据月份取得本月天数
                case 1:case 3:case 5:case 7:case 8:case 10:case 12:
                   days=31;break;
                case 4:case 6:case 9:case 11:
                   days=30;break;
                case 2:
                if(isLeapYear)
                   days=29;
                else
                   days=28;
                break;
                default:
                   days=28;
           }
           for(int i=1900;i<year;i++){//计算从1900年1月1日至输入日期时的年天数之和
                if(((i%4==0)&&(i%100!=0))||(i%400==0))
                        yearday+=366;
                else
                        yearday+=365;
           }
          for(int i=1;i<month;i++){//计算输入日期年中从一月至输入月的月天数之和
                switch(i){
                     case 1:case 3:case 5:case 7:case 8:case 10:case 12:
                         monthday+=31;break;
                     case 4:case 6:case 9:case 11:
                         monthday+=30;break;
                     case 2:
                     if(isLeapYear)
                         monthday+=29;
                    else
                         monthday+=28;
                     break;
                     default:
                         monthday+=28;
                }
           }
           int sumdays=yearday+monthday;//计算从1900年1月1日至输入月份1日之前天数的总和
           // sumdays counts from a Monday, so a remainder of 0 maps to 1. This gives the scale
           // Monday 1 through Sunday 7, the same one getInWeek uses.
           int firstday_weekday=sumdays%7+1;      //计算输入的某月1日是星期几(星期天：firstday_weekday的值为7)
           // Console output only; nothing printed here feeds the returned list.
           System.out.println("周日\t周一\t周二\t周三\t周四\t周五\t周六");
           if(firstday_weekday!=7)
           for(int i=0;i<firstday_weekday;i++)         //输入中按固定格式输入日历
                System.out.print("\t");
           for(int i=1;i<=days;i++){                     //按照日期循环输出
                weekday=(i+sumdays-1)%7+1;
                    if(weekday==6)
                      System.out.print(i+"\n");
                   else
                      System.out.print(i+"\t");
           }
           
           //修改月份和日为两位数 02月01日 --- 2， 1---
			String month_str = String.valueOf(month);
			if (month_str.length() == 1) {
				month_str = "0"+month_str;
			}
			
			// days_str holds the padded last day of the month, which is used below to build the
			// month's final date for the rollover.
			String days_str = String.valueOf(days);
			if (days_str.length() == 1) {
				days_str = "0"+days_str;
			}
			
			
           
           ArrayList<String> weekday_strs = new ArrayList<String>();
           // Caps the run at the month's last day. Within one month the loop yields between+1
           // entries, from beginday to beginday+between inclusive.
           int end = (beginday + between<days) ? (beginday + between) :days ;
           for(int i=beginday;i<=end;i++){                     //按照日期循环输出
        	   weekday=(i+sumdays-1)%7+1;
               String k_str = String.valueOf(i);
               if (k_str.length() == 1) {
					k_str = "0"+k_str;
			   }
               // Each entry is the year, the two-digit month and day, then the getInWeek label for
               // weekday 1-7.
               String weekday_str = year+month_str+k_str+DaysAction.getInWeek(weekday);
            
               System.out.println("对应日期和周几  weekday_str="+weekday_str);
               weekday_strs.add(weekday_str);
           }
           
           
           //如过date_between+beginday>days 表示进入下一个月
           if (beginday + between > days) {
				System.out.println("目前能够显示几天：showDays=" + (days - beginday));
				// d is the number of days left after this month's run, so the recursive call again
				// yields d+1 entries. For example, beginday 28 in a 30-day month with between 6
				// emits 28-30 here. Then d is 6-2-1=3, and the call from the next month's first
				// day emits days 1-4, seven entries in total.
				int d = between - (days - beginday) - 1;
				//获取下一个月的1号
				String ymd = DaysAction.getDays(year + month_str + days_str, 1);
				if (ymd != null && !"".equals(ymd.trim()) && ymd.length()>=8) {
				
					year = Integer.parseInt(ymd.substring(0, 4));
					month = Integer.parseInt(ymd.substring(4, 6));
					beginday = Integer.parseInt(ymd.substring(6, 8));
					
					String next_month_str;
					if (String.valueOf(month).length() == 1) {
						next_month_str = "0" + String.valueOf(month);
					} else {
						next_month_str = String.valueOf(month);
					}
					
					String dayStr = String.valueOf(beginday).length() == 1 ? "0"+String.valueOf(beginday) : String.valueOf(beginday);
					
					String nextYmd = year + next_month_str + dayStr;
					
					System.out.println("3 再调用之前  year=" + nextYmd + " between=" + d
							+ " beginday=" +beginday);
					
					//递归调用
					ArrayList<String> strs = DaysAction.getSomeDays(nextYmd,d);
					weekday_strs.addAll(strs);
				}
           }
           
		return weekday_strs;
	}
	
	
	/**
	 * Maps 1-7 to Monday through Sunday labels; any other number gives an empty string.
	 */
	public static String getInWeek(int weekday){
		String result = "";
		if (weekday == 1) {
			result = "周一";
		}else if (weekday == 2) {
			result = "周二";
		}else if (weekday == 3) {
			result = "周三";
		}else if (weekday == 4) {
			result = "周四";
		}else if (weekday == 5) {
			result = "周五";
		}else if (weekday == 6) {
			result = "周六";
		}else if (weekday == 7) {
			result = "周日";
		}
		return result;
	}
	
	/**
	 * Same weekday lookup as DateAction.dayOfWeek, but prefixed with 星期. An unparsable pTime
	 * leaves c at the current time, so today's weekday is named.
	 */
	public static String dayOfWeek(String pTime){ 
    	String res = "星期";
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
	
}
