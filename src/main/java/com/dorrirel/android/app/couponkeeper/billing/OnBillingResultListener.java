package com.dorrirel.android.app.couponkeeper.billing;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;

/**
 * Receives the outcome of a purchase attempt, including the codes 2015 to 2019 set by
 * ProductVerifyTask.
 */
public interface OnBillingResultListener {
	public void onBillingResult(ErrorInfo result);	
}
