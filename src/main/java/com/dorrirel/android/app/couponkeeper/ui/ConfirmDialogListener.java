package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final CouponDetailFragment owner;

	ConfirmDialogListener(CouponDetailFragment detailFragment) {
		owner = detailFragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		owner.deleteCoupon();
	}
}
