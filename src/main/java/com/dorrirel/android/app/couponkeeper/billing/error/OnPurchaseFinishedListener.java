package com.dorrirel.android.app.couponkeeper.billing.error;

public interface OnPurchaseFinishedListener {
	
	/**
	 * purchase is null whenever result is a failure.
	 */
	void onPurchaseFinished(ErrorInfo result, Purchase purchase);
}
