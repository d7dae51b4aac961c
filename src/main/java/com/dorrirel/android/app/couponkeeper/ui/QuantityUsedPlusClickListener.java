package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a used-quantity plus tap to the coupon form.
 */
final class QuantityUsedPlusClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	QuantityUsedPlusClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The view is not read. The form alone changes the used quantity field.
		fragment.incrementQuantityUsed();
	}
}
