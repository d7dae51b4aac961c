package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Sort button of the coupon list: opens the filter and sort screen.
 */
final class SortButtonClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	SortButtonClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(View view) {
		// The view is ignored; every tap opens the filter screen.
		owner.openFilterScreen();
	}
}
