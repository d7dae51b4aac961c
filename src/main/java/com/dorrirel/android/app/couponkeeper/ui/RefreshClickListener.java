package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * "Continue" of the first UPC scan warning: starts the scanner.
 */
final class RefreshClickListener implements DialogInterface.OnClickListener {
	final CouponListFragment owner;

	RefreshClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.launchUpcScanner();
	}
}
