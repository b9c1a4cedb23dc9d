/*
 * Static helpers that query Android connectivity, Wi-Fi and telephony services.
 * checkNetworkAvailable reports whether an active network exists and also stores that answer in a
 * shared static flag. getNetWorkType checks Wi-Fi before mobile data and returns a label string.
 * The other helpers read or switch on the Wi-Fi radio, and guess a Chinese SIM from the subscriber
 * ID prefix.
 */
package com.zalroro.hrcloudsp.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	/**
	 * Holds the result of the most recent checkNetworkAvailable call and stays false until that
	 * method has run once.
	 */
	public static boolean isNetConnective = false;
	public static boolean checkNetworkAvailable(Context context){
		ConnectivityManager conn = (ConnectivityManager)context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable())
			isNetConnective = true;
		else isNetConnective = false;
		return isNetConnective;
	}
	public static String getNetWorkType(Context context){
		String typeString = "Unknown";

		PackageManager localPackageManager = context.getPackageManager();
		// Without the network-state permission the method returns "Unknown" before it queries
		// ConnectivityManager.
		if (localPackageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
		{
			return typeString;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return typeString;
		}
		NetworkInfo localNetworkInfo1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi is tested first, so a device connected to both Wi-Fi and mobile data reports
		// "WIFI".
		if (localNetworkInfo1.getState() == NetworkInfo.State.CONNECTED)
		{
			return "WIFI";
		}

		NetworkInfo localNetworkInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((localNetworkInfo2 == null) || (localNetworkInfo2.getState() != NetworkInfo.State.CONNECTED))
		{
			return typeString;
		}
		// Any connected mobile network gets this label, whatever its radio generation.
		typeString = "GPRS";
		return typeString;
	}
	private static int wifi;
	public static boolean isWiFiEnabled(Context inContext){
        // Uses the application context for the system service rather than the context passed in.
        Context context = inContext.getApplicationContext();
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
	}
	public static boolean isWiFiActive(Context inContext) {
	    Context context = inContext.getApplicationContext();
	    ConnectivityManager connectivity = (ConnectivityManager) context
	        .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] info = connectivity.getAllNetworkInfo();
	    if (info != null) {
	        for (int i = 0; i < info.length; i++) {
	            // Only an exact type name of "WIFI" that is also connected counts; the loop
	            // returns on the first match.
	            if (info[i].getTypeName().equals("WIFI")
	                && info[i].isConnected()) {
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	public static void enableWiFi(Context context){
		WifiManager wifiManager = (WifiManager)context.getSystemService (Context.WIFI_SERVICE);
		boolean enabled = wifiManager.isWifiEnabled();
		// Turns Wi-Fi on only when it is neither enabled nor already enabling, so repeated calls
		// do not re-issue the request.
		boolean wifiNowUpdating = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
		if (!wifiNowUpdating && !enabled){
		    wifiManager.setWifiEnabled(true);
		}
	}
	public static boolean judgeChina(Context context){
		TelephonyManager telManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId returns null when no subscriber ID is available, and the null check then
        // gives false.
        String imsi = telManager.getSubscriberId();
        // 460 是中国的移动国家码
        return imsi != null && imsi.startsWith("460");
	}
	
}
