/*
 * Keeps an authentication token in saved data current. setLatestToken checks whether a token
 * exists and whether ifTokenExpire reports it stale. If so, it posts request code 100102 carrying
 * the saved system code and the Base64 of the MD5 of the saved password. The reply arrives later
 * in oLsner, which stores token, timeout and connTime back into SaveDataGlobal and cancels the
 * shared task manager. Callers therefore cannot expect a fresh token right after setLatestToken
 * returns.
 */
package com.zalroro.hrcloudsp.activity.multiregion;

import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.Base64Util;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.Md5Encrypt;
import com.zalroro.hrcloudsp.common.Utils;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestTokenUtils {
	
	/**
	 * One manager is shared by every call, and the listener cancels its task once a reply is
	 * handled.
	 */
	private static AsyncTaskManager2 asyncTaskManager2 = new AsyncTaskManager2();
	
		/**
		 * 没有token或token已过期时，请求新的token
		 */
		public static void setLatestToken(){
			String post_token = SaveDataGlobal.getString("token", "");
			
			//没token||token过期，就请求token
			if(Utils.isEmpty(post_token)|| ifTokenExpire()){
				try{
					JSONObject json = new JSONObject();
					
					json.put("authCode", SaveDataGlobal.getString("sysCode", null));
					json.put("password", Base64Util.encode(Md5Encrypt.md5(SaveDataGlobal.getString("authPsw", null))));
					
					// Errors while building or posting the request are only logged, and no retry
					// follows.
					asyncTaskManager2.startAsyncTask("100102", json.toString(), "", oLsner, 0);
				}catch(Exception e){
					LogUtil.e(e.toString());
				}
	
			}
			
		}
		
		/**
		 * 计算token是否过期
		 * 
		 * @return boolean true-失效；false-有效
		 */
		public static boolean ifTokenExpire() {
			long diff;
			String timeout = SaveDataGlobal.getString("timeout", "");	//token有效时间
			String connTime = SaveDataGlobal.getString("connTime", "");	//token最后请求时间
			// A missing timeout or connTime counts as expired. Both must parse as long values in
			// milliseconds, since connTime is subtracted from System.currentTimeMillis.
			if(Utils.isEmpty(timeout) || Utils.isEmpty(connTime)){
				return true;
			}else{
				long currentTimeString = System.currentTimeMillis();//当前时间
				
				diff = currentTimeString-Long.parseLong(connTime);
				
				// The token is valid only while elapsed time is below timeout and a token is
				// saved. For example, connTime 5000 ms ago with timeout 7200000 gives 5000 -
				// 7200000 < 0, so the result is false. Elapsed time equal to the timeout already
				// counts as expired.
				if((diff-Long.parseLong(timeout))<0 && SaveDataGlobal.getString("token", null)!=null){
					return false;
				}else{
					return true;
				}
			}
			
		}

		private static AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2(){

			@Override
			public void onDataRecv(String paramJSON, int iCode) {
				JSONObject jsonObj;
				JSONObject data;
				String token,timeout;
				// When the reply text cannot be parsed, nothing is written and the saved token
				// values stay as they were. The finally block still cancels the task, so the
				// manager is released either way.
				try{
					jsonObj = new JSONObject(paramJSON);
					data=  JsonUtil.getJsonObj(jsonObj, "data");
					token = JsonUtil.getStr(data, "token");
					timeout = JsonUtil.getStr(data, "timeout");
					String connTime = JsonUtil.getStr(data, "connTime");
					SaveDataGlobal.putString("token", token);
					SaveDataGlobal.putString("timeout", timeout);
					SaveDataGlobal.putString("connTime", connTime);
					
				}catch(JSONException e){
					LogUtil.e(e.toString());
				}finally{
					asyncTaskManager2.cancelAsyncTask();
				}
				
			}
			
		};
}
