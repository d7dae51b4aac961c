package com.dorrirel.android.app.couponkeeper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.SecureRandom;
import java.util.Date;

public final class AppSettings {
	private static SharedPreferences prefs;
	
	private static final String KEY_APP_VERSION = "SETTING_KEY_APP_VERSION";
	private static final String KEY_LAST_CHECK_TIME = "SETTING_KEY_LAST_CHECK_TIME";
	
	private static final String KEY_HASH_SEED = "SETTING_KEY_HASH_SEED";
	private static final String KEY_PRODUCT_UPC = "SETTING_KEY_PRODUCT_UPC";
	private static final String KEY_SCAN_LIMIT_NOTIFIED = "SETTING_KEY_SCAN_LIMIT_NOTIFIED";
	
	public final void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The first read stores 134 and returns it; later reads return the stored value.
	 */
	public final int getAppVersion() {
		int res = 0;
		if (prefs.contains(KEY_APP_VERSION)) {
			res = prefs.getInt(KEY_APP_VERSION, 0);
		} else {
			res = 134;
			saveAppVersion();
		}
		
		return res;
	}
	
	public final void saveAppVersion() {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_APP_VERSION, 134);
        editor.commit();
	}
	
	public final Date getLastCheckTime() {
		Date res = new Date(0);
		
		if (prefs.contains(KEY_LAST_CHECK_TIME)) {
			long mils = prefs.getLong(KEY_LAST_CHECK_TIME, 0);
			res = new Date(mils * 1000L);
		} 
		
		return res;
	}
	
	public final void saveLastCheckTime() {
		long current = new Date().getTime() / 1000L;
		
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_CHECK_TIME, current);
        editor.commit();
	}
	
	public final int getProductUpc() {
		int res = 0;
		
		if (prefs.contains(KEY_PRODUCT_UPC)) {
			res = prefs.getInt(KEY_PRODUCT_UPC, 0);
		} else {
			// A missing value is stored as 0, so later reads find the key.
			setProductUpc(0);
		}
		
		return res;
	}
	
	public final void setProductUpc(int number) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_PRODUCT_UPC, number);
        editor.commit();
	}
	
	public final int getHashSeed() {
		int res = 0;
		
		if (prefs.contains(KEY_HASH_SEED)) {
			// With mul 10 and value 5, saveHashSeed stored 10*10113 + 5*17 - 3 = 101212. (101212 +
			// 3) % 10113 = 85, and 85 / 17 = 5. This holds while value*17 stays below 10113.
			int stored = prefs.getInt(KEY_HASH_SEED, 0);
			// Undo the scrambling applied in saveHashSeed
			res = (stored + 3) % 10113 / 17;
		} else {
			saveHashSeed(0);
		}
		
		return res;
	}
	
	private void saveHashSeed(int number) {
		// Scramble the value with a random multiplier before storing it
		int mul = Math.abs(new SecureRandom().nextInt()) % 57 + 3;
		// The modulo on read removes the mul * 10113 part. With mul at most 59, 59*10113 + 100*17
		// - 3 = 598364, which fits an int.
		int seed = mul * 10113 + number * 17 - 3;
		
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_HASH_SEED, seed);
        editor.commit();
	}
	
	public final void incrementHashSeed() {
		int seed = getHashSeed();
		seed = seed + 1;
		
		// The cap at 100 keeps 100*17 = 1700 below 10113, so decoding gives the saved value back.
		if (seed > 100) {
			seed = 100;
		}
		saveHashSeed(seed);
	}
	
	public final boolean isScanLimitNotified() {
		boolean res = false;
		
		if (prefs.contains(KEY_SCAN_LIMIT_NOTIFIED)) {
			res = prefs.getBoolean(KEY_SCAN_LIMIT_NOTIFIED, false);
		} else {
			// The first read stores false.
			setScanLimitNotified(false);
		}
		
		return res;
	}
	
	public final void setScanLimitNotified(boolean notified) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SCAN_LIMIT_NOTIFIED, notified);
        editor.commit();
	}
}
