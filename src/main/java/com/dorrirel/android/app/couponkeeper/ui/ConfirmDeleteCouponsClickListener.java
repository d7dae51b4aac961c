/*
 * View click handler that delegates to DataManagementFragment.confirmDeleteCoupons, ignoring which
 * view was clicked.
 */
package com.dorrirel.android.app.couponkeeper.ui;

import android.view.View;

final class ConfirmDeleteCouponsClickListener implements View.OnClickListener {
    ConfirmDeleteCouponsClickListener(DataManagementFragment dataManagementFragment) {
        owner = dataManagementFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.confirmDeleteCoupons();
    }

    final DataManagementFragment owner;
}
