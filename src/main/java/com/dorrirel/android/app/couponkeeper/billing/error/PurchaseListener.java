/*
 * Callback that receives the outcome of a purchase flow as an ErrorInfo.
 */
package com.dorrirel.android.app.couponkeeper.billing.error;

public interface PurchaseListener {
	
	void onPurchaseResult(ErrorInfo errObj);

}
