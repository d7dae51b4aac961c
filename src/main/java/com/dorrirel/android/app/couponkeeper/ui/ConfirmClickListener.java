package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a Confirm button tap to the owning detail fragment.
 */
final class ConfirmClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	ConfirmClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.showNewCategoryDialog();
	}
}
