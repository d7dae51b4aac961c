package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Scan button of the search box: finds coupons for a scanned product UPC.
 */
final class UpcScanClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	UpcScanClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(View view) {
		// The view is ignored; every tap starts the UPC scan.
		owner.startUpcScan();
	}
}
