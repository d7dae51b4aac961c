package com.dorrirel.android.app.couponkeeper.billing;

import android.content.Intent;
import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.billing.error.ErrorInfo;
import com.dorrirel.android.app.couponkeeper.billing.util.Purchase;
import com.dorrirel.android.app.couponkeeper.billing.util.PurchaseResult;

final class PurchaseResultTask extends AsyncTask<Void, Void, PurchaseResult>
{
	private int requestCode;
    private Intent data;
    
    final BillingManager manager;
    
    PurchaseResultTask(BillingManager m) {
    	super();
    	manager = m;
    }

	@Override
	protected final PurchaseResult doInBackground(Void... params) {
		return purchaseInBackground(params);
	}

	@Override
	protected final void onPostExecute(PurchaseResult result) {
		deliverResult(result);
	}
	
	protected final PurchaseResult purchaseInBackground(Void... params) {
		return manager.iabHelper.handleActivityResult(requestCode, data);
	}
	
	protected final void deliverResult(PurchaseResult result) {
		ErrorInfo errorInfo = result.getResult();
		Purchase purchase = result.getPurchase();
		
		manager.purchaseFinishedListener.onPurchaseFinished(errorInfo, purchase);
	}
	
	public final void setRequestCode(int code) {
		this.requestCode = code;
	}
	
	public final void setData(Intent data) {
		this.data = data;
	}
}
