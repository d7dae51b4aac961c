package com.dorrirel.android.app.couponkeeper.billing.error;

import android.os.AsyncTask;

import java.util.List;

final class InventoryQueryTask extends AsyncTask<Void, Void, ErrorInfo> 
{
	private final boolean querySkuDetails;
	private final List<String> moreSkus;
	private final InventoryListener listener;
	private Inventory inventory;
	
	final BillingHelper helper;
	
	InventoryQueryTask(BillingHelper helper, boolean querySkuDetails, List<String> moreSkus, InventoryListener listener) {
		super();
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.listener = listener;
	}
	
	/**
	 * Runs on a background thread. A ServerException becomes the result, and inventory stays null.
	 */
	@Override
	protected final ErrorInfo doInBackground(Void... params) {
		try {
			inventory = helper.queryInventory(querySkuDetails, moreSkus);
			return new ErrorInfo(0, "Inventory refresh successful.");
		} catch (ServerException ex) {
			return ex.getError();
		}
	}
	
	@Override
	protected final void onPostExecute(ErrorInfo result) {
		// Runs on the main thread and clears the flag before calling the listener, so the listener
		// can start another query.
		helper.asyncInProgress = false;
		listener.onInventoryResult(result, inventory);
	}
}
