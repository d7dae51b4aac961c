package com.dorrirel.android.app.couponkeeper.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.a.CommonUtils;

import java.util.Date;

/**
 * Reads and writes billing check times and flags in the default shared preferences.
 */
public final class BillingSettings {
	/**
	 * Static, so init on any instance sets it for all of them; init must run before any other
	 * method.
	 */
	private static SharedPreferences prefs;
	
	private static final String KEY_LAST_CHECK_NEW_VERSION = "SETTING_KEY_LAST_CHECK_NEW_VERSION";
	private static final String KEY_LAST_CHECK_MINOR_UPGRADE = "SETTING_KEY_LAST_CHECK_MINOR_UPGRADE";
	private static final String KEY_LAST_CHECK_MAJOR_UPGRADE = "SETTING_KEY_LAST_CHECK_MAJOR_UPGRADE";
	
	private static final String KEY_FANQUAN_HASH = "SETTING_KEY_LAST_FANQUAN_HASH_7";
	private static final String KEY_MAX_SCAN_FLAG = "SETTING_KEY_LAST_MAX_SCAN_FLAG";
	
	public final void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Returns Date(0) when nothing was saved. Times are kept in whole seconds and scaled back,
	 * e.g. a stored 1,500,000,000 becomes 1,500,000,000,000 ms.
	 */
	public final Date getLastCheckNewVersion() {
		Date res = new Date(0);
		
		if (prefs.contains(KEY_LAST_CHECK_NEW_VERSION)) {
			long mils = prefs.getLong(KEY_LAST_CHECK_NEW_VERSION, 0);
			res = new Date(mils * 1000L);
		} 
		
		return res;
	}
	
	public final void saveLastCheckNewVersion() {
		// Milliseconds divided down to seconds, so the sub-second part is dropped.
		long current = new Date().getTime() / 1000L;
		
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_CHECK_NEW_VERSION, current);
        editor.commit();
	}
	
	public final Date getLastCheckMinorUpgrade() {
		Date res = new Date(0);
		
		if (prefs.contains(KEY_LAST_CHECK_MINOR_UPGRADE)) {
			long mils = prefs.getLong(KEY_LAST_CHECK_MINOR_UPGRADE, 0);
			res = new Date(mils * 1000L);
		} 
		
		return res;
	}
	
	public final void saveLastCheckMinorUpgrade() {
		long current = new Date().getTime() / 1000L;
		
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_CHECK_MINOR_UPGRADE, current);
        editor.commit();
	}
	
	/**
	 * Unlike the other time getters, this returns null rather than Date(0) when nothing was saved.
	 */
	public final Date getLastCheckMajorUpgrade() {
		Date res = null;
		
		if (prefs.contains(KEY_LAST_CHECK_MAJOR_UPGRADE)) {
			long mils = prefs.getLong(KEY_LAST_CHECK_MAJOR_UPGRADE, 0);
			res = new Date(mils * 1000L);
		} 
		
		return res;
	}
	
	public final void saveLastCheckMajorUpgrade() {
		long current = new Date().getTime() / 1000L;
		
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_CHECK_MAJOR_UPGRADE, current);
        editor.commit();
	}
	
	public final String getFanquanHash() {
		String res = null;
		
		if (prefs.contains(KEY_FANQUAN_HASH)) {
			res = prefs.getString(KEY_FANQUAN_HASH, null);
		}
		
		return res;
	}
	
	public final void setFanquanHash(String value) {
		// Empty values are not written, so the earlier hash is kept.
		if (!CommonUtils.isEmptyString(value)) {
			SharedPreferences.Editor editor = prefs.edit();
	        editor.putString(KEY_FANQUAN_HASH, value);
	        editor.commit();
		}
	}
	
	public final int getMaxScanFlag() {
		// -1 when the flag was never set.
		int res = -1;
		
		if (prefs.contains(KEY_MAX_SCAN_FLAG)) {
			res = prefs.getInt(KEY_MAX_SCAN_FLAG, -1);
		}
		
		return res;
	}
	
	public final void setMaxScanFlag(int value) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_MAX_SCAN_FLAG, value);
        editor.commit();
	}
}
