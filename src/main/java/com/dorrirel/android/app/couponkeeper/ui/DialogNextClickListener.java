package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here starts the search.
 */
final class DialogNextClickListener implements View.OnClickListener {

	final AddCouponFragment fragment;

	DialogNextClickListener(AddCouponFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		fragment.startSearch();
	}
}
