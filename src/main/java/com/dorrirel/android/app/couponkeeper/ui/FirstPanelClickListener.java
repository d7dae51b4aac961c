package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Sort button of the coupon list: opens the filter and sort screen.
 */
final class FirstPanelClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	FirstPanelClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(View view) {
		owner.openFilterScreen();
	}
}
