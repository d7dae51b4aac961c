package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Adds the scanned coupon as a new one.
 */
final class AddNewCouponClickListener implements View.OnClickListener {

	final FoundCouponFragment fragment;

	AddNewCouponClickListener(FoundCouponFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The tapped view is ignored, and all the work is done in the fragment.
	 */
	public final void onClick(View view) {
		fragment.addNewCoupon();
	}
}
