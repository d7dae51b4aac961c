package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Opens the side menu from the title menu button of the coupon form.
 */
final class HeaderClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	HeaderClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The view argument is unused, and the form handles opening the menu.
		fragment.openMainMenu();
	}
}
