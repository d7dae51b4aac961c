package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Cancelling the update required dialog leaves the app.
 */
final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	final CouponListFragment owner;

	ExitOnCancelListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onCancel(DialogInterface dialog) {
		// This finishes the whole host activity, not just the dialog or the fragment.
		owner.getActivity().finish();
	}
}
