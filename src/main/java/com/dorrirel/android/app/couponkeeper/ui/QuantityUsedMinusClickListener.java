package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a used-quantity minus tap to the coupon form.
 */
final class QuantityUsedMinusClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	QuantityUsedMinusClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The view is not read. The form alone changes the used quantity field.
		fragment.decrementQuantityUsed();
	}
}
