package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Cancel button of the search box: closes the search and drops the keyword.
 */
final class SecondPanelClickListener implements View.OnClickListener {
	final CouponListFragment owner;

	SecondPanelClickListener(CouponListFragment fragment) {
		owner = fragment;
	}

	public final void onClick(View view) {
		owner.closeSearch();
	}
}
