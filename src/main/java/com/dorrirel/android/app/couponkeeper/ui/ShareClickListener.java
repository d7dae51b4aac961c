package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here edits the existing coupon.
 */
final class ShareClickListener implements View.OnClickListener {

    final FoundCouponFragment fragment;

    ShareClickListener(FoundCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
    	fragment.editExistingCoupon();
    }
}
