package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here adds quantity on the found coupon.
 */
final class ContactClickListener implements View.OnClickListener {

    final FoundCouponFragment fragment;

    ContactClickListener(FoundCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
    	fragment.addQuantity();

    }
}
