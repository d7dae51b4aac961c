package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the source date button to the coupon form.
 */
final class SourceDateClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	SourceDateClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The view is not read; only the form's date dialog method is called.
		fragment.showSourceDateDialog();
	}
}
