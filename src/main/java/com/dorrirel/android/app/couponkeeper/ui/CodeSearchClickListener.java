package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Search button of the add screen: starts the coupon code search.
 */
final class CodeSearchClickListener implements View.OnClickListener {

	final AddCouponFragment fragment;

	CodeSearchClickListener(AddCouponFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		// The tapped view is ignored, and the fragment runs the whole search.
		fragment.startSearch();
	}
}
