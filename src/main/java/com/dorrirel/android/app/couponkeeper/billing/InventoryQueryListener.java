package com.dorrirel.android.app.couponkeeper.billing;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.error.Inventory;
import com.dorrirel.android.app.couponkeeper.billing.error.InventoryListener;

/**
 * Sends the asynchronous inventory result to the manager, so both query paths go through
 * handleInventory.
 */
final class InventoryQueryListener implements InventoryListener
{
	final BillingManager manager;
	
	InventoryQueryListener(BillingManager m) {
		manager = m;
	}
	
	@Override
	public final void onInventoryResult(ErrorInfo result, Inventory inventory) {
		manager.handleInventory(result, inventory);
	}
}
