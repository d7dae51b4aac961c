package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a quantity minus tap to the coupon form.
 */
final class QuantityMinusClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	QuantityMinusClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The view is not read. The form alone changes the quantity field.
		fragment.decrementQuantity();
	}
}
