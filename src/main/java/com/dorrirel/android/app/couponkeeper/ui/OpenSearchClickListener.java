package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Search button of the coupon list: shows the search box.
 */
final class OpenSearchClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	OpenSearchClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(View view) {
		// Passes null because a button tap carries no text to search for.
		owner.openSearch(null);
	}
}
