package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here adds a new coupon.
 */
final class AboutClickListener implements View.OnClickListener {

	final FoundCouponFragment fragment;

	AboutClickListener(FoundCouponFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.addNewCoupon();
	}
}
