package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * "Continue" of the first UPC scan warning: starts the scanner.
 */
final class LaunchUpcScannerListener implements DialogInterface.OnClickListener {
	final CouponListFragment owner;

	LaunchUpcScannerListener(CouponListFragment fragment) {
		owner = fragment;
	}

	/**
	 * AlertDialog closes itself after the click, so only the scanner is started here.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		owner.launchUpcScanner();
	}
}
