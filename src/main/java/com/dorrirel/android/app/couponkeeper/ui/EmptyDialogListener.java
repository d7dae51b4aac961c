package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

/**
 * Used as the button handler for dialogs where pressing the button should simply dismiss.
 */
final class EmptyDialogListener implements DialogInterface.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	EmptyDialogListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	// Intentionally does nothing; the dialog closes on its own.
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
