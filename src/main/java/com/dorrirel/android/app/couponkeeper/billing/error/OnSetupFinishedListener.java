package com.dorrirel.android.app.couponkeeper.billing.error;

public interface OnSetupFinishedListener {
	
	/**
	 * result.isSuccess() is true only for response code 0.
	 */
	void onSetupFinished(ErrorInfo result);
}
