package com.dorrirel.android.app.couponkeeper.ui;

import android.content.DialogInterface;

final class DeleteCouponConfirmListener implements DialogInterface.OnClickListener {
	final CouponDetailFragment owner;

	DeleteCouponConfirmListener(CouponDetailFragment detailFragment) {
		owner = detailFragment;
	}

	/**
	 * The button index is ignored, and the delete happens right on this click.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		owner.deleteCoupon();
	}
}
