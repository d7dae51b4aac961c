package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a Cancel button tap to the coupon form, which leaves without saving.
 */
final class CancelEditClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	CancelEditClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The tapped view is ignored. Leaving without saving happens inside finishEdit.
		fragment.finishEdit();
	}
}
