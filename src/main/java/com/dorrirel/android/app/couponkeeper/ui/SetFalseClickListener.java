package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Passes false to exportCoupons; its meaning is decided by the fragment method.
 */
final class SetFalseClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    SetFalseClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.exportCoupons(false);
    }
}
