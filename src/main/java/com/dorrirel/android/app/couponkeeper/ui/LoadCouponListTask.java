package com.dorrirel.android.app.couponkeeper.ui;

import android.os.AsyncTask;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;

/**
 * Reads the coupons of a list query off the main thread and hands them to the adapter.
 */
final class LoadCouponListTask extends AsyncTask<CouponListQueryParameter, Void, ArrayList> {

	final CouponListAdapter adapter;

	LoadCouponListTask(CouponListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final ArrayList doInBackground(CouponListQueryParameter... params) {
		// Only the first query parameter is read. getInstance is given a null context here.
		return DatabaseHelper.getInstance(null).getCouponList(params[0]);
	}

	@Override
	protected final void onPostExecute(ArrayList coupons) {
		// Runs on the UI thread, so the adapter is only changed there.
		adapter.setItems(coupons);
	}
}
