package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards an Add button tap to the owning detail fragment.
 */
final class AddClickListener implements View.OnClickListener {
	
	final CouponDetailRequest fragment;
	
	AddClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}
	
	@Override
	public final void onClick(View view) {
		fragment.showExpiryDialog();
	}

}
