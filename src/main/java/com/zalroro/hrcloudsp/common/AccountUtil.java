/*
 * Logs the user out locally. It blanks the stored account fields and the in-memory JSON cache,
 * then removes the cached order history file for this identity.
 */
package com.zalroro.hrcloudsp.common;

import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.io.File;

public class AccountUtil
{
	/**
	 * 清除账户相关信息
	 * 
	 * */
	public static void cleanAccount()
	{
		SaveDataGlobal.putString("token", null);
		SaveDataGlobal.putString("username", null);
		SaveDataGlobal.putString("phoneNumber", null);
		SaveDataGlobal.putBoolean("autologin", false);
		SaveDataGlobal.putString("userEmail", null);
		SaveDataGlobal.putString("userAddress", null);
		SaveDataGlobal.putString("mediCard", null);
		SaveDataGlobal.putString("mediCardType", null);
		SaveDataGlobal.putBoolean("homeAndScreen", false);
		SaveDataGlobal.putBoolean("homeAndScreen", false);

		RamDataGrobal.clearJsonObj();
		String tmpDir = RamDataGrobal.getTmpDir();
        // The path is built by string concatenation of the temp dir, the still-stored idcard and
        // histryOrder.dat, so a missing idcard becomes the text "null"; the same path key is then
        // set to null in RamDataGrobal.
        String strTmpFileName = tmpDir + SaveDataGlobal.getString("idcard", null)
                + File.separator + "histryOrder.dat";
        FileAction.deleteDir(strTmpFileName, true);
        RamDataGrobal.setJSONObject(strTmpFileName, null);
	}
	
}
