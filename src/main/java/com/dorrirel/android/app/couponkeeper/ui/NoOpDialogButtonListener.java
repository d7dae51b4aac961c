package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * "Later" of the new version dialog: nothing to do, the dialog closes by itself.
 */
final class NoOpDialogButtonListener implements DialogInterface.OnClickListener {
	final CouponListFragment owner;

	NoOpDialogButtonListener(CouponListFragment fragment) {
		owner = fragment;
	}

	/**
	 * Left empty because AlertDialog dismisses the dialog after any button click.
	 */
	public final void onClick(DialogInterface dialog, int which) {
	}
}
