package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the add-category button to the coupon form.
 */
final class NewCategoryClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	NewCategoryClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.showNewCategoryDialog();
	}
}
