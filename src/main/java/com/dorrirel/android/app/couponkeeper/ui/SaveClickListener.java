/*
 * Saves the coupon by forwarding a tap on the save control to the detail form's saveCoupon.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final CouponDetailRequest fragment;

	SaveClickListener(CouponDetailRequest detailFragment) {
		fragment = detailFragment;
	}

	@Override
	public final void onClick(View view) {
    	fragment.saveCoupon();
	}
}
