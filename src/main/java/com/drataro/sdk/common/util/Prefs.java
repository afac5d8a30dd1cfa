/*
 * Thin wrapper over the "pref_pms" SharedPreferences file, opened with MODE_MULTI_PROCESS. Getters
 * fall back to false, -1 or "" when a key is absent or reading fails. Each put goes through one
 * shared editor and commits synchronously before returning.
 */
package com.drataro.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drataro.sdk.IPMSConsts;

public class Prefs implements IPMSConsts {
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;

	public Prefs(Context context) {
		prefs = context.getSharedPreferences("pref_pms", Context.MODE_MULTI_PROCESS);
		// The editor is created once and reused by every put on this instance.
		edit = prefs.edit();
	}

	/**
	 * 
	 * @return BOOLEAN
	 */
	public Boolean getBoolean(String key) {
		Boolean result = false;
		try {
			result = prefs.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @param key
	 * @return INT
	 */
	public int getInt(String key) {
		// -1 marks an absent key, so a stored -1 cannot be told apart from none.
		int result = -1;
		try {
			result = prefs.getInt(key, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @param key
	 * @return String
	 */
	public String getString(String key) {
		String result = "";
		try {
			result = prefs.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void putBoolean(String key, boolean value) {
		try {
			this.edit.putBoolean(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit runs even when the put threw, writing any earlier pending edits; its boolean
		// result is not checked.
		this.edit.commit();
	}

	public void putInt(String key, int value) {
		try {
			this.edit.putInt(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.edit.commit();
	}

	public void putString(String key, String value) {
		try {
			this.edit.putString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.edit.commit();
	}
}
