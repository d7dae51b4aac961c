package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the clear-source-date button to the coupon form.
 */
final class ThirdActionClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	ThirdActionClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.clearSourceDate();
	}
}
