package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

/**
 * Passes true to exportCoupons; its meaning is decided by the fragment method.
 */
final class SetTrueClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    SetTrueClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.exportCoupons(true);
    }
}
