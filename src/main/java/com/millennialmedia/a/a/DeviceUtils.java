/*
 * Static Android helpers that report whether any activity resolves an intent action, which kind of
 * network is connected, a multi-line debug report, and the app's package code path. The methods
 * share no state. getDebugInfo reads the BillingManager and LicenseChecker singletons along with
 * build fields and display metrics. With a null activity it leaves out the parts that need one.
 */
package com.millennialmedia.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;

import java.util.List;

public class DeviceUtils {

	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Only activities that match MATCH_DEFAULT_ONLY count, so an action with no
		// default-category handler yields false.
		if (resolveInfo.size() > 0) {
			return true;
		}
		return false;
	}

	// Returns 1 for a connected Wifi network, 2 for a connected mobile network, else 0.
	public static int getNetworkType(Context context) {

		// Stays 0 for a null context, or when neither network passes all three checks.
		int networkType = 0;
		if (context == null) {
			return networkType;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi is checked first, so when both networks are connected the result is 1.
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Check Wifi
		if (network != null && network.isAvailable() && network.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			networkType = 1;
		} else {
			// Check Data Connection
			network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// The mobile network is queried only when Wifi fails any of its checks.
			if (network != null && network.isAvailable() && network.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				networkType = 2;
			}
		}

		return networkType;
	}

	public static String getDebugInfo(Activity activity) {

		// Every appended entry starts with CRLF, so the report begins with a line break and uses
		// Windows-style line separators throughout.
		StringBuffer _tmpDebuginfo = new StringBuffer(200);
		_tmpDebuginfo.append("\r\n=====Debug Info=====");
		// App Version
		if (activity != null) {
			// Any failure while reading package info silently drops the version lines, and the
			// report continues.
			try {
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				_tmpDebuginfo.append("\r\nAPP Version Name: " + packageInfo.versionName);
				_tmpDebuginfo.append("\r\nAPP Version Code: " + packageInfo.versionCode);
				_tmpDebuginfo.append("\r\n");
			} catch (Exception e1) {
			}
		}
		// OS Version
		_tmpDebuginfo.append("\r\nOS Version: " + System.getProperty("os.version") + " (" + android.os.Build.VERSION.INCREMENTAL + ")");
		_tmpDebuginfo.append("\r\nOS API Level: " + android.os.Build.VERSION.SDK_INT);

		// Device Info
		_tmpDebuginfo.append("\r\nDevice: " + android.os.Build.DEVICE);
		_tmpDebuginfo.append("\r\nModel (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")");

		_tmpDebuginfo.append("\r\nManufacturer: " + android.os.Build.MANUFACTURER);
		_tmpDebuginfo.append("\r\nOther TAGS: " + android.os.Build.TAGS);

		// Other Flags
		int _tmpFlags = BillingManager.STATUS_ZERO;
		// A purchased state gives STATUS_ONE, raised to STATUS_TWO when LicenseChecker accepts the
		// purchase time. A pending state gives STATUS_THREE, and any other state keeps
		// STATUS_ZERO.
		if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED) {
			_tmpFlags = BillingManager.STATUS_ONE;
			if (LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime())) {
				_tmpFlags = BillingManager.STATUS_TWO;
			}
		} else if (BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PENDING) {
			_tmpFlags = BillingManager.STATUS_THREE;
		}
		_tmpDebuginfo.append("\r\nOther Flags: " + _tmpFlags);

		// Purchase Time Hash
		String _tmpPurcahseTimeHash = BillingManager.getInstance().getPurchaseTime();
		// The purchase-time line is added only when CommonUtils.isEmptyString returns false for
		// it.
		if (! android.support.v4.a.CommonUtils.isEmptyString(_tmpPurcahseTimeHash)) {
			_tmpDebuginfo.append("\r\nOther Flags(HASH): " + _tmpPurcahseTimeHash);
		}

		// Screen size
		if (activity != null) {
			// Display errors are swallowed like the version lookup, which leaves out only the
			// screen line.
			try {
				final Display display = activity.getWindowManager().getDefaultDisplay();
				final DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				_tmpDebuginfo.append("\r\nScreen Size: " + metrics.widthPixels + "x" + metrics.heightPixels + "(" + metrics.scaledDensity + ")");
			} catch (Exception e) {
			}
		}

		_tmpDebuginfo.append("\r\nSD Card State: " + Environment.getExternalStorageState());

		return _tmpDebuginfo.toString();
	}

	/**
	 * Unlike getNetworkType, a null context is not handled here.
	 */
	public static String getPackageCodePath(Context context) {
		// Goes through the application context, so the result is the app's own package code path
		// whichever context is passed.
		return context.getApplicationContext().getPackageCodePath();
	}

}
