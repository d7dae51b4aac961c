package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the expiry date button to the coupon form.
 */
final class ExpiryDateClickListener implements View.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	ExpiryDateClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	public final void onClick(View view) {
		// The tapped view is ignored, and the form opens its own expiry dialog.
		fragment.showExpiryDialog();
	}

}
