/*
 * Button handler that forwards each tap to the found-coupon fragment's addQuantity; it keeps no
 * state beyond that fragment reference.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Adds quantity on the found coupon.
 */
final class AddQuantityClickListener implements View.OnClickListener {

    final FoundCouponFragment fragment;

    AddQuantityClickListener(FoundCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
    	fragment.addQuantity();

    }
}
