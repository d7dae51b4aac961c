package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Forwards a tap on the coupon image to the coupon form, which opens the image menu.
 */
final class ImageMenuClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	ImageMenuClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
		// The tapped view is ignored, and showing the menu is left to the form.
		fragment.showImageMenu();
	}
}
