/*
 * A process-wide singleton over the "jc6SystemSetting" preferences file. It reads the stored
 * account ID, sign and IP address, returning null when a value is missing, and stores one
 * per-account flag for whether a site exists.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemPreferences {

	private static SystemPreferences preferences = null;

	SharedPreferences mSharedPreferences = null;

	private SystemPreferences(Context context) {
		mSharedPreferences = context.getSharedPreferences("jc6SystemSetting", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context opens the file; contexts passed on later calls are ignored.
	 */
	public synchronized static SystemPreferences getPreferences(
			Context context) {
		if (null == preferences) {
			preferences = new SystemPreferences(context);
		}

		return preferences;
	}
	
	public String getAccountId() {
		return mSharedPreferences.getString("AccountId", null);
	}
	
	public String getSign() {
		return mSharedPreferences.getString("Sign", null);
	}
	
	public String getIpAddress() {
		return mSharedPreferences.getString("IpAddress", null);
	}
	
	public void SaveAccountId() {
		
	}

	public void save() {
		
	}

	public void clear() {
		
		mSharedPreferences.edit().clear().commit();
	}

	public void dump() {
		
	}
	
	/**
	 * The key is written with Configure.getACCOUNTID() but read with the stored AccountId, so both
	 * must hold the same ID for the flag to round-trip.
	 */
	public void saveHasSite(boolean hasSite) {
		mSharedPreferences
		.edit()
		.putBoolean(Configure.getACCOUNTID() + "_hasSite", hasSite)
		.commit();
	}
	
	public boolean getHasSite() {
		return mSharedPreferences.getBoolean(getAccountId() + "_hasSite", false);
	}

}
