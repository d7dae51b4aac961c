/*
 * Callback that receives an inventory query's ErrorInfo together with the resulting Inventory.
 */
package com.dorrirel.android.app.couponkeeper.billing.error;

public interface InventoryListener {
	
	void onInventoryResult(ErrorInfo result, Inventory inv);
}
