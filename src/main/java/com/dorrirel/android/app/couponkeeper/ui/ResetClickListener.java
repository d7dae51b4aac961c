package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a Reset button tap to the owning detail fragment.
 */
final class ResetClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	ResetClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.showImageMenu();
	}
}
