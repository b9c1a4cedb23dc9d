/*
 * String helpers of several kinds: digit checks and digit-only number parsing, IPv4 dotted-quad
 * validation built on those two, substring extraction between markers, HTML and whitespace
 * stripping by regex, and mapping status and type codes to display labels.
 */
package com.zalroro.hrcloudsp.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringAction {
	/**
	 * True only for a non-empty string made entirely of ASCII digits; a sign, space or dot makes
	 * it false.
	 */
	public static boolean IsNumber(String strText)
	{
		boolean hz = false;
		if(strText == null || strText.length() <= 0) return hz;
		hz = true;
		char[] ch = strText.toCharArray();
		for(int i = 0; i < strText.length(); i++)
		{
			if(ch[i] < '0' || ch[i] > '9'){
				hz = false;
				break;
			}
		}
		return hz;
	}
	
	/**
	 * Non-digit characters are skipped, not rejected, so "a1b2" gives 12. A null or empty string
	 * gives 0, and very long digit runs overflow int without an error.
	 */
	public static int toNumber(String strText)
	{
		int hz = 0;
		if(strText == null || strText.length() <= 0) return hz;
		char[] ch = strText.toCharArray();
		for(int i = 0; i < strText.length(); i++)
		{
			if(ch[i] >= '0' && ch[i] <= '9')
			{
				hz *= 10;
				hz += ch[i] - '0';
			}
		}
		return hz;
	}
	
	public static boolean isIP(String strText)
	{
		boolean hz = false;
		if(strText == null) return hz;
		String[] lsItem = strText.trim().split("\\.");
		if(lsItem == null || lsItem.length != 4) return hz;
		hz = true;
		for (String item : lsItem) 
		{
			// Each part must be all digits and at most 255; leading zeros pass, so "001" is
			// accepted.
			if(!IsNumber(item) || toNumber(item) > 255){
				hz = false;
				break;
			}
		}

		return hz;
	}
	
	public static String findBetween(String strSrc,String strFrom,String strTo)
	{
		int iFrom = strSrc.indexOf(strFrom);
		if(iFrom >= 0){
			iFrom += strFrom.length();
			int iTo = strSrc.indexOf(strTo, iFrom);
			// Requiring iTo > iFrom means an empty span between the markers also returns null.
			if(iTo > iFrom)
			{
				return strSrc.substring(iFrom, iTo);
			}
		}
		return null;
	}
	public static String trim(String sText){
		return (sText !=null) ? sText.trim() : null;
	}
	/** 
	 * 去掉html标签 
	 */  
	public static String delHTMLTag(String htmlStr) {  
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式  
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式  
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式  
		String regEx_space = "\\s*"; // 定义空格，回车，换行符，制表符  
		
		Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);  
		Matcher m_space = p_space.matcher(htmlStr);  
		// Whitespace is removed everywhere first, so words in the remaining text run together.
		htmlStr = m_space.replaceAll(""); // 过滤空格回车标签 
		
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);  
		Matcher m_script = p_script.matcher(htmlStr);  
		htmlStr = m_script.replaceAll(""); // 过滤script标签  
		  
		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);  
		Matcher m_style = p_style.matcher(htmlStr);  
		htmlStr = m_style.replaceAll(""); // 过滤style标签  
		  
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);  
		Matcher m_html = p_html.matcher(htmlStr);  
		htmlStr = m_html.replaceAll(""); // 过滤html标签  
		  
		return htmlStr; // 返回文本字符串  
	}
	/**
	 * Each character is a weekday index, with '0' as Monday through '6' as Sunday; "02" gives
	 * "可预约:周一 周三 ". Other characters add "周 ", and an empty builder gives "".
	 */
	public static String resultStr(StringBuilder input){
		if(input!=null){
			char[] chars=input.toString().toCharArray();
			StringBuilder result=new StringBuilder();
			if(chars.length>0){
				result.append("可预约:");
				for(int i=0;i<chars.length;i++){
					result.append("周"+weekStr(chars[i])+" ");
				}
			}
			return result.toString();
		}
		return null;
	}
	public static String getschstate(String input){
		if(input!=null){
			// Priority order: any "0" gives "0"; otherwise "1" together with "2" gives "2", "1"
			// alone gives "1", and anything else gives "2".
			return input.contains("0")?"0":input.contains("1")?input.contains("2")?"2":"1":"2";
		}
		return "";
	}
	static String weekStr(char index){
		String str;
		if(index=='0'){
			str="一";
		}else if(index=='1'){
			str="二";
		}else if(index=='2'){
			str="三";
		}else if(index=='3'){
			str="四";
		}else if(index=='4'){
			str="五";
		}else if(index=='5'){
			str="六";
		}else if(index=='6'){
			str="日";
		}else{
			str="";
		}
		return str;
	}
	public static String delHTMLTag2(String htmlStr) {
		String regEx_space = "\\s*"; // 定义空格，回车，换行符，制表符
		// The character class matches literal dots, so every "." is removed after the whitespace.
		String regEx_point = "[.]*"; // 定义点
		Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
		Pattern p_point = Pattern.compile(regEx_point, Pattern.CASE_INSENSITIVE);
		Matcher m_point = p_point.matcher(htmlStr);
		htmlStr = m_point.replaceAll("");// 过滤点
		return htmlStr.trim(); // 返回文本字符串
	}

	/**
	 * 根据挂号状态和挂号日期 返回状态
	 */
	public static String getStateName(String stateCode,String judgeDate){
		String result = "";
		// The date flag is checked before the state code: "1" wins regardless of state, and any
		// value other than "0" or "1" gives "".
		if("1".equals(judgeDate)){//过号
			result = "已过号";
		}else if("0".equals(judgeDate)){//在有效期内
			// Within the valid period, state codes not listed here, such as "7", leave the result
			// empty.
			if("0".equals(stateCode) || "5".equals(stateCode)){
				result = "已挂号";
			}else if("1".equals(stateCode)){
				result = "未付费";
			}else if("2".equals(stateCode)){
				result = "支付失败"; 
			}else if("3".equals(stateCode) || "4".equals(stateCode)|| "6".equals(stateCode)){
				result = "已退号"; 
			}
		}else{
			result = "";
		}
		
		return result;
	}
	public static String  getCardNameById(String id){
		// Maps "1", "2" and "3" to card-type labels; any other id, including null, gives "".
		return "1".equals(id)?"就诊卡":"2".equals(id)?"健康卡":"3".equals(id)?"病历ID":"";
	}
	public static String getAmPm(String id){
		// Maps period codes "1" to "5" to their labels; any other id gives "".
		return "1".equals(id)?"上午":"2".equals(id)?"下午":"3".equals(id)?"白天":"4".equals(id)?"夜间":"5".equals(id)?"昼夜":"";
	}
}
