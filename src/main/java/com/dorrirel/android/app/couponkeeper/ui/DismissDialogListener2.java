package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final CouponDetailFragment owner;

	DismissDialogListener2(CouponDetailFragment detailFragment) {
		owner = detailFragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
