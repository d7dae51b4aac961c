package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a Show button tap to the owning detail fragment.
 */
final class ShowClickListener implements View.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	ShowClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	final public void onClick(View view) {
		fragment.toggleNoExpiry();
	}
}
