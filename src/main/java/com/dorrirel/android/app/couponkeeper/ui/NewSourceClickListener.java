package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the add-source button to the coupon form.
 */
final class NewSourceClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	NewSourceClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The tapped view is not used; only the form's dialog method is called.
		fragment.showNewSourceDialog();
	}
}
