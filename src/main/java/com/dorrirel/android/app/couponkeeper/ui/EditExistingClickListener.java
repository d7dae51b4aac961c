/*
 * Button handler that hands each tap straight to the found-coupon fragment's editExistingCoupon,
 * ignoring which view was tapped.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Edits the existing coupon.
 */
final class EditExistingClickListener implements View.OnClickListener {

    final FoundCouponFragment fragment;

    EditExistingClickListener(FoundCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
    	fragment.editExistingCoupon();
    }
}
