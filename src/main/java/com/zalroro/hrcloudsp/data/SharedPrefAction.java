/*
 * Wraps Android SharedPreferences so that each get falls back to false, 0 or null before open has
 * run, and each put commits synchronously and reports whether the write succeeded.
 */
package com.zalroro.hrcloudsp.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefAction
{
	/**
	 * Static, so all instances share one preference file and each open call rebinds it for every
	 * instance.
	 */
	private static SharedPreferences Obj = null;
	
	public void open(Context ct, String fileName)
	{
		// Mode 0 is Context.MODE_PRIVATE, which keeps the file readable only by this app.
		Obj = ct.getSharedPreferences(fileName, 0);
	}

	public boolean getBoolean(String key, boolean value)
	{
		// Before open the caller's default is ignored and false is returned.
		if (Obj != null)
			return Obj.getBoolean(key, value);
		return false;
	}

	public boolean putBoolean(String key, boolean value)
	{
		boolean hz = false;

		if (Obj != null) {
			SharedPreferences.Editor edit = Obj.edit();
			edit.putBoolean(key, value);
			// commit writes to disk before returning and yields false if the write fails; storing
			// null through putString removes the key.
			hz = edit.commit();
		}

		return hz;
	}

	public int getInt(String key, int value)
	{
		if (Obj != null)
			return Obj.getInt(key, value);
		return 0;
	}

	public boolean putInt(String key, int value)
	{
		boolean hz = false;

		if (Obj != null) {
			SharedPreferences.Editor edit = Obj.edit();
			edit.putInt(key, value);
			hz = edit.commit();
		}

		return hz;
	}

	public String getString(String key, String value)
	{
		if (Obj != null)
			return Obj.getString(key, value);
		return null;
	}

	public boolean putString(String key, String value)
	{
		boolean hz = false;

		if (Obj != null) {
			SharedPreferences.Editor edit = Obj.edit();
			edit.putString(key, value);
			hz = edit.commit();
		}

		return hz;
	}

	public long getLong(String key, long value)
	{
		if (Obj != null)
			return Obj.getLong(key, value);
		return 0;
	}

	public boolean putLong(String key, long value)
	{
		boolean hz = false;

		if (Obj != null) {
			SharedPreferences.Editor edit = Obj.edit();
			edit.putLong(key, value);
			hz = edit.commit();
		}

		return hz;
	}
}
