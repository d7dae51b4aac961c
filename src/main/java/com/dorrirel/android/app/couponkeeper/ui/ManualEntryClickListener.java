package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Manual button of the add screen: opens the coupon form for manual entry.
 */
final class ManualEntryClickListener implements View.OnClickListener {

    final AddCouponFragment fragment;

    ManualEntryClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The view argument is ignored, so this listener can serve any button.
     */
    public final void onClick(View view) {
        fragment.openManualEntry();
    }
}
