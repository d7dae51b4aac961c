package com.dorrirel.android.app.couponkeeper.billing;

import android.content.Intent;
import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.error.Purchase;
import com.dorrirel.android.app.couponkeeper.billing.error.PurchasePair;

/**
 * Parses the purchase activity result off the UI thread, then hands it to the same listener the
 * purchase flow uses.
 */
final class PurchaseResultTask extends AsyncTask<Void, Void, PurchasePair>
{
	private int requestCode;
    private Intent data;
    
    final BillingManager manager;
    
    PurchaseResultTask(BillingManager m) {
    	super();
    	manager = m;
    }

	@Override
	protected final PurchasePair doInBackground(Void... params) {
		return purchaseInBackground(params);
	}

	@Override
	protected final void onPostExecute(PurchasePair result) {
		deliverResult(result);
	}
	
	protected final PurchasePair purchaseInBackground(Void... params) {
		// iabHelper is read when the task runs, not when it was created.
		return manager.iabHelper.handleActivityResult(requestCode, data);
	}
	
	protected final void deliverResult(PurchasePair result) {
		// The first element is the result and the second the purchase.
		ErrorInfo errorInfo = result.getFirst();
		Purchase purchase = result.getSecond();
		
		manager.purchaseFinishedListener.onPurchaseFinished(errorInfo, purchase);
	}
	
	public final void setRequestCode(int code) {
		this.requestCode = code;
	}
	
	public final void setData(Intent data) {
		this.data = data;
	}
}
