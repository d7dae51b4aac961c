package com.dorrirel.android.app.couponkeeper.billing;

/**
 * This class implements the procedure of saving check results.
 * 
 */
class CheckResultListener {
	
	final LicenseChecker checker;
	
	CheckResultListener(LicenseChecker checker) {
		this.checker = checker;
	}
	
	/**
	 * Hands the result back to the checker that started the task; applyResult clears the
	 * in-progress flag, so this should run once per task.
	 */
	public void onResult(String licenseKey, int statusCode) {
		checker.applyResult(licenseKey, statusCode);
	}
}
