package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Cancel button of the search box: closes the search and drops the keyword.
 */
final class CloseSearchClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	CloseSearchClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(View view) {
		// The view argument is unused. closeSearch does the hiding and drops the keyword.
		owner.closeSearch();
	}
}
