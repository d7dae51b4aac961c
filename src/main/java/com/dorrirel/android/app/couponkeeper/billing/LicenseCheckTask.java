/*
 * Performs one remote status lookup for a license key and hands the code to the listener, which
 * saves it and clears the checker's in-progress flag.
 */
package com.dorrirel.android.app.couponkeeper.billing;

final class LicenseCheckTask implements Runnable {

	final LicenseChecker checker;
	private final String licenseKey;
	private final CheckResultListener callback;
	
	LicenseCheckTask(LicenseChecker checker, String licenseKey, CheckResultListener callback) {
		this.checker = checker;
		this.licenseKey = licenseKey;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		// -1 stays when the lookup throws; applyResult then saves nothing but still resets the
		// flag.
		int statusCode = -1;
		try {
			statusCode = checker.fetchStatusCode(licenseKey);
		} catch (Exception e) {
			// do nothing if occurs
		}
		
		callback.onResult(licenseKey, statusCode);
	}

}
