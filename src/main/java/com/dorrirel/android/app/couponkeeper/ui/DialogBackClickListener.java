package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Despite the name, a tap here opens manual entry.
 */
final class DialogBackClickListener implements View.OnClickListener {

    final AddCouponFragment fragment;

    DialogBackClickListener(AddCouponFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        fragment.openManualEntry();
    }
}
