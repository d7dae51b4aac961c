/*
 * Reads completed history periods in the background and passes them to
 * CouponHistoryAdapter.populate. That call runs in onPostExecute on the main thread, where the
 * adapter may be changed.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

final class LoadHistoryTask extends AsyncTask<Void, Void, ArrayList<CouponHistory>> {
	
	final CouponHistoryAdapter adapter;
	
	LoadHistoryTask(CouponHistoryAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    protected final ArrayList<CouponHistory> doInBackground(Void... params) {
		    	
    	// populate calls size() on this list, so it is expected to be non-null.
    	return DatabaseHelper.getInstance(null).getCompletedHistory();
    }
    
	@Override
    protected final void onPostExecute(ArrayList<CouponHistory> history) {
    	
    	adapter.populate(history);
    }
}
