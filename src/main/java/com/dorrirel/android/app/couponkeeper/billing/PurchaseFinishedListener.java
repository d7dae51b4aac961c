package com.dorrirel.android.app.couponkeeper.billing;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.error.OnPurchaseFinishedListener;
import com.dorrirel.android.app.couponkeeper.billing.error.Purchase;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;

final class PurchaseFinishedListener implements OnPurchaseFinishedListener {
	final BillingManager manager;
	
	PurchaseFinishedListener(BillingManager m) {
		manager = m;
	}

	@Override
	public final void onPurchaseFinished(ErrorInfo result, Purchase purchase) {
		// State changes only on success for the managed sku. Results for other skus are still
		// reported below.
		if (!result.isFailure()) {
			if (purchase.getSku().equals(BillingManager.sku)) {
				manager.state = BillingManager.STATE_PURCHASED;
				manager.purchaseTime = purchase.getPurchaseTime();
				manager.purchaseOrderId = purchase.getPurchaseOrderId();				
				CouponAppManager.getInstance().saveScreenSize();
			}
		}
		
	    // When a listener is set, it hears every outcome, success or failure.
	    if (manager.resultListener != null) {
	    	manager.resultListener.onBillingResult(result);
	    }
	}
}
