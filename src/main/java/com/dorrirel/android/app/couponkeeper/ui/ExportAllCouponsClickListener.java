/*
 * Forwards a click on its view to the owning fragment's exportAllCoupons, using the fragment
 * reference passed to the constructor.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ExportAllCouponsClickListener implements View.OnClickListener {
    final DataManagementFragment owner;

    ExportAllCouponsClickListener(DataManagementFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.exportAllCoupons();
    }
}
