package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a quantity plus tap to the coupon form.
 */
final class QuantityPlusClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	QuantityPlusClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The view is not read. The form alone changes the quantity field.
		fragment.incrementQuantity();
	}
}
