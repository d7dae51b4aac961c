package com.dorrirel.android.app.couponkeeper.billing;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.error.OnSetupFinishedListener;

final class BillingSetupListener implements OnSetupFinishedListener
{
	final BillingManager manager;
	
	BillingSetupListener(BillingManager m) {
		manager = m;
	}
	
	/**
	 * On failure premium becomes false and no inventory is queried. On success the inventory query
	 * starts asynchronously.
	 */
	@Override
	public final void onSetupFinished(ErrorInfo result) {
    	if (!result.isSuccess()) {
    		manager.premium = false;
    	} else {
    		manager.queryInventoryAsync();
    	}
	}
}
