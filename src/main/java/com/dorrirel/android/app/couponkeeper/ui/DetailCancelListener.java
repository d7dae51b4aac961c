package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the detail screen's delete and redeem dialogs: nothing to do, the dialog closes
 * by itself.
 */
final class DetailCancelListener implements DialogInterface.OnClickListener {
	final CouponDetailFragment owner;

	DetailCancelListener(CouponDetailFragment detailFragment) {
		owner = detailFragment;
	}

	/**
	 * The body is empty because the alert dialog closes itself after any button.
	 */
	public final void onClick(DialogInterface dialog, int which) {
	}
}
