package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a used-quantity minus tap to the coupon form.
 */
final class SixthActionClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	SixthActionClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.decrementQuantityUsed();
	}
}
