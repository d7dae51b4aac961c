package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the clear-expiry button to the coupon form, which toggles "never expires".
 */
final class NoExpiryClickListener implements View.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	NoExpiryClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	final public void onClick(View view) {
		// The view is not read. The form keeps the state that each tap flips.
		fragment.toggleNoExpiry();
	}
}
