package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the clear-source-date button to the coupon form.
 */
final class ClearSourceDateClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	ClearSourceDateClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The tapped view is ignored, and the form clears the date.
		fragment.clearSourceDate();
	}
}
