package com.dorrirel.android.app.couponkeeper.billing;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.util.Inventory;
import com.dorrirel.android.app.couponkeeper.billing.util.OnInventoryQueriedListener;

final class InventoryQueryListener implements OnInventoryQueriedListener
{
	final BillingManager manager;
	
	InventoryQueryListener(BillingManager m) {
		manager = m;
	}
	
	@Override
	public final void onInventoryQueried(ErrorInfo result, Inventory inventory) {
		manager.handleInventory(result, inventory);
	}
}
