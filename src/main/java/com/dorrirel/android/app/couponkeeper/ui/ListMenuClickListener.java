package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Opens the main menu from the coupon list's title bar.
 */
final class ListMenuClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	ListMenuClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	/**
	 * The tapped view is not read; any tap opens the menu.
	 */
	public final void onClick(View view) {
		owner.openMainMenu();
	}
}
